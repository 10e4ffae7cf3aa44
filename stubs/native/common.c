/* Stand-in for the vendor native libraries (not available). Shared helpers of this library: bitmap access, colour conversion, planes. */
#include "common.h"

int bmp_width(JNIEnv *env, jobject bmp) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    return (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
}

int bmp_height(JNIEnv *env, jobject bmp) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    return (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
}

uint32_t *bmp_get_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
    if (bmp == NULL) return NULL;
    *w = bmp_width(env, bmp);
    *h = bmp_height(env, bmp);
    if (*w <= 0 || *h <= 0) return NULL;
    jintArray arr = (*env)->NewIntArray(env, *w * *h);
    jclass c = (*env)->GetObjectClass(env, bmp);
    jmethodID m = (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, *w, 0, 0, *w, *h);
    if ((*env)->ExceptionCheck(env)) {
        /* a bitmap without pixel storage (Robolectric's legacy graphics): nothing to read */
        (*env)->ExceptionClear(env);
        return NULL;
    }
    uint32_t *px = malloc((size_t) *w * *h * 4);
    (*env)->GetIntArrayRegion(env, arr, 0, *w * *h, (jint *) px);
    (*env)->DeleteLocalRef(env, arr);
    return px;
}

void bmp_set_pixels(JNIEnv *env, jobject bmp, const uint32_t *px, int w, int h) {
    jintArray arr = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *) px);
    jclass c = (*env)->GetObjectClass(env, bmp);
    jmethodID m = (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env); /* no pixel storage: left as is */
    (*env)->DeleteLocalRef(env, arr);
}

void rgba_to_yuv(uint8_t r, uint8_t g, uint8_t b, int *y, int *u, int *v) {
    *y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
    *u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
    *v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
}

void yuv_to_rgba(int y, int u, int v, uint8_t *out) {
    int c = y - 16, d = u - 128, e = v - 128;
    out[0] = clamp8((298 * c + 409 * e + 128) >> 8);
    out[1] = clamp8((298 * c - 100 * d - 208 * e + 128) >> 8);
    out[2] = clamp8((298 * c + 516 * d + 128) >> 8);
    out[3] = 255;
}

#define NV12_FORMAT 0x3231564E

void to_i420(int fmt, const uint8_t *src, int w, int h, uint8_t *dst) {
    int cw = chroma_w(w), ch = chroma_h(h), n = cw * ch;
    memcpy(dst, src, (size_t) w * h);
    const uint8_t *s = src + w * h;
    uint8_t *u = dst + w * h, *v = u + n;
    if (fmt == YUV_420_888_FORMAT) {
        memcpy(u, s, n);
        memcpy(v, s + n, n);
    } else if (fmt == YV12_FORMAT) {
        memcpy(v, s, n);
        memcpy(u, s + n, n);
    } else if (fmt == NV12_FORMAT) {
        for (int i = 0; i < n; i++) { u[i] = s[2 * i]; v[i] = s[2 * i + 1]; }
    } else { /* NV21 */
        for (int i = 0; i < n; i++) { v[i] = s[2 * i]; u[i] = s[2 * i + 1]; }
    }
}

void from_i420(int fmt, const uint8_t *src, int w, int h, uint8_t *dst) {
    int cw = chroma_w(w), ch = chroma_h(h), n = cw * ch;
    memcpy(dst, src, (size_t) w * h);
    const uint8_t *u = src + w * h, *v = u + n;
    uint8_t *d = dst + w * h;
    if (fmt == YUV_420_888_FORMAT) {
        memcpy(d, u, n);
        memcpy(d + n, v, n);
    } else if (fmt == YV12_FORMAT) {
        memcpy(d, v, n);
        memcpy(d + n, u, n);
    } else if (fmt == NV12_FORMAT) {
        for (int i = 0; i < n; i++) { d[2 * i] = u[i]; d[2 * i + 1] = v[i]; }
    } else {
        for (int i = 0; i < n; i++) { d[2 * i] = v[i]; d[2 * i + 1] = u[i]; }
    }
}

void i420_to_rgba(const uint8_t *i420, int w, int h, uint8_t *rgba) {
    int cw = chroma_w(w), n = cw * chroma_h(h);
    const uint8_t *u = i420 + w * h, *v = u + n;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int ci = (y / 2) * cw + x / 2;
            yuv_to_rgba(i420[y * w + x], u[ci], v[ci], rgba + 4 * (y * w + x));
        }
}

void rgba_to_i420(const uint8_t *rgba, int w, int h, int stride, uint8_t *i420) {
    int cw = chroma_w(w), ch = chroma_h(h), n = cw * ch;
    uint8_t *u = i420 + w * h, *v = u + n;
    int *su = calloc(n, sizeof(int)), *sv = calloc(n, sizeof(int)), *cnt = calloc(n, sizeof(int));
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            const uint8_t *p = rgba + y * stride + 4 * x;
            int Y, U, V;
            rgba_to_yuv(p[0], p[1], p[2], &Y, &U, &V);
            i420[y * w + x] = clamp8(Y);
            int ci = (y / 2) * cw + x / 2;
            su[ci] += U; sv[ci] += V; cnt[ci]++;
        }
    for (int i = 0; i < n; i++) {
        u[i] = clamp8(cnt[i] ? su[i] / cnt[i] : 128);
        v[i] = clamp8(cnt[i] ? sv[i] / cnt[i] : 128);
    }
    free(su); free(sv); free(cnt);
}

int norm_deg(int deg) {
    deg %= 360;
    if (deg < 0) deg += 360;
    return ((deg + 45) / 90 * 90) % 360;
}

void rotate_plane(const uint8_t *src, uint8_t *dst, int w, int h, int es, int deg, int mirror) {
    deg = norm_deg(deg);
    int dw = (deg == 90 || deg == 270) ? h : w;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int sx = mirror ? w - 1 - x : x, dx, dy;
            switch (deg) {
                case 90: dx = h - 1 - y; dy = x; break;
                case 180: dx = w - 1 - x; dy = h - 1 - y; break;
                case 270: dx = y; dy = w - 1 - x; break;
                default: dx = x; dy = y; break;
            }
            memcpy(dst + ((size_t) dy * dw + dx) * es, src + ((size_t) y * w + sx) * es, es);
        }
}

void scale_plane(const uint8_t *src, int sw, int sh, uint8_t *dst, int dw, int dh, int es, int mirror) {
    for (int y = 0; y < dh; y++) {
        int sy = (int) ((int64_t) y * sh / dh);
        for (int x = 0; x < dw; x++) {
            int sx = (int) ((int64_t) x * sw / dw);
            if (mirror) sx = sw - 1 - sx;
            memcpy(dst + ((size_t) y * dw + x) * es, src + ((size_t) sy * sw + sx) * es, es);
        }
    }
}

jbyteArray new_bytes(JNIEnv *env, const uint8_t *data, int len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr != NULL) (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    return arr;
}
