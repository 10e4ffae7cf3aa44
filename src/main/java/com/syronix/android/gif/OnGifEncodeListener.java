package com.syronix.android.gif;

/**
 * Gif录制事件回调
 *
 */
public interface OnGifEncodeListener {

    /**
     * 开始编码
     */
    void onEncodeStart();

    /***
     * 录制成功回调
     *
     * @param gifPath gif文件路径
     */
    void onEncodeOver(String gifPath);

    /***
     * 编码出错回调
     */
    void onEncodeError();
}
