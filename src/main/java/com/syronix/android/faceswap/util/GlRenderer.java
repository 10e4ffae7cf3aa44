/*
 * Builds one shader program in init, which must run on the GL thread before any draw, and release
 * deletes it. drawTextureWithMatrix binds the texture to unit 0 and draws the fixed quad through
 * the given matrix. drawTextureFitted builds that matrix from the view size, the source size and
 * the rotation set by setRotation, then hands it on. The quad buffers and matrices belong to the
 * instance and are reused every frame.
 */
package com.syronix.android.faceswap.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2-D texture on a full-viewport quad (GL thread only): through a matrix, or fitted into
 * a view with the source's aspect kept, turned by the set rotation.
 */
public class GlRenderer {
    private static final String VERTEX =
            "uniform mat4 uMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMatrix * aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    private static final String FRAGMENT =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates in the same corner order as the positions, so texel row 0 lands at the
     * bottom of the quad.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int program;
    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int rotation;
    /**
     * Direct, native-order buffers, as client-side vertex arrays must live outside the Java heap.
     */
    private final FloatBuffer positions = floats(POSITIONS);
    private final FloatBuffer texCoords = floats(TEX_COORDS);
    /**
     * identity is filled by init and used for a null matrix; fitted is reset and rebuilt on every
     * fitted draw.
     */
    private final float[] identity = new float[16];
    private final float[] fitted = new float[16];

    private static FloatBuffer floats(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(program, "uMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
        Matrix.setIdentityM(identity, 0);
    }

    /** Rotation in degrees applied by drawTextureFitted. */
    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public void drawTextureWithMatrix(int texture, float[] matrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix == null ? identity : matrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws a {@code srcWidth} x {@code srcHeight} texture into a {@code viewWidth} x
     * {@code viewHeight} view keeping its aspect: {@code crop} fills the view (cutting the
     * overflow), otherwise the whole source fits inside it.
     */
    public void drawTextureFitted(int texture, boolean crop, int viewWidth, int viewHeight, int srcWidth, int srcHeight) {
        Matrix.setIdentityM(fitted, 0);
        // A zero or negative size skips scaling, so the texture stretches over the whole view,
        // though it is still rotated.
        if (viewWidth > 0 && viewHeight > 0 && srcWidth > 0 && srcHeight > 0) {
            // At 90 or 270 degrees the image is turned on its side, so its width and height swap.
            boolean sideways = rotation % 180 != 0;
            float sw = sideways ? srcHeight : srcWidth;
            float sh = sideways ? srcWidth : srcHeight;
            // Source aspect over view aspect: a 1920x1080 source in a 1080x1920 view with no
            // rotation gives 1.778 / 0.5625, about 3.16.
            float sx = (sw / sh) / ((float) viewWidth / viewHeight);
            float sy = 1f;
            // Fit with sx 3.16 becomes sx 1 and sy 0.32, leaving bars above and below; crop keeps
            // sx 3.16 and sy 1, so the sides fall outside the view. For sx below 1 the roles swap.
            if (crop == (sx < 1f)) {
                sy = 1f / sx;
                sx = 1f;
            }
            Matrix.scaleM(fitted, 0, sx, sy, 1f);
        }
        if (rotation != 0) {
            // rotateM multiplies on the right, so vertices are rotated first and scaled after,
            // which is why the scale uses the swapped size.
            Matrix.rotateM(fitted, 0, rotation, 0f, 0f, 1f);
        }
        drawTextureWithMatrix(texture, fitted);
    }

    public void release() {
        // The check makes a second release, or one before init, do nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
