/*
 * Decodes groups of PNG files from disk into pooled direct ByteBuffers and hands them out by path,
 * keeping only a sliding window of images decoded ahead of the one last requested. Images are
 * registered as one flat list (loadImageList) or as groups built from a config file
 * (initFromGiftInfo into loadImageGroups). Either load starts a single background WorkerThread
 * that runs a DecodeQueue, and queues the first maxDecodeCount images of each list. getImage looks
 * an image up by path, then decodes it on the caller's thread or waits for the worker to finish
 * it. It then calls preloadNeighbors, which queues the following images and frees decoded ones
 * that fell out of the window. Most reads and writes of the map, list, mode and state happen under
 * the manager's monitor, while each image's ImageState is written by whichever thread decodes it
 * and polled by getImage; resetState clears registrations between loads and release tears
 * everything down.
 */
package com.syronix.android.sticker.faceu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.syronix.android.pngdecode.pngDecodeApi;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MTImageManager {

    public static final String TAG = "MTImageManager";
    
    public static final int DEFAULT_THREAD_COUNT        = 4;
    public static final int DEFAULT_CACHE_SIZE          = 35;

    public static final boolean ENABLE_CACHE            = true;

    public static final int STATE_IDLE                  = 0;
    public static final int STATE_ACTIVE                = 1;

    public static final int MODE_SINGLE                 = 0;
    public static final int MODE_LIST                   = 1;


    /**
     * Lifecycle of one image: the constructor sets RunInit, queuing sets RunDecing, and a decode
     * ends in RunOk or RunErr. release, releaseResources or reset send it back to RunInit so it
     * can be decoded again; RunNone is only the field's value before the constructor body runs.
     */
    public enum ImageState {
        RunNone,
        RunInit,
        RunDecing,
        RunOk,
        RunErr;
    }

    /**
     * Non-static inner class so its buffer methods can reach the manager's bufferPool. The pixel
     * data lives in mByteBuffer, while listIndex and index give the image's group and its position
     * in that group or in the flat list.
     */
    public  class MTImageInfo {
        public String                                   url;
        public int                                      byteSize;
        public int                                      mWidth;
        public int                                      mHeight;
        public int                                      bytesPerPixel;
        public int                                      channels;
        public ByteBuffer                               mByteBuffer = null;
        public ImageState                               state = ImageState.RunNone;
        public Bitmap                                   bitmap = null;

        public int                                      listIndex;
        public int                                      index;

        public MTImageInfo(String path, int list, int idx) {
            state = ImageState.RunInit;
            url = path;
            mByteBuffer = null;
            listIndex = list;
            index = idx;
        }
        
        /**
         * Returns any buffer it already holds to the pool before taking a new one of size bytes,
         * so repeated decodes of the same image don't pile up buffers. A thrown RuntimeException
         * and a null buffer from the pool both give -25.
         */
        public int allocateBuffer(int size){
            if (mByteBuffer != null) {
                bufferPool.release(mByteBuffer);
            }
            try {
                byteSize = size;
                mByteBuffer = bufferPool.acquire(byteSize);
            } catch(RuntimeException ex) {
                ex.printStackTrace();
                return -25;
            }
            if (mByteBuffer == null) {
                return -25;
            }
            return 0;
        }
        /**
         * Frees the pixel buffer and any bitmap but keeps width, height and pixel format, unlike
         * releaseResources, which also zeroes them; getImage uses this to hand back a registered
         * entry while the manager is idle.
         */
        public int release() {
            state = ImageState.RunInit;
            if (mByteBuffer != null) {
                bufferPool.release(mByteBuffer);
                mByteBuffer = null;
            }
            byteSize = 0;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return 0;
        }
        public int releaseResources() {
            state = ImageState.RunInit;
            if (mByteBuffer != null) {
                bufferPool.release(mByteBuffer);
                mByteBuffer = null;
            }
            byteSize        = 0;
            mWidth          = 0;
            mHeight         = 0;
            bytesPerPixel   = 0;
            channels        = 0;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return 0;
        }

        /**
         * Also forgets the path and indices, leaving the object free to describe a different
         * image.
         */
        public int reset() {
            url             = null;
            listIndex       = 0;
            index           = 0;
            return releaseResources();
        }
    }

    /**
     * Single FIFO of images for the background WorkerThread; each run takes at most one image from
     * the head and decodes it. Because run holds this queue's monitor for the whole decode,
     * enqueue and clearPending block until that decode finishes.
     */
    public  class DecodeQueue implements Runnable {

        public List<MTImageInfo>          pending;

        public DecodeQueue() {
            super();
            pending = new ArrayList<MTImageInfo>();
        }

        /**
         * Returns -19 for a null image and 0 otherwise; duplicates are not filtered, so an image
         * queued twice is decoded twice.
         */
        public int enqueue(MTImageInfo image) {
            if (image == null) {
                return -19;
            }
            synchronized(this) {
                pending.add(image);
            }
            return 0;
        }

        /**
         * After destroy the list reference is null, so the queue must not be used again; release
         * calls it only after the worker thread has been terminated.
         */
        public void destroy() {
            clearPending();
            pending = null;
        }

        @Override
        public synchronized void run() {
            MTImageInfo image = null;
            synchronized(this) {
                if (pending.size() > 0) {
                    image = pending.remove(0);
                }
            }
            if (image != null) {
                int rv = 0;
                try {
                    // A thrown error and a non-zero status both mark the image RunErr, which ends
                    // the polling loop of a getImage call waiting on this image.
                    rv = decodeImage(image);
                } catch (Throwable e) {
                    e.printStackTrace();
                    image.state = ImageState.RunErr;
                    reportError(0, "decode image error");
                    return;
                }
                if (rv != 0) {
                    image.state = ImageState.RunErr;
                    Log.e(TAG, "decodeImageError  image=" + image.url);

                    reportError(rv, "decode image error");
                } else {
                    image.state = ImageState.RunOk;
                }
                Log.d("lrf", "decodeTask run " + image.url + " image.runState=" + image.state);
            }
        }

        public int clearPending() {
            synchronized (this) {
                if (pending != null) {
                    pending.clear();
                }
            }
            return 0;
        }
    }

    /**
     * Runnable wrapper that decodes one given image, recording RunOk or RunErr and reporting
     * errors the same way DecodeQueue.run does.
     */
    public class DecodeTask implements Runnable {

        public MTImageInfo            info = null;

        public DecodeTask(MTImageInfo image) {
            super();
            info = image;
        }

        @Override
        public void run() {
            int rv = 0;
            try {
                rv = decodeImage(info);
            } catch (Throwable e) {
                e.printStackTrace();
                info.state = ImageState.RunErr;
                reportError(0, "decode image error");
                return;
            }
            if (rv != 0) {
                info.state = ImageState.RunErr;
                reportError(rv, "decode image error");
            } else {
                info.state = ImageState.RunOk;
            }
        }

    }

    /**
     * Receives the status code and message from reportError, on whichever thread hit the error,
     * which may be the decode worker.
     */
    public interface ErrorListener {
        void onError(int id, String error);
    }

    // STATE_IDLE, STATE_ACTIVE, or 256 after an error was reported
    public int                          state = STATE_IDLE;
    public Context                      context;

    /**
     * Maps each path to its entry across all groups; when a path appears twice, the later entry
     * replaces the earlier one in the map while both stay in the list.
     */
    public HashMap<String, MTImageInfo> imageInfoMap = null;
    /**
     * Holds MTImageInfo entries directly in MODE_SINGLE, or one List<Object> of entries per group
     * in MODE_LIST, which is why the element type is Object and casts follow decodeMode.
     */
    public List<Object>                 imageInfoList = null;
    public FaceuBufferCache             bufferPool = null;

    /**
     * Single background thread, created by the first load, that runs decodeQueue.
     */
    public WorkerThread                 decoder = null;
    public DecodeQueue                  decodeQueue = null;
    public ExecutorService              executor = null;
    /**
     * Selects how prepareImage reads imageInfoList; set by whichever load ran last and returned to
     * MODE_SINGLE by resetState.
     */
    public int                          decodeMode = MODE_SINGLE;

    public ErrorListener                errorListener;
    public MTImageManager(Context ctx) {
        this(ctx, DEFAULT_THREAD_COUNT);
        
    }
    
    /**
     * Size of the decode window: how many images per list are queued at load time and kept decoded
     * ahead of the current one.
     */
    public int                  maxDecodeCount = DEFAULT_THREAD_COUNT;
    /**
     * multiThreadCount only sets maxDecodeCount; the worker thread and queue are created lazily by
     * the first load.
     */
    public MTImageManager(Context ctx, int multiThreadCount) {
        maxDecodeCount = multiThreadCount;
        context = ctx;
        imageInfoMap = new HashMap<String, MTImageInfo>();
        imageInfoList = new ArrayList<Object>();
        bufferPool = new FaceuBufferCache(FaceuBufferCache.BufferType.DIRECT, 0);
        
    }

    public static boolean isExistingFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File mFile = new File(url);
        if(!mFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Registers the paths with listIndex 0 and index equal to list position, starts the worker
     * once on first use, and queues the first maxDecodeCount images. Entries are appended, so
     * calling it again without resetState adds to the existing list. Example: 10 paths with
     * maxDecodeCount 4 queue indices 0 to 3 and leave 4 to 9 in RunInit for getImage or
     * preloadNeighbors.
     */
    public int loadImageList(List<String> urlList) {
        int rv = 0;
        synchronized(this) {
            if (urlList == null) {
                return -19;
            }
            for (int i=0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                MTImageInfo image = new MTImageInfo(url, 0, i);
                imageInfoMap.put(url, image);
                Log.i("xwc", "m_ImageInfoHash.put(): " + url);
                imageInfoList.add(image);
            }
            if (decoder == null) {
                decoder = new WorkerThread();
                decodeQueue = new DecodeQueue();
                rv = decoder.addTask(decodeQueue);
                if (rv != 0) {
                    return rv;
                }
                // On a start failure the method returns before state becomes STATE_ACTIVE, so
                // getImage keeps refusing lookups.
                rv = decoder.startAndWait();
                if (rv != 0) {
                    return rv;
                }
            }
            int list_size = imageInfoList.size();
            for (int j=0; j<maxDecodeCount && j<list_size; j++) {
                MTImageInfo image = (MTImageInfo) imageInfoList.get(j);
                image.state = ImageState.RunDecing;
                decodeQueue.enqueue(image);
            }
            decodeMode = MODE_SINGLE;
            state = STATE_ACTIVE;
        }
        return rv;
    }

    /**
     * Each element of imageList must be a List<String> of paths; group i becomes one inner list
     * whose entries carry listIndex i and index j. A null argument returns -19 before any thread
     * is started.
     */
    public int loadImageGroups(List<Object> imageList) {
        int rv = 0;
        synchronized(this) {
            if (imageList != null) {
                for (int i=0; i < imageList.size(); i++) {
                    List<String> urlList = (List<String>)imageList.get(i);
                    List<Object> mImageInfoList1 = new ArrayList<Object>();
                    imageInfoList.add(mImageInfoList1);
                    for (int j=0; j < urlList.size(); j++) {
                        String url = urlList.get(j);
                        MTImageInfo image = new MTImageInfo(url, i, j);
                        imageInfoMap.put(url, image);
                        Log.i("xwc", "m_ImageInfoHash.put(): " + url);
                        mImageInfoList1.add(image);
                    }
                }
            } else {
                return -19;
            }
            if (decoder == null) {
                decoder = new WorkerThread();
                decodeQueue = new DecodeQueue();
                rv = decoder.addTask(decodeQueue);
                if (rv != 0) {
                    return rv;
                }
                rv = decoder.startAndWait();
                if (rv != 0) {
                    return rv;
                }
            }
            // Queues up to maxDecodeCount images per group, interleaved by position so every
            // group's first frame is queued before any group's second. Example: groups of sizes 3
            // and 1 with maxDecodeCount 4 queue g0[0], g1[0], g0[1], g0[2].
            for (int j=0; j<maxDecodeCount; j++) {
                for (int i=0; i<imageInfoList.size(); i++) {
                    List<Object> mImageInfoList1 = (List<Object>)imageInfoList.get(i);
                    if (j >= mImageInfoList1.size()) {
                        continue;
                    }
                    MTImageInfo image = (MTImageInfo) mImageInfoList1.get(j);
                    image.state = ImageState.RunDecing;
                    decodeQueue.enqueue(image);
                }
            }
            decodeMode = MODE_LIST;
            state = STATE_ACTIVE;
        }
        return rv;
    }

    public String getGiftInfo() {
        String faceuPath = null;
        if (m_FaceUInfoManager != null) {
            faceuPath = m_FaceUInfoManager.getFacePngPath();
        }
        return faceuPath;
    }
    
    /**
     * Accepts any existing path, including a directory, and clears earlier registrations before
     * parsing. The config is loaded into the lazily created MTFaceUInfoManager, and its
     * buildImageUrls result goes to loadImageGroups. A parse failure returns its code and a null
     * URL list gives -17; on any non-zero result resetState runs again so no half-loaded image set
     * remains.
     */
    public int initFromGiftInfo(String giftInfo) {
        if (fileExists(giftInfo) == false) {
            return -19;
        }
        resetState();
        {
            Log.i(TAG, "initWithFaceUGiftInfo: " + giftInfo);
            int rv;
            if (m_FaceUInfoManager == null) {
                m_FaceUInfoManager = new MTFaceUInfoManager();
            }
            
            rv = m_FaceUInfoManager.loadFromFile(giftInfo);
            if (rv != 0) {
                Log.e(TAG, "initWithFaceUGiftInfo: parseLocalConfig err:" + rv);
            } else {
                List<Object> urlList = m_FaceUInfoManager.buildImageUrls();
                if (urlList == null) {
                    rv = -17;
                } else {
                    rv = loadImageGroups(urlList);
                }
            }
            if (rv != 0) {
                resetState();
            }
            return rv;
        }
    }
    /**
     * resetState runs first, while the queue and buffer pool still exist; afterwards the
     * collections and pool are null and the manager must not be used again.
     */
    public void        release () {
        resetState();
        if (decoder != null) {
            decoder.terminate();
            decoder.release();
            decoder = null;
        }
        if (decodeQueue != null) {
            decodeQueue.destroy();
            decodeQueue = null;
        }
        imageInfoMap            = null;
        imageInfoList           = null;

        if (m_FaceUInfoManager != null) {
            m_FaceUInfoManager.dispose();
            m_FaceUInfoManager = null;
        }
        if (bufferPool != null) {
            bufferPool.clear();
            bufferPool = null;
        }
        context = null; //release at last
    }

    public MTFaceUInfoManager m_FaceUInfoManager = null;
    public MTFaceUInfoManager getFaceUInfoManager() {
        return m_FaceUInfoManager;
    }

    /**
     * Acts only when the relevant list is longer than the window: the whole flat list in
     * MODE_SINGLE, or the image's own group in MODE_LIST. Shorter lists were fully queued at load
     * time and are never evicted here.
     */
    private int prepareImage(MTImageInfo image) {
        if (image == null) {
            return -17;
        }
        
        if (decodeMode == MODE_SINGLE) {
            if (imageInfoList.size() > maxDecodeCount) {
                return preloadNeighbors(imageInfoList, image);
            }
        } else {
            if (image.listIndex < imageInfoList.size()) {
                List<Object> imageGroup = (List<Object>)imageInfoList.get(image.listIndex);
                if (imageGroup != null && imageGroup.size() > maxDecodeCount) {
                    return preloadNeighbors(imageGroup, image);
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns true for any existing path, file or directory, and false for null or empty input.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() && !file.isDirectory()) {
            return false;
        } else {
            return true;
        }
    }
    
    public int probe(String url, int index, int count) {
        return -1;
    }
    
    public MTImageInfo  getImageFromLocal(String url) {
        return getImage(url, true);
    }
    /**
     * Returns a decoded entry for url or null. With sync false while idle or after an error, it
     * returns the registered entry after freeing its buffer, so the caller gets no pixels; with
     * sync true in those states it returns null. While active it decodes on the caller's thread if
     * the image is still RunInit, or polls every millisecond until the worker finishes, all while
     * holding the manager's lock. Any failure frees the entry, reports the code and so sets state
     * to 256, making later calls return null until the next load.
     */
    public MTImageInfo  getImage(String url, boolean sync) {
        int rv = 0;
        MTImageInfo retInfo = null;
        synchronized(this) {
            if (sync == false && (state == STATE_IDLE || 256 == state)) {
                MTImageInfo cached = imageInfoMap.get(url);
                if (cached != null) {
                    cached.release();
                }
                return cached;
            }
            if (state == STATE_IDLE || 256 == state) {
                return null;
            }
            MTImageInfo image = imageInfoMap.get(url);
            while (true) {
                if (image == null) {
                    reportError(-20482, "image url is invalid:" + url);
                    break;
                }
                if (image.state == ImageState.RunInit) {
                    try {
                        rv = decodeImage(image);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reportError(0, "decode image error");
                        break;
                    }
                    if (rv != 0) {
                        reportError(rv, "decode image error");
                        break;
                    }
                } else if (ImageState.RunDecing == image.state) {
                    // wait for the decode thread to finish this image
                    while (image.state != ImageState.RunOk && image.state != ImageState.RunErr) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the state check below then turns a
                            // still-decoding image into -18.
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                // Moves the window before the state check, so neighbours are scheduled even when
                // this image ended in RunErr.
                rv = prepareImage(image);
                if (rv != 0) {
                    break;
                }
                if (image.state != ImageState.RunOk) {
                    rv = -18;
                    break;
                }
                rv = 0;
                break;
            }
            if (rv != 0) {
                if (image != null) {
                    image.releaseResources();
                }
                reportError(rv, "get image from local error");
            } else {
                retInfo = image;
            }
        }
        return retInfo;
    }
    
    /** Set an error listener. */
    public int setErrorListener(ErrorListener error) {
        synchronized(this) {
            errorListener = error;
        }
        return 0;
    }

    /**
     * Logs, notifies the listener and sets state to 256 whatever the id; it takes no lock, so the
     * worker thread can call it too.
     */
    private int reportError(int id, String error) {
        Log.e(TAG, "motifyError id : " + id + ", error : " + error);
        if(errorListener != null) {
            errorListener.onError(id, error);
        }
        state = 256;
        return 0;
    }

    /**
     * Half-open range: inRange(12, 8, 12) is false, which keeps the window exactly maxDecodeCount
     * wide.
     */
    public static boolean inRange(int val, int low, int up) {
        if (val >= low && val < up) {
            return true;
        }
        return false;
    }
    // Queues images following cImage for decoding and frees decoded ones outside that window
    private int preloadNeighbors (List<Object> imageList, MTImageInfo cImage) {
        // Visits every other entry once in circular order starting after cImage, so the window
        // wraps to the list's start; cImage itself is never visited. Example: size 10,
        // maxDecodeCount 4, cImage.index 8 gives bb 8 and eb 12; idx runs 9, 0, 1 … 7, so 9, 0 and
        // 1 (10 and 11 after adding size) are queued if RunInit, while decoded images 2 to 7 are
        // freed. Each entry's index is taken to be its list position.
        int size = imageList.size();
        int bb = cImage.index;
        int eb = bb + maxDecodeCount;
        for (int i = bb+1; i < bb+size; ++i) {
            int idx = i % size;
            MTImageInfo mImage = (MTImageInfo)imageList.get(idx);
            if (mImage == null) {
                continue;
            }
            // Failed images return to RunInit here, so a later pass with them inside the window
            // queues them again.
            if (ImageState.RunErr == mImage.state) {
                mImage.releaseResources();
            } else if (inRange(mImage.index, bb, eb)
                    || inRange(mImage.index + size, bb, eb)) {
                if (ImageState.RunInit == mImage.state
                        && decodeQueue != null) {
                    mImage.state = ImageState.RunDecing;
                    decodeQueue.enqueue(mImage);
                }
            } else if (ImageState.RunOk == mImage.state) {
                mImage.releaseResources();
            } else if (ImageState.RunDecing == mImage.state) {
                Log.e(TAG, "checkImageInfoList err state, index"
                            + mImage.index + " url:" + mImage.url);
            }
        }
        return 0;
    }

    /**
     * Decodes the PNG at image.url synchronously into a pool buffer of width × height × 4 bytes
     * (bytesPerPixel holds 32 and is divided by 8); for example, 100 × 50 pixels need 20000 bytes.
     * Returns -23 when the file is missing, -25 when no buffer was obtained, and -20481 when init
     * or decode fails; the native context is released on every path after init.
     */
    public int decodeImage(MTImageInfo image) {
        Log.d("lrf", "priGameProc frame decodeImage url=" + image.url);
        if (isExistingFile(image.url) == false) {
            return -23;
        }
        pngDecodeApi pngDec = new pngDecodeApi();
        long ctx = pngDec.init(image.url);
        int rv = -20481;
        if (0 == ctx) {
            Log.e(TAG, "decodeImage: pngDec.init err"+rv);
        } else {
            image.mWidth = pngDec.width(ctx);
            image.mHeight = pngDec.height(ctx);
            image.bytesPerPixel = 32;
            image.channels = 1;
            image.allocateBuffer(image.mWidth * image.mHeight * image.bytesPerPixel / 8);
            // allocateBuffer leaves mByteBuffer null when it fails, and this check relies on that.
            if (image.mByteBuffer == null) {
                rv = -25;
            } else {
                int size = image.byteSize;
                int decodeResult = pngDec.decode(ctx, image.mByteBuffer, size, 0);
                if (decodeResult != 0) {
                    Log.e(TAG, "decodeImage: pngDec.decode err:" + decodeResult);
                } else {
                    image.state = ImageState.RunOk;
                    rv = 0;
                }
            }
        }
        pngDec.release(ctx);
        return rv;
    }
    
    /**
     * Does not stop the worker; clearing the queue waits for a decode already running. Images are not
     * released one by one; their buffers return through bufferPool.releaseAll().
     */
    public void resetState() {
        synchronized(this) {
            state = STATE_IDLE;
            if (decodeQueue != null) {
                decodeQueue.clearPending();
            }
            if (imageInfoList != null) {
                // In MODE_LIST the outer list holds group lists, so each one is emptied before the
                // outer clear.
                if (MODE_LIST == decodeMode) {
                    for (int i = 0; i < imageInfoList.size(); i++) {
                        ((List<Object>)imageInfoList.get(i)).clear();
                    }
                }
                imageInfoList.clear();
            }
            if (imageInfoMap != null) {
                imageInfoMap.clear();
                Log.i("xwc", " m_ImageInfoHash.clear(): ");
            }
            if (m_FaceUInfoManager != null) {
                m_FaceUInfoManager.releaseAll();
            }
            if (bufferPool != null) {
                bufferPool.releaseAll();
            }
            decodeMode = MODE_SINGLE;
        }
    }
}
