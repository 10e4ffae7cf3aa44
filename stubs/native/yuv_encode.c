/*
 * Stand-in for the vendor library (not available), libjni_yuv_encode: the natives of com.syronix.yuvUtil.YuvEncodeJni, computed for real in plain
 * C: YUV layout conversions (NV21, NV12, I420/YUV_420_888, YV12), RGBA <-> YUV (BT.601 video
 * range), rotation, mirroring, nearest-neighbour scaling, bitmap reads and writes. The JPEG
 * natives have no codec here and answer null (false for Jpeg2Bmp).
 */
#include "common.h"

#define FN(name) JNICALL Java_com_syronix_yuvUtil_YuvEncodeJni_##name

static uint8_t *get_bytes(JNIEnv *env, jbyteArray arr, int need) {
    if (arr == NULL || (*env)->GetArrayLength(env, arr) < need) return NULL;
    uint8_t *buf = malloc(need > 0 ? need : 1);
    (*env)->GetByteArrayRegion(env, arr, 0, need, (jbyte *) buf);
    return buf;
}

/* A YUV frame of any supported layout as an RGBA buffer turned by deg; *ow, *oh get its size. */
static uint8_t *yuv_to_rotated_rgba(const uint8_t *yuv, int fmt, int w, int h, int deg, int *ow, int *oh) {
    uint8_t *i420 = malloc(yuv_size(w, h));
    uint8_t *rgba = malloc((size_t) w * h * 4);
    to_i420(fmt, yuv, w, h, i420);
    i420_to_rgba(i420, w, h, rgba);
    free(i420);
    deg = norm_deg(deg);
    *ow = (deg == 90 || deg == 270) ? h : w;
    *oh = (deg == 90 || deg == 270) ? w : h;
    if (deg == 0) return rgba;
    uint8_t *out = malloc((size_t) w * h * 4);
    rotate_plane(rgba, out, w, h, 4, deg, 0);
    free(rgba);
    return out;
}

static uint32_t *rgba_to_argb_ints(const uint8_t *rgba, int n) {
    uint32_t *px = malloc((size_t) n * 4);
    for (int i = 0; i < n; i++) {
        const uint8_t *p = rgba + 4 * i;
        px[i] = ((uint32_t) p[3] << 24) | ((uint32_t) p[0] << 16) | ((uint32_t) p[1] << 8) | p[2];
    }
    return px;
}

static uint8_t *argb_ints_to_rgba(const uint32_t *px, int n) {
    uint8_t *rgba = malloc((size_t) n * 4);
    for (int i = 0; i < n; i++) {
        rgba[4 * i] = (px[i] >> 16) & 0xff;
        rgba[4 * i + 1] = (px[i] >> 8) & 0xff;
        rgba[4 * i + 2] = px[i] & 0xff;
        rgba[4 * i + 3] = (px[i] >> 24) & 0xff;
    }
    return rgba;
}

/* Writes an RGBA image into a bitmap, scaled to the bitmap's size. */
static void rgba_into_bitmap(JNIEnv *env, jobject bmp, const uint8_t *rgba, int w, int h) {
    int bw = bmp_width(env, bmp), bh = bmp_height(env, bmp);
    if (bw <= 0 || bh <= 0) return;
    uint8_t *scaled = malloc((size_t) bw * bh * 4);
    scale_plane(rgba, w, h, scaled, bw, bh, 4, 0);
    uint32_t *px = rgba_to_argb_ints(scaled, bw * bh);
    bmp_set_pixels(env, bmp, px, bw, bh);
    free(px);
    free(scaled);
}

JNIEXPORT jint FN(native_1Init)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void FN(native_1UnInit)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(setLoggingEnabled)(JNIEnv *env, jclass c, jboolean on) {}

JNIEXPORT jbyteArray FN(native_1Yuv2Rgb)(JNIEnv *env, jclass c, jbyteArray src, jint fmt, jint w, jint h, jint rot) {
    if (w <= 0 || h <= 0) return NULL;
    uint8_t *yuv = get_bytes(env, src, yuv_size(w, h));
    if (yuv == NULL) return NULL;
    int ow, oh;
    uint8_t *rgba = yuv_to_rotated_rgba(yuv, fmt, w, h, rot, &ow, &oh);
    jbyteArray out = new_bytes(env, rgba, ow * oh * 4);
    free(rgba);
    free(yuv);
    return out;
}

/* The 4th argument is the row length in bytes; a value below 4 * width (a rotation some callers
 * pass) means rows of 4 * width. */
JNIEXPORT jbyteArray FN(native_1Argb2Yuv)(JNIEnv *env, jclass c, jbyteArray src, jint w, jint h, jint stride, jint fmt) {
    if (w <= 0 || h <= 0) return NULL;
    if (stride < 4 * w) stride = 4 * w;
    uint8_t *rgba = get_bytes(env, src, stride * (h - 1) + 4 * w);
    if (rgba == NULL) return NULL;
    int size = yuv_size(w, h);
    uint8_t *i420 = malloc(size), *out = malloc(size);
    rgba_to_i420(rgba, w, h, stride, i420);
    from_i420(fmt, i420, w, h, out);
    jbyteArray res = new_bytes(env, out, size);
    free(rgba); free(i420); free(out);
    return res;
}

/* Mirrors (when asked) and turns a frame clockwise by deg, or counter-clockwise with inverse. */
JNIEXPORT jbyteArray FN(native_1RotateYuv)(JNIEnv *env, jclass c, jbyteArray src, jint fmt, jint w, jint h,
                                           jint deg, jboolean mirror, jboolean inverse) {
    if (w <= 0 || h <= 0) return NULL;
    int size = yuv_size(w, h);
    uint8_t *yuv = get_bytes(env, src, size);
    if (yuv == NULL) return NULL;
    deg = norm_deg(inverse ? 360 - norm_deg(deg) : deg);
    int cw = chroma_w(w), ch = chroma_h(h), n = cw * ch;
    int ow = (deg == 90 || deg == 270) ? h : w, oh = (deg == 90 || deg == 270) ? w : h;
    uint8_t *in = malloc(size), *rot = malloc(yuv_size(ow, oh)), *out = malloc(yuv_size(ow, oh));
    to_i420(fmt, yuv, w, h, in);
    rotate_plane(in, rot, w, h, 1, deg, mirror);
    int ocw = chroma_w(ow), on = ocw * chroma_h(oh);
    /* chroma planes of odd sizes may differ by one; rotate into a temp of the rotated size */
    uint8_t *tmp = malloc(n);
    rotate_plane(in + w * h, tmp, cw, ch, 1, deg, mirror);
    memcpy(rot + ow * oh, tmp, on < n ? on : n);
    rotate_plane(in + w * h + n, tmp, cw, ch, 1, deg, mirror);
    memcpy(rot + ow * oh + on, tmp, on < n ? on : n);
    from_i420(fmt, rot, ow, oh, out);
    jbyteArray res = new_bytes(env, out, yuv_size(ow, oh));
    free(tmp); free(yuv); free(in); free(rot); free(out);
    return res;
}

static void scale_i420(const uint8_t *src, int sw, int sh, uint8_t *dst, int dw, int dh, int mirror) {
    scale_plane(src, sw, sh, dst, dw, dh, 1, mirror);
    int sn = chroma_w(sw) * chroma_h(sh), dn = chroma_w(dw) * chroma_h(dh);
    scale_plane(src + sw * sh, chroma_w(sw), chroma_h(sh), dst + dw * dh, chroma_w(dw), chroma_h(dh), 1, mirror);
    scale_plane(src + sw * sh + sn, chroma_w(sw), chroma_h(sh), dst + dw * dh + dn, chroma_w(dw), chroma_h(dh), 1, mirror);
}

/* Scales a frame from one layout into another, into the caller's output array. */
static void scale_into(JNIEnv *env, jbyteArray src, int sfmt, int sw, int sh, jbyteArray dst, int dfmt,
                       int dw, int dh, int mirror) {
    if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0 || dst == NULL) return;
    if ((*env)->GetArrayLength(env, dst) < yuv_size(dw, dh)) return;
    uint8_t *yuv = get_bytes(env, src, yuv_size(sw, sh));
    if (yuv == NULL) return;
    uint8_t *in = malloc(yuv_size(sw, sh)), *sc = malloc(yuv_size(dw, dh)), *out = malloc(yuv_size(dw, dh));
    to_i420(sfmt, yuv, sw, sh, in);
    scale_i420(in, sw, sh, sc, dw, dh, mirror);
    from_i420(dfmt, sc, dw, dh, out);
    (*env)->SetByteArrayRegion(env, dst, 0, yuv_size(dw, dh), (jbyte *) out);
    free(yuv); free(in); free(sc); free(out);
}

JNIEXPORT void FN(NV21Scale)(JNIEnv *env, jclass c, jbyteArray nv21, jint sw, jint sh, jbyteArray i420, jint dw, jint dh, jint flip) {
    scale_into(env, nv21, NV21_FORMAT, sw, sh, i420, YUV_420_888_FORMAT, dw, dh, flip);
}

JNIEXPORT void FN(I420Scale)(JNIEnv *env, jclass c, jbyteArray i420, jint sw, jint sh, jbyteArray nv21, jint dw, jint dh, jint flip) {
    scale_into(env, i420, YUV_420_888_FORMAT, sw, sh, nv21, NV21_FORMAT, dw, dh, flip);
}

JNIEXPORT void FN(I420ToNV21)(JNIEnv *env, jclass c, jbyteArray src, jbyteArray dst, jint w, jint h) {
    scale_into(env, src, YUV_420_888_FORMAT, w, h, dst, NV21_FORMAT, w, h, 0);
}

JNIEXPORT void FN(NV21ToI420)(JNIEnv *env, jclass c, jbyteArray src, jbyteArray dst, jint w, jint h) {
    scale_into(env, src, NV21_FORMAT, w, h, dst, YUV_420_888_FORMAT, w, h, 0);
}

JNIEXPORT void FN(NV12ToI420)(JNIEnv *env, jclass c, jbyteArray src, jbyteArray dst, jint w, jint h) {
    scale_into(env, src, 0x3231564E, w, h, dst, YUV_420_888_FORMAT, w, h, 0);
}

JNIEXPORT jbyteArray FN(native_1Nv21Scale)(JNIEnv *env, jclass c, jbyteArray src, jint sw, jint sh, jint dw, jint dh) {
    if (dw <= 0 || dh <= 0) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, yuv_size(dw, dh));
    scale_into(env, src, NV21_FORMAT, sw, sh, out, NV21_FORMAT, dw, dh, 0);
    return out;
}

JNIEXPORT void FN(native_1Yuv2Bmp)(JNIEnv *env, jclass c, jobject bmp, jbyteArray src, jint w, jint h, jint rot, jint fmt) {
    if (bmp == NULL || w <= 0 || h <= 0) return;
    uint8_t *yuv = get_bytes(env, src, yuv_size(w, h));
    if (yuv == NULL) return;
    int ow, oh;
    uint8_t *rgba = yuv_to_rotated_rgba(yuv, fmt, w, h, rot, &ow, &oh);
    rgba_into_bitmap(env, bmp, rgba, ow, oh);
    free(rgba);
    free(yuv);
}

JNIEXPORT void FN(native_1Gray2Bmp)(JNIEnv *env, jclass c, jobject bmp, jbyteArray src, jint w, jint h, jint fmt) {
    if (bmp == NULL || w <= 0 || h <= 0) return;
    uint8_t *y = get_bytes(env, src, w * h);
    if (y == NULL) return;
    uint8_t *rgba = malloc((size_t) w * h * 4);
    for (int i = 0; i < w * h; i++) {
        rgba[4 * i] = rgba[4 * i + 1] = rgba[4 * i + 2] = y[i];
        rgba[4 * i + 3] = 255;
    }
    rgba_into_bitmap(env, bmp, rgba, w, h);
    free(rgba);
    free(y);
}

JNIEXPORT jbyteArray FN(native_1Bmp2Yuv)(JNIEnv *env, jclass c, jobject bmp, jint w, jint h, jint fmt) {
    int bw, bh;
    uint32_t *px = bmp_get_pixels(env, bmp, &bw, &bh);
    if (px == NULL) return NULL;
    if (w <= 0 || h <= 0) { w = bw; h = bh; }
    uint8_t *rgba = argb_ints_to_rgba(px, bw * bh), *scaled = malloc((size_t) w * h * 4);
    scale_plane(rgba, bw, bh, scaled, w, h, 4, 0);
    int size = yuv_size(w, h);
    uint8_t *i420 = malloc(size), *out = malloc(size);
    rgba_to_i420(scaled, w, h, 4 * w, i420);
    from_i420(fmt, i420, w, h, out);
    jbyteArray res = new_bytes(env, out, size);
    free(px); free(rgba); free(scaled); free(i420); free(out);
    return res;
}

JNIEXPORT jbyte FN(native_1getYFromBmp)(JNIEnv *env, jclass c, jobject bmp, jint x, jint y) {
    int w, h;
    uint32_t *px = bmp_get_pixels(env, bmp, &w, &h);
    if (px == NULL || x < 0 || y < 0 || x >= w || y >= h) { free(px); return 0; }
    uint32_t p = px[y * w + x];
    int Y, U, V;
    rgba_to_yuv((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, &Y, &U, &V);
    free(px);
    return (jbyte) clamp8(Y);
}

/* Copies the boxSize x boxSize square whose lower-left corner is (boxLeft, boxBottom): its Y values
 * into yOut and its colours (0xAARRGGBB) into pixels, row by row from the top. */
JNIEXPORT void FN(native_1getPixelsFromYuv)(JNIEnv *env, jclass c, jbyteArray src, jint w, jint h, jint fmt,
                                            jbyteArray yOut, jintArray pixels, jint left, jint bottom, jint size) {
    if (w <= 0 || h <= 0 || size <= 0) return;
    uint8_t *yuv = get_bytes(env, src, yuv_size(w, h));
    if (yuv == NULL) return;
    uint8_t *i420 = malloc(yuv_size(w, h));
    to_i420(fmt, yuv, w, h, i420);
    int n = chroma_w(w) * chroma_h(h), top = bottom - size + 1;
    uint8_t *ys = malloc(size * size);
    uint32_t *px = malloc((size_t) size * size * 4);
    for (int j = 0; j < size; j++)
        for (int i = 0; i < size; i++) {
            int x = left + i, y = top + j;
            if (x < 0) x = 0; if (x >= w) x = w - 1;
            if (y < 0) y = 0; if (y >= h) y = h - 1;
            int ci = (y / 2) * chroma_w(w) + x / 2;
            uint8_t rgba[4];
            yuv_to_rgba(i420[y * w + x], i420[w * h + ci], i420[w * h + n + ci], rgba);
            ys[j * size + i] = i420[y * w + x];
            px[j * size + i] = 0xff000000u | (rgba[0] << 16) | (rgba[1] << 8) | rgba[2];
        }
    if (yOut != NULL && (*env)->GetArrayLength(env, yOut) >= size * size)
        (*env)->SetByteArrayRegion(env, yOut, 0, size * size, (jbyte *) ys);
    if (pixels != NULL && (*env)->GetArrayLength(env, pixels) >= size * size)
        (*env)->SetIntArrayRegion(env, pixels, 0, size * size, (jint *) px);
    free(yuv); free(i420); free(ys); free(px);
}

/* camera2 planes: the chroma pixel stride is 2 when a chroma row is as long as a luma row. */
JNIEXPORT void FN(native_1Yuv2RgbNew)(JNIEnv *env, jclass c, jobject bmp, jbyteArray yb, jbyteArray ub, jbyteArray vb,
                                      jint w, jint h, jint yStride, jint uvStride, jint fmt, jint quality) {
    if (bmp == NULL || w <= 0 || h <= 0 || yb == NULL || ub == NULL || vb == NULL) return;
    int ylen = (*env)->GetArrayLength(env, yb), ulen = (*env)->GetArrayLength(env, ub), vlen = (*env)->GetArrayLength(env, vb);
    uint8_t *Y = get_bytes(env, yb, ylen), *U = get_bytes(env, ub, ulen), *V = get_bytes(env, vb, vlen);
    int ps = uvStride >= w ? 2 : 1;
    uint8_t *rgba = malloc((size_t) w * h * 4);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int yi = y * yStride + x, ci = (y / 2) * uvStride + (x / 2) * ps;
            yuv_to_rgba(yi < ylen ? Y[yi] : 0, ci < ulen ? U[ci] : 128, ci < vlen ? V[ci] : 128, rgba + 4 * (y * w + x));
        }
    rgba_into_bitmap(env, bmp, rgba, w, h);
    free(rgba); free(Y); free(U); free(V);
}

/* Cuts the rectangle (left, top)-(right, bottom) out of an NV21 frame of orgW x orgH, turns it by
 * rotate and writes it, scaled, into the bitmap. */
JNIEXPORT void FN(native_1FaceCut)(JNIEnv *env, jclass c, jobject bmp, jbyteArray raw, jint left, jint top, jint right,
                                   jint bottom, jint orgW, jint orgH, jint rotate, jint quality) {
    if (bmp == NULL || orgW <= 0 || orgH <= 0) return;
    if (left < 0) left = 0; if (top < 0) top = 0;
    if (right > orgW) right = orgW; if (bottom > orgH) bottom = orgH;
    int cw = right - left, chh = bottom - top;
    if (cw <= 0 || chh <= 0) return;
    uint8_t *yuv = get_bytes(env, raw, yuv_size(orgW, orgH));
    if (yuv == NULL) return;
    uint8_t *i420 = malloc(yuv_size(orgW, orgH)), *full = malloc((size_t) orgW * orgH * 4);
    to_i420(NV21_FORMAT, yuv, orgW, orgH, i420);
    i420_to_rgba(i420, orgW, orgH, full);
    uint8_t *crop = malloc((size_t) cw * chh * 4), *rot = malloc((size_t) cw * chh * 4);
    for (int y = 0; y < chh; y++) memcpy(crop + (size_t) y * cw * 4, full + ((size_t) (top + y) * orgW + left) * 4, (size_t) cw * 4);
    int deg = norm_deg(rotate);
    rotate_plane(crop, rot, cw, chh, 4, deg, 0);
    if (deg == 90 || deg == 270) rgba_into_bitmap(env, bmp, rot, chh, cw);
    else rgba_into_bitmap(env, bmp, rot, cw, chh);
    free(yuv); free(i420); free(full); free(crop); free(rot);
}

/* JPEG: no codec in this stand-in. */
JNIEXPORT jbyteArray FN(native_1EncodeJpegFromYuv)(JNIEnv *env, jclass c, jbyteArray y, jbyteArray u, jbyteArray v,
    jint w, jint h, jint ys, jint uvs, jint fmt, jint q) { return NULL; }
JNIEXPORT jbyteArray FN(native_1RotateJpeg)(JNIEnv *env, jclass c, jbyteArray j, jint len, jint w, jint h, jint d) { return NULL; }
JNIEXPORT jbyteArray FN(native_1FlipJpeg)(JNIEnv *env, jclass c, jbyteArray j, jint len, jint w, jint h, jboolean x) { return NULL; }
JNIEXPORT jbyteArray FN(native_1Rgb2Jpeg)(JNIEnv *env, jclass c, jbyteArray rgb, jint w, jint h, jint d, jint q) { return NULL; }
JNIEXPORT jbyteArray FN(native_1Jpeg2Yuv)(JNIEnv *env, jclass c, jbyteArray j, jint len, jint w, jint h, jint f) { return NULL; }
JNIEXPORT jbyteArray FN(native_1Jpeg2Nv21)(JNIEnv *env, jclass c, jbyteArray j, jint len, jint w, jint h, jint f, jint q, jboolean s) { return NULL; }
JNIEXPORT jbyteArray FN(native_1Jpeg2YuvByFilePath)(JNIEnv *env, jclass c, jstring p, jint w, jint h, jint f, jint q) { return NULL; }
JNIEXPORT jbyteArray FN(native_1Jpeg2Rgb)(JNIEnv *env, jclass c, jbyteArray j, jint len, jint w, jint h, jint f) { return NULL; }
JNIEXPORT jboolean FN(native_1Jpeg2Bmp)(JNIEnv *env, jclass c, jobject b, jbyteArray j, jint len, jint w, jint h) { return JNI_FALSE; }
JNIEXPORT jbyteArray FN(native_1Bmp2Jpeg)(JNIEnv *env, jclass c, jobject b, jint w, jint h, jint q) { return NULL; }
JNIEXPORT jbyteArray FN(native_1YuvEncode)(JNIEnv *env, jclass c, jbyteArray y, jint w, jint h, jint ys, jint f, jint q) { return NULL; }
