/*
 * Compiles a vertex shader and a fragment shader into one GL program and draws a texture through
 * it on a full-screen quad. The constructor only stores the sources and checks whether the
 * fragment shader samples an external texture. init links the program and looks up its locations,
 * and draw must come after init. Each draw binds the texture to unit 0, as 2D or as external OES,
 * and sends four vertices as a triangle strip. Compile and link errors are logged, not thrown.
 */
package com.evvinix.scamera.awsoften;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL program that draws a texture on a full-screen quad; attribute "position",
 * "inputTextureCoordinate", uniform "inputImageTexture". Call init() on the GL thread.
 */
public class GPUImageFilter {

    /** Passes the quad and its texture coordinates through. */
    public static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main(){ gl_Position = position; textureCoordinate = inputTextureCoordinate.xy; }";
    /** Samples an external (camera) texture as it is. */
    public static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
            + "void main(){ gl_FragColor = texture2D(inputImageTexture, textureCoordinate); }";

    public final String vertexShader;
    public final String fragmentShader;
    /**
     * Corners in strip order bottom-left, bottom-right, top-left, top-right, two floats each,
     * covering clip space -1..1.
     */
    public FloatBuffer cubeBuffer = SoftenBeautyFrame.toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Texture coordinates that match cubeBuffer corner for corner, so (0,0) lands on the
     * bottom-left.
     */
    public FloatBuffer textureBuffer = SoftenBeautyFrame.toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    public int programId;
    public int attribPosition;
    public int attribTextureCoordinate;
    public int uniformTexture;
    public boolean isInitialized = false;
    /** True when the fragment shader samples an external (camera) texture. */
    public boolean isOes;
    public final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        // This is a substring test on the source: OES_FRAGMENT_SHADER matches it, and then draw
        // binds GL_TEXTURE_EXTERNAL_OES instead of GL_TEXTURE_2D.
        this.isOes = fragmentShader.contains("samplerExternalOES");
    }

    public void init() {
        // A location of -1 means the program has no active variable of that name.
        programId = createProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        isInitialized = true;
    }

    /** Draws the texture (external when isOes) on the full-screen quad with this program. */
    public void draw(int texture) {
        GLES20.glUseProgram(programId);
        // Two floats per vertex, with stride 0 for tightly packed data; GL reads from the buffer's
        // current position, which toBuffer left at 0.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // Unit 0 matches the value the sampler uniform is given below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(isOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uniformTexture, 0);
        // Four vertices drawn as a strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        // A failed link is only logged, and the program id is still returned.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GPUImageFilter", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Once the shaders are attached, deleting them only marks them; GL frees them together
        // with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GPUImageFilter", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        // Returned even when compilation failed, in which case the link in createProgram then
        // fails and is logged.
        return shader;
    }
}
