/*
 * Stand-in for the vendor libraries (not available): the PNG decoder behind both pngDecodeApi classes (com.syronix.android.pngdecode in
 * libaw_jni_sticker, com.syronix.android.aniface.pngdecode in libaw_jni_aniface), computed for
 * real with zlib: 8-bit grey, grey+alpha, RGB, RGBA and palette images (non-interlaced), all
 * filters, decoded to RGBA bytes. init() gives a handle (0 on failure), decode() writes into a
 * direct ByteBuffer and answers 0, or a negative number on failure.
 */
#include "common.h"
#include <stdio.h>
#include <zlib.h>

typedef struct { int w, h; uint8_t *rgba; } Png;

static uint32_t be32(const uint8_t *p) { return (uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }

static int paeth(int a, int b, int c) {
    int p = a + b - c, pa = abs(p - a), pb = abs(p - b), pc = abs(p - c);
    return (pa <= pb && pa <= pc) ? a : (pb <= pc ? b : c);
}

static Png *png_load(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (size < 33) { fclose(f); return NULL; }
    uint8_t *data = malloc(size);
    if (fread(data, 1, size, f) != (size_t) size) { fclose(f); free(data); return NULL; }
    fclose(f);
    static const uint8_t sig[8] = {137, 80, 78, 71, 13, 10, 26, 10};
    Png *png = NULL;
    uint8_t *idat = NULL, *raw = NULL;
    size_t idat_len = 0;
    int w = 0, h = 0, depth = 0, type = 0, interlace = 0, npal = 0;
    uint8_t pal[256 * 4];
    for (int i = 0; i < 256; i++) { pal[4 * i] = pal[4 * i + 1] = pal[4 * i + 2] = 0; pal[4 * i + 3] = 255; }
    if (memcmp(data, sig, 8) != 0) goto done;
    long pos = 8;
    while (pos + 12 <= size) {
        uint32_t len = be32(data + pos);
        const uint8_t *type_p = data + pos + 4, *body = data + pos + 8;
        if (pos + 12 + (long) len > size) goto done;
        if (!memcmp(type_p, "IHDR", 4) && len >= 13) {
            w = be32(body); h = be32(body + 4); depth = body[8]; type = body[9]; interlace = body[12];
        } else if (!memcmp(type_p, "PLTE", 4)) {
            npal = len / 3 > 256 ? 256 : len / 3;
            for (int i = 0; i < npal; i++) memcpy(pal + 4 * i, body + 3 * i, 3);
        } else if (!memcmp(type_p, "tRNS", 4) && type == 3) {
            for (uint32_t i = 0; i < len && i < 256; i++) pal[4 * i + 3] = body[i];
        } else if (!memcmp(type_p, "IDAT", 4)) {
            idat = realloc(idat, idat_len + len);
            memcpy(idat + idat_len, body, len);
            idat_len += len;
        } else if (!memcmp(type_p, "IEND", 4)) {
            break;
        }
        pos += 12 + len;
    }
    int channels = type == 0 ? 1 : type == 2 ? 3 : type == 3 ? 1 : type == 4 ? 2 : type == 6 ? 4 : 0;
    if (w <= 0 || h <= 0 || depth != 8 || channels == 0 || interlace != 0 || idat == NULL) goto done;
    size_t stride = (size_t) w * channels, raw_len = (stride + 1) * h;
    raw = malloc(raw_len);
    uLongf out_len = raw_len;
    if (uncompress(raw, &out_len, idat, idat_len) != Z_OK || out_len != raw_len) goto done;
    for (int y = 0; y < h; y++) {
        uint8_t *line = raw + y * (stride + 1), ft = line[0], *cur = line + 1;
        uint8_t *prev = y > 0 ? raw + (y - 1) * (stride + 1) + 1 : NULL;
        for (size_t i = 0; i < stride; i++) {
            int a = i >= (size_t) channels ? cur[i - channels] : 0, b = prev ? prev[i] : 0;
            int c = (prev && i >= (size_t) channels) ? prev[i - channels] : 0;
            switch (ft) {
                case 1: cur[i] += a; break;
                case 2: cur[i] += b; break;
                case 3: cur[i] += (a + b) / 2; break;
                case 4: cur[i] += paeth(a, b, c); break;
                default: break;
            }
        }
    }
    png = malloc(sizeof(Png));
    png->w = w; png->h = h;
    png->rgba = malloc((size_t) w * h * 4);
    for (int y = 0; y < h; y++) {
        const uint8_t *s = raw + y * (stride + 1) + 1;
        for (int x = 0; x < w; x++) {
            uint8_t *d = png->rgba + ((size_t) y * w + x) * 4;
            const uint8_t *p = s + x * channels;
            switch (type) {
                case 0: d[0] = d[1] = d[2] = p[0]; d[3] = 255; break;
                case 4: d[0] = d[1] = d[2] = p[0]; d[3] = p[1]; break;
                case 2: d[0] = p[0]; d[1] = p[1]; d[2] = p[2]; d[3] = 255; break;
                case 6: memcpy(d, p, 4); break;
                case 3: memcpy(d, pal + 4 * p[0], 4); break;
            }
        }
    }
done:
    free(data); free(idat); free(raw);
    return png;
}

static jlong png_init(JNIEnv *env, jstring path) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    Png *png = png_load(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong) (intptr_t) png;
}

/* Writes RGBA rows; a 4th argument of at least 4 * width is the row length in bytes. */
static jint png_decode(JNIEnv *env, jlong handle, jobject buffer, jint len, jint stride) {
    Png *png = (Png *) (intptr_t) handle;
    if (png == NULL || buffer == NULL) return -1;
    uint8_t *dst = (*env)->GetDirectBufferAddress(env, buffer);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buffer);
    if (dst == NULL) return -2;
    int row = png->w * 4;
    if (stride < row) stride = row;
    if (len > cap || len <= 0) len = (jint) cap;
    if ((jlong) stride * (png->h - 1) + row > len) return -3;
    for (int y = 0; y < png->h; y++) memcpy(dst + (size_t) y * stride, png->rgba + (size_t) y * row, row);
    return 0;
}

static jint png_release(jlong handle) {
    Png *png = (Png *) (intptr_t) handle;
    if (png) { free(png->rgba); free(png); }
    return 0;
}

#define PNG_API(prefix) \
JNIEXPORT jlong JNICALL prefix##_init(JNIEnv *env, jobject self, jstring path) { return png_init(env, path); } \
JNIEXPORT jint JNICALL prefix##_width(JNIEnv *env, jobject self, jlong h) { return h ? ((Png *) (intptr_t) h)->w : 0; } \
JNIEXPORT jint JNICALL prefix##_height(JNIEnv *env, jobject self, jlong h) { return h ? ((Png *) (intptr_t) h)->h : 0; } \
JNIEXPORT jint JNICALL prefix##_decode(JNIEnv *env, jobject self, jlong h, jobject buf, jint len, jint stride) { return png_decode(env, h, buf, len, stride); } \
JNIEXPORT jint JNICALL prefix##_release(JNIEnv *env, jobject self, jlong h) { return png_release(h); }

PNG_API(Java_com_syronix_android_pngdecode_pngDecodeApi)
PNG_API(Java_com_syronix_android_aniface_pngdecode_pngDecodeApi)
