/*
 * Turns camera frames and audio samples into calls on a VideoEncoder. Every input method holds
 * this object's lock and returns early while the writing flag is set by saveFrames, writeToFile or
 * stopEncoder. prepareEncoder must run before any input call, since they all use the encoder
 * field. saveFrames and writeToFile walk the frames slots from readIndex to queueIndex, wrapping
 * past QUEUE_SIZE when queueIndex is not ahead, and writeToFile records the span of timestamps as
 * duration.
 */
package com.syronix.android.faceswap.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.nio.ByteBuffer;

public class CameraFrameQueue {
	public static final String TAG = "CameraFrameQueue";

	/**
	 * Slot count of the ring: the wrapped loops in saveFrames and writeToFile run from readIndex
	 * up to this value and then restart at slot 0.
	 */
	public static final int QUEUE_SIZE = 90;
	public static final int FRAME_RATE = 30;
	public static final int MIN_FRAMES = 3;
	public static final boolean DEBUG = false;

	public SparseArray<BufferWrap> frames = new SparseArray<BufferWrap>();
	public VideoEncoder encoder;
	/**
	 * First timestamp written by writeToFile, where -1 means none yet; duration is measured from
	 * it in milliseconds.
	 */
	public long firstTimestamp;
	public long duration;
    public int frameCount;

	/**
	 * saveFrames and writeToFile treat a readIndex of 0 as nothing to read. It is -1 after
	 * construction, 0 after clear and 1 once addFrame has run.
	 */
	public int readIndex;
	public int queueIndex;
	public int width;
	public int height;

	public boolean writing;

	public CameraFrameQueue(int previewWidth, int previewHeight) {
		width = previewWidth;
		height = previewHeight;

		queueIndex = 0;
		readIndex = -1;
        frameCount = 0;
		writing = false;
		firstTimestamp = -1;
		duration = 0;
	}

	/**
	 * Unlike the constructor, clear sets readIndex to 0, so saves and file writes return early
	 * until the next addFrame.
	 */
	public void clear() {
        synchronized(this) {
            frames.clear();
            queueIndex = 0;
            readIndex = 0;
            frameCount = 0;
            firstTimestamp = -1;
            duration = 0;
        }
	}

	public void saveFrames(String dir) {
        synchronized(this) {
            if (readIndex == 0) {
                return;
            }

            writing = true;

            // Equal indices take the wrapped branch and visit all 90 slots. Example: readIndex 85
            // and queueIndex 5 save slots 85 to 89, then 0 to 4.
            if (queueIndex > readIndex) {
                for (int i = readIndex; i < queueIndex; i++) {
                    BufferWrap buffer = frames.get(i);
                    buffer.saveToFile(dir);
                }
            } else {
                for (int i = readIndex; i < QUEUE_SIZE; i++) {
                    BufferWrap buffer = frames.get(i);
                    buffer.saveToFile(dir);
                }

                for (int i = 0; i < queueIndex; i++) {
                    BufferWrap buffer = frames.get(i);
                    buffer.saveToFile(dir);
                }
            }

            writing = false;
        }
	}

    /**
     * Retries until the encoder accepts the sample, draining its output after each try so input
     * space frees up. The millisecond timestamp is turned into microseconds, and an
     * IllegalStateException ends the loop, which drops the sample.
     */
    public void encodeFrame(ByteBuffer buffer, long timestamp) {
        synchronized(this) {
            if (writing) {
                return;
            }

            boolean writeFinished = false;

            while (!writeFinished) {
                try {
                    writeFinished = encoder.queueAudioFrame(buffer, timestamp * 1000);
                    encoder.drainAudioEncoder();
                } catch (IllegalStateException exp) {
                    exp.printStackTrace();
                    break;
                }

            }

        }
    }

    /**
     * Hands an already encoded sample straight to the encoder and retries until it is written; an
     * IllegalStateException drops it.
     */
    public void encodeBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        synchronized(this) {
            if (writing) {
                return;
            }

            boolean writeFinished = false;

            while (!writeFinished) {
                try {
                    writeFinished = encoder.writeAudioSample(buffer, bufferInfo);
                } catch (IllegalStateException exp) {
                    exp.printStackTrace();
                    break;
                }
            }
        }
    }

	/**
	 * convert a new frame and pass it to the encoder
	 * @param data frame data
	 * @param timestamp frame timestamp in milliseconds
	 * @param hasAudio passed on to the encoder
	 */
	public void addFrame(byte[] data, long timestamp, boolean hasAudio) {
        synchronized(this) {
            if (writing) {
                return;
            }

            queueIndex++;
            frameCount++;
			byte[] result = VideoEncoder.convertColorFormat(data, width, height);

            ByteBuffer buf = ByteBuffer.wrap(result);

            BufferWrap buffer = new BufferWrap(buf, timestamp);
            readIndex = 1;
            writeFrame(buffer, hasAudio);
        }
	}

	/**
	 * Returns false only when the writing flag is set, and returns true even when an
	 * IllegalStateException cut the retry loop short.
	 */
	public boolean writeFrame(BufferWrap buffer, boolean hasAudio) {
        synchronized(this) {
            if (writing) {
                return false;
            }

            boolean writeFinished = false;

            // Drains after each attempt so the encoder can free input buffers; an exception leaves
            // the loop and the frame is dropped.
            while (!writeFinished) {
                try {
                    //pass timestamp in microsecond
                    writeFinished = encoder.queueVideoFrame(buffer.getBuffer(), buffer.getTimestamp() * 1000, hasAudio);
                    encoder.drainVideoEncoder();
                } catch (IllegalStateException exp) {
                    exp.printStackTrace();
                    break;
                }
            }
        }
        return true;
	}

	/**
	 * write frames to video file
	 * @param path output path
	 * @return true if success
	 */
	public boolean writeToFile(File path, int frameRate) {
        synchronized(this) {
            if (readIndex == 0) {
                return false;
            }

            writing = true;

            // A separate encoder writes the file, started with no media format and the audio flag
            // off, while the live encoder is left untouched.
            VideoEncoder fileEncoder = new VideoEncoder(path.toString(), width, height, frameRate);

            boolean result = fileEncoder.start(null, false);
            if (!result) {
                writing = false;
                Log.e(TAG, "encoder prepare fail");
                return false;
            }

            boolean isLast = false;
            // isLast marks the final frame. The forward range runs from readIndex to queueIndex
            // inclusive, so readIndex 1 and queueIndex 3 write slots 1, 2 and 3, with 3 last. When
            // wrapped, slot 89 is last if queueIndex is 0, otherwise slot queueIndex - 1.
            if (queueIndex > readIndex) {
                for (int i = readIndex; i < queueIndex + 1; i++) {
                    BufferWrap buffer = frames.get(i);
                    isLast = i == queueIndex ? true : false;

                    boolean writeFinished = false;
                    //pass timestamp in microsecond
                    while (!writeFinished) {
                        writeFinished = fileEncoder.queueVideoFrame(buffer.getBuffer(), buffer.getTimestamp() * 1000, isLast);
                        fileEncoder.drainVideoEncoder();
                    }

                    // Duration is the last timestamp minus the first; for example, frames at 40 ms
                    // and 3040 ms give 3000 ms.
                    if (firstTimestamp == -1) {
                        firstTimestamp = buffer.getTimestamp();
                    }

                    if (isLast) {
                        duration = buffer.getTimestamp() - firstTimestamp;
                    }

                }
            } else {

                Log.i(TAG, "encoder: mReadIndex = " + readIndex + ", mQueueIndex = " + queueIndex);
                for (int i = readIndex; i < QUEUE_SIZE; i++) {
                    BufferWrap buffer = frames.get(i);

                    isLast = (queueIndex == 0 && i == QUEUE_SIZE - 1) ? true : false;
                    boolean writeFinished = false;
                    while (!writeFinished) {
                        writeFinished = fileEncoder.queueVideoFrame(buffer.getBuffer(), buffer.getTimestamp() * 1000, isLast);
                        fileEncoder.drainVideoEncoder();
                    }

                    if (firstTimestamp == -1) {
                        firstTimestamp = buffer.getTimestamp();
                    }

                    if (isLast) {
                        duration = buffer.getTimestamp() - firstTimestamp;
                    }

                }

                for (int i = 0; i < queueIndex; i++) {
                    BufferWrap buffer = frames.get(i);
                    isLast = (i == queueIndex - 1) ? true : false;
                    boolean writeFinished = false;
                    while (!writeFinished) {
                        writeFinished = fileEncoder.queueVideoFrame(buffer.getBuffer(), buffer.getTimestamp() * 1000, isLast);
                        fileEncoder.drainVideoEncoder();
                    }

                    if (firstTimestamp == -1) {
                        firstTimestamp = buffer.getTimestamp();
                    }

                    if (isLast) {
                        duration = buffer.getTimestamp() - firstTimestamp;
                    }

                }
                fileEncoder.drainToEndOfStream();
            }

            fileEncoder.release();

            // isLast holds the value from the final iteration. When it is true the queue is
            // cleared, so readIndex becomes 0 and a repeat write returns false.
            if (isLast) {
                clear();
            }

            writing = false;
        }

		return true;
	}

	/**
	 * Creates the live encoder for the path and resets writing, which reopens input after
	 * stopEncoder left the flag set. A failed start returns false with the encoder still stored.
	 */
	public boolean prepareEncoder(File path, int frameRate, MediaFormat mediaFormat, boolean hasAudio) {
		writing = false;
		encoder = new VideoEncoder(path.toString(), width, height, frameRate);

		boolean result = encoder.start(mediaFormat, hasAudio);
		if (!result) {
			Log.e(TAG, "encoder prepare fail");
			return false;
		}
		return true;
	}

	public boolean stopEncoder() {
        synchronized(this) {
            // Set before release so that input calls waiting for the lock return early; it stays
            // set until prepareEncoder runs again. Returns false when there is no encoder.
            writing = true;

            boolean result = false;
            if (encoder != null) {
                result = encoder.release();
                clear();
                encoder = null;
            }

            return result;
        }

	}

	public long getDuration() {
		return duration;
	}
}
