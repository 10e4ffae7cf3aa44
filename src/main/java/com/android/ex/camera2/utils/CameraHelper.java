/*
 * Builds camera objects and makes camera calls by reflection. The class initializer looks up the
 * (String, Class) constructors of the three camera2 Key classes, and the key factory methods
 * invoke these through ApiHelper to build keys from a name and value type. The legacy Camera
 * wrappers pass a stored Method to ApiHelper.invokeMethod, and the initializer sets those Method
 * fields to null. Three maps keyed by an Integer format start empty.
 */
package com.android.ex.camera2.utils;

import android.hardware.Camera;

import com.android.ex.camera2.portability.Size;
import com.android.gallery3d.common.ApiHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraHelper {
    /**
     * Each is null when findKeyConstructor finds no matching constructor or the key class does not
     * load.
     */
    public static final Constructor<?> characteristicsKeyConstructor;
    public static final Constructor<?> requestKeyConstructor;
    public static final Constructor<?> resultKeyConstructor;
    public static Method openMethod;
    public static Method openLegacyMethod;
    public static Method setDisplayOrientationMethod;
    public static Method lockMethod;
    public static Method setZoomChangeCallbackMethod;
    public static Method stopPreviewMethod;
    public static Method startPreviewMethod;
    public static Method setErrorCallbackMethod;
    public static Method setShutterCallbackMethod;
    public static Method setFaceDetectionCallbackMethod;
    public static Method setAutoFocusCallbackMethod;
    public static Method setPictureCallbackMethod;
    public static Method stopPreviewMethodAlt;

    /**
     * Size lists grouped by an Integer format key; they are created empty in the initializer and
     * not read by the methods here.
     */
    public static HashMap<Integer, ArrayList<Size>> previewSizesByFormat;
    public static HashMap<Integer, ArrayList<Size>> pictureSizesByFormat;
    public static HashMap<Integer, ArrayList<Size>> videoSizesByFormat;

    static {
        characteristicsKeyConstructor = findKeyConstructor("android.hardware.camera2.CameraCharacteristics$Key");
        requestKeyConstructor = findKeyConstructor("android.hardware.camera2.CaptureRequest$Key");
        resultKeyConstructor = findKeyConstructor("android.hardware.camera2.CaptureResult$Key");
        openMethod = null;
        openLegacyMethod = null;
        setDisplayOrientationMethod = null;
        lockMethod = null;
        setZoomChangeCallbackMethod = null;
        stopPreviewMethod = null;
        startPreviewMethod = null;
        setErrorCallbackMethod = null;
        setShutterCallbackMethod = null;
        setFaceDetectionCallbackMethod = null;
        setAutoFocusCallbackMethod = null;
        setPictureCallbackMethod = null;
        stopPreviewMethodAlt = null;
        previewSizesByFormat = new HashMap();
        pictureSizesByFormat = new HashMap();
        videoSizesByFormat = new HashMap();
    }

    public static void lock(Camera camera) {
        // camera is the receiver and no arguments are passed; the outcome depends on lockMethod
        // having been assigned, since the initializer leaves it null.
        ApiHelper.invokeMethod(lockMethod, camera);
    }

    /**
     * Builds a CaptureRequest key from a name and value class, typed as the caller's key field.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newRequestKey(String str, Class<?> cls) {
        return (T) ApiHelper.invokeConstructor(requestKeyConstructor, str, cls);
    }

    /**
     * Same as newRequestKey but through resultKeyConstructor; T is inferred from the caller's
     * target, so a mismatched type fails only as a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newResultKey(String str, Class<?> cls) {
        return (T) ApiHelper.invokeConstructor(resultKeyConstructor, str, cls);
    }

    /**
     * Same pattern for CameraCharacteristics keys, using characteristicsKeyConstructor.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newCharacteristicsKey(String str, Class<?> cls) {
        return (T) ApiHelper.invokeConstructor(characteristicsKeyConstructor, str, cls);
    }

    // Finds the (String, Class<T>) constructor of the given key class.
    public static Constructor findKeyConstructor(String str) {
        // If ApiHelper.forName returns null, no constructors are scanned and the method returns
        // null.
        Class forName = ApiHelper.forName(str);
        if (forName != null) {
            for (Constructor<?> constructor : forName.getDeclaredConstructors()) {
                Type[] genericParameterTypes = constructor.getGenericParameterTypes();
                // Matches on the generic parameter strings: a plain Class prints as "class
                // java.lang.String" and the parameterized one as "java.lang.Class<T>". Only the
                // first two parameters are checked, so a longer constructor with that prefix also
                // matches, and the first in getDeclaredConstructors order is returned.
                if (genericParameterTypes.length > 1 && genericParameterTypes[0].toString().equals("class java.lang.String") && genericParameterTypes[1].toString().equals("java.lang.Class<T>")) {
                    return constructor;
                }
            }
        }
        return null;
    }

    public static Camera open(int cameraId, int version) {
        // null is passed as the receiver, so openMethod is invoked as a static method with
        // cameraId and version as its two arguments.
        return (Camera) ApiHelper.invokeMethod(openMethod, null, cameraId, version);
    }

    public static void setAutoFocusCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void setErrorCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void setDisplayOrientation(Camera camera, int value) {
        // camera is the receiver and value is the single argument to setDisplayOrientationMethod.
        ApiHelper.invokeMethod(setDisplayOrientationMethod, camera, value);
    }

    public static void setFaceDetectionCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void setPreviewCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void setShutterCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void setPictureCallback(Camera camera, Camera.PictureCallback callback) {
        ApiHelper.invokeMethod(setPictureCallbackMethod, camera, callback);
    }

    public static void setZoomChangeCallback(Camera camera, InvocationHandler handler) {
        throw null;
    }

    public static void stopPreview(Camera camera) {
        ApiHelper.invokeMethod(stopPreviewMethod, camera);
    }

    public static void startPreview(Camera camera) {
        ApiHelper.invokeMethod(startPreviewMethod, camera);
    }
}
