/*
 * Stand-in for the vendor library (not available), libaw_cximg: the GIF encoder behind com.syronix.android.gif.GifCompress, computed for real.
 * Each call encodes one NV21 frame: frame 1 (or 0) starts the file with the GIF89a header, a
 * 256-colour global table (3-3-2 RGB levels) and a looping extension; every frame gets a graphic
 * control block with the delay it is given (1/100 s) and LZW-coded pixels. The caller writes the
 * 0x3B trailer. Bytes go to the OutputStream through the caller's chunk array.
 */
#include "common.h"

typedef struct {
    JNIEnv *env;
    jobject stream;
    jbyteArray chunk;
    jmethodID write;
    int chunk_len;
    uint8_t buf[4096];
    int len;
    int failed;
} Out;

static void out_flush(Out *o) {
    int pos = 0;
    while (pos < o->len && !o->failed) {
        int n = o->len - pos;
        if (n > o->chunk_len) n = o->chunk_len;
        (*o->env)->SetByteArrayRegion(o->env, o->chunk, 0, n, (jbyte *) (o->buf + pos));
        (*o->env)->CallVoidMethod(o->env, o->stream, o->write, o->chunk, 0, n);
        if ((*o->env)->ExceptionCheck(o->env)) o->failed = 1;
        pos += n;
    }
    o->len = 0;
}

static void out_byte(Out *o, int b) {
    if (o->len == (int) sizeof(o->buf)) out_flush(o);
    o->buf[o->len++] = (uint8_t) b;
}

static void out_short(Out *o, int v) { out_byte(o, v & 0xff); out_byte(o, (v >> 8) & 0xff); }

/* LZW data as 255-byte sub-blocks. */
typedef struct { Out *o; uint8_t block[255]; int blen; uint32_t acc; int bits; } Bits;

static void bits_put(Bits *b, int code, int size) {
    b->acc |= (uint32_t) code << b->bits;
    b->bits += size;
    while (b->bits >= 8) {
        b->block[b->blen++] = b->acc & 0xff;
        b->acc >>= 8;
        b->bits -= 8;
        if (b->blen == 255) {
            out_byte(b->o, 255);
            for (int i = 0; i < 255; i++) out_byte(b->o, b->block[i]);
            b->blen = 0;
        }
    }
}

static void bits_end(Bits *b) {
    if (b->bits > 0) bits_put(b, 0, 8 - b->bits);
    if (b->blen > 0) {
        out_byte(b->o, b->blen);
        for (int i = 0; i < b->blen; i++) out_byte(b->o, b->block[i]);
    }
    out_byte(b->o, 0);
}

static void lzw_encode(Out *o, const uint8_t *idx, int n) {
    const int clear = 256, eoi = 257;
    uint16_t *next = calloc(4096 * 256, sizeof(uint16_t));
    Bits b = {o, {0}, 0, 0, 0};
    int size = 9, free_code = 258;
    bits_put(&b, clear, size);
    int cur = idx[0];
    for (int i = 1; i < n; i++) {
        int k = idx[i];
        uint16_t nx = next[cur * 256 + k];
        if (nx) { cur = nx; continue; }
        bits_put(&b, cur, size);
        if (free_code < 4096) {
            next[cur * 256 + k] = (uint16_t) free_code;
            if (free_code == (1 << size) && size < 12) size++;
            free_code++;
        } else {
            bits_put(&b, clear, size);
            memset(next, 0, 4096 * 256 * sizeof(uint16_t));
            size = 9;
            free_code = 258;
        }
        cur = k;
    }
    bits_put(&b, cur, size);
    /* the decoder grows its code size one code later than the encoder's table fills */
    bits_put(&b, eoi, size);
    bits_end(&b);
    free(next);
}

#define FN(name) JNICALL Java_com_syronix_android_gif_GifCompress_##name

JNIEXPORT void FN(native_1setup)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(native_1finalize)(JNIEnv *env, jclass c) {}

JNIEXPORT jboolean FN(nativeCompressToGif)(JNIEnv *env, jclass c, jbyteArray data, jint fmt, jint w, jint h,
                                           jint quality, jintArray strides, jint frameNo, jobject stream,
                                           jbyteArray chunk, jint delay) {
    if (data == NULL || stream == NULL || chunk == NULL || w <= 0 || h <= 0 || w > 65535 || h > 65535) return JNI_FALSE;
    if ((*env)->GetArrayLength(env, data) < yuv_size(w, h)) return JNI_FALSE;
    uint8_t *yuv = malloc(yuv_size(w, h)), *i420 = malloc(yuv_size(w, h));
    (*env)->GetByteArrayRegion(env, data, 0, yuv_size(w, h), (jbyte *) yuv);
    to_i420(fmt, yuv, w, h, i420);
    int cw = chroma_w(w), n = cw * chroma_h(h);
    uint8_t *idx = malloc((size_t) w * h);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int ci = (y / 2) * cw + x / 2;
            uint8_t p[4];
            yuv_to_rgba(i420[y * w + x], i420[w * h + ci], i420[w * h + n + ci], p);
            idx[y * w + x] = (uint8_t) (((p[0] * 7 + 127) / 255) << 5 | ((p[1] * 7 + 127) / 255) << 2 | ((p[2] * 3 + 127) / 255));
        }
    Out o = {env, stream, chunk, NULL, (*env)->GetArrayLength(env, chunk), {0}, 0, 0};
    jclass sc = (*env)->GetObjectClass(env, stream);
    o.write = (*env)->GetMethodID(env, sc, "write", "([BII)V");
    if (o.chunk_len <= 0 || o.write == NULL) { free(yuv); free(i420); free(idx); return JNI_FALSE; }
    if (frameNo <= 1) {
        const char *sig = "GIF89a";
        for (int i = 0; i < 6; i++) out_byte(&o, sig[i]);
        out_short(&o, w);
        out_short(&o, h);
        out_byte(&o, 0xF7);  /* global table, 8 bits per channel, 256 entries */
        out_byte(&o, 0);
        out_byte(&o, 0);
        for (int i = 0; i < 256; i++) {
            out_byte(&o, ((i >> 5) & 7) * 255 / 7);
            out_byte(&o, ((i >> 2) & 7) * 255 / 7);
            out_byte(&o, (i & 3) * 255 / 3);
        }
        const char *app = "NETSCAPE2.0";
        out_byte(&o, 0x21); out_byte(&o, 0xFF); out_byte(&o, 11);
        for (int i = 0; i < 11; i++) out_byte(&o, app[i]);
        out_byte(&o, 3); out_byte(&o, 1); out_short(&o, 0); out_byte(&o, 0);
    }
    out_byte(&o, 0x21); out_byte(&o, 0xF9); out_byte(&o, 4);
    out_byte(&o, 0);
    out_short(&o, delay < 0 ? 0 : delay);
    out_byte(&o, 0); out_byte(&o, 0);
    out_byte(&o, 0x2C);
    out_short(&o, 0); out_short(&o, 0); out_short(&o, w); out_short(&o, h);
    out_byte(&o, 0);
    out_byte(&o, 8);
    lzw_encode(&o, idx, w * h);
    out_flush(&o);
    free(yuv); free(i420); free(idx);
    return o.failed ? JNI_FALSE : JNI_TRUE;
}
