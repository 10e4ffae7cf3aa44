/* Shared helpers of the native stand-in library (see README.txt in this folder). */
#ifndef SYRONIX_STUB_COMMON_H
#define SYRONIX_STUB_COMMON_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NV21_FORMAT 17
#define YUV_420_888_FORMAT 35
#define YV12_FORMAT 0x32315659

/* I420 frame: Y plane, then U, then V, chroma planes of ((w+1)/2) x ((h+1)/2). */
static inline int chroma_w(int w) { return (w + 1) / 2; }
static inline int chroma_h(int h) { return (h + 1) / 2; }
static inline int yuv_size(int w, int h) { return w * h + 2 * chroma_w(w) * chroma_h(h); }
static inline uint8_t clamp8(int v) { return (uint8_t) (v < 0 ? 0 : (v > 255 ? 255 : v)); }

/* Bitmap access through android.graphics.Bitmap (pixels as 0xAARRGGBB ints). A bitmap whose
 * pixels cannot be read or written (no pixel storage under Robolectric's legacy graphics) reads
 * as NULL and is left unchanged. */
int bmp_width(JNIEnv *env, jobject bmp);
int bmp_height(JNIEnv *env, jobject bmp);
uint32_t *bmp_get_pixels(JNIEnv *env, jobject bmp, int *w, int *h); /* malloc'd, NULL on failure */
void bmp_set_pixels(JNIEnv *env, jobject bmp, const uint32_t *px, int w, int h);

/* YUV <-> RGBA (bytes R,G,B,A), BT.601 video range. */
void rgba_to_yuv(uint8_t r, uint8_t g, uint8_t b, int *y, int *u, int *v);
void yuv_to_rgba(int y, int u, int v, uint8_t *out);
/* Any supported layout (NV21, I420/YUV_420_888, YV12, NV12 = 0x3231564E) to/from I420. */
void to_i420(int fmt, const uint8_t *src, int w, int h, uint8_t *dst);
void from_i420(int fmt, const uint8_t *src, int w, int h, uint8_t *dst);
void i420_to_rgba(const uint8_t *i420, int w, int h, uint8_t *rgba);
void rgba_to_i420(const uint8_t *rgba, int w, int h, int stride, uint8_t *i420);
/* Turns a plane of es-byte elements clockwise by deg (0/90/180/270), mirrored first if asked. */
void rotate_plane(const uint8_t *src, uint8_t *dst, int w, int h, int es, int deg, int mirror);
/* Nearest-neighbour scaling of a plane of es-byte elements, mirrored if asked. */
void scale_plane(const uint8_t *src, int sw, int sh, uint8_t *dst, int dw, int dh, int es, int mirror);
int norm_deg(int deg);

jbyteArray new_bytes(JNIEnv *env, const uint8_t *data, int len);

#endif
