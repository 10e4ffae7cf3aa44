/*
 * Pools ByteBuffers, either heap or direct according to the mode, and reuses them by slot. acquire
 * returns the first UNUSED slot, growing it when it is too small, or else appends a new slot.
 * release marks the slot holding that exact buffer as UNUSED without dropping its memory. Every
 * access to the slot list is locked on the cache. After dispose, every method finds a null list
 * and does nothing.
 */
package com.syronix.android.aniface.faceu;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;


public class BufferCache {

  public static final String TAG = "AFByteBufferCache";

  public List<BufferSlot> slots;
  /**
   * Stays Integer.MAX_VALUE unless the constructor receives a positive max.
   */
  public int maxCount = Integer.MAX_VALUE;
  public BufferMode mode = BufferMode.NORMAL;

  public BufferCache(BufferMode mode, int max) {
    setMode(mode);
    if (max > 0) {
      maxCount = max;
    }
    slots = new ArrayList<BufferSlot>();
  }

  /**
   * Afterwards acquire and findBuffer return null, and release and releaseAll do nothing.
   */
  public synchronized void dispose() {
    for (int index = 0; index < slots.size(); index++) {
      BufferSlot slot = slots.get(index);
      slot.buffer = null;
    }
    slots.clear();
    slots = null;
  }

  public BufferMode getMode() {
    return mode;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public ByteBuffer acquire(int length) {
    synchronized (this) {
      if (slots == null) {
        return null;
      }
      // Reuse the first unused slot, growing it when it is too small.
      BufferSlot slot = null;
      for (int index = 0; index < slots.size(); index++) {
        slot = slots.get(index);
        if (slot == null) {
          continue;
        }
        // A slot is replaced only when it is smaller than the request. A larger slot is returned
        // as it is, so a request for 20000 bytes can get a 40000-byte buffer, and callers must
        // track their own length.
        if (BufferState.UNUSED == slot.getState()) {
          if (slot.getCapacity() < length) {
            slot.clear();
            slot.reallocate(length);
            Log.i(TAG, "alloc: reallc length:" + length);
          }
          slot.state = BufferState.USEING;
          Log.i(TAG, "alloc: USE : size:" + slots.size() + " index," + slot.index);
          break;
        } else {
          slot = null;
        }
      }
      // When no slot is free and the limit check fails, slot stays null and acquire returns null.
      if (slot == null && slots.size() <= maxCount) {
        slot = new BufferSlot(length);
        slots.add(slot);
        // Slot indices are 1-based positions and are used only in log output.
        slot.index = slots.size();
        Log.i(TAG, "alloc new: index=size:" + slot.index);
      }

      ByteBuffer retBuffer = null;
      if (slot != null) {
        retBuffer = slot.getBuffer();
      }
      return retBuffer;
    }
  }

  /**
   * Matches on the identity of the backing array, not on its contents.
   */
  public ByteBuffer findBuffer(byte[] buffer) {
    synchronized (this) {
      if (slots == null) {
        return null;
      }
      ByteBuffer resultBuffer = null;
      for (int index = 0; index < slots.size(); index++) {
        BufferSlot bufferSlot = slots.get(index);
        if (bufferSlot.buffer != null && buffer == bufferSlot.buffer.array()) {
          resultBuffer = bufferSlot.buffer;
          break;
        }
      }
      return resultBuffer;
    }
  }

  /**
   * Matches by reference, not by equals. A buffer the cache does not hold is ignored, and the
   * result is always 0.
   */
  public int release(ByteBuffer buffer) {
    synchronized (this) {
      if (slots == null) {
        return 0;
      }
      for (int index = 0; index < slots.size(); index++) {
        BufferSlot bufferSlot = slots.get(index);
        if (buffer == bufferSlot.buffer) {
          bufferSlot.state = BufferState.UNUSED;
          Log.i(TAG, "alloc: UNUSED : size:" + slots.size() + " index," + bufferSlot.index);
          break;
        }
      }
      return 0;
    }
  }

  public void releaseAll() {
    synchronized (this) {
      if (slots == null) {
        return;
      }
      for (int index = 0; index < slots.size(); index++) {
        BufferSlot bufferSlot = slots.get(index);
        // Existing holders keep their references, so a buffer can be handed out again while an old
        // holder still uses it.
        bufferSlot.state = BufferState.UNUSED;
      }
    }
  }

  public void setMode(BufferMode mode) {
    this.mode = mode;
  }

  public static BufferMode peekMode(BufferCache cache) {
    return cache.mode;
  }

  public enum BufferState {
    IVALID, USEING, UNUSED
  }

  public enum BufferMode {
    NORMAL, DIRECT
  }

  /**
   * A new slot starts as USEING because acquire hands it out at once. The buffer uses native byte
   * order and starts at position 0.
   */
  public class BufferSlot {

    public ByteBuffer buffer = null;
    public int capacity = 0;
    public BufferState state = BufferState.IVALID;
    public int index = 0;

    public BufferSlot(int length) {
      if (BufferMode.NORMAL == peekMode(BufferCache.this)) {
        buffer = ByteBuffer.allocate(length);
      } else {
        buffer = ByteBuffer.allocateDirect(length);
      }
      buffer.order(ByteOrder.nativeOrder());
      ((Buffer) buffer).position(0);
      capacity = length;
      state = BufferState.USEING;
    }

    public int reallocate(int length) {
      if (BufferMode.NORMAL == peekMode(BufferCache.this)) {
        buffer = ByteBuffer.allocate(length);
      } else {
        buffer = ByteBuffer.allocateDirect(length);
      }
      buffer.order(ByteOrder.nativeOrder());
      ((Buffer) buffer).position(0);
      capacity = length;
      state = BufferState.USEING;
      return length;
    }

    public ByteBuffer getBuffer() {
      return buffer;
    }

    public int getCapacity() {
      return capacity;
    }

    public BufferState getState() {
      return state;
    }

    /**
     * Drops the buffer reference and marks the slot IVALID. reallocate then gives it a fresh
     * buffer.
     */
    public void clear() {
      buffer = null;
      capacity = 0;
      state = BufferState.IVALID;
    }
  }
}
