/*
 * Java side of a native portrait-segmentation library, plus helpers that put its model files on
 * disk. The static block loads the library when the class is initialised. copyModel uses
 * isModleExists and copyFile to copy a model folder from the app assets into app storage, and
 * returns that directory. The segmentation, parameter, logging and lifecycle methods are native.
 */
package com.syronix.android.hrportrait;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HRPortraitMaskApi {

    private static final String TAG = "HRPortraitMaskApi";

    /**
     * These are the maskType values for process: 0 segments the whole body and 1 segments only the
     * head.
     */
    public static final int HR_PORTRAIT_MASK = 0;

    public static final int HR_HEAD_MASK = 1;

    public static void loadNativeLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        }catch (Throwable error) {
            Log.w(TAG, "load " + libName + " so exception=%s",error);
        }
    }

    static {
        loadNativeLibrary("aw_hrportrait_mask");
    }

    public static String copyModel(Context context, String saveFileDir, String  targetModelDir) {
        String targetModelPath;
        String externalStorageState = Environment.getExternalStorageState();
        // External app storage under saveFileDir is used when it is mounted and available.
        // Otherwise the internal files directory is used, without saveFileDir.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            File externalFilesDir = context.getExternalFilesDir(saveFileDir);
            if (externalFilesDir != null) {
                targetModelPath = externalFilesDir.getAbsolutePath();
            } else {
                targetModelPath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            targetModelPath = context.getFilesDir().getAbsolutePath();
        }
        Log.d(TAG, "targetModelPath=" + targetModelPath);
        // Copying starts only if some asset is missing or differs in size. Each file is then
        // checked again, so files that already match are not rewritten.
        if (!isModleExists(context, targetModelPath, targetModelDir)) {
            File targetModelDirFile = new File(targetModelPath);
            if (!targetModelDirFile.exists()) {
                targetModelDirFile.mkdirs();
            }

            AssetManager assetManager = context.getAssets();
            try {
                String[] fileNames = assetManager.list(targetModelDir);
                for (String fileName : fileNames) {
                    File targetFile = new File(targetModelPath + "/" + fileName);
                    String modleFileName = targetModelDir + "/" + fileName;
                     if (!targetFile.exists() || assetManager.open(modleFileName).available() != targetFile.length()) {
                        copyFile(assetManager.open(modleFileName), targetFile);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetModelPath;
    }

    public static boolean isModleExists(Context context, String localModelDir, String targetModelDir) {
        AssetManager assetManager = context.getAssets();
        // The result starts as true, so an empty asset folder counts as present. An IOException
        // leaves it true unless a mismatch was already found.
        boolean isExists = true;
        try {
            String[] fileNames = assetManager.list(targetModelDir);
            for (String fileName : fileNames) {
                File localModelFile = new File(localModelDir + "/" + fileName);
                String modleFileName = targetModelDir + "/" + fileName;
                // A file counts as matching when it exists and its length equals the asset
                // stream's available(). The contents are not compared.
                if (!localModelFile.exists() || assetManager.open(modleFileName).available() != localModelFile.length()){
                    isExists = false;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExists;
    }

    public static void copyFile(InputStream str, File targetFile) {
        boolean sucess = true;
        if (targetFile == null) return;
        OutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int n;
            while((n = str.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            sucess = false;
            e.printStackTrace();
        } finally {
            try {
                if(out != null) {
                    out.close();
                }
                if(str != null) {
                    str.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // When the copy fails, the partial target file is deleted.
        if(!sucess) {
            targetFile.delete();
        }
    }

   /**
     *  HR图像进行分割. 返回HRPortraitInfo，其中包含mask和前景bitmap
     *
     * @param bitmap           输入bitmap
     * @param maskType         分割类型, 头部或者全身, 0-全身，1-头部
     * @param hasForegroundBmp 是否设置前景bitmap, true-设置前景bitmap, false-不设置前景bitmap
     * @return {@link HRPortraitInfo}     返回的分割相关信息，bitmap前景和mask数据信息
     */
    public static native HRPortraitInfo process(Bitmap bitmap, int maskType, boolean hasForegroundBmp);

    public static native void SetParam(int paramId, int val);

    public static native void SetLogable(boolean isSet);

    public static native int Init(String modelDir, int threadCount);

    public static native void Uninit();
}
