/*
 * Returns a directory path for codec files that always ends in a slash. It prefers a Codec folder
 * under the external storage root and creates it when missing. If that folder can neither be found
 * nor created, it falls back to the app's external files directory, reached through the
 * CommonUtils context.
 */
package com.evvinix.common.lib;

import android.content.Context;
import android.os.Environment;

import com.evvinix.common.lib.utils.CommonUtils;

import java.io.File;

public class Constants {

    public static String getCodecDirectory() {
        String CODEC_PATH =  Environment.getExternalStorageDirectory() + "/Codec/";
        File file = new File(CODEC_PATH);
        if (file.exists() || file.mkdirs()) {
            return CODEC_PATH;
        }
        Context context = CommonUtils.getContext();
        File dir = context.getExternalFilesDir(null);
        return dir.getAbsolutePath() + "/";
    }

}
