/*
 * Writes opaque gradient PNGs into the public DCIM folder, where the picker and the feature
 * screens read them.
 */
package com.evvinix.camera.magic.cama;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photos in the gallery folder. */
final class CamaTestSupport {
    private CamaTestSupport() {
    }

    /** A w x h PNG with a diagonal gradient (so the face stand-in finds a face) in DCIM. */
    static File galleryPhoto(String name, int w, int h) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The result is ignored; a directory that already exists is fine.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // v runs from 0 at the top left to just under 255 at the bottom right: for 120 x
                // 200, pixel (119, 199) gives 318 * 255 / 320 = 253.
                int v = (x + y) * 255 / (w + h);
                // Red is v, green 255 - v and blue v / 2, under a full alpha byte.
                bitmap.setPixel(x, y, 0xFF000000 | (v << 16) | ((255 - v) << 8) | (v / 2));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
