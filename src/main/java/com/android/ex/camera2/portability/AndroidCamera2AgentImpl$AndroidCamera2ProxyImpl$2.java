/*
 * A Runnable with no fields, so each instance carries no state.
 */
package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$2 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        throw null;
    }
}
