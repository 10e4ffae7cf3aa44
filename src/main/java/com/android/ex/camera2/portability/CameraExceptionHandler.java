package com.android.ex.camera2.portability;

import android.os.Handler;

public class CameraExceptionHandler {
    /**
     * By default, error codes are ignored and exceptions are rethrown on the handler's thread,
     * where the posting code cannot catch them.
     */
    public CameraExceptionCallback callback = new CameraExceptionCallback() {

        @Override
        public void onErrorCode(int i) {

        }

        @Override
        public void onDetailedException(RuntimeException e, String s, int i, int i1) {
            throw e;
        }

        @Override
        public void onException(RuntimeException e) {
            throw e;
        }
    } ;

    public Handler handler;

    /**
     * Instantiate a exception handler with default callback.
     */
    public CameraExceptionHandler(Handler handler) {
        this.handler = handler;
    }

    /** Post a user-specified error code event. */
    public void postErrorCode(final int errorCode) {
        // Each runnable reads callback when it runs, so a callback assigned after posting still
        // receives events already queued. If the handler's looper has quit, post returns false and
        // the event is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorCode(errorCode);
            }
        });
    }

    /** Post an actual exception with context information. */
    public void postDetailedException(final RuntimeException ex,
                                             final String operation, final int target, final int arg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetailedException(ex, operation, target, arg);
            }
        });
    }

    /** Post an actual exception without context information. */
    public void postException(final RuntimeException ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onException(ex);
            }
        });
    }

    public static interface CameraExceptionCallback {
        /** Receive an exception without context information. */
        public void onException(RuntimeException ex);
        /** Receive an exception with context information. */
        public void onDetailedException(RuntimeException ex,
                                        String operation, int target, int arg);
        /** Receive an user-specified error code event. */
        public void onErrorCode(int errorCode);
    }
}
