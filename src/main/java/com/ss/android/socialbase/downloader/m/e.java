/*
 * Converts callback objects of a download task between two matching sets of interfaces, in both
 * directions. The methods that build an a_2 subclass forward straight to the wrapped object, while
 * the opposite wrappers (a, c, e, h, r, s, v and the e$N classes) catch RemoteException and
 * substitute a default, so a failed call never reaches the caller. The methods a through v each
 * map a null input to null. w and x apply these converters field by field to turn a g.d_2 holder
 * into a g.a_2 view and back, and y copies one listener group. The shared main-thread Handler a
 * lets listener proxies made by m deliver events later instead of on the calling thread.
 */
package com.ss.android.socialbase.downloader.m;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.d.aa;
import com.ss.android.socialbase.downloader.d.ab;
import com.ss.android.socialbase.downloader.d.ac;
import com.ss.android.socialbase.downloader.d.ad;
import com.ss.android.socialbase.downloader.d.ai;
import com.ss.android.socialbase.downloader.d.aj;
import com.ss.android.socialbase.downloader.d.ak;
import com.ss.android.socialbase.downloader.d.am;
import com.ss.android.socialbase.downloader.d.an;
import com.ss.android.socialbase.downloader.d.j;
import com.ss.android.socialbase.downloader.d.k;
import com.ss.android.socialbase.downloader.d.m;
import com.ss.android.socialbase.downloader.d.n;
import com.ss.android.socialbase.downloader.d.o;
import com.ss.android.socialbase.downloader.d.p;
import com.ss.android.socialbase.downloader.d.q;
import com.ss.android.socialbase.downloader.d.r;
import com.ss.android.socialbase.downloader.d.t;
import com.ss.android.socialbase.downloader.d.u;
import com.ss.android.socialbase.downloader.d.v;
import com.ss.android.socialbase.downloader.d.w;
import com.ss.android.socialbase.downloader.d.x;
import com.ss.android.socialbase.downloader.d.y;
import com.ss.android.socialbase.downloader.d.z;
import com.ss.android.socialbase.downloader.downloader.s;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class e {

    /**
     * Shared by every proxy from m created with async true. A Runnable posted here runs later on
     * the main thread, so the proxy method returns before the listener sees the event, and an
     * exception the listener throws surfaces on the main thread rather than to the caller.
     */
    public static Handler a = new Handler(Looper.getMainLooper());

    /**
     * Wraps a j as a t, returned as its aa supertype. Most events go to the same-named j method,
     * but three names rotate: t.Q calls j.I, t.I calls j.G and t.G calls j.Q. This mirrors the
     * mapping in m, so a(m(x)) delivers each event to x under its original name. Every
     * RemoteException is printed and dropped, so a listener failure never reaches whoever fires
     * the event.
     */
    public static aa a(final j listener) {
        if (listener == null) return null;
        return new t() {
            @Override
            public void c(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.c(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Q(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.I(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void I(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.G(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void G(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.Q(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void F(com.ss.android.socialbase.downloader.g.c downloadTask, com.ss.android.socialbase.downloader.e.a_2 baseException) {
                try {
                    listener.F(downloadTask, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void M(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.M(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void D(com.ss.android.socialbase.downloader.g.c downloadTask, com.ss.android.socialbase.downloader.e.a_2 baseException) {
                try {
                    listener.D(downloadTask, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void t(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.t(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void w(com.ss.android.socialbase.downloader.g.c downloadTask, com.ss.android.socialbase.downloader.e.a_2 baseException) {
                try {
                    listener.w(downloadTask, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.b(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.a(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void y(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    listener.y(downloadTask);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Exposes a local ad through an ac.a_2 whose three methods forward with no conversion; nothing
     * is caught, so an exception thrown by the ad reaches the caller unchanged.
     */
    public static ac b(final ad callback) {
        if (callback == null) return null;
        return new ac.a_2() {

            @Override
            public String a() {
                return callback.a();
            }

            @Override
            public boolean a(boolean saveToPublicDir) {
                return callback.a(saveToPublicDir);
            }

            @Override
            public void B(int id, com.ss.android.socialbase.downloader.g.c task, String filePath, String fileUriAfterRename) {
                callback.B(id, task, filePath, fileUriAfterRename);
            }
        };
    }

    /**
     * Reverse of b: a RemoteException from the ac is printed, after which a(boolean) answers
     * false, a() answers null and B simply returns without effect.
     */
    public static ad c(final ac callback) {
        if (callback == null) return null;
        return new ad() {
            @Override
            public boolean a(boolean saveToPublicDir) {
                try {
                    return callback.a(saveToPublicDir);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public String a() {
                try {
                    return callback.a();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void B(int id, com.ss.android.socialbase.downloader.g.c task, String filePath, String fileUriAfterRename) {
                try {
                    callback.B(id, task, filePath, fileUriAfterRename);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Stub side of the three-check validator pair; e and e$10 wrap an ai back into an aj.
     */
    public static ai d(final aj validator) {
        if (validator == null) return null;
        return new ai.a_2() {
            @Override
            public boolean a(com.ss.android.socialbase.downloader.g.c task) {
                return validator.a(task);
            }

            @Override
            public boolean b(com.ss.android.socialbase.downloader.g.c task) {
                return validator.b(task);
            }

            @Override
            public boolean c(com.ss.android.socialbase.downloader.g.c task) {
                return validator.c(task);
            }
        };
    }


    /**
     * Same e$10 wrapper that x installs for field q, so both routes treat a RemoteException as a
     * false check.
     */
    public static aj e(final ai validator) {
        if (validator == null) return null;
        return new e$10(validator);
    }

    /**
     * Exposes a local downloader.s as an ak; e$21 wraps an ak back and turns a failure into 0.
     */
    public static ak f(final s source) {
        if (source == null) return null;
        return new ak.a_2() {
            @Override
            public long a(int downloadId, int mode) {
                return source.a(downloadId, mode);
            }
        };
    }

    /**
     * Pairs with h: g exposes a local an as an am, and h wraps an am back into an an.
     */
    public static am g(final an sink) {
        if (sink == null) return null;
        return new am.a_2() {
            @Override
            public void a(int downloadId, int speedBytes) {
                sink.a(downloadId, speedBytes);
            }
        };
    }

    /**
     * A failed call is printed and ignored, because a(downloadId, speedBytes) has no result to
     * fall back on.
     */
    public static an h(final am sink) {
        if (sink == null) return null;
        return new an() {
            @Override
            public void a(int downloadId, int speedBytes) {
                try {
                    sink.a(downloadId, speedBytes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Pairs with e$11, which wraps a d.f back into downloader.i and answers 0 on RemoteException.
     */
    public static com.ss.android.socialbase.downloader.d.f i(final com.ss.android.socialbase.downloader.downloader.i counter) {
        if (counter == null) {
            return null;
        }
        return new com.ss.android.socialbase.downloader.d.f.a_2() {

            @Override
            public int a(long l) {
                return counter.a(l);
            }
        };
    }

    /**
     * Pairs with e$13; this side forwards every call, including one with a null task, while e$13
     * drops null tasks before forwarding.
     */
    public static com.ss.android.socialbase.downloader.d.g j(final o sink) {
        if (sink == null) {
            return null;
        }
        return new com.ss.android.socialbase.downloader.d.g.a_2() {

            @Override
            public void d(com.ss.android.socialbase.downloader.g.c downloadTask, com.ss.android.socialbase.downloader.e.a_2 e, int eventType) {
                sink.d(downloadTask, e, eventType);
            }
        };
    }


    /**
     * Pairs with s and e$24, which wrap a d.h back into u and answer null on RemoteException.
     */
    public static com.ss.android.socialbase.downloader.d.h k(final u uriResolver) {
        if (uriResolver == null) {
            return null;
        }
        return new com.ss.android.socialbase.downloader.d.h.a_2() {
            @Override
            public Uri a(String uri, String packageName) {
                return uriResolver.a(uri, packageName);
            }
        };
    }


    /**
     * Pairs with e$22, which wraps a d.i back into z and answers false on RemoteException.
     */
    public static com.ss.android.socialbase.downloader.d.i l(final z flag) {
        if (flag == null) {
            return null;
        }
        return new com.ss.android.socialbase.downloader.d.i.a_2() {
            @Override
            public boolean a() {
                return flag.a();
            }
        };
    }

    /**
     * Wraps an aa as a j. With async true each event is posted to the main-thread Handler a and
     * the method returns at once; with async false the listener runs on the calling thread before
     * the method returns. w passes async as type != 1, so only type 1 listeners are called
     * synchronously. The task and exception are captured as final values, so the later Runnable
     * sees exactly what was passed in.
     */
    public static j m(final aa listener, final boolean async) {
        if (listener == null) return null;
        return new j.a_2() {
            @Override
            public void I(final com.ss.android.socialbase.downloader.g.c task) {
                if (listener instanceof t) {
                    if (async) {
                        e.a.post(new Runnable() {
                            @Override
                            public void run() {
                                ((t) listener).Q(task);
                            }
                        });
                    } else {
                        ((t) listener).Q(task);
                    }
                }
            }

            // The identity is the wrapped listener's hashCode, not the proxy's. y uses it as the
            // SparseArray key, so two proxies made for the same listener share one key and the
            // later one replaces the earlier.
            @Override
            public int a() {
                return listener.hashCode();
            }

            @Override
            public void G(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.I(task);
                        }
                    });
                } else {
                    listener.I(task);
                }
            }

            @Override
            public void F(final com.ss.android.socialbase.downloader.g.c task, final com.ss.android.socialbase.downloader.e.a_2 exception) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.F(task, exception);
                        }
                    });
                } else {
                    listener.F(task, exception);
                }
            }

            @Override
            public void M(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.M(task);
                        }
                    });
                } else {
                    listener.M(task);
                }
            }

            @Override
            public void Q(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.G(task);
                        }
                    });
                } else {
                    listener.G(task);
                }
            }

            @Override
            public void b(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.b(task);
                        }
                    });
                } else {
                    listener.b(task);
                }
            }

            @Override
            public void t(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.t(task);
                        }
                    });
                } else {
                    listener.t(task);
                }
            }

            @Override
            public void c(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.c(task);
                        }
                    });
                } else {
                    listener.c(task);
                }
            }

            @Override
            public void a(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(task);
                        }
                    });
                } else {
                    listener.a(task);
                }
            }

            @Override
            public void w(final com.ss.android.socialbase.downloader.g.c task, final com.ss.android.socialbase.downloader.e.a_2 exception) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.w(task, exception);
                        }
                    });
                } else {
                    listener.w(task, exception);
                }
            }

            @Override
            public void D(final com.ss.android.socialbase.downloader.g.c task, final com.ss.android.socialbase.downloader.e.a_2 exception) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.D(task, exception);
                        }
                    });
                } else {
                    listener.D(task, exception);
                }
            }

            @Override
            public void y(final com.ss.android.socialbase.downloader.g.c task) {
                if (async) {
                    e.a.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.y(task);
                        }
                    });
                } else {
                    listener.y(task);
                }
            }
        };
    }

    /**
     * Wraps an ab as a k; with e$14 on the other side, JSON objects travel as text and are parsed
     * again here.
     */
    public static k n(final ab handler) {
        if (handler == null) {
            return null;
        }
        return new k.a_2() {

            @Override
            public void a(String jsonStr) {
                // TextUtils.isEmpty is true for null as well as an empty string, so neither
                // reaches the handler. Malformed text throws JSONException, which is printed, and
                // the handler is then not called at all.
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    handler.a(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int[] b() {
                // Only a handler that is also a d.d_2 can supply the int array. e$14 extends d_2,
                // so a k that x wrapped in e$14 and n wraps again still answers; any other ab
                // yields null.
                if (handler instanceof com.ss.android.socialbase.downloader.d.d_2) {
                    return ((com.ss.android.socialbase.downloader.d.d_2) handler).a();
                }
                return null;
            }

            @Override
            public String a() {
                return handler.b();
            }

        };
    }

    /**
     * Wraps an n as an m. The a_2 thrown by n.a is rethrown as an IllegalArgumentException
     * carrying it as cause, so callers must catch the unchecked type; e$8 performs the opposite
     * conversion with code 1008.
     */
    public static m o(final n interceptor) {
        if (interceptor == null) {
            return null;
        }
        return new m.a_2() {
            @Override
            public void a(com.ss.android.socialbase.downloader.g.c downloadTask) {
                try {
                    interceptor.a(downloadTask);
                } catch (com.ss.android.socialbase.downloader.e.a_2 e) {
                    throw new IllegalArgumentException(e);
                }
            }

            @Override
            public boolean b(com.ss.android.socialbase.downloader.g.c downloadTask) {
                return interceptor.b(downloadTask);
            }
        };
    }

    /**
     * Exposes a local r as a p; r(p) and e$19 use the pair to hand the callback across in both
     * directions.
     */
    public static p p(final r runnable) {
        if (runnable == null) {
            return null;
        }
        return new p.a_2() {
            @Override
            public void a() {
                runnable.a();
            }
        };
    }

    /**
     * Wraps a d.s as a q for the two-long check.
     */
    public static q q(final com.ss.android.socialbase.downloader.d.s range) {
        if (range == null) {
            return null;
        }
        return new q.a_2() {
            @Override
            public boolean q0(long shortage, long insufficient, p runnable) {
                // The p argument is turned into a local r by r before the d.s sees it, so when the
                // d.s runs the callback any RemoteException is printed and dropped instead of
                // reaching it.
                return range.a(shortage, insufficient, e.r(runnable));
            }

        };
    }

    /**
     * Reverse of p; since a() returns nothing, a failure is only printed.
     */
    public static r r(final p runnable) {
        if (runnable == null) {
            return null;
        }
        return new r() {
            @Override
            public void a() {
                try {
                    runnable.a();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Same e$24 wrapper that x installs for field s, so both routes answer null on
     * RemoteException.
     */
    public static u s(final com.ss.android.socialbase.downloader.d.h resolver) {
        if (resolver == null) {
            return null;
        }
        return new e$24(resolver);
    }

    /**
     * Exposes a local x as a v; e$15 relies on this to pass its x argument into w.r0.
     */
    public static v t(final x sink) {
        if (sink == null) {
            return null;
        }
        return new v.a_2() {
            @Override
            public void a(List<String> segments) {
                sink.a(segments);
            }

            @Override
            public boolean a() {
                return sink.a();
            }

        };
    }


    /**
     * Nesting mirrors e$15: the v argument of r0 is wrapped back into a local x with v before the
     * y decides, so the y only ever sees the local interface.
     */
    public static w u(final y filter) {
        if (filter == null) {
            return null;
        }
        return new w.a_2() {
            @Override
            public boolean r0(v sink) {
                return filter.a(e.v(sink));
            }

        };
    }

    /**
     * Failures while passing the list are printed and ignored, and a() answers false when its call
     * throws RemoteException.
     */
    public static x v(final v sink) {
        if (sink == null) {
            return null;
        }
        return new x() {
            @Override
            public void a(List<String> names) {
                try {
                    sink.a(names);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean a() {
                try {
                    return sink.a();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }

        };
    }


    /**
     * Presents a d_2 holder as a g.a_2 without copying anything: every getter reads the current
     * field when called and wraps it anew, so two calls return distinct wrapper objects and a null
     * field gives null. taskInfo must be non-null, because every getter dereferences it.
     */
    public static com.ss.android.socialbase.downloader.g.a_2 w(final com.ss.android.socialbase.downloader.g.d_2 taskInfo) {
        return new com.ss.android.socialbase.downloader.g.a_2.a_3() {

            @Override
            public com.ss.android.socialbase.downloader.g.c a() {
                return taskInfo.a;
            }

            @Override
            public com.ss.android.socialbase.downloader.d.f b() {
                return e.i(taskInfo.c_3);
            }

            @Override
            public ac c() {
                return e.b(taskInfo.i);
            }

            @Override
            public ai d() {
                return e.d(taskInfo.q);
            }

            @Override
            public com.ss.android.socialbase.downloader.d.i e() {
                return e.l(taskInfo.j);
            }

            @Override
            public com.ss.android.socialbase.downloader.d.g f() {
                return e.j(taskInfo.k);
            }

            // Counts under the array's own monitor and answers 0 when the type has no array at
            // all.
            @Override
            public int a(int type) {
                SparseArray<aa> listeners = taskInfo.a(com.ss.android.socialbase.downloader.g.d_2.e0(type));
                if (listeners == null) {
                    return 0;
                } else {
                    synchronized (listeners) {
                        return listeners.size();
                    }
                }
            }

            @Override
            public j a(int type, int index) {
                SparseArray<aa> listeners = taskInfo.a(com.ss.android.socialbase.downloader.g.d_2.e0(type));
                aa listener = null;
                // index is a position, not a key, and keyAt maps position to key inside the same
                // lock as size(), so the bound check and the lookup agree. Example: keys {17, 42}
                // with index 1 give the listener stored under 42; index 2 or -1 leave listener
                // null, m(null, ...) returns null, and y's loop skips it.
                if (listeners != null && index >= 0) {
                    synchronized (listeners) {
                        if (index < listeners.size()) {
                            listener = listeners.get(listeners.keyAt(index));
                        }
                    }
                }
                // Only type 1 gets synchronous delivery; every other type posts its events to the
                // main thread.
                return e.m(listener, type != 1);
            }

            @Override
            public j i(int type) {
                // Reads the single listener stored in d under the e0(type) key rather than the
                // grouped arrays, with the same async rule.
                return e.m(taskInfo.d.get(com.ss.android.socialbase.downloader.g.d_2.e0(type)), type != 1);
            }

            @Override
            public k j() {
                return e.n(taskInfo.l);
            }

            @Override
            public w g() {
                return e.u(taskInfo.n);
            }

            @Override
            public q i() {
                return e.q(taskInfo.o);
            }

            @Override
            public com.ss.android.socialbase.downloader.d.h k() {
                return e.k(taskInfo.s);
            }

            @Override
            public ak h() {
                return e.f(taskInfo.p);
            }

            @Override
            public m l() {
                return e.o(taskInfo.t);
            }
        };
    }


    /**
     * Rebuilds a d_2 from a g.a_2 by passing each field through the reverse wrappers, leaving null
     * wherever the source returns null. A RemoteException from any getter, listener lookup or y
     * aborts the whole build: the partly filled d2 is discarded and null is returned, the same
     * result as for a null taskInfo.
     */
    public static com.ss.android.socialbase.downloader.g.d_2 x(final com.ss.android.socialbase.downloader.g.a_2 taskInfo) {
        try {
            if (taskInfo == null) {
                return null;
            }
            com.ss.android.socialbase.downloader.g.c downloadTask = taskInfo.a();
            com.ss.android.socialbase.downloader.g.d_2 d2 = new com.ss.android.socialbase.downloader.g.d_2();
            d2.a = downloadTask;
            com.ss.android.socialbase.downloader.d.f counter = taskInfo.b();
            // The d.f, d.i, d.g, k, w, q, d.h, ai, ak and m fields are wrapped inline with the e$N
            // classes and an explicit null check; field i alone goes through c, which does its own
            // null check.
            d2.c_3 = counter == null ? null : new e$11(counter);
            d2.i = c(taskInfo.c());
            com.ss.android.socialbase.downloader.d.i condition = taskInfo.e();
            d2.j = condition == null ? null : new e$22(condition);
            com.ss.android.socialbase.downloader.d.g eventSink = taskInfo.f();
            d2.k = eventSink == null ? null : new e$13(eventSink);
            k jsonHandler = taskInfo.j();
            d2.l = jsonHandler == null ? null : new e$14(jsonHandler);
            w listFilter = taskInfo.g();
            d2.n = listFilter == null ? null : new e$15(listFilter);
            q rangeCheck = taskInfo.i();
            d2.o = rangeCheck == null ? null : new e$19(rangeCheck);
            com.ss.android.socialbase.downloader.d.h uriResolver = taskInfo.k();
            d2.s = uriResolver == null ? null : new e$24(uriResolver);
            ai validator = taskInfo.d();
            d2.q = validator == null ? null : new e$10(validator);
            ak speedSource = taskInfo.h();
            d2.p = speedSource == null ? null : new e$21(speedSource);
            m interceptor = taskInfo.l();
            d2.t = interceptor == null ? null : new e$8(interceptor);
            // Each of types 0, 1 and 2 yields at most one listener, registered through b, f and j
            // respectively; the key here is the hashCode of the j object itself, whereas y keys by
            // j.a().
            j mainListener = taskInfo.i(0);
            if (mainListener != null) {
                d2.b(mainListener.hashCode(), a(mainListener));
            }
            j subListener = taskInfo.i(1);
            if (subListener != null) {
                d2.f(subListener.hashCode(), a(subListener));
            }
            j notificationListener = taskInfo.i(2);
            if (notificationListener != null) {
                d2.j(notificationListener.hashCode(), a(notificationListener));
            }
            // The grouped listeners are copied only after the single ones, and each y call reads
            // the whole group of its type afresh from taskInfo.
            y(d2, taskInfo, com.ss.android.socialbase.downloader.b.h.MAIN);
            y(d2, taskInfo, com.ss.android.socialbase.downloader.b.h.SUB);
            y(d2, taskInfo, com.ss.android.socialbase.downloader.b.h.NOTIFICATION);
            return d2;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects every non-null listener of one type from localListener into a fresh SparseArray
     * keyed by j.a(), wrapping each with a so its failures are swallowed, then hands that array to
     * remoteTask.d together with the matching target array. A repeated key keeps only the last
     * listener, because SparseArray.put replaces. A type other than MAIN, SUB and NOTIFICATION is
     * collected but stored nowhere.
     */
    public static void y(com.ss.android.socialbase.downloader.g.d_2 remoteTask, com.ss.android.socialbase.downloader.g.a_2 localListener,
            com.ss.android.socialbase.downloader.b.h listenerType) throws RemoteException {
        SparseArray<aa> listeners = new SparseArray<>();
        // The count is fetched again on every pass, so each iteration is another call that may
        // throw RemoteException, which propagates to the caller; x turns it into a null result.
        for (int i = 0; i < localListener.a(listenerType.ordinal()); i++) {
            j listener = localListener.a(listenerType.ordinal(), i);
            if (listener != null) {
                listeners.put(listener.a(), a(listener));
            }
        }
        try {
            // Each branch holds the target array's monitor while d runs, so other code
            // synchronizing on that same array cannot interleave with the update.
            if (listenerType == com.ss.android.socialbase.downloader.b.h.MAIN) {
                synchronized (remoteTask.f) {
                    remoteTask.d(remoteTask.f, listeners);
                }
            } else if (listenerType == com.ss.android.socialbase.downloader.b.h.SUB) {
                synchronized (remoteTask.g) {
                    remoteTask.d(remoteTask.g, listeners);
                }
            } else if (listenerType == com.ss.android.socialbase.downloader.b.h.NOTIFICATION) {
                synchronized (remoteTask.h_3) {
                    remoteTask.d(remoteTask.h_3, listeners);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from d, including runtime errors, is printed and swallowed; unlike a
            // failure in the loop above, this step never aborts x.
            e.printStackTrace();
        }
    }

}
