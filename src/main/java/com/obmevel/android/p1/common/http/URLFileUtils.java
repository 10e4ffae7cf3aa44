/*
 * Downloads a URL fully into memory. load attaches an OnBlockHandler as the block listener of the
 * helper returned by HTTPHelper.get, runs download, and returns the bytes the handler collected.
 * It throws when the helper reports a failed result.
 */
package com.obmevel.android.p1.common.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class URLFileUtils {

  public static class OnBlockHandler implements HTTPHelper.OnBlockListener {

    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public OnBlockHandler() {
    }

    @Override
    public boolean onStart(String path, long reply, long clen, long total) {
      return true;
    }

    @Override
    public boolean onBlock(byte[] block, long len) {
      // Copies only the first len bytes of block, since those are the bytes this call delivers.
      buffer.write(block, 0, (int) len);
      return true;
    }

  }

  public static byte[] load(Context context, String url) throws Exception {
    HTTPHelper http = HTTPHelper.get(context);
    OnBlockHandler handler = new OnBlockHandler();
    // The listener is set before download so that each block of this request is appended to this
    // handler's buffer.
    http.setBlockListener(handler);
    HTTPHelper.Error err = http.download(url, 0L);
    if (err.failed()) throw new Exception("download failed: " + err);
    return handler.buffer.toByteArray();
  }

}
