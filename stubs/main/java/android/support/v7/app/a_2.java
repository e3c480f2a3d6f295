// Stand-in for the support library's ActionBar (shortened to a_2), over android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a_2 {

    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(float elevation) {
        actionBar.setElevation(elevation);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void a(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }
}
