/*
 * Renderer that latches frames from a SurfaceTexture onto the GL thread. onFrameAvailable sets a
 * flag under the instance lock. onDrawFrame checks and clears that flag under the same lock before
 * updating the texture image and reading its transform. surfaceTexture must be assigned before the
 * first frame is signalled, and onSurfaceChanged records the view size.
 */
package com.evvinix.scamera.magicui.test;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterRenderer implements  GLSurfaceView.Renderer,SurfaceTexture.OnFrameAvailableListener{


    public SurfaceTexture surfaceTexture;
    public boolean frameAvailable;
    private final float[] transformMatrix = new float[16];
    public int viewWidth,viewHeight;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        throw null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The lock is held across the update and the reset. A frame signalled meanwhile therefore
        // waits and sets the flag again afterwards, instead of being cleared unseen.
        synchronized (this){
            if (frameAvailable){
                surfaceTexture.updateTexImage();
                // Receives the 4x4 texture-coordinate transform for the frame just latched.
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable=false;
            }
        }
        GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT| GLES20.GL_DEPTH_BUFFER_BIT);
        throw null;
    }



    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0,0,width,height);
        viewWidth=width;
        viewHeight=height;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable=true;
    }

    public  interface  SurfaceListener{


    }
}
