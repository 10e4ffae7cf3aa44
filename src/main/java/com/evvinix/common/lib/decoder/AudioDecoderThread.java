/*
 * Holds the codec, extractor and sample rate that AudioDecoderThreadRunnable reads and clears.
 */
package com.evvinix.common.lib.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;

public class AudioDecoderThread {

    public MediaCodec codec;
    public MediaExtractor extractor;
    public int sampleRate = 0; // 采样频率
}
