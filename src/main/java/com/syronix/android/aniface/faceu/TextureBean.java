/*
 * Plain data holder for one texture entry of an effect configuration, covering image names, anchor
 * and size offsets, scaling, radius, midpoint, frame rate and frame and face counts.
 */
package com.syronix.android.aniface.faceu;


public class TextureBean {



    public String cover;
    public String imageName;

    public int anchor_offset_x;
    public int anchor_offset_y;
    public int asize_offset_x;
    public int asize_offset_y;

    public int scale_Type;



    public int efaceindex = 1;
    public int expressiontype = 0;

    public int radius_Type;

    public int mid_Type;

    public int mIntroCount;

    public float mid_x;
    public float mid_y;


    public float scale_ratio;


    public int mradius;

    public int framerate;
    public int mfaceCount;
    public int mframeCount;
}
