/*
 * Holds data filled from MindService.getMindHome, with code and msg beside data.
 */
package com.evvinix.common.lib.bean.Mind;

/**
 * The mind-test home answer: recommends, categories, populars and qualities under data.
 */
public class MindHomeBean {
    public int code;
    public String msg;
    public Data data;
}
