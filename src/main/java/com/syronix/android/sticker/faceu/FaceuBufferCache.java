/*
 * Keeps a pool of native-order ByteBuffers, either heap or direct as chosen at construction.
 * Callers borrow a buffer by minimum length and hand it back by reference. acquire reuses the
 * first entry marked UNUSED, growing it if it is too small, and otherwise appends a new entry.
 * release and releaseAll only mark entries UNUSED and never shrink the list. The pool methods lock
 * on the cache instance, and after clear the list is null, so later calls return null, 0 or
 * nothing.
 */
package com.syronix.android.sticker.faceu;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FaceuBufferCache {
    public static final String TAG = "MTByteBufferCache";
    public enum BufferType {
        NORMAL,
        DIRECT
    }

    public enum BufferState {
        IVALID,
        USEING,
        UNUSED;
    }

    /**
     * Pairs one buffer with its capacity, lifecycle state and 1-based position in the list. A new
     * or resized entry starts as USEING because acquire hands it out straight away.
     */
    public class CacheEntry {
        public ByteBuffer buffer = null;
        public int capacity = 0;
        public BufferState state = BufferState.IVALID;
        public int index = 0;
        public CacheEntry(int capacity) {
            if(BufferType.NORMAL == typeOf(FaceuBufferCache.this)) {
                buffer = ByteBuffer.allocate(capacity);
            }else {
                buffer = ByteBuffer.allocateDirect(capacity);
            }
            // Buffers use the device's native byte order and start at position 0, both here and
            // after resize.
            buffer.order(ByteOrder.nativeOrder());
            buffer.position(0);
            this.capacity = capacity;
            this.state = BufferState.USEING;
        }

        /**
         * Replaces the buffer with a fresh one of the given capacity, so any earlier contents are
         * dropped, and returns that capacity.
         */
        public int resize(int capacity) {
            if(BufferType.NORMAL == typeOf(FaceuBufferCache.this)) {
                buffer = ByteBuffer.allocate(capacity);
            }else {
                buffer = ByteBuffer.allocateDirect(capacity);
            }
            buffer.order(ByteOrder.nativeOrder());
            buffer.position(0);
            this.capacity = capacity;
            this.state = BufferState.USEING;
            return capacity;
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
         * Leaves the entry with no buffer and in state IVALID. acquire calls this just before
         * resize.
         */
        public void reset() {
            buffer = null;
            capacity = 0;
            state = BufferState.IVALID;
        }
    }
    public List<CacheEntry> buffers = null;
    /**
     * A non-positive maxBuffers passed to the constructor leaves this at Integer.MAX_VALUE.
     */
    public int maxBuffers = Integer.MAX_VALUE;
    public BufferType bufferType = BufferType.NORMAL;

    public FaceuBufferCache(BufferType type, int maxBuffers) {
        setBufferType(type);
        if(maxBuffers > 0) {
            this.maxBuffers = maxBuffers;
        }
        buffers = new ArrayList<CacheEntry>();
    }

    /**
     * Detaches every buffer and then drops the list itself, so the cache cannot be used again. The
     * other methods check for a null list and return early.
     */
    public synchronized void clear() {
        for(int i=0; i<buffers.size(); i++) {
            CacheEntry entry = buffers.get(i);
            entry.buffer = null;
        }

        this.buffers.clear();
        this.buffers = null;
    }

    public BufferType getBufferType() {
        return bufferType;
    }
    public int getMaxBuffers() {
        return this.maxBuffers;
    }

    /**
     * Example: with entries [USEING, capacity 100] and [UNUSED, capacity 50], acquire(80) skips
     * the first entry, reallocates the second to 80 bytes, marks it USEING and returns it.
     */
    public ByteBuffer acquire(int length) {
        synchronized (this) {
            if (buffers == null) {
                return null;
            }
            CacheEntry entry = null;
            for (int i = 0; i < this.buffers.size(); i++) {
                entry = buffers.get(i);
                if (entry != null) {
                    if (BufferState.UNUSED == entry.state) {
                        if (entry.getCapacity() < length) {
                            entry.reset();
                            entry.resize(length);
                            Log.i(TAG, "alloc: reallc length:" + length);
                        }

                        entry.state = BufferState.USEING;
                        Log.i(TAG, "alloc: USE : size:" + buffers.size() + " index," + entry.index);
                        break;
                    } else {
                        // Clearing entry here leaves it null after the loop whenever no UNUSED
                        // entry was found, which selects the append branch below.
                        entry = null;
                    }
                }
            }
            if (entry == null && buffers.size() <= this.maxBuffers) {
                entry = new CacheEntry(length);
                this.buffers.add(entry);
                // The index is set after add, so the first entry gets 1, the second 2, and so on.
                entry.index = buffers.size();
                Log.i(TAG, "alloc new: index=size:" + entry.index);
            }

            return entry != null ? entry.buffer : null;
        }
    }

    /**
     * Matches on reference identity of the backing array, so only the exact array obtained from a
     * cached buffer's array() finds it. An equal copy returns null.
     */
    public ByteBuffer findBuffer(byte[] buffer ){
        synchronized (this) {
            if (buffers == null) {
                return null;
            }
            ByteBuffer buf = null;
            for(int i=0; i<buffers.size(); i++) {
                CacheEntry entry = buffers.get(i);
                if(entry.buffer != null) {
                    if(buffer == entry.buffer.array()) {
                        buf = entry.buffer;
                        break;
                    }
                }
            }
            return buf;
        }
    }

    /**
     * Marks the entry holding this exact buffer object UNUSED so acquire can hand it out again,
     * and the buffer stays in the pool. The result is 0 whether or not a match was found.
     */
    public int release(ByteBuffer buffer) {
        synchronized (this) {
            if (buffers == null) {
                return 0;
            }
            for (int i = 0; i < buffers.size(); i++) {
                CacheEntry entry = buffers.get(i);
                if (buffer == entry.buffer) {
                    entry.state = BufferState.UNUSED;
                    Log.i(TAG, "alloc: UNUSED : size:" + buffers.size() + " index," + entry.index);
                    break;
                }
            }
            return 0;
        }
    }

    /**
     * Marks every entry UNUSED without touching its buffer, so all of them become candidates for
     * the next acquire calls.
     */
    public void releaseAll() {
        synchronized (this) {
            if (buffers == null) {
                return;
            }
            for (int i = 0; i < buffers.size(); i++) {
                CacheEntry entry = buffers.get(i);
                entry.state = BufferState.UNUSED;
            }
        }
    }

    public static BufferType typeOf(FaceuBufferCache cache) {
        return cache.bufferType;
    }

    public void setBufferType(BufferType type) {
        this.bufferType = type;
    }
}
