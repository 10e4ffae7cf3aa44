// Stand-in for the Share2 library (gdut.bsx.share2, 0.9.x), which is not served. Members called
// only: RecordBaseActivity carries the library's share code inlined and reads the builder's and the
// share's fields under their short names (a activity, b content type, c title, d file uri, e text,
// f/g component package/class, h request code, i force the system chooser).
package gdut.bsx.share2;

import android.app.Activity;
import android.net.Uri;

public class Share2 {

    public Activity a;
    public String b;
    public String c;
    public Uri d;
    public String e;
    public String f;
    public String g;
    public int h;
    public boolean i;

    /** Copies the builder's settings; the second argument is unused. */
    public Share2(Builder builder, Object unused) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        e = builder.e;
        f = builder.f;
        g = builder.g;
        h = builder.h;
        i = builder.i;
    }

    public static class Builder {
        public Activity a;
        public String b = "*/*";
        public String c;
        public Uri d;
        public String e;
        public String f;
        public String g;
        public int h = -1;
        public boolean i = true;

        public Builder(Activity activity) {
            a = activity;
        }
    }
}
