/*
 * Forwards to GlUtils, so textures made here get linear filtering and edge clamping, and
 * allocateTexture reserves empty RGBA storage.
 */
package com.syronix.android.aniface.faceu;

import com.syronix.android.faceswap.util.GlUtils;

import java.nio.ByteBuffer;

/**
 * Texture helpers of the animal-face code (GL thread only).
 */
public class TextureUtil {

    public static int createTexture(int target) {
        return GlUtils.createTexture(target);
    }

    public static void allocateTexture(int texture, int target, int width, int height) {
        GlUtils.uploadTexture(texture, target, width, height);
    }

    /** Uploads RGBA pixels; a texture id below 0 makes a new texture. Returns the texture id. */
    public static int uploadBuffer(ByteBuffer rgba, int width, int height, int texture) {
        // Pass the returned id back on later frames to update that texture in place instead of
        // creating another.
        return GlUtils.loadTexture(rgba, width, height, texture);
    }
}
