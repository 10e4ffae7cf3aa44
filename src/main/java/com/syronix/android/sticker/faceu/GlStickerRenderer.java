/*
 * Draws a texture with a model-view-projection matrix through the inherited GlRenderer, on the GL
 * thread.
 */
package com.syronix.android.sticker.faceu;

import com.syronix.android.faceswap.util.GlRenderer;

/**
 * The sticker renderer's textured-quad drawer (GL thread only).
 */
public class GlStickerRenderer extends GlRenderer {

    public void draw(int texture, float[] mvpMatrix) {
        drawTextureWithMatrix(texture, mvpMatrix);
    }
}
