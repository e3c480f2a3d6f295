/*
 * Binds a list of DnsServer entries to rows built from R.layout.list_item. Each row shows the
 * entry's name and value, plus a dot indicator for the active entry whose drawable follows
 * MainActivity.themeIndex. getView inflates a new row on each call and fills it through a
 * ViewHolder that is local to that call.
 */
package com.cyralin.dnschanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyralin.dnschanger.MainActivity;
import com.cyralin.dnschanger.model.DnsServer;

import java.util.ArrayList;

import cyralin.dnschanger.R;

public class DnsServerAdapter extends ArrayAdapter<DnsServer> {

    private final Context context;
    /**
     * This is the same list handed to super, so the count from ArrayAdapter matches the positions
     * indexed in getView.
     */
    private final ArrayList<DnsServer> entries;

    public DnsServerAdapter(Context context,ArrayList<DnsServer> entries) {
        super(context, R.layout.list_item, entries);
        this.context = context;
        this.entries = entries;
    }

    private static class ViewHolder {
        TextView label;
        TextView value;
        View activeIndicator;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder vh = new ViewHolder();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item, parent, false);

        // configure view holder
        vh.label = (TextView) rowView.findViewById(R.id.label);
        vh.value = (TextView) rowView.findViewById(R.id.value);
        vh.activeIndicator = rowView.findViewById(R.id.active);

        // set data into holder
        vh.label.setText(entries.get(position).getName());
        vh.value.setText(entries.get(position).getValue());

        // For a themeIndex other than 1, 2 or 3, the indicator is shown with whatever background
        // the layout defines.
        if(entries.get(position).isActive()) {
            vh.activeIndicator.setVisibility(View.VISIBLE);
            switch (MainActivity.themeIndex) {
                case 1:
                    vh.activeIndicator.setBackgroundResource(R.drawable.circle_theme_1);
                    break;
                case 2:
                    vh.activeIndicator.setBackgroundResource(R.drawable.circle_theme_2);
                    break;
                case 3:
                    vh.activeIndicator.setBackgroundResource(R.drawable.circle_theme_3);
                    break;
            }

        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so text lines up across
            // active and inactive rows.
            vh.activeIndicator.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
