/*
 * Holds the two settings every ad handle shares: which plug-in slot it serves and which listener
 * hears its events.
 */
package com.obmevel.android.api;

/**
 * What every ad handle shares: the plug-in slot id it serves and the listener it reports to.
 */
public interface IAd {
    void setSlotId(String slotId);

    void setOnAdEventListener(OnAdEventListener onAdEventListener);
}
