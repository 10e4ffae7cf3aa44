/*
 * Encodes raw YUV frames to H.264, and optionally PCM audio to AAC, and writes both into an MPEG-4
 * file through a MediaMuxer. A probe at class load records which YUV420 layouts the device's AVC
 * encoder accepts, and selectColorFormat and convertColorFormat act on that result. After start,
 * callers alternate drain and queue calls: the drain methods collect free input indices that the
 * queue methods consume, and move encoded output into the muxer. The muxer starts only once every
 * counted track has reported its output format, and writes are gated by muxerStarted and by
 * strictly increasing per-track timestamps under the instance lock. drainToEndOfStream flushes the
 * final frames, and release tears everything down and resets the counters.
 */
package com.syronix.android.faceswap.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * Wrapper encapsulating the MediaCodec encoder and MediaMuxer.
 */
public class VideoEncoder {
    public static final String TAG = "Encoder";
    /**
     * Enables every Log.i and Log.v call guarded by it in this class.
     */
    public static final boolean DEBUG = true;

    /**
     * H.264/AVC, used both for the capability probe and to create the video encoder.
     */
    public static final String MIME_TYPE = "video/avc";
    /**
     * Starts as the flexible YUV420 format and is replaced by selectColorFormat; start copies it
     * into the video format, so it must be set before start.
     */
    public static int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    /**
     * Set by the static block when the probed encoder lists COLOR_FormatYUV420SemiPlanar; when
     * both support flags are set, semi-planar wins in selectColorFormat and in convertColorFormat.
     */
    public static boolean supportsSemiPlanar = false;
    public static boolean supportsPlanar = false;

    /**
     * Key frame interval in seconds passed as KEY_I_FRAME_INTERVAL, so roughly one sync frame per
     * second of video.
     */
    public static final int I_FRAME_INTERVAL = 1;

    /**
     * Destination file handed to the MediaMuxer created in start.
     */
    public String outputPath;
    /** Index of the audio track, used when muxing the output. */
    public int audioTrackIndex = -1;

    /** Index of the video track, used when muxing the output. */
    public int videoTrackIndex = -1;

    /** Encoder for videos. */
    public MediaCodec videoCodec;

    /** Encoder for audio. */
    public MediaCodec audioCodec;

    /** Muxer which writes audio and video output to a .mp4 file. */
    public MediaMuxer muxer;

    /** Number of tracks whose output format has been added to the muxer. */
    public int startedTrackCount;

    /** Total number of MediaCodecs registered with this encoder. */
    public int trackCount;

    /** Flag denoting whether we have started muxing the output. */
    public boolean muxerStarted;

    /** Buffer to be reused to store the MediaCodec's output. */
    public MediaCodec.BufferInfo[] bufferInfos;

    /** Indices of MediaCodec input and output buffers which are available to receive data. */
    public Queue<Integer>
            videoInputIndices,
            videoOutputIndices,
            audioOutputIndices,
            audioInputIndices;

    /** Format of new audio stream. */
    public MediaFormat audioFormat;

    /**
     * Fetched right after each codec starts; the queue methods index the input arrays with indices
     * collected by the drain methods, and the output arrays are refetched on
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public ByteBuffer[] videoInputBuffers;
    public ByteBuffer[] videoOutputBuffers;
    public ByteBuffer[] audioInputBuffers;
    public ByteBuffer[] audioOutputBuffers;

    // Presentation timestamps of most recently written audio and video packets.
    // Samples that are not newer than the last written one are skipped.
    public long lastVideoPts;
    public long lastAudioPts;

    /**
     * Set by the constructor and read only by start, where width alone picks the bitrate.
     */
    public int width;
    public int height;
    public int frameRate;

    // Bitrate used for videos at least 720 pixels wide.
    public static final int HIGH_BITRATE = 7000000;

    // Bitrate used for narrower videos.
    public static final int LOW_BITRATE = 4500000;

    static {
        // Runs once when the class loads. It creates a throwaway AVC encoder only to read the
        // color formats it lists, then releases it. If creation throws IOException, both support
        // flags stay false, so colorFormat keeps the flexible default.
        try {
            MediaCodec encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            int[] formats = encoder.getCodecInfo().getCapabilitiesForType(MIME_TYPE).colorFormats;
            if (DEBUG) Log.i(TAG, "colorFormats = " + Arrays.toString(formats));
            for (int i = 0; i < formats.length; i++) {
                if (formats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {    ///nv12
                    supportsSemiPlanar = true;
                } else if (formats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) { ///i420
                    supportsPlanar = true;
                }
            }
            encoder.stop();
            encoder.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks NV12 if the probe found it, otherwise I420; with neither, it returns and colorFormat
     * is left unchanged.
     */
    public static void selectColorFormat(int imageFormat) {
        if (supportsSemiPlanar) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (supportsPlanar) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        } else {
            return;
        }
    }

    /**
     * u and v 交换
     */
    public static byte[] convertColorFormat(byte[] data, int width, int height) {
        if (data == null) {
            return data;
        }
        // frameSize counts luma bytes, and the chroma region after it is frameSize/2 bytes. The
        // semi-planar copy therefore needs data to hold at least frameSize * 3 / 2 bytes, or
        // arraycopy throws. Example: 4x2 gives frameSize 8 and a 12-byte frame.
        final int frameSize = width * height;
        final int length = data.length;
        // The output keeps the input length; any bytes beyond the copied frame stay zero.
        byte[] ret = new byte[length];

        if (supportsSemiPlanar) {
            System.arraycopy(data, 0, ret, 0, frameSize + (frameSize / 2));

            //need swap UV
            int i = frameSize;
            // Swaps each adjacent chroma pair: with frameSize 8, bytes 8 and 9 trade places, then
            // bytes 10 and 11. The length check stops before a pair that would run past the array.
            while (i < frameSize + (frameSize / 2)) {
                if (i + 1 >= length) break;
                byte temp = ret[i + 1];
                ret[i + 1] = ret[i];
                ret[i] = temp;
                i+=2;
            }
        } else if (supportsPlanar) {
            System.arraycopy(data, 0, ret, 0, frameSize);
            // Splits interleaved chroma into two quarter-size planes. Odd-offset bytes go to the
            // plane at frameSize, and even-offset bytes go to the plane at frameSize +
            // frameSize/4. With frameSize 16, i = 0 sets ret[16]=data[17], ret[17]=data[19],
            // ret[20]=data[16] and ret[21]=data[18]; i = 4 fills ret[18..19] and ret[22..23], and
            // the loop stops at i = 8.
            for (int i = 0; i < frameSize/2; i+=4) {
                ret[i/2+frameSize] = data[i+frameSize+1];
                ret[i/2+frameSize+1] = data[i+frameSize+3];
                ret[(i/2)+(frameSize/4)+frameSize] = data[i+frameSize];
                ret[(i/2)+(frameSize/4)+frameSize+1] = data[i+frameSize+2];
            }
        } else {
            // With neither layout supported, the input array itself is returned rather than a
            // copy.
            return data;
        }
        return ret;
    }

    /**
     * Only stores settings; no codec or muxer exists until start succeeds.
     */
    public VideoEncoder(String outputPath, int width, int height, int frameRate) {
        if (DEBUG) Log.i(TAG, "construct encoder");
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Returns false when the muxer or a codec cannot be created; in the codec case the muxer is
     * released first. hasRecordAudio matters only when audioMediaFormat is null.
     */
    public boolean start(MediaFormat audioMediaFormat, boolean hasRecordAudio) {
        audioFormat = audioMediaFormat;
        if (DEBUG) Log.i(TAG, "Creating MediaMuxer");
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The orientation hint and KEY_ROTATION are both 0, so the file carries no rotation.
        muxer.setOrientationHint(0); //set video rotation 0
        try {
            // An AAC encoder is built only when audio is recorded and no format was supplied:
            // 11025 Hz mono at 256,000 bps. It counts as a track, so the muxer waits for its
            // output format before starting. A supplied format creates no codec and is instead
            // added to the muxer in drainVideoEncoder.
            if (audioFormat == null && hasRecordAudio) {
                audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 11025, 1);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 256000);
                audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioCodec.start();
                audioInputBuffers = audioCodec.getInputBuffers();
                audioOutputBuffers = audioCodec.getOutputBuffers();
                audioInputIndices = new ArrayDeque<>(audioOutputBuffers.length);
                audioOutputIndices = new ArrayDeque<>(audioInputBuffers.length);
                trackCount++;
            }
            if (DEBUG) Log.i(TAG, "Creating Video MediaCodec");
            MediaFormat videoFormat = new MediaFormat();
            videoFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            videoFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            videoFormat.setString(MediaFormat.KEY_MIME, MIME_TYPE);
            videoFormat.setInteger(MediaFormat.KEY_ROTATION, 0); //set video rotation 0
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // Example: width 720 gets 7,000,000 bps, while width 480 gets 4,500,000.
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width >= 720 ? HIGH_BITRATE : LOW_BITRATE);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            videoCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            // trackCount is now 1 for video only, or 2 with the audio encoder. The drain methods
            // compare startedTrackCount against it before starting the muxer.
            trackCount++;
            videoInputBuffers = videoCodec.getInputBuffers();
            videoOutputBuffers = videoCodec.getOutputBuffers();
            bufferInfos = new MediaCodec.BufferInfo[videoOutputBuffers.length];
            videoInputIndices = new ArrayDeque<>(videoOutputBuffers.length);
            videoOutputIndices = new ArrayDeque<>(videoInputBuffers.length);
            videoOutputIndices.clear();
        } catch (IOException e) {
            e.printStackTrace();
            muxer.release();
            return false;
        }
        return true;
    }

    /**
     * Copies all remaining bytes of byteBuffer into one free encoder input buffer and queues it
     * with flags 0. Returns false for an empty buffer, when drainAudioEncoder has not supplied a
     * free index, or when the data exceeds the buffer capacity. Requires the audio encoder created
     * in start.
     */
    public boolean queueAudioFrame(ByteBuffer byteBuffer, long ptsUs) {
        final int inputSize = byteBuffer.remaining();
        // Ignore empty audio packets
        if (inputSize <= 0 || audioInputIndices.isEmpty()) {
            return false;
        }
        int inputBufferIndex = audioInputIndices.remove();
        ByteBuffer inputBuffer = audioInputBuffers[inputBufferIndex];
        // Check the MediaCodec buffer has enough space to receive all of the available data.
        if (inputSize > inputBuffer.capacity()) {
            Log.e(TAG, "Insufficient capacity in MediaCodec buffer: tried to write "
                    + byteBuffer.remaining() + ", buffer capacity is " + inputBuffer.capacity());
            return false;
        }

        ((Buffer) inputBuffer).clear();
        // After the clear, put writes from offset 0, matching the offset given to
        // queueInputBuffer, and advances byteBuffer to its limit.
        inputBuffer.put(byteBuffer);
        if (DEBUG) Log.i(TAG, "queueAudioInputBuffer: size = " + inputSize + ", timeUs = " + ptsUs);
        audioCodec.queueInputBuffer(inputBufferIndex, 0, inputSize, ptsUs, 0);
        return true;
    }

    /**
     * Same steps as queueAudioFrame, but for the video encoder. isEos tags this buffer with
     * BUFFER_FLAG_END_OF_STREAM, which is what lets drainToEndOfStream see the encoder's final
     * output.
     */
    public boolean queueVideoFrame(ByteBuffer byteBuffer, long ptsUs, boolean isEos) {
        final int inputSize = byteBuffer.remaining();
        if (inputSize <= 0 || videoInputIndices.isEmpty()) {
            // Ignore empty packets
            return false;
        }
        int inputBufferIndex = videoInputIndices.remove();
        ByteBuffer inputBuffer = videoInputBuffers[inputBufferIndex];
        // Check the MediaCodec buffer has enough space to receive all of the available data.
        if (inputSize > inputBuffer.capacity()) {
            Log.e(TAG, "Insufficient capacity in MediaCodec buffer: tried to write "
                    + byteBuffer.remaining() + ", buffer capacity is " + inputBuffer.capacity());
            return false;
        }

        ((Buffer) inputBuffer).clear();
        inputBuffer.put(byteBuffer);
        if (DEBUG)
            Log.i(TAG, "queueInputBuffer: size = " + inputSize + ", timeUs = " + ptsUs + ", isEos = " + isEos);
        videoCodec.queueInputBuffer(inputBufferIndex, 0, inputSize, ptsUs, isEos? MediaCodec.BUFFER_FLAG_END_OF_STREAM: 0);
        return true;
    }

    /**
     * Writes directly to the muxer whenever an audio track index exists. It skips the lock, the
     * timestamp check and the muxerStarted check that drainAudioEncoder applies, and returns true
     * whether or not anything was written.
     */
    public boolean writeAudioSample(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (muxer != null && audioTrackIndex != -1) {
            muxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
        }
        return true;
    }

    /**
     * Non-blocking, since every dequeue uses a zero timeout. It first records each free input
     * index for queueAudioFrame, then empties all ready output, handling buffer and format changes
     * as they arrive.
     */
    public void drainAudioEncoder() {
        // Queue audio MediaCodec input buffers which are available
        int inputBufferIndex;
        while ((inputBufferIndex = audioCodec.dequeueInputBuffer(0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            audioInputIndices.add(inputBufferIndex);
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Write completed audio packets
        int outputBufferIndex;
        while ((outputBufferIndex = audioCodec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (DEBUG) Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED: flags = " + bufferInfo.flags);
                audioOutputBuffers = audioCodec.getOutputBuffers();
                audioOutputIndices.clear();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (DEBUG) Log.i(TAG,"INFO_OUTPUT_FORMAT_CHANGED: flags = " + bufferInfo.flags);
                MediaFormat newFormat = audioCodec.getOutputFormat();
                // Track registration shares startedTrackCount and the muxer with
                // drainVideoEncoder, so both use this object's monitor. The muxer starts only when
                // the last counted track is added: with trackCount 2, the first format change
                // leaves it stopped.
                synchronized (this) {
                    audioTrackIndex = muxer.addTrack(newFormat);
                    startedTrackCount++;
                    if (startedTrackCount == trackCount) {
                        muxer.start();
                        muxerStarted = true;
                    }
                }
            } else if (outputBufferIndex < 0) {
                throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
            } else {
                // Codec-config buffers are not written as samples; the muxer takes codec data from
                // the track format passed to addTrack.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (DEBUG) Log.v(TAG, "audio ignoring BUFFER_FLAG_CODEC_CONFIG");
                } else if (bufferInfo.size != 0) {
                    ByteBuffer encodedBuffer = audioCodec.getOutputBuffer(outputBufferIndex);
                    ((Buffer) encodedBuffer).position(bufferInfo.offset);
                    ((Buffer) encodedBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    if (DEBUG) Log.i(TAG, "audio writeSampleData: index = " + outputBufferIndex + ", flags = " + bufferInfo.flags + ", timeUs = " + bufferInfo.presentationTimeUs);
                    synchronized (this) {
                        // A sample is written only after the muxer started, and only if its
                        // timestamp is strictly greater than the last one written. With
                        // lastAudioPts 40000, a sample at 40000 is dropped and one at 63000 is
                        // written. Because lastAudioPts starts at 0, a sample at time 0 is also
                        // dropped.
                        if (startedTrackCount == trackCount && muxerStarted && lastAudioPts < bufferInfo.presentationTimeUs) {
                            lastAudioPts = bufferInfo.presentationTimeUs;
                            // An IllegalStateException from the muxer is logged and the sample is
                            // lost, so draining continues.
                            try {
                                if (muxer != null) {
                                    muxer.writeSampleData(audioTrackIndex, encodedBuffer, bufferInfo);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Every real output index goes back to the codec, including config, empty and
                // dropped buffers.
                if (audioCodec != null) audioCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }

    /**
     * Video counterpart of drainAudioEncoder, with the same zero-timeout loops and write rules but
     * using lastVideoPts.
     */
    public void drainVideoEncoder() {
        // Queue video MediaCodec input buffers which are available
        int inputBufferIndex;
        while ((inputBufferIndex = videoCodec.dequeueInputBuffer(0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            videoInputIndices.add(inputBufferIndex);
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Write completed video packets
        int outputBufferIndex;
        while ((outputBufferIndex = videoCodec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (DEBUG) Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED: flags = " + bufferInfo.flags);
                videoOutputBuffers = videoCodec.getOutputBuffers();
                bufferInfos = new MediaCodec.BufferInfo[videoOutputBuffers.length];
                videoOutputIndices.clear();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (DEBUG) Log.i(TAG,"INFO_OUTPUT_FORMAT_CHANGED: flags = " + bufferInfo.flags);
                MediaFormat newFormat = videoCodec.getOutputFormat();
                synchronized (this) {
                    videoTrackIndex = muxer.addTrack(newFormat);
                    startedTrackCount++;
                    // trackCount 1 with an audioFormat means the audio format came from the caller
                    // and has no encoder. It is added here so both tracks exist before
                    // muxer.start, since tracks cannot be added after the muxer starts. It does
                    // not raise startedTrackCount, so with trackCount 1 the muxer still starts
                    // right away.
                    if (trackCount == 1 && audioFormat != null) {
                        audioTrackIndex = muxer.addTrack(audioFormat);
                    }
                    if (startedTrackCount == trackCount) {
                        muxer.start();
                        muxerStarted = true;
                    }
                }
            } else if (outputBufferIndex < 0) {
                throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
            } else {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (DEBUG) Log.v(TAG, "video ignoring BUFFER_FLAG_CODEC_CONFIG");
                } else if (bufferInfo.size != 0) {
                    ByteBuffer encodedBuffer = videoCodec.getOutputBuffer(outputBufferIndex);
                    ((Buffer) encodedBuffer).position(bufferInfo.offset);
                    ((Buffer) encodedBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    if (DEBUG) Log.i(TAG, "writeSampleData: index = " + outputBufferIndex + ", flags = " + bufferInfo.flags + ", timeUs = " + bufferInfo.presentationTimeUs);
                    synchronized (this) {
                        if (startedTrackCount == trackCount && muxerStarted && lastVideoPts < bufferInfo.presentationTimeUs) {
                            lastVideoPts = bufferInfo.presentationTimeUs;
                            try {
                                if (muxer != null) {
                                    muxer.writeSampleData(videoTrackIndex, encodedBuffer, bufferInfo);
                                }
                            } catch (IllegalStateException e ) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (videoCodec != null) videoCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }

    /**
     * Each dequeue waits up to 10 ms (10000 µs). Timeouts are retried; the loop ends once an
     * output buffer carries the END_OF_STREAM flag, or after 100 timeouts (about 1 s) in case
     * drainVideoEncoder already took that buffer. Unlike drainVideoEncoder, it
     * writes with no timestamp check and no lock.
     */
    public void drainToEndOfStream() {
        if (DEBUG) Log.i(TAG, "dequeueLastOutputBuffer: E");
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean finished = false;
        int timeouts = 0;
        while (!finished) {
            int outputBufferIndex = videoCodec.dequeueOutputBuffer(bufferInfo, 10000);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Keep waiting for the end-of-stream buffer, but not forever.
                if (++timeouts >= 100) {
                    finished = true;
                }
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (DEBUG) Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED: flags = " + bufferInfo.flags);
                videoOutputBuffers = videoCodec.getOutputBuffers();
                bufferInfos = new MediaCodec.BufferInfo[videoOutputBuffers.length];
                videoOutputIndices.clear();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (DEBUG) Log.i(TAG,"INFO_OUTPUT_FORMAT_CHANGED: flags = " + bufferInfo.flags);
                MediaFormat newFormat = videoCodec.getOutputFormat();
                // Registers video, plus any audioFormat, and starts the muxer without consulting
                // the counters or the lock. This covers the case where the format change arrives
                // only during this final drain.
                videoTrackIndex = muxer.addTrack(newFormat);
                if (audioFormat != null) {
                    audioTrackIndex = muxer.addTrack(audioFormat);
                }
                muxer.start();
            } else if (outputBufferIndex < 0) {
                throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
            } else {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (DEBUG) Log.v(TAG, "video ignoring BUFFER_FLAG_CODEC_CONFIG");
                } else if (bufferInfo.size != 0) {
                    ByteBuffer encodedBuffer = videoCodec.getOutputBuffer(outputBufferIndex);
                    ((Buffer) encodedBuffer).position(bufferInfo.offset);
                    ((Buffer) encodedBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    if (DEBUG) Log.i(TAG, "writeSampleData: index = " + outputBufferIndex + ", flags = " + bufferInfo.flags + ", timeUs = " + bufferInfo.presentationTimeUs);

                    // lastVideoPts is not updated here.
                    muxer.writeSampleData(videoTrackIndex, encodedBuffer, bufferInfo);
                }
                // End-of-stream is checked on every real buffer, not just written ones, so an
                // end-of-stream buffer with size 0 still ends the loop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    finished = true;
                }
                videoCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
        Log.i(TAG, "dequeueLastOutputBuffer: X");
    }

    /**
     * Stops and releases both codecs and the muxer under the lock, then nulls them. The counters
     * and timestamps are zeroed, so the next drain compares against a lastPts of 0.
     */
    public boolean release() {
        boolean stopped = true;
        synchronized (this) {
            if (videoCodec != null) {
                videoCodec.stop();
                videoCodec.release();
            }
            if (audioCodec != null) {
                audioCodec.stop();
                audioCodec.release();
            }
            if (muxer != null) {
                // muxer.stop throws IllegalStateException if the muxer was never started. The
                // muxer is still released and the fields below cleared, but the method returns false.
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    stopped = false;
                } finally {
                    muxer.release();
                }
            }
            videoCodec = null;
            audioCodec = null;
            muxer = null;

            // Because start only increments trackCount, resetting it here lets a later start count
            // tracks from 0 again.
            trackCount = 0;
            startedTrackCount = 0;
            lastAudioPts = 0;
            lastVideoPts = 0;
            muxerStarted = false;
        }
        return stopped;
    }
}
