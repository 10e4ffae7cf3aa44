/*
 * Groups four lists of Categories, Populars, Qualities and Recommends entries, each a public field
 * with a getter and setter.
 */
package com.evvinix.common.lib.bean.Mind;

import java.util.List;

public class Data {
    /**
     * Each list is null until set, and the getters return the stored reference itself, so changes
     * made through a returned list show up here too.
     */
    public List<Categories> categories;
    public List<Populars> populars;
    public List<Qualities> qualities;
    public List<Recommends> recommends;

    public List<Categories> getCategories() {
        return categories;
    }

    public List<Populars> getPopulars() {
        return populars;
    }

    public List<Qualities> getQualities() {
        return qualities;
    }

    public List<Recommends> getRecommends() {
        return recommends;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public void setPopulars(List<Populars> populars) {
        this.populars = populars;
    }

    public void setQualities(List<Qualities> qualities) {
        this.qualities = qualities;
    }

    public void setRecommends(List<Recommends> recommends) {
        this.recommends = recommends;
    }
}
