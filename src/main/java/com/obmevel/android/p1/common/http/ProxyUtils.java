/*
 * Finds an HTTP proxy for the current connection from the device's preferred APN. getNode consults
 * the APN only when the network info string contains "wap", case-insensitively. getApnNode reads
 * the preferred-APN rows and builds a ProxyNode. When a row has no proxy, it falls back on
 * getWapProxyHost, which picks a fixed host from the APN name. Every failure path logs and returns
 * null, so null means no proxy was found.
 */
package com.obmevel.android.p1.common.http;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.IoUtils;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

import java.util.Locale;

public class ProxyUtils {

  /**
   * PREFER_APN_URI content://telephony/carriers/preferapn
   */
  public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

  /**
   * android APN proxy node
   */
  public static class ProxyNode {
    public final String mApn;
    public final String mHost;
    public final int mPort;

    public ProxyNode(String apn, String host, int port) {
      mApn = apn;
      mHost = host;
      mPort = port;
    }

    @Override
    public String toString() {
      return mApn + "(" + mHost + ":" + mPort + ")";
    }

  }

  /**
   * Walks the cursor rows, skipping any row whose apn is empty or that has no proxy from either
   * the row or the name lookup; the first usable row wins. The port defaults to 80 when the column
   * is empty or not a number: "8080" gives 8080, "abc" gives 80. The cursor is closed in finally,
   * even after the early return.
   */
  public static ProxyNode getApnNode(Context context) {
    Cursor c = null;
    try {
      ContentResolver resolver = context.getContentResolver();
      c = resolver.query(PREFER_APN_URI, new String[]{"apn", "proxy", "port"}, null, null, null);

      if (c != null && c.moveToFirst()) {
        do {
          String apn = c.getString(c.getColumnIndex("apn"));
          String host = c.getString(c.getColumnIndex("proxy"));
          String proxyPort = c.getString(c.getColumnIndex("port"));
          // A continue inside a do-while jumps to the moveToNext condition, so a skipped row
          // advances to the next row instead of being read again.
          if (ObjUtils.empty(apn)) continue;
          if (ObjUtils.empty(host)) host = getWapProxyHost(apn);
          if (ObjUtils.empty(host)) continue;
          int port = 80;
          try {
            if (!ObjUtils.empty(proxyPort)) port = Integer.parseInt(proxyPort);
          }
          catch (Exception e) {
          }
          return new ProxyNode(apn, host, port);
        } while (c.moveToNext());
      }
    }
    catch (Exception e) {
      LOG.e("ProxyUtils", "get apn node failed: " + e);
    }
    finally {
      IoUtils.close(c);
    }
    return null;
  }


  /**
   * Matching is by substring on the lower-cased name, so "CMWAP" and "uniwap.x" both match. An
   * empty apn, or a name containing none of these substrings, gives null.
   */
  public static String getWapProxyHost(String apn) {
    if (!ObjUtils.empty(apn)) {
      String lowerApn = apn.toLowerCase(Locale.getDefault());
      if (lowerApn.contains("cmwap") || lowerApn.contains("uniwap") || lowerApn.contains("3gwap"))
        return "10.0.0.172";
      if (lowerApn.contains("ctwap")) return "10.0.0.200";
    }
    return null;
  }

  public static ProxyNode getNode(Context context) {
    try {
      // Exceptions thrown while reading network info are logged, and the method then returns null.
      String extraInfo = SystemUtils.getNetworkInfo(context);
      if (!ObjUtils.empty(extraInfo) && extraInfo.toLowerCase(Locale.getDefault()).contains("wap"))
        return getApnNode(context);
    }
    catch (Exception e) {
      LOG.e("ProxyUtils", "get proxy node failed: " + e);
    }
    return null;
  }

}
