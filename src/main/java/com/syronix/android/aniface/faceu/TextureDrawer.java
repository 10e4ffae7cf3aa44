/*
 * Each draw goes straight to the inherited drawTextureWithMatrix, so the inherited init must
 * already have built the program on this GL thread.
 */
package com.syronix.android.aniface.faceu;

import com.syronix.android.faceswap.util.GlRenderer;

/**
 * The animal-face renderer's textured-quad drawer (GL thread only); a null matrix draws the
 * texture over the whole viewport.
 */
public class TextureDrawer extends GlRenderer {

    public void draw(int texture, float[] mvpMatrix) {
        drawTextureWithMatrix(texture, mvpMatrix);
    }
}
