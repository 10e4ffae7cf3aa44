/*
 * Plain holder for one test entry: two ints and eight strings, none of them reachable outside the
 * class except through toString.
 */
package com.evvinix.camera.magic.ui.fragment.bean;

public class MindItemBean {

    private int testId;
    private int itemType;
    private String name;
    private String nameColor;
    private String title;
    private String titleImgUrl;
    private String boxColor;
    private String descriptionColor;
    private String players;
    private String evaluate;

    @Override
    public String toString() {
        // Joins every field into one debug string by concatenation, so a null string field prints
        // as the text null and unset ints print as 0.
        return "TestRecommendBean{" +
                "testId=" + testId +
                "itemType=" + itemType +
                ", name='" + name + '\'' +
                ", nameColor='" + nameColor + '\'' +
                ", title='" + title + '\'' +
                ", titleImgUrl='" + titleImgUrl + '\'' +
                ", boxColor='" + boxColor + '\'' +
                ", descriptionColor='" + descriptionColor + '\'' +
                ", players='" + players + '\'' +
                ", evaluate='" + evaluate + '\'' +
                '}';
    }
}
