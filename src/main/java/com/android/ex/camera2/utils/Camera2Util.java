/*
 * Groups static camera helpers. The class initializer classifies the device from its board
 * platform property into platformType, which is fixed once the class loads. Two lookups find
 * capture keys by name among those the camera reports. Small utilities check blur properties, test
 * focus-mode membership, split comma lists and clamp ints, and they share no state.
 */
package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.text.TextUtils;
import android.util.Log;
import android.util.SystemProperties;

import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.gallery3d.common.ApiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Camera2Util {
    public static boolean backBlurSupported;
    public static boolean frontBlurSupported;

    public static int platformType;
    public static String platformBoard;

    // Detects the chipset platform from the board property, falling back to the hardware property.
    static {
        int i;
        String platform = SystemProperties.get("ro.board.platform", "");
        if (platform != null) {
            String lowerPlatform = platform.toLowerCase(Locale.US);
            // Branches are tested in order and the first substring match wins, so a name
            // containing both "mt" and "sc" yields 1; an empty name matches nothing and yields 0.
            if (lowerPlatform.contains("mt")) {
                i = 1;
            } else if (lowerPlatform.contains("qualcomm") || lowerPlatform.contains("msm") || lowerPlatform.contains("atoll")) {
                i = 3;
            } else if (lowerPlatform.contains("sc") || lowerPlatform.contains("sp")) {
                i = 2;
            } else if (lowerPlatform.contains("aquilac")) {
                i = 4;
            } else if (lowerPlatform.toLowerCase().contains("asr")) {
                i = 4;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        // Only a 0 result falls back to ro.boot.hardware, which checks "qcom" instead of
        // "qualcomm" or "atoll" and has no "asr" case; if it also matches nothing, platformType
        // stays 0.
        if (i == 0) {
            String hardware = SystemProperties.get("ro.boot.hardware", "");
            if (hardware != null) {
                String lowerHardware = hardware.toLowerCase(Locale.US);
                if (lowerHardware.contains("mt")) {
                    i = 1;
                } else if (lowerHardware.contains("qcom") || lowerHardware.contains("msm")) {
                    i = 3;
                } else if (lowerHardware.contains("sc") || lowerHardware.contains("sp")) {
                    i = 2;
                } else if (lowerHardware.contains("aquilac")) {
                    i = 4;
                }
            }
        }
        platformType = i;
    }

    @SuppressWarnings("unchecked")
    public static CaptureRequest.Key<int[]> findSessionKey(CameraCharacteristics characteristics, String keyName) {
        // The session-key list is fetched reflectively through ApiHelper; a null result is treated
        // as no keys and logged.
        List list = (List) ApiHelper.invokeMethod(ApiHelper.findDeclaredMethod("android.hardware.camera2.CameraCharacteristics", "getAvailableSessionKeys"),
                characteristics);
        CaptureRequest.Key<int[]> key = null;
        if (list != null) {
            // There is no break, so if several keys share keyName the last one wins; no match
            // returns null, and the int[] type is an unchecked cast the caller must get right.
            for (CaptureRequest.Key target : (List<CaptureRequest.Key>) list) {
                if (target.getName().equals(keyName)) {
                    Log.i("Camera2Util", "[getAvailableSessionKeys] key :" + keyName);
                    key = target;
                }
            }
        } else {
            Log.i("Camera2Util", "[getAvailableSessionKeys] No keys!");
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public static CaptureResult.Key<int[]> findResultKey(CameraCharacteristics characteristics, String keyName) {
        CaptureResult.Key<int[]> key = null;
        // Same name scan as findSessionKey but over getAvailableCaptureResultKeys directly, again
        // keeping the last match and returning null if none.
        for (CaptureResult.Key target : characteristics.getAvailableCaptureResultKeys()) {
            if (target.getName().equals(keyName)) {
                Log.i("Camera2Util", "[getResultKey] key : " + keyName);
                key = target;
            }
        }
        return key;
    }

    public static boolean isBlurSupported() {
        // True if either the back or front blur version property is above 0, and unset properties
        // read as 0; the backBlurSupported and frontBlurSupported fields are not touched here.
        return SystemProperties.getInt("persist.sys.cam.ba.blur.version", 0) > 0
                || SystemProperties.getInt("persist.sys.cam.fr.blur.version", 0) > 0;
    }

    public static boolean containsFocusMode(CameraCapabilities.FocusMode focusMode, Set<CameraCapabilities.FocusMode> modes) {
        return modes.contains(focusMode);
    }

    public static ArrayList<String> splitCommaSeparated(String s) {
        // Splits on ',' without trimming, so "a, b" gives "a" and " b".
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(',');
        simpleStringSplitter.setString(s);
        ArrayList<String> result = new ArrayList();
        Iterator it = simpleStringSplitter.iterator();
        while (it.hasNext()) {
            result.add((String) it.next());
        }
        return result;
    }

    public static int clamp(int i, int min, int max) {
        // max is checked before min, so with min > max the result depends on i: clamp(5, 10, 3)
        // returns 3 but clamp(2, 10, 3) returns 10.
        if (i > max) {
            return max;
        }
        return i < min ? min : i;
    }
}
