package com.cyralin.dnschanger;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cyralin.dnschanger.R;

/** Reads what MainActivity's screen shows. */
final class Screen {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest message in the top section, or null when none shows. */
    static String lastMessage(Activity activity) {
        FrameLayout top = activity.findViewById(R.id.top_section);
        // Only the last child is read; a child without a message_text view gives null.
        TextView message = top.getChildAt(top.getChildCount() - 1).findViewById(R.id.message_text);
        return message == null ? null : message.getText().toString();
    }
}
