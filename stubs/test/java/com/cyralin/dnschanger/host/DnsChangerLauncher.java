// The start: does the host's part and no more. Robolectric starts MainActivity as Android would;
// this prints what the screen shows and draws the window into target/screen.png.
// Run with the README's start command; it is not part of the plain test run.
package com.cyralin.dnschanger.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.dnschanger.MainActivity;
import com.cyralin.dnschanger.model.DnsServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cyralin.dnschanger.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DnsChangerLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Current DNS: "
            + ((TextView) activity.findViewById(R.id.currentDNSName)).getText() + " "
            + ((TextView) activity.findViewById(R.id.currentDNSValue)).getText());
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
        for (int i = 0; i < list.getCount(); i++) {
            DnsServer server = (DnsServer) list.getItemAtPosition(i);
            System.out.println("  " + server.getName() + "  " + server.getValue());
        }

        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
