/*
 * Holds data filled from the API answer. The getters only return the public fields.
 */
package com.evvinix.common.lib.bean;

/**
 * The landing page of a banner or icon: its title and the URL it opens (dplnk).
 */
public class BannerAdBean {
    public String title;
    public String dplnk;

    public String getTitle() {
        return title;
    }

    public String getDplnk() {
        return dplnk;
    }
}
