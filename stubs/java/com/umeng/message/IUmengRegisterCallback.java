/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls.
 * Told how the device's registration with the push service went.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
