/*
 * Holds one sticker effect read from a JSON "config" file in a directory: shared settings (beauty
 * values, frame rate, music, action type) plus one TextureFeature per texture. loadConfig reads
 * the file, parseConfig fills the textures and sizes the per-layer arrays, and buildImageUrlLists
 * turns each texture into an ordered list of frame file paths. Each frame, getPropertyImageUrlList
 * asks nextFrameIndex for every texture, which advances a counter or derives the index from
 * elapsed time, then picks a path by modulo. Visibility and counters are kept per layer in arrays
 * indexed [layer][texture], and setLayerShown can start a MediaPlayer whose methods are
 * synchronized on the instance. loadConfig must succeed before the per-frame and layer methods,
 * which read the arrays and imageUrlLists it fills.
 */
package com.syronix.android.aniface.faceu;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AFFaceUInfoManager {
    public static final String TAG = "AFFaceUInfoManager";
    /**
     * Static, so it is shared by every instance; when nonzero and there is no music track,
     * nextFrameIndex computes frame indices from elapsed time at this rate instead of from
     * counters.
     */
    public static int globalFps = 0;

    /**
     * Set by enableLayer, cleared by refreshLayer; nextFrameIndex and the music completion
     * listener read it.
     */
    public boolean[] layerEnabled;
    /**
     * Fixes the first dimension of layerEnabled, frameCounters and layerShown, so valid layer
     * indices are 0 to 3.
     */
    public static final int LAYER_COUNT = 4;
    public String id;
    public int frameRate;
    public String name;
    public int type;
    public int loop;
    public String music = null;
    public String faceMoji = null;
    /**
     * Values 1 and 2 change behavior: 1 stops music in enableLayer and hides expression-type-1
     * textures after one frame on an enabled layer; 2 makes setLayerShown play music in loop mode
     * and hides those textures once their counter passes the frame count.
     */
    public int actionType;
    public int seFaceCount;
    public float eye;
    public float face;
    public float nose;
    public float white;
    public float smooth;


    /**
     * A value of -1 means the next pre-increment yields frame 0; textures whose expression type is
     * not 1 only use row 0, so their counter is shared by all layers.
     */
    public int[][] frameCounters;
    /**
     * nextFrameIndex returns frame 0 without advancing for any texture marked false here.
     */
    public boolean[][] layerShown;

    public List<TextureFeature> m_TextureList = null;
    /**
     * One List<String> per texture holding frame paths in frame order; declared as List<Object>,
     * so callers cast each element.
     */
    public List<Object> imageUrlLists = null;
    /**
     * Cover names collected in parseConfig; a texture whose image name is in this list is shown
     * opposite to the flag passed to setLayerShown.
     */
    public List<String> imageNames = null;

    public AssetManager assetManager;
    public String rootDir = null;
    public MediaPlayer mediaPlayer;
    public boolean ended;
    public boolean soundEnabled;
    /**
     * Milliseconds since the epoch, reset by a successful loadConfig and by each playMusic;
     * time-based frame indices and the music seek are measured from it.
     */
    public long startTime;

    /**
     * Set in parseConfig to the first texture with the largest frame count, since the comparison
     * is strict and ties keep the earlier index.
     */
    public int maxFrameTextureIndex;

    /**
     * The inner rows of frameCounters and layerShown stay null until parseConfig sizes them, so
     * reset, isShown and nextFrameIndex need a successful load first.
     */
    public AFFaceUInfoManager() {
        assetManager = null;
        rootDir = null;
        ended = false;
        soundEnabled = true;
        m_TextureList = new ArrayList<TextureFeature>();
        imageNames = new ArrayList<String>();
        imageUrlLists = new ArrayList<Object>();
        layerEnabled = new boolean[LAYER_COUNT];
        frameCounters = new int[LAYER_COUNT][];
        layerShown = new boolean[LAYER_COUNT][];
    }

    private boolean hasMusicTrack() {
        // False for a null or empty name and for any name ending in "aaa.mp3".
        return !TextUtils.isEmpty(music) && !music.endsWith("aaa.mp3");
    }


    /**
     * AND over all four layers: true only when every layer is enabled.
     */
    private boolean checkAllLayersEnabled() {
        boolean b = true;
        for (int i = 0; i < LAYER_COUNT; i++) {
            b = b && layerEnabled[i];
        }
        return b;
    }

    public float getEye() {
        return this.eye;
    }

    public float getFace() {
        return this.face;
    }

    public float getNose() {
        return this.nose;
    }

    public float getWhite() {
        return this.white;
    }

    public float getSmooth() {
        return this.smooth;
    }

    public List<String> getPropertyImageUrlList(int layerIdx) {
        // Returns null when there are no textures, no URL lists, or after finish(); callers must
        // handle null.
        if (m_TextureList.size() == 0 || imageUrlLists == null || ended) {
            return null;
        }
        List<String> queryStrList = new ArrayList<>();
        // i is the texture index; each call advances every texture's counter once through
        // nextFrameIndex, so calling it more than once per frame speeds up counter-based
        // animation.
        for (int i = 0; i < imageUrlLists.size(); i++) {
            List<Object> imageUrlList = (List<Object>) imageUrlLists.get(i);
            int frameIndex = nextFrameIndex(layerIdx, i);
            if (imageUrlList != null) {
                // The modulo wraps the index into the path list, e.g. frame index 25 with 10 paths
                // picks path 5.
                queryStrList.add((String) imageUrlList.get(frameIndex % imageUrlList.size()));
            }
        }
        return queryStrList;
    }

    public boolean[] getShows(int layerIdx) {
        // Returns the stored row itself, so writes by the caller change this object's visibility
        // state.
        return layerShown[layerIdx];
    }

    public String getMusicPath() {
        // Plain concatenation through joinPath; meaningful only after loadConfig has set rootDir.
        return joinPath(rootDir, music);
    }

    public String getFaceMojiPath() {
        if (isFaceMoji()) {
            return joinPath(rootDir, faceMoji);
        }
        return null;
    }

    public String getPts0Path() {
        if (isFaceMoji()) {
            return joinPath(rootDir, "pts0.txt");
        }
        return null;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Face-moji mode holds only when the name is exactly "face.png" or "image.png".
     */
    public boolean isFaceMoji() {
        return !TextUtils.isEmpty(faceMoji)
                && (faceMoji.equals("face.png") || faceMoji.equals("image.png"));
    }

    /**
     * Shares the instance monitor with playMusic and setSoundEnabled; nulling the field lets the
     * next playMusic build a new player.
     */
    public synchronized void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Sets every counter on every layer back to -1 and hides each layer through setLayerShown,
     * then stops music; it needs the arrays from parseConfig and a non-null imageUrlLists.
     */
    public void reset() {
        for (int i = 0; i < LAYER_COUNT; i++) {
            for (int j = 0; j < m_TextureList.size(); j++) {
                frameCounters[i][j] = -1;
            }
            setLayerShown(i, false);
        }
        stopMusic();
    }

    public int finish() {
        // getPropertyImageUrlList returns null while this flag is set; clear() resets it.
        ended = true;
        return 0;
    }

    public int getTotalFrameCount() { //返回所有的贴图的图片帧数总和
        int sum = 0;
        for (int i = 0; i < getTextureCount(); i++) {
            sum += getFrameCount(i);
        }
        return sum;
    }

    public int getTextureCount() {  //返回effect中的贴图个数
        return this.m_TextureList.size();
    }

    /**
     * Returns 0 when there are no textures.
     */
    public int getMaxFrameCount() {  //获得所有资源中动画最长的资源的帧数
        int index = 0;
        for (int i = 0; i < this.m_TextureList.size(); i++) {
            if (index < TextureFeature.getFrameCount(this.m_TextureList.get(i))) {
                index = TextureFeature.getFrameCount(this.m_TextureList.get(i));
            }
        }
        return index;
    }

    /**
     * Indices at or past the texture count wrap, e.g. with 3 textures index 7 reads texture 1;
     * negative indices are not wrapped. The non-empty check runs only when JVM assertions are
     * enabled; the other index getters below use the same wrapping.
     */
    public float getMidY(int index) {   //返回贴图纵向中心点
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return this.m_TextureList.get(index)._midY;
    }

    public int getEfaceIndex(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getEfaceIndex(this.m_TextureList.get(index));
    }

    public static void setGlobalFps(int globalFps) {
        // Changes the rate for every instance, not only this one.
        AFFaceUInfoManager.globalFps = globalFps;
    }

    private boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * If no expression-type-1 texture is still shown on this layer, the layer is hidden through
     * setLayerShown, which also flips cover-listed textures, and then disabled.
     */
    public void refreshLayer(int layerIdx) {
        if (!isLayerVisible(layerIdx)) {
            setLayerShown(layerIdx, false);
            layerEnabled[layerIdx] = false;
        }
    }

    /**
     * With action type 1, enabling a layer stops music, and nextFrameIndex then resets and hides
     * that layer's expression-type-1 textures after each frame.
     */
    public void enableLayer(int layer) {
        layerEnabled[layer] = true;

        if (getActionType() == 1) {
            stopMusic();
        }
    }

    public int getX(int index) {   //返回贴图起始点横坐标
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getX(this.m_TextureList.get(index));
    }

    public int getY(int index) {   //返回贴图起始点纵坐标
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getY(this.m_TextureList.get(index));
    }

    public int getWidth(int index) {   //获得贴图的宽度
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getWidth(this.m_TextureList.get(index));
    }

    public int getHeight(int index) {   //获得贴图的高度
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getHeight(this.m_TextureList.get(index));
    }

    public int getMidType(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getMidType(this.m_TextureList.get(index));
    }

    public int getScaleType(int index) {    //获得贴图的形变类型
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getScaleType(this.m_TextureList.get(index));
    }

    public int getFrameCount(int index) {   //获得贴图的图片帧数
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getFrameCount(this.m_TextureList.get(index));
    }

    public String getImageName(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getImageName(this.m_TextureList.get(index));
    }

    public boolean isImageNameListed(int index) {
        // Same wrapping as the other getters but without the assert.
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        String imageName = TextureFeature.getImageName(this.m_TextureList.get(index));
        return imageNames.contains(imageName);
    }

    /**
     * Returns the texture's image name, which buildImageUrlLists uses as the folder name; the
     * index is not wrapped, so it must be in range.
     */
    public String getImageNameAt(int index, int frame) { //获得贴图的名字
        return TextureFeature.getImageName(this.m_TextureList.get(index));
    }

    public int getExpressionType(int index) {    //获得贴图的显示类型
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getExpressionType(this.m_TextureList.get(index));
    }

    public int getFaceCount(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getFaceCount(this.m_TextureList.get(index));
    }

    public int getRadiusType(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getRadiusType(this.m_TextureList.get(index));
    }

    public int getRadius(int index) {
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getRadius(this.m_TextureList.get(index));
    }

    public int getIntroCount(int index) {   //获得贴图的片头帧数
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return TextureFeature.getIntroCount(this.m_TextureList.get(index));
    }

    /**
     * Returns 0 on success and a distinct negative code when reading fails, when parsing fails or
     * content is empty, or when any frame file is missing. parseConfig appends to m_TextureList
     * and imageNames, and buildImageUrlLists reuses a non-empty imageUrlLists, so a second load
     * needs clear() first.
     */
    public int loadConfig(String dir) {
        String content = "";
        String configPath = joinPath(dir, "config");
        try {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(configPath));
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, which is harmless for JSON but drops line
                // breaks.
                content += line;
            }
            bufferedReader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -0x10011;
        }
        // Set before parsing because buildImageUrlLists builds every frame path from rootDir.
        this.rootDir = dir;
        int ret = parseConfig(content);
        if (ret != 0) {
            return ret;
        }
        this.imageUrlLists =
                this.buildImageUrlLists();
        if (this.imageUrlLists == null) {
            return -0x10014;
        }
        // Reached only on full success, so elapsed-time frame indices count from the end of
        // loading.
        startTime = System.currentTimeMillis();
        return ret;
    }

    /**
     * Plain concatenation with "/"; a null part becomes the text "null".
     */
    private String joinPath(String root, String file) {
        return root + "/" + file;
    }

    private int parseConfig(String content) {
        // An empty file, or one with only empty lines, is reported before any JSON parsing.
        if (content.isEmpty()) {
            return -0x10012;
        }
        try {
            AniFaceConfigBean giftConfigBean = new AniFaceConfigBean();
            // fastjson maps the JSON keys onto AniFaceConfigBean fields; the instance created on
            // the line above is replaced.
            giftConfigBean = JSON.parseObject(content, AniFaceConfigBean.class);
            this.name = giftConfigBean.Name;
            this.id = giftConfigBean.ID;
            this.type = giftConfigBean.Type;
            this.loop = giftConfigBean.loop;
            this.music = giftConfigBean.music;
            this.faceMoji = giftConfigBean.facemoji;
            this.frameRate = giftConfigBean.framerate;
            this.actionType = giftConfigBean.actiontype;
            this.seFaceCount = giftConfigBean.sefacecount;
            this.eye = giftConfigBean.eye;
            this.face = giftConfigBean.face;
            this.nose = giftConfigBean.nose;
            this.white = giftConfigBean.white;
            this.smooth = giftConfigBean.smooth;

            // Each layer gets a row whose length is the texture count from the JSON; a missing
            // texture list throws here and is reported by the catch below.
            for (int i = 0; i < LAYER_COUNT; i++) {
                layerShown[i] = new boolean[giftConfigBean.texture.size()];
                frameCounters[i] = new int[giftConfigBean.texture.size()];
            }

            int maxSize = 0;
            for (int i = 0; i < giftConfigBean.texture.size(); i++) {
                TextureFeature textureFeature = new TextureFeature();
                //读取每个贴图中的属性并保存到贴图类中
                TextureBean textureBean = giftConfigBean.texture.get(i);
                if (textureBean != null) {
                    TextureFeature.setFrameCount(textureFeature, textureBean.mframeCount);
                    TextureFeature.setIntroCount(textureFeature, textureBean.mIntroCount);
                    // An intro longer than the animation is dropped, e.g. intro 12 with 10 frames
                    // stores 0.
                    if (textureBean.mIntroCount > textureBean.mframeCount) {
                        TextureFeature.setIntroCount(textureFeature, 0);
                    }
                    TextureFeature.setFramerate(textureFeature, textureBean.framerate);
                    TextureFeature.setRadiusType(textureFeature, textureBean.radius_Type);
                    TextureFeature.setRadius(textureFeature, textureBean.mradius);
                    TextureFeature.setMidType(textureFeature, textureBean.mid_Type);
                    TextureFeature.setScaleType(textureFeature, textureBean.scale_Type);
                    TextureFeature.setScaleRatio(textureFeature, textureBean.scale_ratio);
                    TextureFeature.setX(textureFeature, textureBean.anchor_offset_x);
                    TextureFeature.setY(textureFeature, textureBean.anchor_offset_y);
                    TextureFeature.setWidth(textureFeature, textureBean.asize_offset_x);
                    TextureFeature.setHeight(textureFeature, textureBean.asize_offset_y);
                    TextureFeature.setFaceCount(textureFeature, textureBean.mfaceCount);
                    TextureFeature.setImageName(textureFeature, textureBean.imageName);
                    TextureFeature.setCover(textureFeature, textureBean.cover);
                    // A non-empty cover name is recorded so that isImageNameListed can match any
                    // texture whose image name equals it.
                    if (!TextUtils.isEmpty(TextureFeature.getCover(textureFeature))) {
                        imageNames.add(TextureFeature.getCover(textureFeature));
                    }

                    textureFeature._midX = textureBean.mid_x;
                    textureFeature._midY = textureBean.mid_y;

                    TextureFeature.setEfaceIndex(textureFeature, textureBean.efaceindex);
                    TextureFeature.setExpressionType(textureFeature, textureBean.expressiontype);

                    // Counters start at -1 so the first pre-increment gives frame 0;
                    // expression-type-1 textures start hidden on every layer, all others start
                    // shown.
                    for (int j = 0; j < LAYER_COUNT; j++) {
                        frameCounters[j][i] = -1;

                        if (TextureFeature.getExpressionType(textureFeature) == 1) {
                            layerShown[j][i] = false;
                        } else {
                            layerShown[j][i] = true;
                        }
                    }

                    this.m_TextureList.add(textureFeature);

                    // Tracks the longest animation for maxFrameTextureIndex.
                    if (maxSize < textureBean.mframeCount) {
                        maxSize = textureBean.mframeCount;
                        maxFrameTextureIndex = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while mapping, including a null entry access or bad JSON, collapses into
            // this one code; fields set before the failure keep their new values.
            return -0x10013;
        }
        return 0;
    }

    public int getSeFaceCount() {
        return seFaceCount;
    }

    /**
     * Holds one texture's settings; it is read and written through static accessors, and each
     * setter returns the value it stored. The private constructor lets only code inside
     * AFFaceUInfoManager create instances.
     */
    public static class TextureFeature {
        public String imageName;
        public String cover;//封面文件名
        public int frameCount;//帧数
        public int introCount;//动画片头帧数
        public int radiusType;
        public int radius;
        /**
         * Filled directly from mid_x and mid_y rather than through a setter.
         */
        public float _midX;
        public float _midY;
        /**
         * _x and _y come from anchor_offset_x/y, and _w and _h from asize_offset_x/y.
         */
        public int _x;
        public int _y;
        public int _w;
        public int _h;

        public int _midType;
        public int _scaleType;
        public float _scaleRatio;//缩放比率
        public int framerate;  //帧率
        public int expressionType;  //贴图的类型
        public int faceCount;
        public int _efaceindex;


        private TextureFeature() {

        }

        public static int getEfaceIndex(TextureFeature textureFeature) {
            return textureFeature._efaceindex;
        }

        public static int getFrameCount(TextureFeature textureFeature) {
            return textureFeature.frameCount;
        }

        public static int getIntroCount(TextureFeature textureFeature) {
            return textureFeature.introCount;
        }

        public static String getImageName(TextureFeature textureFeature) {
            return textureFeature.imageName;
        }

        public static int getExpressionType(TextureFeature textureFeature) {
            return textureFeature.expressionType;
        }

        public static int getFaceCount(TextureFeature textureFeature) {
            return textureFeature.faceCount;
        }

        public static int getRadiusType(TextureFeature textureFeature) {
            return textureFeature.radiusType;
        }

        public static int getRadius(TextureFeature textureFeature) {
            return textureFeature.radius;
        }

        public static int getFramerate(TextureFeature textureFeature) {
            return textureFeature.framerate;
        }

        public static int getX(TextureFeature textureFeature) {
            return textureFeature._x;
        }

        public static int getY(TextureFeature textureFeature) {
            return textureFeature._y;
        }

        public static int getWidth(TextureFeature textureFeature) {
            return textureFeature._w;
        }

        public static int getHeight(TextureFeature textureFeature) {
            return textureFeature._h;
        }

        public static int getMidType(TextureFeature textureFeature) {
            return textureFeature._midType;
        }

        public static int getScaleType(TextureFeature textureFeature) {
            return textureFeature._scaleType;
        }

        public static String getCover(TextureFeature textureFeature) {
            return textureFeature.cover;
        }

        public static float getScaleRatio(TextureFeature textureFeature) {
            return textureFeature._scaleRatio;
        }

        public static int setFramerate(TextureFeature textureFeature, int _framerate) {
            textureFeature.framerate = _framerate;
            return textureFeature.framerate;
        }

        public static int setRadiusType(TextureFeature textureFeature, int _radiusType) {
            textureFeature.radiusType = _radiusType;
            return textureFeature.radiusType;
        }

        public static int setRadius(TextureFeature textureFeature, int _radius) {
            textureFeature.radius = _radius;
            return textureFeature.radius;
        }

        public static int setMidType(TextureFeature textureFeature, int _midType) {
            textureFeature._midType = _midType;
            return textureFeature._midType;
        }

        public static float setScaleRatio(TextureFeature textureFeature, float _scaleRatio) {
            textureFeature._scaleRatio = _scaleRatio;
            return textureFeature._scaleRatio;
        }

        public static int setScaleType(TextureFeature textureFeature, int _scaleType) {
            textureFeature._scaleType = _scaleType;
            return textureFeature._scaleType;
        }

        public static int setX(TextureFeature textureFeature, int _x) {
            textureFeature._x = _x;
            return textureFeature._x;
        }

        public static int setY(TextureFeature textureFeature, int _y) {
            textureFeature._y = _y;
            return textureFeature._y;
        }

        public static int setWidth(TextureFeature textureFeature, int _w) {
            textureFeature._w = _w;
            return textureFeature._w;
        }

        public static int setHeight(TextureFeature textureFeature, int _h) {
            textureFeature._h = _h;
            return textureFeature._h;
        }

        public static int setFaceCount(TextureFeature textureFeature, int _faceCount) {
            textureFeature.faceCount = _faceCount;
            return textureFeature.faceCount;
        }

        public static int setEfaceIndex(TextureFeature textureFeature, int _efaceindex) {
            textureFeature._efaceindex = _efaceindex;
            return textureFeature._efaceindex;
        }

        public static int setExpressionType(TextureFeature textureFeature, int _expressionType) {
            textureFeature.expressionType = _expressionType;
            return textureFeature.expressionType;
        }

        public static int setIntroCount(TextureFeature textureFeature, int _introCount) {
            textureFeature.introCount = _introCount;
            return textureFeature.introCount;
        }

        public static int setFrameCount(TextureFeature textureFeature, int _frameCount) {
            textureFeature.frameCount = _frameCount;
            return textureFeature.frameCount;
        }

        public static String setCover(TextureFeature textureFeature, String _cover) {
            textureFeature.cover = _cover;
            return textureFeature.cover;
        }

        public static String setImageName(TextureFeature textureFeature, String _image) {
            textureFeature.imageName = _image;
            return textureFeature.imageName;
        }

    }

    /**
     * Returns the existing lists unchanged if they are already filled; otherwise each texture gets
     * paths rootDir/imageName/imageName + frame + ".png" for frames 0 to frameCount-1, e.g. image
     * name "ear" with 3 frames gives dir/ear/ear0.png to dir/ear/ear2.png.
     */
    public List<Object> buildImageUrlLists() {   //根据素材帧数生成对应的图片的dataURL
        if (this.m_TextureList.isEmpty()) {
            return null;
        }
        if (this.imageUrlLists != null && !this.imageUrlLists.isEmpty()) {
            return this.imageUrlLists;
        }

        int textureCount = getTextureCount();
        List<Object> array = new ArrayList<Object>();
        for (int i = 0; i < textureCount; i++) {
            List<String> imageUrlList = new ArrayList<>();
            array.add(imageUrlList);
            for (int j = 0; j < getFrameCount(i); j++) {
                String filePath = rootDir + "/" + getImageNameAt(i, j) + "/" + getFrameImageName(i, j);
                if (fileExists(filePath)) {
                    imageUrlList.add(filePath);
                } else {
                    Log.e(TAG, "getGiftUrlListArray file not exist:" + filePath);
                    // One missing file discards every list built so far, which loadConfig reports
                    // as an error.
                    return null;
                }
            }
        }
        return array;
    }

    /**
     * No index wrapping here; both indices must be in range.
     */
    public boolean isShown(int layerIndex, int index) {
        return layerShown[layerIndex][index];
    }

    public float getMidX(int index) {   //返回贴图横向中心点
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % this.m_TextureList.size()) : index;
        return this.m_TextureList.get(index)._midX;
    }

    /**
     * Loops over imageUrlLists, so it needs a loaded config. Expression-type-1 textures take the
     * given flag and cover-listed textures take its opposite; a texture matching both ends with
     * the opposite because that check runs second.
     */
    public void setLayerShown(int layerIndex, boolean shown) {
        for (int i = 0; i < imageUrlLists.size(); i++) {
            if (getExpressionType(i) == 1) {
                layerShown[layerIndex][i] = shown;
            }

            if (isImageNameListed(i)) {
                layerShown[layerIndex][i] = !shown;
            }
        }

        if (shown) {
            if (hasMusicTrack()) {
                // Music plays in loop mode only for action type 2; other action types play it once
                // with the completion listener.
                playMusic(getActionType() == 2);
            }
        }

    }

    /**
     * The first call builds the player, muted if sound is disabled, and in non-loop mode installs
     * a listener that restarts playback at the current elapsed position. Errors from setDataSource
     * or prepare are only printed, leaving a non-null player that was never started. Later calls
     * rewind the existing player and reset startTime.
     */
    public synchronized void playMusic(boolean loop) {
        if (mediaPlayer == null) {
            startTime = System.currentTimeMillis();
            mediaPlayer = new MediaPlayer();
            if (!soundEnabled) {
                mediaPlayer.setVolume(0, 0);
            }
            if (!loop) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With action type 1 and every layer enabled, playback is left stopped; a
                        // zero duration also returns early, which avoids a modulo by zero below.
                        if (getActionType() == 1 && areAllLayersEnabled(AFFaceUInfoManager.this)) {
                            return;
                        }
                        if (mp.getDuration() == 0) {
                            return;
                        }
                        // Seeks to elapsed time modulo duration, e.g. 7500 ms elapsed with a 3000
                        // ms track resumes at 1500 ms, keeping audio in step with time-based
                        // frames.
                        mp.seekTo(
                                (int) ((System.currentTimeMillis() - getStartTime(AFFaceUInfoManager.this))
                                        % mp.getDuration()));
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
            }

        } else {
            // Resetting startTime together with the rewind restarts time-based frame indices from
            // 0 in step with the audio.
            startTime = System.currentTimeMillis();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * The stored flag also decides whether players created later start muted.
     */
    public synchronized void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(enabled ? 1 : 0, enabled ? 1 : 0);
        }
    }

    /**
     * Static helpers so the anonymous completion listener can read this instance's state.
     */
    public static boolean areAllLayersEnabled(AFFaceUInfoManager info) {
        return info.checkAllLayersEnabled();
    }

    public static long getStartTime(AFFaceUInfoManager info) {
        return info.startTime;
    }

    public String getFrameImageName(int index, int frameIndex) {
        // No zero padding: image name "ear" with frame 4 gives "ear4.png".
        return TextureFeature.getImageName(this.m_TextureList.get(index)) + frameIndex + ".png";//imageName+num
    }

    /**
     * Hidden textures return 0 without advancing. Otherwise the counter advances, action-type
     * rules may reset and hide the texture, time can override the index, and intro frames are
     * skipped after the first cycle.
     */
    public int nextFrameIndex(int layerIndex, int index) {
        if (!isShown(layerIndex, index)) {
            return 0;
        }

        int key = 0;
        int frameIndex;
        // Expression-type-1 textures count separately per layer; all others share row 0, so on a
        // frame with several layers they advance once per layer.
        if (getExpressionType(index) == 1) {
            key = layerIndex;
            frameIndex = ++frameCounters[key][index];
        } else {
            frameIndex = ++frameCounters[0][index];
        }

        if (getExpressionType(index) == 1) {
            // With action type 1 on an enabled layer, the texture is reset and hidden right after
            // this frame's index is taken.
            if (layerEnabled[key] && getActionType() == 1) {
                frameCounters[key][index] = -1;
                layerShown[key][index] = false;
            } else if (getActionType() == 2) {
                // With action type 2 the texture hides once its counter exceeds the frame count,
                // e.g. with 10 frames when the counter reaches 11.
                if (frameCounters[key][index] > getFrameCount(index)) {
                    frameCounters[key][index] = -1;
                    layerShown[key][index] = false;
                }
            }
        }

        int fps = 0;
        int introCount = 0;
        boolean timeBased = false;
        // With a music track the rate is the texture's own frame rate, falling back to the config
        // frame rate; without one, globalFps is used.
        if (hasMusicTrack()) {
            fps = TextureFeature.getFramerate(this.m_TextureList.get(index));
            if (fps == 0) {
                fps = frameRate;
            }
            if (fps != 0) {
                timeBased = true;
                // Integer math: at 24 fps the step is 1000/24 = 41 ms, so 1000 ms elapsed gives
                // frame 24.
                frameIndex = (int) ((System.currentTimeMillis()
                        - startTime) / (1000 / fps));
                // If no player exists yet, this frame shows frame 0 and music starts in non-loop
                // mode, which also resets startTime.
                if (mediaPlayer == null) {
                    frameIndex = 0;
                    playMusic(false);
                }
            }
        } else {
            if (globalFps != 0) {
                timeBased = true;
                frameIndex = (int) ((System.currentTimeMillis()
                        - startTime) / (1000 / globalFps));
            }
        }
        introCount = getIntroCount(index);   //动画片头
        if (introCount != 0) {
            int vaildFrameCount = getFrameCount(index);
            // True while the index is still in the first pass, so the intro plays exactly once.
            boolean introPending = frameIndex / vaildFrameCount == 0;  //判断动画播放循环了几次
            if (!introPending) {
                // After the first pass, indices inside the intro are pushed past it, e.g. 10
                // frames with intro 3 turn index 21 (21 % 10 = 1) into 23; counter-based textures
                // advance their counter to match.
                while ((frameIndex % vaildFrameCount) < introCount) {
                    if (timeBased) {
                        frameIndex++;
                    } else if (getExpressionType(index) == 1) {
                        key = layerIndex;
                        frameIndex = ++frameCounters[key][index];
                    } else {
                        frameIndex = ++frameCounters[0][index];
                    }
                }
            }
        }
        return frameIndex;
    }

    public float getScaleRatio(int index) {   //获得贴图缩放比率
        assert (this.m_TextureList.size() != 0);
        index = (index >= this.m_TextureList.size()) ? (index % (this.m_TextureList.size())) : (index);
        return TextureFeature.getScaleRatio(this.m_TextureList.get(index));
    }

    /**
     * OR of layerShown over expression-type-1 textures only; false when there are none.
     */
    public boolean isLayerVisible(int layerIndex) {
        boolean va = false;
        for (int categoryIndex = 0;
             categoryIndex < imageUrlLists.size(); categoryIndex++) {
            if (getExpressionType(categoryIndex) != 1) {
                continue;
            }

            va |= layerShown[layerIndex][categoryIndex];
        }
        return va;
    }

    /**
     * Stops music and empties the URL lists, textures and cover names, and clears ended; config
     * fields and layer arrays are kept, so loadConfig can fill the instance again.
     */
    public void clear() {
        stopMusic();
        if (imageUrlLists != null) {
            for (int i = 0; i < imageUrlLists.size(); i++) {
                ((List<?>) imageUrlLists.get(i)).clear();
            }
            imageUrlLists.clear();
        }
        List<TextureFeature> textureList = this.m_TextureList;
        if (textureList != null) {
            textureList.clear();
        }
        List<String> names = this.imageNames;
        if (names != null) {
            names.clear();
        }
        ended = false;
    }

    /**
     * Nulls the lists after clearing, so later loadConfig calls fail inside parseConfig and
     * methods that read the lists throw NullPointerException.
     */
    public void release() {
        clear();
        m_TextureList = null;
        imageUrlLists = null;
        rootDir = null;
        assetManager = null;
    }

}
