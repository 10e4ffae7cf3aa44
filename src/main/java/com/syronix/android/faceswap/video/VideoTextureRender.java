/*
 * Draws textures onto an Android Surface from a private EGL context that runs on its own handler
 * thread. start2 must run first: it creates the thread and the handler that every other message
 * depends on. setSurface then runs a task on the GLRoot queue that reads that thread's current EGL
 * context as the share context and posts MSG_INIT_EGL; that message builds the display, context
 * and window surface and initialises the filter. Draw requests arrive through getHandler as
 * MSG_DRAW_FRAME messages carrying a texture id. quit posts MSG_RELEASE, which frees the filter
 * and EGL and ends the looper. The idle flag, guarded by lock, is the state shared between caller
 * threads and the render thread.
 */
package com.syronix.android.faceswap.video;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.syronix.android.faceswap.util.GlRenderer;

public class VideoTextureRender {
    public static final String TAG = "VideoTextureRender";
    /**
     * All three EGL handles start as the EGL_NO_* values; initialize builds EGL only while display
     * is EGL_NO_DISPLAY, and releaseEgl puts the handles back, so a released renderer can be
     * initialised again.
     */
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;
    /**
     * One slot, so eglChooseConfig stores at most one matching config, and it is the one used for
     * both the context and the window surface.
     */
    public EGLConfig[] configs;
    /**
     * Viewport and fit target for each draw; set through setSize and read on the render thread
     * without locking.
     */
    public int width, height;
    public boolean idle, initialized;
    /**
     * Opened after every handled draw, whether it was drawn or skipped, and on release, so a
     * thread blocked on it is never left waiting.
     */
    public ConditionVariable drawDone;
    public final GLRoot glRoot;
    // shared egl context
    public EGLContext sharedContext;

    public static final int MSG_INIT_EGL = 0x10;
    public static final int MSG_DRAW_FRAME = 0x11;
    public static final int MSG_RELEASE = 0x12;


    public static final int EGL_RECORDABLE_ANDROID = 0x3142; // Android recordable
    /**
     * Only compared with 1, and that boolean is passed to drawTextureFitted.
     */
    public int mode;
    public Object lock = new Object();
    // clear before the first draw
    public boolean needsClear;
    // render thread
    public Handler handler;
    public HandlerThread renderThread;
    public GlRenderer filter;

    public VideoTextureRender(GLRoot root) {
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
        configs = new EGLConfig[1];
        glRoot = root;
        idle = true;
        filter = new GlRenderer();
    }

    /**
     * Must run on the render thread. Creating the context with the shared context lets this thread
     * sample texture ids that were made in the caller's GL context.
     */
    private void initEgl(EGLContext shared, Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int version[] = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Asks for 8-bit RGB with no alpha or depth, an 8-bit stencil, ES2 rendering and the
        // recordable flag, so the surface can receive frames that are meant for recording.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 0,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0,
                configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        context = EGL14.eglCreateContext(display, configs[0], shared,
                attrib_list, 0);
        // checkEglError only logs. Failure is caught by the check that follows, or later, when
        // makeCurrent throws.
        checkEglError("eglCreateContext");
        if (context == null) {
            throw new RuntimeException("null context");
        }

        // create a new surface
        createWindowSurface(surface);
    }

    private void createWindowSurface(Surface surface) {
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        // An attribute list holding only EGL_NONE takes the default window-surface settings.
        this.surface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (this.surface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    private void destroySurface() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setFilterTexture(int textureId) {
        filter.setRotation(textureId);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The display check makes repeat MSG_INIT_EGL messages do nothing until releaseEgl runs.
     * makeCurrent binds the context to the calling thread, which is what sends the later GL calls
     * in handleMessage to this surface.
     */
    public void initialize(EGLContext sharedContext, Surface surface) {
        if (display == EGL14.EGL_NO_DISPLAY) {
            initEgl(sharedContext, surface);
            makeCurrent();
        }
    }

    public void setDrawDone(ConditionVariable done) {
        drawDone = done;
    }

    /**
     * idle is cleared and a clear is requested before the init is queued. Draws still do nothing
     * until MSG_INIT_EGL sets initialized. handler must already exist, which means start2 must
     * have been called.
     */
    public void setSurface(final Surface surface) {
        synchronized (lock) {
            idle = false;
            needsClear = true;
        }
        glRoot.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GLRoot thread, so this is that thread's context. It is set before
                // the message is posted, so the render thread always sees it when it handles
                // MSG_INIT_EGL.
                sharedContext = EGL14.eglGetCurrentContext();
                postSurfaceMessage(surface);
            }
        });
    }

    public void quit() {
        synchronized (lock) {
            // Setting idle before posting the release means any draw still queued ahead of
            // MSG_RELEASE is skipped and only opens drawDone.
            idle = true;
        }
        handler.sendMessage(handler.obtainMessage(MSG_RELEASE));
    }

    public void start2(int mode) {
        this.mode = mode;
        renderThread = new HandlerThread("VST");
        renderThread.start();
        handler = new Handler(renderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT_EGL:
                        try {
                            // Drops duplicate init requests that are still queued, so a burst of
                            // setSurface calls builds EGL once.
                            removeMessages(MSG_INIT_EGL);
                            initialize(sharedContext, (Surface) msg.obj);
                            filter.init();
                            initialized = true;
                        } catch (Exception e) {
                            Log.e(TAG, "INIT_EGL Exception");
                            // Leaving initialized false makes every later draw take the skip path
                            // instead of touching a half-built context.
                            initialized = false;
                        }
                        break;
                    case MSG_DRAW_FRAME:
                        synchronized (lock){
                            // The break below leaves the switch, not only the synchronized block,
                            // so a skipped frame still releases drawDone and issues no GL calls.
                            if(idle || !initialized || msg.obj == null
                                    || display == EGL14.EGL_NO_DISPLAY || filter == null) {
                                if(drawDone != null) {
                                    drawDone.open();
                                }
                                break;
                            }
                        }
                        // Discards any draw requests already queued behind this one, so a backlog
                        // turns into a single draw.
                        removeMessages(MSG_DRAW_FRAME);
                        // obj holds a boxed Integer texture id, which the null check above has
                        // already ruled out as null.
                        int textId = (int) msg.obj;
                        if (needsClear) {
                            needsClear = false;
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        }
                        GLES20.glViewport(0, 0, width, height);
                        filter.drawTextureFitted(textId, mode == 1, width, height, msg.arg1, msg.arg2);
                        // drawDone opens before swapBuffers, so a waiter resumes once the draw
                        // commands are issued, without waiting for presentation.
                        if(drawDone != null) {
                            drawDone.open();
                        }
                        swapBuffers();

                        break;
                    case MSG_RELEASE:
                        // The filter is released while the context is still current, because its
                        // GL objects belong to that context and releaseEgl destroys it.
                        if(filter != null) {
                            filter.release();
                        }
                        if(drawDone != null) {
                            drawDone.open();
                        }
                        releaseEgl();
                        Looper looper = Looper.myLooper();
                        // Quitting the looper ends the render thread; after this the handler
                        // accepts no further messages.
                        if (looper != null) looper.quit();
                        break;
                }
            }
        };
    }

    private void postSurfaceMessage(Surface surface) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_INIT_EGL;
        msg.obj = surface;
        handler.sendMessage(msg);
    }

    public boolean isReadyToDraw() {
        return initialized && !idle;
    }

    public void swapBuffers() {
        if (display != null && surface != null) {
            EGL14.eglSwapBuffers(display, surface);
        }
    }

    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public int getSurfaceWidth() {
        int value[] = new int[1];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, value, 0);
        return value[0];
    }

    public int getSurfaceHeight() {
        int value[] = new int[1];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, value, 0);
        return value[0];
    }

    public int getMode() {
        return mode;
    }

    /**
     * Destroys the surface, then the context, detaches the thread, and terminates the display. The
     * reset that follows lets initialize run again, and clearing sharedContext forces the next
     * setSurface to capture a fresh one.
     */
    public void releaseEgl() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }

        sharedContext = null;
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Only logs the error code in hex, for example 0x3003; it never throws.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.d(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
