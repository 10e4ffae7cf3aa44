/*
 * createTexture leaves the new texture bound on its target, and uploadTexture and loadTexture bind
 * before each image call, so they work whatever is bound. Callers keep the id that loadTexture
 * returns and pass it back each frame, so only the first frame allocates. checkGlError turns a
 * pending GL error into an exception.
 */
package com.syronix.android.faceswap.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Texture helpers for the face swap renderers (GL thread only): create a texture, allocate its
 * storage, upload RGBA pixels into it (reusing the texture id that the caller passes back).
 */
public class GlUtils {
    public static final String TAG = "GlUtils";

    /** A new texture on {@code target} with linear filtering and edge clamping. */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // Linear filtering without mipmaps plus edge clamping keeps the texture complete with
        // level 0 alone, which OpenGL ES 2.0 needs for non-power-of-two sizes.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** Allocates RGBA storage of {@code width} x {@code height} for {@code texture}. */
    public static void uploadTexture(int texture, int target, int width, int height) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    /** Uploads RGBA pixels; a texture id below 0 makes a new texture. Returns the texture id. */
    public static int loadTexture(ByteBuffer rgba, int width, int height, int texture) {
        // Rewinds the buffer so the upload always starts at the first pixel.
        rgba.position(0);
        // A negative id means there is no texture yet, so one is created and allocated at this
        // size. Otherwise the existing storage is overwritten, so width and height must fit within
        // the size it was first given.
        if (texture < 0) {
            texture = createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        }
        return texture;
    }

    /** Same as loadTexture, for a decoded image frame. */
    public static int createImageTexture(ByteBuffer rgba, int width, int height, int texture) {
        return loadTexture(rgba, width, height, texture);
    }

    /** Logs (and throws on) a pending GL error. */
    public static void checkGlError(String op) {
        // glGetError returns one pending error at a time, so only the first is reported.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
}
