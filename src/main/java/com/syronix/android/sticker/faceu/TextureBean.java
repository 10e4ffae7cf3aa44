/*
 * Holds one sticker texture's settings as public mutable fields with no behaviour; efaceindex
 * defaults to 1 and expressiontype is explicitly set to 0, while all other fields start at Java
 * defaults.
 */
package com.syronix.android.sticker.faceu;

public class TextureBean {
    public String cover;    //贴纸图片封面
    public int mid_Type;    //贴纸item中心点 条件类型
    public float mid_x;
    public float mid_y;
    public int anchor_offset_x;
    public int anchor_offset_y;
    public int radius_Type;
    public int mradius;
    public int scale_Type;          //缩放系数 条件类型
    public float scale_ratio;       //缩放系数
    public int asize_offset_x;
    public int asize_offset_y;
    public int mfaceCount;      //人脸个数
    public int framerate;
    public int mframeCount;
    public int mIntroCount;
    public int efaceindex = 1;   //人脸索引，从1开始
    public int expressiontype=0; //表情类型
    public String imageName;
}
