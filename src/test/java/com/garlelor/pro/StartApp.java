/*
 * Launches the app under Robolectric as a home screen would, follows every activity it starts, and
 * saves the screen it ends on. The points server is started first so the app's https calls reach
 * it. The last activity's decor view is drawn to target/start.png and its text is printed.
 */
package com.garlelor.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import points.PointsServer;

/** The README's start (not run by `mvn test`): the host's part of starting the app, as Android does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Version 1 is what check_update.php reports as the latest.
        PointsServer server = PointsServer.startRouted(1);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs work already queued on the main looper, so activities it starts are recorded
            // before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // Consumes the recorded intent; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this needs the layout that setup()
        // ran.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " (target/start.png)");
        print(root);
        server.stop();
    }

    /**
     * Depth-first walk; TextView subclasses such as buttons print too, while other leaf views
     * print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
