/*
 * Draws a textured full-screen quad with GLES 2.0 and alpha blending, from either an external OES
 * texture or a regular 2D texture. The constructor must run on a thread with a current GL context.
 * It fills direct native-order buffers for the four vertices, six indices and three
 * texture-coordinate sets. It then compiles and links a program from raw shader resources, using
 * the OES fragment shader when isOes is set. Each draw binds that program, sets the matrix uniform
 * and attributes, chooses a coordinate set from isOes and noFlip, and issues one indexed draw of
 * two triangles.
 */
package com.evvinix.scamera.magicui.videoswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.evvinix.common.lib.utils.RawResourceReader;
import com.evvinix.scamera.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class RealtimeDrawer {
    public boolean isOes;
    public int textureId;
    public final int program;
    public int positionHandle;
    public int textureHandle;
    public int matrixHandle;

    /**
     * Identity matrix sent as uMatOes in the 2D path, so those textures are drawn untransformed.
     */
    public float[] matrix = new float[16];

    // 顶点坐标
    public static float VERTEX_COORDS[] = {-1.0f, 1.0f, -1.0f, -1.0f,   1.0f, -1.0f,    1.0f, 1.0f,};
    // 纹理坐标.正常
    public static float TEX_COORDS_NORMAL[] = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,};
    // 纹理坐标.旋转
    public static float TEX_COORDS_ROTATED[] = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,};
    // 纹理坐标.镜像
    public static float TEX_COORDS_FLIPPED[] = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f,};
    /**
     * Triangles (0,1,2) and (0,2,3) cover the quad whose VERTEX_COORDS corners run top-left,
     * bottom-left, bottom-right, top-right.
     */
    public short[] drawOrder = { 0, 1, 2, 0, 2, 3 }; // order to draw vertices

    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public FloatBuffer texBufferNormal; // 纹理坐标缓冲.正常
    public FloatBuffer texBufferRotated; // 纹理坐标缓冲.旋转
    public FloatBuffer texBufferFlipped; // 纹理坐标缓冲.镜像

    public RealtimeDrawer(Context context, int textureId, boolean isOes) {
        this.isOes = isOes;
        this.textureId = textureId;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // 顶点坐标缓冲
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
        // GL reads the direct buffer's bytes as they are, so they must use native order. The size
        // is 8 floats × 4 bytes = 32 bytes.
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS);
        // Rewinds after put, because glVertexAttribPointer reads from the buffer's current
        // position.
        vertexBuffer.position(0);

        // 索引缓冲
        ByteBuffer ibb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        // Indices are 2-byte shorts, 6 × 2 = 12 bytes, matching GL_UNSIGNED_SHORT in draw.
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(drawOrder);
        indexBuffer.position(0);

        // 纹理坐标缓冲.正常
        ByteBuffer tbbNormal = ByteBuffer.allocateDirect(TEX_COORDS_NORMAL.length * 4);
        tbbNormal.order(ByteOrder.nativeOrder());
        texBufferNormal = tbbNormal.asFloatBuffer();
        texBufferNormal.put(TEX_COORDS_NORMAL);
        texBufferNormal.position(0);

        // 纹理坐标缓冲.旋转
        ByteBuffer tbbRotated = ByteBuffer.allocateDirect(TEX_COORDS_ROTATED.length * 4);
        tbbRotated.order(ByteOrder.nativeOrder());
        texBufferRotated = tbbRotated.asFloatBuffer();
        texBufferRotated.put(TEX_COORDS_ROTATED);
        texBufferRotated.position(0);

        // 纹理坐标缓冲.镜像
        ByteBuffer tbbFlipped = ByteBuffer.allocateDirect(TEX_COORDS_FLIPPED.length * 4);
        tbbFlipped.order(ByteOrder.nativeOrder());
        texBufferFlipped = tbbFlipped.asFloatBuffer();
        texBufferFlipped.put(TEX_COORDS_FLIPPED);
        texBufferFlipped.position(0);

        String vertexShaderCode = RawResourceReader.readRawResource(context, R.raw.vertex_shader);
        // Only the fragment shader depends on isOes, matching the GL_TEXTURE_EXTERNAL_OES bind in
        // draw. Both variants share one vertex shader and its attribute names.
        String fragmentShaderCode = RawResourceReader.readRawResource(context, isOes ? R.raw.fragment_oes_shader : R.raw.fragment_shader);

        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // This uniform location is looked up once. The attribute and sampler locations are looked
        // up again on every draw call.
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatOes");
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * 绘制
     */
    public void draw(float[] mvpMatrix, int bgTextureId, boolean noFlip) {
        // mvpMatrix is read only in the OES path, so a 2D drawer can be given null, as
        // VideoRenderer does.
        GLES20.glUseProgram(program);

        // 允许混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-over blending gives result = src·α + dst·(1−α); with α = 0.25, 75% of the
        // existing color remains.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if (isOes) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 要渲染纹理.s_texture
            int texture = GLES20.glGetUniformLocation(program, "s_texture");
            // External textures must bind to GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D,
            // and the sampler reads unit 0.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(texture, 0);

            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0);
        } else {
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        }

        // 传递顶点坐标
        vertexBuffer.position(0);
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 8 = 2 floats × 4 bytes, for tightly packed xy pairs.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        // 传递纹理坐标
        textureHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(textureHandle);

        // OES with noFlip uses texBufferNormal, and OES without it uses texBufferRotated, which
        // holds the same values. The 2D path always uses texBufferFlipped, whatever noFlip says.
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 8,        isOes ? (noFlip ? texBufferNormal : texBufferRotated) : texBufferFlipped);

        // In the 2D path the sampled texture comes from bgTextureId, not the textureId field. With
        // -1 nothing is bound here, so unit 0 keeps whatever texture was last bound to it.
        if (!isOes && bgTextureId != -1) {
            // 要渲染纹理.inputImageTexture1
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            int texture = GLES20.glGetUniformLocation(program, "inputImageTexture1");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTextureId);
            GLES20.glUniform1i(texture, 0);
        }

        // 绘制
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // 禁止
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureHandle);
        // Blending and both attribute arrays are switched off again, so later GL work in the same
        // context starts from a known state.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
