/*
 * Decodes and plays audio: samples flow from the extractor in the shared AudioDecoderThread into
 * its MediaCodec, and each decoded chunk is written to a streaming 16-bit AudioTrack. The holder
 * must already have a started codec, an extractor with its track selected, and sampleRate set. The
 * loop ends only when an output buffer carries the end-of-stream flag, after which the codec,
 * extractor and track are released and the shared fields are nulled.
 */
package com.evvinix.common.lib.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioDecoderThreadRunnable implements Runnable {
    
    // 解码器对象
    public AudioDecoderThread decoderThread;
    
    @Override
    public void run() {

        // Fetched once; the codec must already be started, and the output array is refetched below
        // when the codec reports that its buffers changed.
        ByteBuffer[] codecInputBuffers = decoderThread.codec.getInputBuffers(); // 该方法已过时
        
        ByteBuffer[] codecOutputBuffers = decoderThread.codec.getOutputBuffers(); // 该方法已过时
        
        // 解码后数据信息
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // 根据采样率获取最小缓冲区大小
        int channelConfig = decoderThread.codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // A channel count of 1 gives mono and any other count stereo; the track's buffer is the
        // minimum size for that layout at 16-bit PCM.
        int bufsize = AudioTrack.getMinBufferSize(decoderThread.sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);

        // 播放
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                decoderThread.sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
        audioTrack.play();
        
        // Each pass waits up to 1000 microseconds for input and again for output, so an idle pass
        // blocks about 2 ms.
        while (true) {
            
            // 尝试去拿一个当前解码器的输入Buffer索引，timeoutUs是等待时间，单位微秒
            int inputIndex = decoderThread.codec.dequeueInputBuffer(1000);
            // Output is polled on every pass, whether or not an input buffer was obtained. Each
            // pass feeds at most one sample and drains at most one output buffer.
            if (inputIndex >= 0) {
                
                ByteBuffer buffer = codecInputBuffers[inputIndex];
                
                // 从分离器读取一段压缩后的数据放到解码器的输入Buffer,如到达结尾，则返回-1
                int sampleSize = decoderThread.extractor.readSampleData(buffer, 0);
                // A negative size means no samples remain; an empty buffer flagged end-of-stream
                // lets the codec flush and later flag its final output.
                if (sampleSize < 0) {
                    Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    decoderThread.codec.queueInputBuffer(inputIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    decoderThread.codec.queueInputBuffer(inputIndex, 0, sampleSize,
                            decoderThread.extractor.getSampleTime(), 0);
                    
                    
                    // Advancing only after queueing keeps getSampleTime matched to the sample just
                    // read.
                    decoderThread.extractor.advance(); // 移动到流的下一个样本
                    
                }
                
            }
            {
                // 索引，timeoutUs是超时时间微秒
                int outputIndex = decoderThread.codec.dequeueOutputBuffer(info, 1000);
                switch (outputIndex) {
                    
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: // 方法已被getOutputBuffer(int)代替
                        Log.d("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
                        codecOutputBuffers = decoderThread.codec.getOutputBuffers();
                        break;
                        
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        
                        MediaFormat format = decoderThread.codec.getOutputFormat();
                        Log.d("DecodeActivity", "New format " + format);
                        // Playback rate follows the decoder's reported sample rate, so audio keeps
                        // its speed if that differs from sampleRate.
                        audioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));

                        break;
                        
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
                        break;
                        
                    default:
                        // 返回一个准确的数据

                        ByteBuffer outBuf = codecOutputBuffers[outputIndex];

                        Log.v("DecodeActivity", "We can't use this buffer but render it due to the API limit, " + outBuf);
                        // The chunk is sized to info.size and filled from the buffer's current
                        // position; clear resets it before the buffer goes back to the codec.
                        final byte[] chunk = new byte[info.size];
                        outBuf.get(chunk); // 将outBuffer的东西读入chunk
                        outBuf.clear();
                        audioTrack.write(chunk, info.offset, info.offset + info.size); // AudioTrack解码后播放一段数据
                        // false returns the buffer without rendering it; without this release the
                        // codec would run out of output buffers.
                        decoderThread.codec.releaseOutputBuffer(outputIndex, false); // 释放缓冲
                        
                        break;
                }
                
                // 解码结束
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("DecodeActivity", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    decoderThread.codec.stop(); // 停止解码器
                    decoderThread.codec.release(); // 释放解码器
                    decoderThread.codec = null;
                    decoderThread.extractor.release(); // 释放分离器
                    decoderThread.extractor = null;


                    audioTrack.stop();
                    audioTrack.release();
                    
                    break;
                }
                
            }
            
        }
    }
}
