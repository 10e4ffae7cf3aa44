package com.evvinix.camera.magic.umeng;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

public class UmPushHelper$1 implements IUmengRegisterCallback {
    public UmPushHelper$1(UmPushHelper helper) {
        super();
    }

    /**
     * Only logs the failure; no retry is made and no state is kept.
     */
    @Override
    public void onFailure(String code, String message) {
        Log.e("UmPushHelper", "注册失败：-------->  " + "s:" + code + ",s1:" + message);
    }

    /**
     * The device token is logged only, not stored anywhere here.
     */
    @Override
    public void onSuccess(String deviceToken) {
        Log.i("UmPushHelper", "注册成功：deviceToken：-------->  " + deviceToken);
    }
}
