/*
 * PLAIN STAND-INS for the face libraries, not the real models:
 *  - libaw_jni_face_detect (com.syronix.android.faceApi): no detector. An image whose luma is
 *    flat (standard deviation below 8) has no face; any other image gets one face centred in the
 *    frame, 0.4 of its shorter side wide, with 95 landmarks (a jaw arc and an inner ring), and an age
 *    and gender taken from the mean luma.
 *  - libaw_hrportrait_mask (HRPortraitMaskApi): no segmentation. The mask is a centred ellipse
 *    (upper part for maskType 1 = head, most of the frame otherwise); the foreground bitmap is the
 *    input with the mask as alpha.
 *  - libaw_jni_faceswap (FaceSwapImplJni): no face model. The face box (bounds of the landmarks)
 *    of the source is stretched onto the face box of the target and blended in with a feathered
 *    ellipse.
 *  - libaw_jni_beauty (JNIBeautyApi): no GL filter. init gives handle 1, drawing calls draw
 *    nothing and answer 0.
 * Results have the shape their callers read and are built from the input.
 */
#include "common.h"
#include <math.h>

#define NPTS 95

/* ---------- face detection ---------- */

static int face_stats(const uint8_t *y, int w, int h, double *mean) {
    double s = 0, s2 = 0;
    long n = (long) w * h;
    for (long i = 0; i < n; i++) { s += y[i]; s2 += (double) y[i] * y[i]; }
    *mean = s / n;
    double var = s2 / n - *mean * *mean;
    return var >= 64.0;
}

static jobjectArray make_faces(JNIEnv *env, const uint8_t *luma, int w, int h) {
    jclass cls = (*env)->FindClass(env, "com/syronix/android/util/FaceInfo");
    if (cls == NULL) return NULL;
    double mean;
    if (w <= 0 || h <= 0 || luma == NULL || !face_stats(luma, w, h, &mean)) return (*env)->NewObjectArray(env, 0, cls, NULL);
    jobject face = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    float cx = w / 2.0f, cy = h / 2.0f, r = 0.2f * (w < h ? w : h);
    float pts[200];
    memset(pts, 0, sizeof(pts));
    for (int i = 0; i < NPTS; i++) {
        /* 0..18: the jaw, left to right along the lower half; 19..94: a ring inside the face */
        double a, s;
        if (i < 19) { a = M_PI - M_PI * i / 18.0; s = 1.0; }
        else { a = 2 * M_PI * (i - 19) / 76.0; s = 0.6; }
        pts[2 * i] = (float) (cx + 0.8 * r * s * cos(a));
        pts[2 * i + 1] = (float) (cy + r * s * sin(a));
    }
    jfloatArray arr = (*env)->GetObjectField(env, face, (*env)->GetFieldID(env, cls, "points", "[F"));
    if (arr == NULL || (*env)->GetArrayLength(env, arr) < 200) {
        arr = (*env)->NewFloatArray(env, 200);
        (*env)->SetObjectField(env, face, (*env)->GetFieldID(env, cls, "points", "[F"), arr);
    }
    (*env)->SetFloatArrayRegion(env, arr, 0, 200, pts);
    (*env)->SetIntField(env, face, (*env)->GetFieldID(env, cls, "pointsNum", "I"), NPTS);
    jobject rect = (*env)->GetObjectField(env, face, (*env)->GetFieldID(env, cls, "faceRect", "Landroid/graphics/Rect;"));
    if (rect != NULL) {
        jclass rc = (*env)->GetObjectClass(env, rect);
        (*env)->CallVoidMethod(env, rect, (*env)->GetMethodID(env, rc, "set", "(IIII)V"),
                               (jint) (cx - 0.8f * r), (jint) (cy - r), (jint) (cx + 0.8f * r), (jint) (cy + r));
    }
    int male = mean >= 128;
    (*env)->SetIntField(env, face, (*env)->GetFieldID(env, cls, "age", "I"), 18 + (int) (mean * 40 / 255));
    (*env)->SetIntField(env, face, (*env)->GetFieldID(env, cls, "gender", "I"), male);
    (*env)->SetFloatField(env, face, (*env)->GetFieldID(env, cls, "probMale", "F"), male ? 0.8f : 0.2f);
    (*env)->SetFloatField(env, face, (*env)->GetFieldID(env, cls, "probFemale", "F"), male ? 0.2f : 0.8f);
    jobjectArray out = (*env)->NewObjectArray(env, 1, cls, face);
    return out;
}

static jobjectArray faces_from_yuv(JNIEnv *env, jbyteArray data, int w, int h) {
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return make_faces(env, NULL, 0, 0);
    uint8_t *y = malloc((size_t) w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) y);
    jobjectArray r = make_faces(env, y, w, h);
    free(y);
    return r;
}

#define FD(name) JNICALL Java_com_syronix_android_faceApi_##name
JNIEXPORT jint FD(faceDetectInit)(JNIEnv *env, jclass c, jstring dir, jint mode) { return 0; }
JNIEXPORT void FD(faceDetectDestroy)(JNIEnv *env, jclass c) {}
JNIEXPORT jstring FD(getVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in 1.0"); }
JNIEXPORT jint FD(setFaceAttr)(JNIEnv *env, jclass c, jstring key, jint p, jboolean on) { return 0; }
JNIEXPORT void FD(setLogable)(JNIEnv *env, jclass c, jboolean on) {}
JNIEXPORT jobjectArray FD(faceDetectData)(JNIEnv *env, jclass c, jbyteArray d, jint w, jint h, jint o, jint f) {
    return faces_from_yuv(env, d, w, h);
}
JNIEXPORT jobjectArray FD(faceDetectData2)(JNIEnv *env, jclass c, jbyteArray d, jint w, jint h, jint o, jint s, jint f) {
    return faces_from_yuv(env, d, w, h);
}
JNIEXPORT jobjectArray FD(faceDetectBitmap)(JNIEnv *env, jclass c, jobject bmp, jint o, jint s) {
    int w, h;
    uint32_t *px = bmp_get_pixels(env, bmp, &w, &h);
    if (px == NULL) return make_faces(env, NULL, 0, 0);
    uint8_t *y = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) {
        int Y, U, V;
        rgba_to_yuv((px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff, &Y, &U, &V);
        y[i] = clamp8(Y);
    }
    jobjectArray r = make_faces(env, y, w, h);
    free(y); free(px);
    return r;
}

/* ---------- portrait mask ---------- */

#define HR(name) JNICALL Java_com_syronix_android_hrportrait_HRPortraitMaskApi_##name
JNIEXPORT jint HR(Init)(JNIEnv *env, jclass c, jstring dir, jint threads) { return 0; }
JNIEXPORT void HR(Uninit)(JNIEnv *env, jclass c) {}
JNIEXPORT void HR(SetParam)(JNIEnv *env, jclass c, jint id, jint v) {}
JNIEXPORT void HR(SetLogable)(JNIEnv *env, jclass c, jboolean on) {}
JNIEXPORT jobject HR(process)(JNIEnv *env, jclass c, jobject bmp, jint maskType, jboolean fg) {
    jclass cls = (*env)->FindClass(env, "com/syronix/android/hrportrait/HRPortraitInfo");
    if (cls == NULL) return NULL;
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    int w, h;
    uint32_t *px = bmp_get_pixels(env, bmp, &w, &h);
    if (px == NULL) return info;
    float cx = w / 2.0f, cy, rx, ry;
    if (maskType == 1) { cy = h * 0.35f; rx = w * 0.25f; ry = h * 0.2f; }
    else { cy = h * 0.55f; rx = w * 0.38f; ry = h * 0.45f; }
    uint8_t *mask = malloc((size_t) w * h);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            float u = (x + 0.5f - cx) / rx, v = (y + 0.5f - cy) / ry;
            uint8_t m = (u * u + v * v <= 1.0f) ? 255 : 0;
            mask[y * w + x] = m;
            px[y * w + x] = (px[y * w + x] & 0x00ffffffu) | ((uint32_t) m << 24);
        }
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "fgWidth", "I"), w);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "fgHeight", "I"), h);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "maskWidth", "I"), w);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "maskHeight", "I"), h);
    jbyteArray m = new_bytes(env, mask, w * h);
    (*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setMask", "([B)V"), m);
    (*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setRect", "(IIII)V"),
                           (jint) (cx - rx), (jint) (cy - ry), (jint) (cx + rx), (jint) (cy + ry));
    (*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setFgBitmap", "()V"));
    jobject fgb = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "fgBitmap", "Landroid/graphics/Bitmap;"));
    if (fgb != NULL && !(*env)->ExceptionCheck(env)) bmp_set_pixels(env, fgb, px, w, h);
    free(mask); free(px);
    return info;
}

/* ---------- face swap ---------- */

typedef struct { float cx, cy, rx, ry; int ok; } Box;

static Box points_box(const float *p, int n) {
    Box b = {0, 0, 0, 0, 0};
    float l = 0, t = 0, r = 0, bt = 0;
    int first = 1;
    if (n > NPTS) n = NPTS;
    for (int i = 0; i < n; i++) {
        float x = p[2 * i], y = p[2 * i + 1];
        if (x == 0 && y == 0) continue;
        if (first || x < l) l = x;
        if (first || x > r) r = x;
        if (first || y < t) t = y;
        if (first || y > bt) bt = y;
        first = 0;
    }
    if (first || r <= l || bt <= t) return b;
    b.cx = (l + r) / 2; b.cy = (t + bt) / 2; b.rx = (r - l) / 2; b.ry = (bt - t) / 2; b.ok = 1;
    return b;
}

static float *get_floats(JNIEnv *env, jfloatArray a, int *n) {
    if (a == NULL) return NULL;
    int len = (*env)->GetArrayLength(env, a);
    float *f = malloc(sizeof(float) * (len > 0 ? len : 1));
    (*env)->GetFloatArrayRegion(env, a, 0, len, f);
    *n = len / 2;
    return f;
}

/* Blends the src face box onto the dst face box. Pixels are 0xAARRGGBB ints. */
static void blend_face(uint32_t *dst, int dw, int dh, Box db, const uint32_t *src, int sw, int sh, Box sb) {
    int x0 = (int) (db.cx - db.rx), x1 = (int) (db.cx + db.rx) + 1, y0 = (int) (db.cy - db.ry), y1 = (int) (db.cy + db.ry) + 1;
    if (x0 < 0) x0 = 0; if (y0 < 0) y0 = 0; if (x1 > dw) x1 = dw; if (y1 > dh) y1 = dh;
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++) {
            float u = (x + 0.5f - db.cx) / db.rx, v = (y + 0.5f - db.cy) / db.ry, r2 = u * u + v * v;
            if (r2 >= 1.0f) continue;
            float a = r2 < 0.64f ? 1.0f : (1.0f - r2) / 0.36f;
            int sx = (int) (sb.cx + u * sb.rx), sy = (int) (sb.cy + v * sb.ry);
            if (sx < 0) sx = 0; if (sy < 0) sy = 0; if (sx >= sw) sx = sw - 1; if (sy >= sh) sy = sh - 1;
            uint32_t d = dst[y * dw + x], s = src[sy * sw + sx], o = d & 0xff000000u;
            for (int sh8 = 0; sh8 < 24; sh8 += 8) {
                float c = ((d >> sh8) & 0xff) * (1 - a) + ((s >> sh8) & 0xff) * a;
                o |= (uint32_t) clamp8((int) (c + 0.5f)) << sh8;
            }
            dst[y * dw + x] = o;
        }
}

static uint32_t *model_px;
static int model_w, model_h;
static Box model_box;

#define FS(name) JNICALL Java_com_syronix_android_faceswap_FaceSwapImplJni_##name

static void set_model(JNIEnv *env, jobject bmp, jfloatArray pts) {
    free(model_px);
    model_px = bmp_get_pixels(env, bmp, &model_w, &model_h);
    int n = 0;
    float *p = get_floats(env, pts, &n);
    model_box = p ? points_box(p, n) : (Box) {0, 0, 0, 0, 0};
    free(p);
}

/* RGBA bytes in place: the model face set by setMaskModel onto the face at pts. */
static jbyteArray apply_mask(JNIEnv *env, jint w, jint h, jbyteArray data, jfloatArray pts) {
    if (data == NULL || model_px == NULL || !model_box.ok || w <= 0 || h <= 0) return data;
    if ((*env)->GetArrayLength(env, data) < w * h * 4) return data;
    int n = 0;
    float *p = get_floats(env, pts, &n);
    Box b = p ? points_box(p, n) : (Box) {0, 0, 0, 0, 0};
    free(p);
    if (!b.ok) return data;
    uint8_t *rgba = malloc((size_t) w * h * 4);
    (*env)->GetByteArrayRegion(env, data, 0, w * h * 4, (jbyte *) rgba);
    uint32_t *px = malloc((size_t) w * h * 4);
    for (int i = 0; i < w * h; i++)
        px[i] = ((uint32_t) rgba[4 * i + 3] << 24) | (rgba[4 * i] << 16) | (rgba[4 * i + 1] << 8) | rgba[4 * i + 2];
    blend_face(px, w, h, b, model_px, model_w, model_h, model_box);
    for (int i = 0; i < w * h; i++) {
        rgba[4 * i] = (px[i] >> 16) & 0xff; rgba[4 * i + 1] = (px[i] >> 8) & 0xff; rgba[4 * i + 2] = px[i] & 0xff;
    }
    (*env)->SetByteArrayRegion(env, data, 0, w * h * 4, (jbyte *) rgba);
    free(rgba); free(px);
    return data;
}

JNIEXPORT void FS(setMaskModel)(JNIEnv *env, jclass c, jobject bmp, jfloatArray pts, jboolean flag) { set_model(env, bmp, pts); }
JNIEXPORT jbyteArray FS(facemask)(JNIEnv *env, jclass c, jint w, jint h, jbyteArray data, jfloatArray pts, jboolean reset) {
    return apply_mask(env, w, h, data, pts);
}

/* Writes into the first bitmap the face of the second one (mdlPoints locate the face in the first,
 * pplPoints in the second). */
JNIEXPORT void FS(faceSwapBack)(JNIEnv *env, jclass c, jobject dstBmp, jobject srcBmp, jfloatArray dstPts, jfloatArray srcPts,
                                jfloat weight, jboolean fix, jboolean fast, jboolean debug, jfloat fx, jfloat fy) {
    int dw, dh, sw, sh, dn = 0, sn = 0;
    uint32_t *dst = bmp_get_pixels(env, dstBmp, &dw, &dh);
    uint32_t *src = bmp_get_pixels(env, srcBmp, &sw, &sh);
    float *dp = get_floats(env, dstPts, &dn), *sp = get_floats(env, srcPts, &sn);
    if (dst && src && dp && sp) {
        Box db = points_box(dp, dn), sb = points_box(sp, sn);
        if (db.ok && sb.ok) {
            blend_face(dst, dw, dh, db, src, sw, sh, sb);
            bmp_set_pixels(env, dstBmp, dst, dw, dh);
        }
    }
    free(dst); free(src); free(dp); free(sp);
}

/* the animal-face library carries the same mask natives */
JNIEXPORT void JNICALL Java_com_syronix_android_aniface_AniFaceApi_setMaskModel(JNIEnv *env, jclass c, jobject bmp, jfloatArray pts, jboolean f) {
    set_model(env, bmp, pts);
}
JNIEXPORT jbyteArray JNICALL Java_com_syronix_android_aniface_AniFaceApi_facemask(JNIEnv *env, jclass c, jint w, jint h,
                                                                                jbyteArray data, jfloatArray pts, jboolean d) {
    return apply_mask(env, w, h, data, pts);
}

/* ---------- beauty ---------- */

#define BA(name) JNICALL Java_com_syronix_android_JNIBeautyApi_##name
JNIEXPORT jint BA(init)(JNIEnv *env, jclass c, jobject lut, jint w, jint h) { return lut == NULL ? -1 : 1; }
JNIEXPORT jint BA(setFrameBuffer)(JNIEnv *env, jclass c, jint a, jint b) { return 0; }
JNIEXPORT jint BA(release)(JNIEnv *env, jclass c, jint fb) { return 0; }
JNIEXPORT jint BA(setUseOES)(JNIEnv *env, jclass c, jint a, jint b) { return 0; }
JNIEXPORT jstring BA(getVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in 1.0"); }
JNIEXPORT jint BA(drawBitmap)(JNIEnv *env, jclass c, jobject b, jint t, jint sw, jint sh, jint tw, jint th, jint fb,
                              jfloatArray rot, jfloat a, jfloat b2, jfloat c2, jfloat d, jfloat e) { return 0; }
JNIEXPORT jint BA(drawFrame)(JNIEnv *env, jclass c, jint t, jint fw, jint fh, jint tw, jint th, jint fb, jint g, jint cf,
                             jint et, jint sm, jobject cube, jobject tex, jfloatArray ct, jfloatArray tt,
                             jfloat a, jfloat b, jfloat c2, jfloat d, jfloat e) { return 0; }
