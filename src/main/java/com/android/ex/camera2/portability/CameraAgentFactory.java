/*
 * Returns one lazily created API 1 agent to every caller, whatever context or api is passed.
 */
package com.android.ex.camera2.portability;

import android.content.Context;

/**
 * Hands out the camera agents. Only the API 1 (android.hardware.Camera) agent is implemented, so
 * AUTO gives it too; each API has one shared agent.
 */
public class CameraAgentFactory {

    public enum CameraApi {
        API_1, AUTO
    }

    private static AndroidCameraAgentImpl api1Agent;

    /**
     * Synchronized so two first callers cannot each build an agent.
     */
    public static synchronized CameraAgent getAndroidCameraAgent(Context context, CameraApi api) {
        if (api1Agent == null) {
            api1Agent = new AndroidCameraAgentImpl();
        }
        return api1Agent;
    }
}
