/*
 * Pairs one frame's bytes in a ByteBuffer with its timestamp. putFrame reuses the buffer for each
 * new frame, and getBuffer rewinds it first, so readers always start at position zero. saveToFile
 * dumps the bytes to a file in the given directory, named after the timestamp.
 */
package com.syronix.android.faceswap.video;

import android.util.Log;

import com.syronix.android.faceswap.FaceSwapper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BufferWrap {

	public static final String TAG = "BufferWrap";
	public static final Boolean DEBUG = false;

	public ByteBuffer buffer;
	public long timestamp;

	public BufferWrap(ByteBuffer buf, long ts) {
		buffer = buf;
		timestamp = ts;
	}

	public void clear() {
		buffer.clear();
	}

	public void saveToFile(String dir) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dir + "/" + timestamp +".nv21");

			// Rewind keeps the limit, so everything up to it is saved no matter where the position
			// was left.
			buffer.rewind();
			byte[] data = new byte[buffer.remaining()];
			buffer.get(data);
			fos.write(data);
			Log.d(TAG,"save");
		} catch (FileNotFoundException exp) {
			exp.printStackTrace();
		} catch (IOException exp) {
			exp.printStackTrace();
		} finally {
			FaceSwapper.closeQuietly(fos);
		}

	}

	/**
	 * add new frame to buffer
	 * @param buf frame data
	 * @param ts frame timestamp
	 * @return true if buffer is old
	 */
	public boolean putFrame(ByteBuffer buf, long ts) {
		boolean isOld = false;
		// A full buffer is reset and reused, and the return value reports this.
		if (buffer.remaining() == 0) {
			buffer.clear();
			isOld = true;
		}

		buffer.put(buf);

		if (buffer.remaining() != 0) {
			buffer.put((byte)'0');
		}

		timestamp = ts;

		if (DEBUG) {
			Log.i(TAG, "timestamp: " + timestamp);
		}

		return isOld;
	}

	public ByteBuffer getBuffer() {
		buffer.rewind();
		return buffer;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
