/*
 * Works with AAC audio through MediaExtractor, MediaMuxer and file I/O. extractAudio runs
 * extractAudioSync on its own thread. That method reads an audio track sample by sample and writes
 * each sample behind a 7-byte ADTS header built by writeAdtsHeader, so the output can be read
 * again as an audio file. muxAudioVideo, which runs on the caller's thread, copies the video track
 * and optionally such an audio file into one MPEG-4 file through copySamples, and cuts the audio
 * at the video's last timestamp. Completion of muxing is reported only through the shared
 * HandlerManager handler.
 */
package com.evvinix.common.lib.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evvinix.common.lib.manager.HandlerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Audio of the video face swap: the AAC track of a video split into an .aac (ADTS) file, and a
 * recorded video muxed with that audio into an .mp4, announced by HandlerManager message 1001.
 */
public class AudioCodec {
    public static final String TAG = "AudioCodec";
    /**
     * what, on the HandlerManager handler, for a finished mux. Every registered callback receives
     * it.
     */
    public static final int MSG_MUX_DONE = 1001;

    /**
     * The array position of a rate is the sample-rate index written into the ADTS header (see
     * sampleRateIndex).
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    public interface AudioDecodeListener {
        void onDecodeSuccess();

        void onDecodeFail();
    }

    /**
     * Copies the first audio track of mp4 to aacOut on a worker thread, each sample behind an ADTS
     * header. The listener is called on the main thread.
     */
    public static void extractAudio(final String mp4, final String aacOut, final AudioDecodeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread is started on every call. The calls share no state, apart from writing to
        // whatever path each caller gives.
        new Thread(() -> {
            boolean ok = extractAudioSync(mp4, aacOut);
            if (listener != null) {
                main.post(() -> {
                    if (ok) listener.onDecodeSuccess();
                    else listener.onDecodeFail();
                });
            }
        }, "audio-extract").start();
    }

    /**
     * Returns true only when every sample was written. On any IOException or RuntimeException it
     * deletes the partial output and returns false. The extractor is released on every path.
     */
    static boolean extractAudioSync(String mp4, String aacOut) {
        MediaExtractor extractor = new MediaExtractor();
        File out = new File(aacOut);
        try {
            extractor.setDataSource(mp4);
            int track = findTrack(extractor, "audio/");
            // No output file is created in this case.
            if (track < 0) {
                Log.w(TAG, "no audio track in " + mp4);
                return false;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            int rateIndex = sampleRateIndex(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Falls back to 2, which is AAC LC in MediaFormat's profile numbering. The header
            // stores profile − 1.
            int profile = format.containsKey(MediaFormat.KEY_AAC_PROFILE) ? format.getInteger(MediaFormat.KEY_AAC_PROFILE) : 2;
            // The sample buffer is sized from the track's maximum input size, or 64 KiB when the
            // track does not give one.
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 64 * 1024);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    // The ADTS length covers header and payload. Example: a 300-byte sample makes
                    // a 307-byte frame.
                    byte[] frame = new byte[size + 7];
                    writeAdtsHeader(frame, profile, rateIndex, channels);
                    // Resets the position so the copy starts at the sample's first byte.
                    buffer.position(0);
                    buffer.get(frame, 7, size);
                    os.write(frame);
                    buffer.clear();
                    // advance() returns false once the last sample has been read. That ends the
                    // loop, along with the negative size checked above.
                    if (!extractor.advance()) break;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "extractAudio failed", e);
            out.delete();
            return false;
        } finally {
            extractor.release();
        }
    }

    /**
     * Writes the video track of video and, when aac can be read, its audio track into out. Runs on
     * the caller's thread; on success HandlerManager gets message 1001 with obj = out.
     */
    public static void muxAudioVideo(String video, String aac, String out) {
        // When there is no video track, or any step throws, the error is logged and no message is
        // sent. The output file may then be left partly written.
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        try {
            videoExtractor.setDataSource(video);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + video);
            }
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoExtractor.selectTrack(videoTrack);
            int muxVideo = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
            int muxAudio = -1;
            // The audio is optional. A missing file, an unreadable file or a file with no audio
            // track gives a video-only output.
            if (aac != null && new File(aac).exists()) {
                audioExtractor = new MediaExtractor();
                try {
                    audioExtractor.setDataSource(aac);
                    int audioTrack = findTrack(audioExtractor, "audio/");
                    if (audioTrack >= 0) {
                        audioExtractor.selectTrack(audioTrack);
                        muxAudio = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "audio not muxed: " + e);
                }
            }
            // Every track must be added before start(). After this point no audio track can join.
            muxer.start();
            // The video is copied in full first. Its greatest timestamp then caps the audio, so
            // the output does not play sound after the picture ends.
            long lastVideoUs = copySamples(videoExtractor, muxer, muxVideo, Long.MAX_VALUE);
            if (muxAudio >= 0) {
                copySamples(audioExtractor, muxer, muxAudio, lastVideoUs);
            }
            muxer.stop();
            // Sent only after stop() succeeds. obj is the output path, handed to every
            // HandlerManager callback on the main thread.
            Message message = HandlerManager.getInstance().handler.obtainMessage(MSG_MUX_DONE, out);
            HandlerManager.getInstance().handler.sendMessage(message);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "muxAudioVideo failed", e);
        } finally {
            videoExtractor.release();
            if (audioExtractor != null) audioExtractor.release();
            // Any RuntimeException from release is dropped, so cleanup finishes and the earlier
            // log stays the one reported.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /** Copies samples up to untilUs (audio stops where the video ends); returns the last time written. */
    private static long copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long untilUs) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last = 0;
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            long time = extractor.getSampleTime();
            // A sample at exactly untilUs is still written. Long.MAX_VALUE means no cap.
            if (time > untilUs) break;
            // Turns the extractor's sync flag into the muxer's key-frame flag.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, time, flags);
            muxer.writeSampleData(track, buffer, info);
            // Keeps the greatest time seen, because samples need not come in time order. Returns 0
            // when nothing was written.
            last = Math.max(last, time);
            buffer.clear();
            if (!extractor.advance()) break;
        }
        return last;
    }

    /**
     * Returns the index of the first track whose MIME type starts with mimePrefix, or −1 when none
     * does.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) return i;
        }
        return -1;
    }

    /**
     * Example: 48000 gives 3 and 22050 gives 7. A rate not in the table, such as 50000, falls back
     * to 4.
     */
    static int sampleRateIndex(int rate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == rate) return i;
        }
        return 4; // 44100
    }

    /** The 7-byte ADTS header (no CRC) for a frame of frame.length bytes. */
    static void writeAdtsHeader(byte[] frame, int profile, int rateIndex, int channels) {
        // frame.length must already include the 7 header bytes.
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // Example, with profile 2, rateIndex 4 and 2 channels: byte 2 is (1<<6)+(4<<2)+0 = 80.
        frame[2] = (byte) (((profile - 1) << 6) + (rateIndex << 2) + (channels >> 2));
        // The 13-bit length is split over bytes 3 to 5. For a length of 307, byte 3 is 128+0, byte
        // 4 is 307>>3 = 38, and byte 5 is (3<<5)+31 = 127.
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
