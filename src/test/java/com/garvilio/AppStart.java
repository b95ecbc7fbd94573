/*
 * Builds the launcher activity through its whole start under Robolectric with native graphics,
 * then runs the main looper's pending tasks. After that it draws the window's decor view into an
 * ARGB bitmap and saves it as a PNG.
 */
package com.garvilio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric starts the app from its manifest the way Android does,
 * and the launcher activity's window is drawn to target/screen.png. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted layout and loading tasks must run before drawing, so that the decor view has its
        // measured size. A width or height of zero would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path resolves against the JVM's working directory, and the target directory
        // must already exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
