/*
 * Holds the values that Gson fills from a sticker package's config JSON in
 * MTFaceUInfoManager.parseConfig. Gson maps JSON keys to fields by their exact names, including
 * case, so renaming a field stops that key from loading.
 */
package com.syronix.android.sticker.faceu;

import java.util.ArrayList;

public class FaceuConfigBean {
    public String Name;
    public String ID;
    public int Type;
    public int loop;

    public String music;
    public String facemoji;
    public int framerate;
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_COLOUR_FILTER = 1;
    public int screen = 0;
    public int actiontype;
    public int sefacecount = 1;

    public float eye;
    public float face;
    public float nose;
    public float white;
    public float smooth;
    public int version;

    public ArrayList<TextureBean> texture;
}
