/*
 * Gzip-compresses a byte array in memory.
 */
package com.obmevel.android.p1.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            // Closing the gzip stream writes its trailer, so the output is read only after the try
            // block; reading it earlier would give incomplete data.
            gz.write(data);
        }
        return out.toByteArray();
    }
}
