/*
 * A manual runner rather than an assertion test. It starts the app through the splash screen,
 * prints each visible text of the home menu, then draws the window's decor view into an ARGB
 * bitmap and writes that bitmap out as a PNG file under target.
 */
package lt.quaroria.viltour;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, as the launcher does: prints the home screen's rows
 * and saves a screenshot of it as target/home.png. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        MainActivity main = startApp();
        for (String row : texts(main.findViewById(R.id.mainLayoutId))) {
            System.out.println(row);
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size, which setup has already set.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/home.png");
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally, so a failed compress still releases the file.
            out.close();
        }
        System.out.println("Screenshot of the home screen: " + file.getAbsolutePath());
    }
}
