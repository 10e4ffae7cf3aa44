/*
 * Describes one recommended entry with exactly the twelve fields of Qualities: banner_url, three
 * color strings, evaluate, home_url, name, name_color, players, question_type, title,
 * title_img_url and an integer testid. It is still its own type, so a Qualities value cannot stand
 * in for it without copying each field. Every field is public, and its accessors store and return
 * values unchanged.
 */
package com.evvinix.common.lib.bean.Mind;

public class Recommends {
    /**
     * Like every String field here, banner_url is null until a setter or direct assignment fills
     * it.
     */
    public String banner_url;
    /**
     * Color values are opaque strings; their format is neither parsed nor checked.
     */
    public String box_color;
    public String description_color;
    public String evaluate;
    public String home_url;
    public String name;
    public String name_color;
    /**
     * players is held as text, so a numeric use needs its own parsing.
     */
    public String players;
    public String question_type;
    /**
     * testid starts at 0 until set.
     */
    public int testid;
    public String title;
    public String title_img_url;

    public String getBanner_url() {
        return banner_url;
    }

    public String getBox_color() {
        return box_color;
    }

    public String getDescription_color() {
        return description_color;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getName() {
        return name;
    }

    public String getName_color() {
        return name_color;
    }

    public String getPlayers() {
        return players;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public int getTestid() {
        return testid;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_img_url() {
        return title_img_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setBox_color(String box_color) {
        this.box_color = box_color;
    }

    public void setDescription_color(String description_color) {
        this.description_color = description_color;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_img_url(String title_img_url) {
        this.title_img_url = title_img_url;
    }
}
