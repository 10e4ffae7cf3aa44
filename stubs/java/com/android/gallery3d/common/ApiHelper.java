// Stand-in for com.android.gallery3d.common.ApiHelper (Gallery3D's reflection helper, not served):
// only the members that android.util.SystemProperties, Camera2Util and CameraHelper call.
// Every lookup answers null when the class or member is missing, and invoking a null Method or
// Constructor answers null, as CameraHelper never sets its Method fields.
package com.android.gallery3d.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ApiHelper {

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Method findPublicMethod(String className, String name, Class<?>... types) {
        Class<?> cls = forName(className);
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    public static Method findDeclaredMethod(String className, String name, Class<?>... types) {
        Class<?> cls = forName(className);
        if (cls == null) {
            return null;
        }
        try {
            Method m = cls.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException | RuntimeException e) {
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static Object invokeConstructor(Constructor<?> constructor, Object... args) {
        if (constructor == null) {
            return null;
        }
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
