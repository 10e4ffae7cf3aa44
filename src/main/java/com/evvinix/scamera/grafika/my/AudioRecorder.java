/*
 * Runs a blocking microphone loop on whichever thread calls record. It passes each non-empty read
 * to listener.encodeAudio with a microsecond timestamp. stop only clears a volatile flag, which
 * the loop checks between reads.
 */
package com.evvinix.scamera.grafika.my;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads PCM 16-bit mono from the microphone and hands each chunk to the recorder until stopped.
 */
public class AudioRecorder {

    /**
     * Camera2GLSurfaceView also passes this to the AAC encoder format, so capture and encoding use
     * the same rate.
     */
    public static final int SAMPLE_RATE = 48000;

    public HWRecorderWrapper listener;
    /**
     * Starts true; a stop that comes before record still lets record open the microphone and then
     * close it without reading.
     */
    public volatile boolean running = true;

    /** Blocks the calling thread until stop() is called or the microphone cannot be opened. */
    @SuppressLint("MissingPermission")
    public void record() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 4096 bytes; a negative error code from getMinBufferSize also ends up as 4096.
        int size = Math.max(minSize, 4096);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e("AudioRecorder", "microphone unavailable: " + e);
            return;
        }
        byte[] buffer = new byte[size];
        while (running) {
            // read blocks until data comes; a negative result is an error code and ends the loop.
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read > 0 && listener != null) {
                // The timestamp is taken when the read returns, converted from nanoseconds to
                // microseconds.
                listener.encodeAudio(buffer, read, System.nanoTime() / 1000);
            } else if (read < 0) {
                break;
            }
        }
        // stop can throw when the record never really started; release is still reached.
        try {
            audioRecord.stop();
        } catch (RuntimeException ignored) {
        }
        audioRecord.release();
    }

    public void stop() {
        running = false;
    }
}
