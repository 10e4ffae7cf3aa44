/*
 * Holds data filled from the template categories answer. The getters only return the public
 * fields.
 */
package com.evvinix.common.lib.bean;

/**
 * A template category: the key sent back to ask for its templates, and the tab title.
 */
public class TempCategoryBean {
    public String category;
    public String title;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }
}
