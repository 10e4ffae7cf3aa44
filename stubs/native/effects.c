/*
 * PLAIN STAND-INS for the sticker and animal-face effect libraries (libaw_jni_sticker,
 * libaw_jni_aniface): no GL compositing and no eye-blink model. processARGB answers a copy of its
 * input, GLProcessFrame answers the input texture (the sticker one) or 0, getGifData leaves the
 * buffer as it is, Blink reports open eyes. scaleARGB is computed for real (nearest neighbour);
 * the PNG decoders are in png_decode.c, the mask natives of AniFaceApi in face.c.
 */
#include "common.h"

static jbyteArray copy_bytes(JNIEnv *env, jbyteArray src) {
    if (src == NULL) return NULL;
    int n = (*env)->GetArrayLength(env, src);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *p = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, p);
    (*env)->ReleaseByteArrayElements(env, src, p, JNI_ABORT);
    return out;
}

static jbyteArray scale_argb(JNIEnv *env, jbyteArray src, int sw, int sh, int dw, int dh) {
    if (src == NULL || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return NULL;
    if ((*env)->GetArrayLength(env, src) < sw * sh * 4) return NULL;
    uint8_t *in = malloc((size_t) sw * sh * 4), *out = malloc((size_t) dw * dh * 4);
    (*env)->GetByteArrayRegion(env, src, 0, sw * sh * 4, (jbyte *) in);
    scale_plane(in, sw, sh, out, dw, dh, 4, 0);
    jbyteArray r = new_bytes(env, out, dw * dh * 4);
    free(in); free(out);
    return r;
}

#define ST(name) JNICALL Java_com_syronix_android_sticker_StickerApi_##name
JNIEXPORT void ST(init)(JNIEnv *env, jobject self) {}
JNIEXPORT void ST(release)(JNIEnv *env, jobject self) {}
JNIEXPORT void ST(GLInit)(JNIEnv *env, jobject self) {}
JNIEXPORT void ST(GLRelease)(JNIEnv *env, jobject self) {}
JNIEXPORT void ST(setModel)(JNIEnv *env, jobject self, jobject m) {}
JNIEXPORT void ST(getVersion)(JNIEnv *env, jclass c) {}
JNIEXPORT jint ST(GLProcessFrame)(JNIEnv *env, jobject self, jobject mgr, jobject list, jfloatArray mtx, jbooleanArray mask,
                                  jint tex, jint w, jint h, jfloat i, jint faces, jboolean mirror,
                                  jfloat a, jfloat b, jfloat c, jfloat d, jfloat e) { return tex; }
JNIEXPORT void ST(getGifData)(JNIEnv *env, jclass c, jint a, jint b, jint c2, jint d, jint e, jint f, jobject buf) {}
JNIEXPORT jbyteArray ST(processARGB)(JNIEnv *env, jclass c, jbyteArray src, jint w, jint h, jint sf, jint df,
                                     jfloatArray m, jobject mgr, jfloat a, jfloat b, jfloat c2, jfloat d) { return copy_bytes(env, src); }
JNIEXPORT jbyteArray ST(scaleARGB)(JNIEnv *env, jclass c, jbyteArray src, jint sw, jint sh, jint dw, jint dh) {
    return scale_argb(env, src, sw, sh, dw, dh);
}

#define AF(name) JNICALL Java_com_syronix_android_aniface_AniFaceApi_##name
JNIEXPORT void AF(init)(JNIEnv *env, jobject self) {}
JNIEXPORT void AF(release)(JNIEnv *env, jobject self) {}
JNIEXPORT void AF(GLInit)(JNIEnv *env, jobject self) {}
JNIEXPORT void AF(GLRelease)(JNIEnv *env, jobject self) {}
JNIEXPORT void AF(getVersion)(JNIEnv *env, jclass c) {}
JNIEXPORT void AF(setModel)(JNIEnv *env, jclass c, jobject m) {}
JNIEXPORT jint AF(GLProcessFrame)(JNIEnv *env, jobject self, jobject gl, jobject list, jfloatArray pts, jbooleanArray attr,
                                  jint count, jint w, jint h, jfloat scale, jint orient, jboolean flip,
                                  jfloat a, jfloat b, jfloat c, jfloat d, jfloat e) { return 0; }
JNIEXPORT jbyteArray AF(processARGB)(JNIEnv *env, jclass c, jbyteArray src, jint w, jint h, jint flip, jint cols,
                                     jfloatArray pts, jobject gl, jfloat a, jfloat b, jfloat c2, jfloat d) { return copy_bytes(env, src); }
JNIEXPORT jbyteArray AF(scaleARGB)(JNIEnv *env, jclass c, jbyteArray src, jint sw, jint sh, jint dw, jint dh) {
    return scale_argb(env, src, sw, sh, dw, dh);
}

#define BL(name) JNICALL Java_com_syronix_android_Blink_##name
JNIEXPORT jint BL(init)(JNIEnv *env, jclass c, jstring dir) { return 0; }
JNIEXPORT void BL(destroy)(JNIEnv *env, jclass c) {}
JNIEXPORT jint BL(predictEye)(JNIEnv *env, jclass c, jobject a, jobject b) { return 0; }
