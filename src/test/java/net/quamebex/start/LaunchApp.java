/*
 * Renders the app's launcher activity, with native graphics, into the picture a user would see
 * first, and draws any showing dialog on top of that screen. The backend is stopped in a finally
 * block, so a launch that throws still frees it.
 */
package net.quamebex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.common.config.AppConfig;
import net.quamebex.backend.BackendServer;

/**
 * The README's start command (not part of the test run): starts the backend stand-in on localhost,
 * points AppConfig at it, launches the manifest's launcher activity and saves the screen to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppConfig.serverUrl = BackendServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher class comes from the manifest through the package manager. If the
            // package had no launcher, this intent would be null and the next line would throw.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // the connectivity broadcast a device sends when the network is up
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper delivers the broadcast and any posted work before the screen
            // is drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and drawing real pixels into it
            // needs the NATIVE graphics mode set on the class.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog has its own window, so it is drawn separately. The screen is first
            // dimmed with black at alpha 0x80, then the dialog is centred on it. A 900x600 dialog
            // on a 1080x1920 screen, for example, is shifted by 90,660.
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File png = new File("target/launch.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Launched " + launcher.getName() + " against " + AppConfig.serverUrl
                    + "; screen saved to " + png.getAbsolutePath());
        } finally {
            BackendServer.stop();
        }
    }
}
