/*
 * Gives the app-private FaceModel folder under the files directory and copies a stream into a
 * file.
 */
package com.evvinix.common.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the face detector's model files (assets/FaceModel) are copied to, and the copy itself.
 */
public class PlusFaceModelUtil {

    public static String getFaceModelDir(Context context) {
        return new File(context.getFilesDir(), "FaceModel").getAbsolutePath();
    }

    /** The same folder as getFaceModelDir. */
    public static String getFaceModelPath(Context context) {
        return getFaceModelDir(context);
    }

    /** Copies the stream into the file and closes the stream. */
    public void copyFile(InputStream input, File target) {
        // Listing input as a resource closes it together with the output, even on failure. A
        // failed copy is only printed and may leave a partial target file.
        try (InputStream in = input; FileOutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
