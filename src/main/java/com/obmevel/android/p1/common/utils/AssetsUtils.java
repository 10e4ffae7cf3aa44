/*
 * Reads a whole asset file and returns it as UTF-8 text.
 */
package com.obmevel.android.p1.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {
    /** The whole asset file as UTF-8 text. */
    public static String getString(Context context, String name) throws IOException {
        // An exception from opening the file propagates before the try, when there is nothing yet
        // to close.
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The bytes are read to the end before decoding, so a multi-byte character is never
            // split across reads.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            IoUtils.close(in);
        }
    }
}
