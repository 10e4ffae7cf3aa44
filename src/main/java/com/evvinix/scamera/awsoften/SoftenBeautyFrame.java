/*
 * Holds the inputs of one soften-beauty session for the native AwSoftenBeautyApi: the handle from
 * init, five beauty levels, face data and orientation, and the quad buffers. GPUImageFilter also
 * uses toBuffer for its quads.
 */
package com.evvinix.scamera.awsoften;

import android.content.Context;

import com.syronix.android.AwSoftenBeautyApi;
import com.syronix.android.util.FaceInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * State of one soften-beauty session: the native handle from AwSoftenBeautyApi.init (below 0 when
 * init failed), the beauty levels, the current face and the quad buffers passed to drawFrame.
 */
public class SoftenBeautyFrame {

    /**
     * The identity 4x4 matrix, which reads the same in row-major and column-major order.
     */
    public static final float[] DEFAULT_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public int handle;
    public boolean faceEnabled = false;
    public FaceInfo faceInfo;
    public float[] facePoints = new float[200];
    public int orientation = 0;
    /** small face, bright white, smooth face, big eye, all. */
    public float[] beautyParams = new float[5];
    public FloatBuffer vertexBuffer = toBuffer(CUBE);
    public FloatBuffer textureBuffer = toBuffer(TEXTURE);
    /** Pixel staging buffers; released with the handle. */
    public Buffer inputBuffer = ByteBuffer.allocateDirect(0);
    public Buffer outputBuffer = ByteBuffer.allocateDirect(0);

    public SoftenBeautyFrame(Context context) {
        handle = AwSoftenBeautyApi.init(context);
    }

    public void setParam(int index, float value) {
        // Indices outside 0..4 are ignored without notice.
        if (index >= 0 && index < beautyParams.length) {
            beautyParams[index] = value;
        }
    }

    public static FloatBuffer toBuffer(float[] values) {
        // Direct and in native byte order so GL and native code can read it, at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put moves the position to the end; resetting it to 0 lets readers start at the first
        // value.
        buffer.put(values).position(0);
        return buffer;
    }
}
