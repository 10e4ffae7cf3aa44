/*
 * Holds data filled from the wallpaper categories answer. The getters only return the public
 * fields.
 */
package com.evvinix.common.lib.bean;

/**
 * A wallpaper category: the key sent back to ask for its wallpapers, and the tab title.
 */
public class CategoryBean {
    public String category;
    public String title;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }
}
