/*
 * Holds data filled from the getMainData answer.
 */
package com.evvinix.common.lib.bean;

import java.util.List;

/**
 * The home data answer: code 0 on success, and the banners, icons, camera features and wallpapers
 * of the home list.
 */
public class MainDataBean {
    public int code;
    public String msg;
    public MainData data;

    /**
     * Any of the four lists is null when the answer leaves out its key.
     */
    public static class MainData {
        public List<BannerBean> banners;
        public List<IconsBean> icons;
        public List<FaceBean> cameras;
        public List<WallPaperBean> wallpapers;
    }
}
