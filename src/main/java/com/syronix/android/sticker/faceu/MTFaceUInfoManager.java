package com.syronix.android.sticker.faceu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import com.syronix.android.util.StringHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * represents texture list of attached textures
 */
public class MTFaceUInfoManager {
    /**
     * Loads a sticker package's config JSON from assets or from a directory, turns each texture
     * entry into a TextureFeature, and builds per-texture lists of frame image paths, checking
     * that each file exists. At render time it keeps per-layer state: the frameCounters and shows
     * arrays (LAYER_COUNT rows, one column per texture), the layerEnabled flags, and a MediaPlayer
     * for the package music. getPropertyImageUrlList calls nextFrameIndex, which advances counters
     * either by wall-clock time or once per call, and may start the music or hide expression
     * textures when they finish. loadFromAssets or loadFromFile must run first, because
     * parseConfig allocates the rows that the other methods index.
     */
    public static final String TAG = "MTFaceUInfoManager";
    /**
     * represents single texture info
     */
    public class TextureFeature {
        public String imageName;
        public String cover;

        /**
         * parseConfig fills _x and _y from anchor_offset_x and anchor_offset_y, and _w and _h from
         * asize_offset_x and asize_offset_y.
         */
        public int _x;
        public int _y;
        public int _w;
        public int _h;
        public int faceCount;
        public int frameCount;
        public int framerate;
        public int radiusType;
        public int radius;
        public int _midType;
        public int _scaleType;
        public float _scaleRatio;
        public float _midX;
        public float _midY;
        public int _efaceindex;
        public int expressionType;
        public int introCount;

        /**
         * Static accessors that take the instance as an argument. parseConfig and the index-based
         * getters go through them, except for _midX and _midY, which are read and written
         * directly.
         */
        public static int getX(TextureFeature tf) { return tf._x; }

        public static int getY(TextureFeature tf) { return tf._y; }

        public static int getW(TextureFeature tf) { return tf._w; }

        public static int getH(TextureFeature tf) { return tf._h; }

        public static int getRadiusType(TextureFeature tf) { return tf.radiusType; }

        public static int getRadius(TextureFeature tf) { return tf.radius; }

        public static int getMidType(TextureFeature tf) { return tf._midType; }

        public static int getScaleType(TextureFeature tf) { return tf._scaleType; }

        public static float getScaleRatio(TextureFeature tf) { return tf._scaleRatio; }

        public static int getFrameCount(TextureFeature tf) { return tf.frameCount; }

        public static int getFaceCount(TextureFeature tf) { return tf.faceCount; }

        public static int getEfaceIndex(TextureFeature tf) { return tf._efaceindex; }

        public static int getExpressionType(TextureFeature tf) { return tf.expressionType; }

        public static int getIntroCount(TextureFeature tf) { return tf.introCount; }

        public static int setX(TextureFeature tf, int x) { tf._x = x; return x; }

        public static int setY(TextureFeature tf, int y) { tf._y = y; return y; }

        public static int setW(TextureFeature tf, int w) { tf._w = w; return w; }

        public static int setH(TextureFeature tf, int h) { tf._h = h; return h; }

        public static int setFaceCount(TextureFeature tf, int faceCount) { tf.faceCount = faceCount; return faceCount; }

        public static int setEfaceIndex(TextureFeature tf, int efaceindex) { tf._efaceindex = efaceindex; return efaceindex; }

        public static int setExpressionType(TextureFeature tf, int expressionType) { tf.expressionType = expressionType; return expressionType; }

        public static int setFrameCount(TextureFeature tf, int frameCount) { tf.frameCount = frameCount; return frameCount; }

        public static String setImageName(TextureFeature tf, String name) { tf.imageName = name; return name; }

        public static String getImageName(TextureFeature tf) { return tf.imageName; }

        public static int setFramerate(TextureFeature tf, int framerate) { tf.framerate = framerate; return framerate; }

        public static int getFramerate(TextureFeature tf) { return tf.framerate; }

        public static float setScaleRatio(TextureFeature tf, float scaleRatio) { tf._scaleRatio = scaleRatio; return scaleRatio; }

        public static int setIntroCount(TextureFeature tf, int introCount) { tf.introCount = introCount; return introCount; }

        public static int setRadiusType(TextureFeature tf, int radiusType) { tf.radiusType = radiusType; return radiusType; }

        public static int setRadius(TextureFeature tf, int radius) { tf.radius = radius; return radius; }

        public static String setCover(TextureFeature tf, String cover) { tf.cover = cover; return cover;}

        public static String getCover(TextureFeature tf) { return tf.cover; }

        public static int setMidType(TextureFeature tf, int midType) { tf._midType = midType; return midType; }

        public static int setScaleType(TextureFeature tf, int scaleType) { tf._scaleType = scaleType; return scaleType; }


        /**
         * Private, so only code inside MTFaceUInfoManager, namely parseConfig, creates instances.
         */
        private TextureFeature() {
        }
    }

    /**
     * Sets the outer length of every per-layer array: layerEnabled, frameCounters and shows.
     */
    public static final int LAYER_COUNT = 3;

    /**
     * Holds one List<String> of frame paths per texture, in texture order. It is typed as Object,
     * so each entry is cast when used.
     */
    public List<Object> imageUrls = null;
    /**
     * Holds the non-empty cover names of all textures. hasFeatureName checks a texture's imageName
     * against this list.
     */
    public List<String> featureNames = null;
    public List<TextureFeature> m_TextureList = null;
    public String dir = null;
    public String name;
    public String id;
    public int loop;
    public int type;
    public String music;
    public String facemoji;
    public AssetManager assets = null;
    /**
     * Set by finish. While it is true, getPropertyImageUrlList returns null. releaseAll clears it.
     */
    public boolean finished = false;
    public int framerate = 0;
    public int actionType;
    public int seFaceCount;
    public float eye;
    public float face;
    public float nose;
    public float white;
    public float smooth;
    public boolean soundEnabled = true;

    /**
     * Time since the last frame step. advanceFrame sets it and nextFrameIndex reads it.
     * nextFrameIndex does not reset it.
     */
    public long elapsedMillis;
    public MediaPlayer mediaPlayer;
    public boolean[] layerEnabled;

    /**
     * Static, so the frame interval and rate are shared by all instances.
     */
    public static long frameIntervalMs = 0;
    public static int frameRate = 0;
    /**
     * frameCounters[layer][texture] is the current frame number and is -1 before the first step.
     * shows[layer][texture] says whether that texture is drawn on that layer.
     */
    public int[][] frameCounters;
    public boolean[][] shows;
    /**
     * Wall-clock start of music playback, or 0 when stopped. nextFrameIndex treats 0 as the signal
     * to start the music.
     */
    public long playStartTime;
    /**
     * Index in the JSON texture array of the first texture with the largest frame count.
     */
    public int maxFrameIndex;
    public long lastFrameTime;

    /**
     * Uses integer division: 30 fps gives 1000/30 = 33 ms. A rate above 1000 gives 0, which then
     * behaves the same as no rate, so frames step once per call.
     */
    public static void setFrameRate(int framerate) {
        frameRate = framerate;
        if(framerate != 0){
            frameIntervalMs = 1000/framerate;
        }
        else {
            frameIntervalMs = 0;
        }
    }

    public MTFaceUInfoManager() {
        m_TextureList = new ArrayList<TextureFeature>();
        featureNames = new ArrayList<String>();
        imageUrls = new ArrayList<Object>();

        // The inner rows of frameCounters and shows stay null until parseConfig knows the texture
        // count.
        layerEnabled = new boolean[LAYER_COUNT];
        frameCounters = new int[LAYER_COUNT][];
        shows = new boolean[LAYER_COUNT][];
    }

    /**
     * Static accessor used by the MediaPlayer completion listener in startMusic.
     */
    public static long getPlayStartTime(MTFaceUInfoManager inst) {
        return inst.playStartTime;
    }

    public static boolean isAllLayersEnabled(MTFaceUInfoManager inst) {
        return inst.allLayersEnabled();
    }

    /**
     * ANDs every flag, so the result is true only when all LAYER_COUNT layers are enabled.
     */
    private boolean allLayersEnabled() {
        boolean enabled = true;
        for (int i = 0; i < LAYER_COUNT; ++i) {
            enabled &= layerEnabled[i];
        }
        return enabled;
    }

    private boolean hasMusic() {
        // There is no music when the name is empty or ends with aaa.mp3.
        return !TextUtils.isEmpty(music) && !music.endsWith("aaa.mp3");
    }

    public int getSeFaceCount() {
        return seFaceCount;
    }

    public float getEye() {
        return eye;
    }

    public float getFace() {
        return face;
    }

    public float getNose() {
        return nose;
    }

    public float getWhite() {
        return white;
    }

    /**
     * Picks one path per texture for the given layer. nextFrameIndex gives that texture's frame
     * number, which wraps modulo the list size: counter 7 with 5 frames picks frame 2. Because
     * nextFrameIndex can advance counters and start music, this is not a pure query. It returns
     * null before a package is loaded or after finish.
     */
    public List<String> getPropertyImageUrlList(int index) {
        if ((m_TextureList.size() == 0)
                || imageUrls == null
                || finished) {
            return null;
        }

        List<String> urllist = new ArrayList<String>();
        for (int i = 0; i < imageUrls.size(); ++i) {
            List<String> frames = (List<String>) imageUrls.get(i);
            int nexti = nextFrameIndex(index, i);
            if (frames != null) {
                urllist.add(frames.get(nexti % frames.size()));
            }
        }

        return urllist;
    }

    /**
     * Returns the live row for the layer, not a copy, so writes to it change visibility directly.
     */
    public boolean[] getShows(int index) {
        return shows[index];
    }

    public float getSmooth() {
        return smooth;
    }

    public String getMusicPath() {
        return joinPath(dir, music);
    }

    /**
     * Only the exact name face.png counts; any other facemoji value gives null.
     */
    public String getFacePngPath() {
        if (hasFacePng()){
            return joinPath(dir, facemoji);
        }else {
            return null;
        }
    }

    /**
     * pts0.txt is looked up in the package directory, and only when hasFacePng is true.
     */
    public String getPts0Path() {
        if (hasFacePng()){
            return joinPath(dir, "pts0.txt");
        }else {
            return null;
        }
    }

    public int getActionType() {
        return actionType;
    }

    public boolean hasFacePng() {
        return !TextUtils.isEmpty(facemoji) && facemoji.equals("face.png");
    }

    /**
     * Does nothing while any expression texture on the layer is still shown. Otherwise
     * setLayerShows(false) hides the expression textures, shows the cover-named ones, and the flag
     * is cleared.
     */
    public void disableLayer(int index) {
        if (!isLayerVisible(index)) {
            setLayerShows(index, false);
            layerEnabled[index] = false;
        }
    }

    /**
     * Under action type 1, enabling a layer stops the music. That sets playStartTime to 0, so a
     * later timed step in nextFrameIndex starts the music again.
     */
    public void enableLayer(int index) {
        layerEnabled[index] = true;
        if (getActionType() == 1)
            stopMusic();
    }

    /**
     * Synchronized on this instance together with startMusic, so creating and releasing the player
     * never overlap.
     */
    public synchronized void stopMusic() {
        playStartTime = 0;
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * parseConfig must have run, because the counter rows are indexed up to the texture count.
     * Counters go back to -1, so the next per-call step returns frame 0. Expression textures are
     * hidden on every layer and the music is stopped.
     */
    public void reset() {
        for (int i = 0; i < LAYER_COUNT; ++i) {
            for(int j = 0; j < m_TextureList.size(); ++j) {
                frameCounters[i][j] = -1;
            }
            setLayerShows(i, false);
        }
        stopMusic();
    }

    public int finish() {
        finished = true;
        return 0;
    }

    /**
     * Sums the frame counts of all textures and returns 0 when there are none.
     */
    public int getTotalFrameCount() {
        int count = 0;
        for (int i = 0; i < getTextureCount(); ++i) {
            count += getFrameCount(i);
        }

        return count;
    }

    /**
     * Indexes past the end wrap around: with 3 textures, index 4 reads texture 1. The assert runs
     * only when assertions are enabled; otherwise an empty list makes the modulo throw
     * ArithmeticException. The other index-based getters below follow the same rule.
     */
    public int getFrameCount(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getFrameCount(m_TextureList.get(index));
    }

    public int getTextureCount() {
        return m_TextureList.size();
    }

    /**
     * Returns 0 for an empty list.
     */
    public int getMaxFrameCount() {
        int maxcount = 0;
        for (int i = 0; i < m_TextureList.size(); i++) {
            if (maxcount >= TextureFeature.getFrameCount(m_TextureList.get(i)))
                continue;
            else
                maxcount = TextureFeature.getFrameCount(m_TextureList.get(i));
        }
        return maxcount;
    }

    public int getEfaceIndex(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getEfaceIndex(m_TextureList.get(index));
    }

    /**
     * True when this texture's image name equals some texture's cover name. Unlike the getters, it
     * has no assert.
     */
    public boolean hasFeatureName(int index) {
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return featureNames.contains(TextureFeature.getImageName(m_TextureList.get(index)));
    }

    /**
     * Does nothing when no frame interval is set. The first call only records the time. Later
     * calls store the time since lastFrameTime and move lastFrameTime forward only once more than
     * one interval has passed. With a 33 ms interval and calls at 0, 20 and 50 ms, elapsed is 20
     * and then 50, and lastFrameTime moves only at 50.
     */
    public void advanceFrame() {
        if (frameIntervalMs != 0) {
            if (lastFrameTime != 0) {
                long current = System.currentTimeMillis();
                elapsedMillis = current - lastFrameTime;
                if (elapsedMillis > frameIntervalMs) {
                    lastFrameTime = current;
                }
            } else {
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }

    public int getX(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getX(m_TextureList.get(index));
    }

    public int getY(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getY(m_TextureList.get(index));
    }

    public int getWidth(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getW(m_TextureList.get(index));
    }

    public int getHeight(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getH(m_TextureList.get(index));
    }

    public int getRadiusType(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getRadiusType(m_TextureList.get(index));
    }

    public int getRadius(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getRadius(m_TextureList.get(index));
    }

    public int getScaleType(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getScaleType(m_TextureList.get(index));
    }

    public float getScaleRatio(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getScaleRatio(m_TextureList.get(index));
    }

    public int getIntroCount(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getIntroCount(m_TextureList.get(index));
    }

    /**
     * _midX has no static accessor, so the field is read directly.
     */
    public float getMidX(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return m_TextureList.get(index)._midX;
    }

    public float getMidY(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return m_TextureList.get(index)._midY;
    }

    public int getExpressionType(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getExpressionType(m_TextureList.get(index));
    }

    public int getMidType(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getMidType(m_TextureList.get(index));
    }

    public int getFaceCount(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getFaceCount(m_TextureList.get(index));
    }

    public String getImageName(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size()) {
            index = index % m_TextureList.size();
        }
        return TextureFeature.getImageName(m_TextureList.get(index));
    }

    /**
     * Reads path/config from the app assets line by line, joining the lines without newlines. It
     * then parses the JSON and builds the frame path lists. Returns 0 on success, -65553 when
     * reading fails, parseConfig's negative code for bad input, and -17 when any frame image is
     * missing. parseConfig appends to the texture and cover lists, and a non-empty imageUrls is
     * kept, so reloading into the same instance needs releaseAll first.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int loadFromAssets(Context context, String path) {
        String configPath = joinPath(path, "config");
        String json;
        assets = context.getAssets();

        try {
            InputStream is = assets.open(configPath);
            InputStreamReader fr = new InputStreamReader(is);

            BufferedReader bufFr = new BufferedReader(fr);
            String line = "";
            json = "";
            while ((line = bufFr.readLine()) != null) {
                json += line;
            }
            bufFr.close();
            fr.close();
        } catch (IOException er) {
            er.printStackTrace();
            return -65553;
        }

        // dir must be set before buildImageUrls and the path getters, because they join onto it.
        dir = path;
        int status = parseConfig(json);
        if (status != 0) {
            return status;
        }
        // Assigning the result means a missing frame leaves imageUrls null.
        if ((imageUrls = buildImageUrls()) == null) {
            return -17;
        }

        return status;
    }

    /**
     * Follows the same steps as loadFromAssets but reads from the file system. A missing frame
     * gives -65556 here instead of -17.
     */
    public int loadFromFile(String path) {
        String configPath = joinPath(path, "config");
        String json;

        try {
            InputStream is = new FileInputStream(configPath);
            InputStreamReader fr = new InputStreamReader(is);

            BufferedReader bufFr = new BufferedReader(fr);
            String line = "";
            json = "";
            while ((line = bufFr.readLine()) != null) {
                json += line;
            }
            bufFr.close();
            fr.close();
        } catch (IOException er) {
            er.printStackTrace();
            return -65553;
        }

        dir = path;
        int status = parseConfig(json);
        if (status != 0) {
            return status;
        }
        if ((imageUrls = buildImageUrls()) == null) {
            return -65556;
        }

        return status;
    }

    /**
     * releaseAll checks each list for null, so calling dispose twice is harmless. After dispose,
     * the index-based getters and getPropertyImageUrlList throw NullPointerException.
     */
    public void dispose() {
        releaseAll();
        m_TextureList = null;
        imageUrls = null;
        dir = null;
        assets = null;
    }

    /**
     * A frame file name is the image name, then the frame number, then .png: name hat and frame 3
     * give hat3.png. layer is used as the texture index, with no wrapping.
     */
    public String getImageFileName(int layer, int frameIndex) {
        return TextureFeature.getImageName(m_TextureList.get(layer)) + frameIndex + ".png";
    }

    /**
     * Returns the texture's image name, which buildImageUrls uses as the folder holding that
     * texture's frames.
     */
    public String getImageName(int layer, int frameIndex) {
        return TextureFeature.getImageName(m_TextureList.get(layer));
    }

    /**
     * Empties the lists in place and keeps the same objects. The per-layer arrays and config
     * fields are left as they are. finished goes back to false, so a later load serves frames
     * again.
     */
    public void releaseAll() {
        stopMusic();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); ++i) {
                List<String> frames = (List<String>) imageUrls.get(i);
                frames.clear();
            }
            imageUrls.clear();
        }
        if (m_TextureList != null)
            m_TextureList.clear();

        if (featureNames != null)
            featureNames.clear();
        finished = false;
    }

    /**
     * Copies the Gson bean onto this object's fields and adds one TextureFeature per non-null
     * texture entry. An empty string returns -65554. Any exception, such as malformed JSON or a
     * missing texture array, returns -65555.
     */
    private int parseConfig(String json) {
        if (json.isEmpty()) {
            return -65554;
        }

        try {
            FaceuConfigBean face = new FaceuConfigBean();
            Gson gson = new Gson();
            face = gson.fromJson(json, FaceuConfigBean.class);

            name = face.Name;
            id = face.ID;
            type = face.Type;
            loop = face.loop;

            music = face.music;
            facemoji = face.facemoji;
            framerate= face.framerate;
            actionType = face.actiontype;
            seFaceCount = face.sefacecount;

            eye = face.eye;
            this.face = face.face;
            nose = face.nose;
            white = face.white;
            smooth = face.smooth;

            // The rows are sized from face.texture, which counts null entries, but m_TextureList
            // skips them. With a null entry, later textures therefore sit one index lower in
            // m_TextureList than in these rows.
            for (int i = 0; i < LAYER_COUNT; ++i) {
                shows[i] = new boolean[face.texture.size()];
                frameCounters[i] = new int[face.texture.size()];
            }

            int maxFrameCount = 0;
            TextureFeature txFeature;
            for (int i = 0; i < face.texture.size(); i++) {
                txFeature = new TextureFeature();
                TextureBean bean = face.texture.get(i);
                if (bean != null) {
                    TextureFeature.setFrameCount(txFeature,bean.mframeCount);

                    TextureFeature.setIntroCount(txFeature, bean.mIntroCount);

                    // An intro longer than the frame count is dropped: 12 intro frames with 10
                    // frames becomes 0.
                    if(bean.mIntroCount > bean.mframeCount) {
                        TextureFeature.setIntroCount(txFeature, 0);
                    }

                    TextureFeature.setFramerate(txFeature,bean.framerate);

                    TextureFeature.setRadiusType(txFeature,bean.radius_Type);
                    TextureFeature.setRadius(txFeature,bean.mradius);
                    TextureFeature.setMidType(txFeature,bean.mid_Type);
                    TextureFeature.setScaleType(txFeature,bean.scale_Type);
                    TextureFeature.setScaleRatio(txFeature,bean.scale_ratio);

                    TextureFeature.setX(txFeature, bean.anchor_offset_x);
                    TextureFeature.setY(txFeature, bean.anchor_offset_y);


                    TextureFeature.setW(txFeature, bean.asize_offset_x);
                    TextureFeature.setH(txFeature, bean.asize_offset_y);

                    TextureFeature.setFaceCount(txFeature, bean.mfaceCount);
                    TextureFeature.setImageName(txFeature, bean.imageName);
                    TextureFeature.setCover(txFeature, bean.cover);

                    // Non-empty cover names go into featureNames. Any texture whose image name
                    // matches one of them is treated as a cover by setLayerShows.
                    if(!TextUtils.isEmpty(TextureFeature.getCover(txFeature))) {
                        featureNames.add(TextureFeature.getCover(txFeature));
                    }

                    txFeature._midX = bean.mid_x;
                    txFeature._midY = bean.mid_y;
                    TextureFeature.setEfaceIndex(txFeature,bean.efaceindex);

                    TextureFeature.setExpressionType(txFeature, bean.expressiontype);
                    // Expression type 1 textures start hidden on every layer and wait for
                    // setLayerShows(true); all others start shown. Counters start at -1, so the
                    // first per-call step returns 0.
                    for (int j = 0; j < LAYER_COUNT; ++j) {
                        frameCounters[j][i] = -1;
                        if (TextureFeature.getExpressionType(txFeature) == 1) {
                            shows[j][i] = false;
                        } else {
                            shows[j][i] = true;
                        }
                    }
                    m_TextureList.add(txFeature);
                    // The strict comparison keeps the first texture among ties.
                    if (maxFrameCount < bean.mframeCount)  {
                        maxFrameCount = bean.mframeCount;
                        maxFrameIndex = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -65555;
        }
        return 0;
    }

    private String joinPath(String path1, String path2) {
        return StringHelper.concat(path1, "/", path2);
    }

    /**
     * For each texture, builds paths of the form dir/imageName/imageNameN.png for N from 0 to
     * frameCount-1, such as dir/hat/hat0.png. One missing file makes the whole result null. A
     * non-empty imageUrls is returned unchanged, and an empty texture list gives null.
     */
    public List<Object> buildImageUrls() {
        if (m_TextureList.isEmpty()) {
            return null;
        }

        if (imageUrls != null && !imageUrls.isEmpty()) {
            return imageUrls;
        }

        int tcount = getTextureCount();
        List<Object> listArray = new ArrayList<Object>();
        for (int layer = 0; layer < tcount; ++layer) {
            List<String> urllist = new ArrayList<String>();
            listArray.add(urllist);
            for (int i = 0; i < getFrameCount(layer); ++i) {
                String imgUrl = dir + "/" + getImageName(layer, i) + "/" + getImageFileName(layer, i);
                if (!MTImageManager.isExistingFile(imgUrl)) {
                    Log.e(TAG, "getGiftUrlListArray file not exist:" + imgUrl);
                    return null;
                }
                urllist.add(imgUrl);
            }
        }

        return listArray;
    }

    public boolean isShown(int layer, int index) {
        return shows[layer][index];
    }

    /**
     * The first call creates a player, records playStartTime and starts playback. Later calls
     * rewind the existing player to 0, restart it and reset playStartTime. If the source cannot be
     * set, prepared or started, the player is released and left null, so a later call tries again.
     */
    public synchronized void startMusic(boolean playOnce) {
        if (mediaPlayer == null) {
            playStartTime = System.currentTimeMillis();
            mediaPlayer = new MediaPlayer();

            if (!soundEnabled) {
                mediaPlayer.setVolume(0, 0);
            }

            // When not playing once, the completion listener loops the sound by seeking to the
            // offset that matches the time since playStartTime, keeping it in step with time-based
            // frames. For example, 7500 ms elapsed on a 3000 ms track seeks to 1500 ms. With
            // playOnce, no listener is set and playback ends.
            if (!playOnce) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp) {
                        // Under action type 1, once every layer is enabled, the sound is not
                        // restarted.
                        if ((getActionType() == 1) && isAllLayersEnabled(MTFaceUInfoManager.this)) {
                            return;
                        }

                        // A zero duration would make the modulo below divide by zero.
                        if (mp.getDuration() == 0) {
                            return;
                        }

                        mp.seekTo((int)((System.currentTimeMillis() - getPlayStartTime(MTFaceUInfoManager.this)) % mp.getDuration()));
                        mp.start();
                    }
                });
            }
            try {
                mediaPlayer.setDataSource(getMusicPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        else {
            playStartTime = System.currentTimeMillis();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Returns the frame number for a texture on a layer, or 0 when that texture is hidden there.
     * With a frame interval, the counter steps once for each full interval that elapsedMillis
     * exceeds: with 33 ms and 70 ms elapsed, 70 becomes 37 and then 4, so two steps. Because
     * elapsedMillis is not cleared here, each call before the next advanceFrame steps again. A
     * counter still at -1 is returned as 0. Without an interval, the pre-increment turns -1 into 0
     * on the first call.
     */
    public int nextFrameIndex(int layer, int index) {
        if (!isShown(layer, index)) {
            return 0;
        }

        int next;

        if (frameIntervalMs != 0) {
            long remaining = elapsedMillis;
            while (remaining > frameIntervalMs) {
                remaining -= frameIntervalMs;
                next = ++frameCounters[layer][index];
            }

            next = frameCounters[layer][index];
            if (next < 0) {
                next = 0;
            }
        }
        else {
            next = ++frameCounters[layer][index];
        }

        // The && operator binds tighter than ||. An expression texture is hidden and its counter
        // reset when its layer is enabled under action type 1, or under action type 2 once next
        // passes the frame count. This call still returns next.
        if(getExpressionType(index) == 1) {
            if ((((layerEnabled[layer]) && (getActionType() == 1))
                    || (getActionType() == 2) && (next > getFrameCount(index)))) {
                frameCounters[layer][index] = -1;
                shows[layer][index] = false;
            }
        }

        // With music, the frame number comes from time instead: the texture's framerate, or the
        // package framerate when that is 0. At 25 fps, 2000 ms since playStartTime gives
        // 2000/(1000/25) = 50. When the music is stopped, it starts looping and frame 0 is
        // returned.
        boolean timeBased = false;
        if(hasMusic())
        {
            int musicframerate = TextureFeature.getFramerate(m_TextureList.get(index));
            if(musicframerate == 0){
                musicframerate = framerate;
            }
            if(musicframerate != 0)
            {
                timeBased = true;
                next =(int)((System.currentTimeMillis() - playStartTime)/(1000/musicframerate));
                if (playStartTime == 0) {
                    startMusic(false);
                    next = 0;
                }
            }
        }

        // Intro frames play only in the first cycle. Once next reaches framenum, any value whose
        // position in the cycle is below introCount is skipped: with 10 frames and 3 intro frames,
        // 10 becomes 13. Time-based values simply step forward. Expression textures advance their
        // own counter, while other textures advance layer 0's counter whichever layer was asked
        // for.
        int introCount = getIntroCount(index);
        if(introCount != 0)
        {
            int framenum = getFrameCount(index);
            // past the first cycle, skip over the intro frames
            if((next/framenum) != 0){
                while(next%framenum < introCount) {
                    if(timeBased){
                        next++;
                    }else if(getExpressionType(index) == 1){
                        next = ++frameCounters[layer][index];
                    }else{
                        next = ++frameCounters[0][index];
                    }
                }
            }
        }
        return next;
    }

    /**
     * Visits every texture. Expression textures take enable, textures whose image name is a cover
     * take the opposite, and all others are untouched. A texture that is both ends with the
     * opposite, because the cover rule runs second. Enabling with music starts it, playing once
     * for action type 2 and looping otherwise. imageUrls must be loaded first.
     */
    public void setLayerShows(int layer, boolean enable) {
        for (int i = 0; i < imageUrls.size(); ++i) {
            if (getExpressionType(i) == 1) {
                shows[layer][i] = enable;
            }
            if(hasFeatureName(i)){
                shows[layer][i] = !enable;
            }
        }
        if (enable && hasMusic()) {
            startMusic(getActionType()==2);
        }
    }

    /**
     * True when any expression texture on the layer is shown. Other textures are ignored, and a
     * layer with no textures gives false.
     */
    public boolean isLayerVisible(int layer) {
        boolean visible = false;
        for (int i = 0; i < imageUrls.size(); ++i) {
            if (getExpressionType(i) == 1) {
                visible |= shows[layer][i];
            }
        }
        return visible;
    }

    /**
     * Takes effect at once on a playing player and, through startMusic, on players created later.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (null != mediaPlayer) {
            mediaPlayer.setVolume(soundEnabled ? 1 : 0, soundEnabled ? 1 : 0);
        }
    }
}
