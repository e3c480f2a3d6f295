// Stand-in for material-dialogs' MaterialDialog (shortened to f) and its Builder (f.a_2): an
// android.app.Dialog with a title and icon, a content text or a custom view (h()), and negative
// (android.R.id.button2) and positive (android.R.id.button1) buttons. A click calls the button's
// callback, then dismisses the dialog when auto-dismiss is on.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class f extends Dialog {

    public interface j {
        void a(f dialog, b_2 which);
    }

    private View customView;

    private f(a_2 builder) {
        super(builder.context);
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Typeface titleFont = typeface(context, builder.titleFont);
        Typeface contentFont = typeface(context, builder.contentFont);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding / 3);

        TextView title = text(root, android.R.id.title, builder.title, titleFont);
        title.setTextSize(20);
        title.setCompoundDrawablesWithIntrinsicBounds(builder.icon, 0, 0, 0);
        if (builder.content != null) {
            text(root, android.R.id.message, builder.content, contentFont);
        }
        if (builder.customLayout != 0) {
            customView = LayoutInflater.from(context).inflate(builder.customLayout, root, false);
            if (builder.scrollable) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                root.addView(scrollView);
            } else {
                root.addView(customView);
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        button(buttons, android.R.id.button2, builder.negativeText, builder.onNegative, b_2.NEGATIVE, builder.autoDismiss, titleFont);
        button(buttons, android.R.id.button1, builder.positiveText, builder.onPositive, b_2.POSITIVE, builder.autoDismiss, titleFont);

        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private static Typeface typeface(Context context, String name) {
        return name == null ? null : Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }

    private static TextView text(LinearLayout parent, int id, CharSequence value, Typeface font) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(value);
        view.setTypeface(font);
        view.setPadding(0, 0, 0, 24);
        parent.addView(view);
        return view;
    }

    private void button(LinearLayout parent, int id, CharSequence label, final j callback,
                        final b_2 which, final boolean autoDismiss, Typeface font) {
        if (label == null) {
            return;
        }
        Button button = new Button(parent.getContext());
        button.setId(id);
        button.setText(label);
        button.setTypeface(font);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.a(f.this, which);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        parent.addView(button);
    }

    public View h() {
        return customView;
    }

    public static class a_2 {

        private final Context context;
        private CharSequence title;
        private int icon;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private j onPositive;
        private j onNegative;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private int customLayout;
        private boolean scrollable;
        private String titleFont;
        private String contentFont;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(int titleRes) {
            return a(context.getText(titleRes));
        }

        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 b(int iconRes) {
            this.icon = iconRes;
            return this;
        }

        public a_2 b(CharSequence content) {
            this.content = content;
            return this;
        }

        public a_2 c(int contentRes) {
            return b(context.getText(contentRes));
        }

        public a_2 c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public a_2 d(int positiveRes) {
            return c(context.getText(positiveRes));
        }

        public a_2 e(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public a_2 a(j onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public a_2 b(j onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_2 b(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public a_2 b(int layoutRes, boolean scrollable) {
            this.customLayout = layoutRes;
            this.scrollable = scrollable;
            return this;
        }

        public a_2 a(String titleFont, String contentFont) {
            this.titleFont = titleFont;
            this.contentFont = contentFont;
            return this;
        }

        public f b() {
            return new f(this);
        }
    }
}
