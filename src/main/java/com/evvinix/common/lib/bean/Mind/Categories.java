/*
 * Holds data filled from the mind home answer. The getter only returns icon_url.
 */
package com.evvinix.common.lib.bean.Mind;

/**
 * A mind-test category of the home answer: its id (sent back as categoryid), name and icon.
 */
public class Categories {
    public int id;
    public String name;
    public String icon_url;

    public String getIcon_url() {
        return icon_url;
    }
}
