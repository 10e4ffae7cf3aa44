/*
 * Texture and framebuffer creation for the sticker code; the two texture calls pass straight to
 * GlUtils. All calls need a current GL context on the calling thread.
 */
package com.syronix.android.sticker.faceu;

import android.opengl.GLES20;

import com.syronix.android.faceswap.util.GlUtils;

/**
 * Texture and framebuffer helpers of the sticker code (GL thread only).
 */
public class FrameBufferUtil {

    public static int createTexture(int target) {
        return GlUtils.createTexture(target);
    }

    public static void allocateTexture(int texture, int target, int width, int height) {
        GlUtils.uploadTexture(texture, target, width, height);
    }

    /** A framebuffer with {@code texture} as its colour attachment; the default one is bound again. */
    public static int createFrameBuffer(int texture) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // Level 0 of a GL_TEXTURE_2D is attached here, whatever target createTexture was given.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Binding 0 restores the default framebuffer, so callers must bind the returned id
        // themselves before drawing into the texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return framebuffers[0];
    }
}
