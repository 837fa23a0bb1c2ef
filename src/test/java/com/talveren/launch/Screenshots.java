/*
 * Renders an activity's whole window into an ARGB_8888 bitmap and writes it as a PNG under the
 * directory named by the screenshot.dir system property, or target/screenshots when it is unset.
 * It returns the file's absolute path.
 */
package com.talveren.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's decor view into a Bitmap (needs @GraphicsMode(NATIVE)) and saves a PNG. */
public final class Screenshots {
    private Screenshots() {
    }

    public static File save(Activity activity, String name) throws IOException {
        // Running the main looper's queued work first lets layout finish, so the decor view has
        // its final size. Bitmap.createBitmap throws if the width or height is still zero.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
