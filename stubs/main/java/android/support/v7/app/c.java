// Stand-in for the support library's activity base (AppCompatActivity, shortened to c):
// a plain android.app.Activity whose g() gives its action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

    public a_2 g() {
        return new a_2(getActionBar());
    }
}
