/*
 * Holds night-capture tuning per camera: NightSettings lists CameraBean entries, each with an
 * integer id and a list of IsoBean records. The IsoBean setters take text and parse it into typed
 * fields, so each typed getter returns either a parsed value or that field's default.
 */
package com.syronix.android.lowlight;

import java.util.List;

public class NightSettings
{
  public List<CameraBean> mCameraBeanList = null;
  
  public List<CameraBean> getCameraBeanList() {
    return this.mCameraBeanList;
  }
  
  public void setCameraBeanList(List<CameraBean> cameraBeanList) {
    this.mCameraBeanList = cameraBeanList;
  }
  
  public static class CameraBean
  {
    public int id;
    /**
     * Null until setIsoBeanList runs; the getter returns the stored list itself.
     */
    public List<IsoBean> mIsoBeanList = null;
    
    public int getId() {
      return this.id;
    }
    
    public List<IsoBean> getIsoBeanList() {
      return this.mIsoBeanList;
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null or non-integer text and leaves id
     * unchanged, which is 0 by default.
     */
    public void setId(String value) {
      this.id = Integer.parseInt(value);
    }
    
    public void setIsoBeanList(List<IsoBean> isoBeanList) {
      this.mIsoBeanList = isoBeanList;
    }
  }
  
  public static class IsoBean
  {
    /**
     * These defaults apply to any field whose setter is never called: 3 frames, fast mode on, ISO
     * 100 and every level zero.
     */
    public float ceLevel = 0.0F;
    public int frameNum = 3;
    public boolean fastMode = true;
    public int iso = 100;
    public int lnrLevel = 0;
    public int nrLevel = 0;
    public float spLevel = 0.0F;
    public int tmoLevel = 0;
    
    public float getCeLevel() {
      return this.ceLevel;
    }
    
    public boolean getFastMode() {
      return this.fastMode;
    }
    
    public int getFrameNum() {
      return this.frameNum;
    }
    
    public int getIso() {
      return this.iso;
    }
    
    public int getLnrLevel() {
      return this.lnrLevel;
    }
    
    public int getNrLevel() {
      return this.nrLevel;
    }
    
    public float getSpLevel() {
      return this.spLevel;
    }
    
    public int getTmoLevel() {
      return this.tmoLevel;
    }
    
    /**
     * Float.parseFloat trims surrounding whitespace, but it throws NullPointerException for null
     * and NumberFormatException for other bad text; on failure the field keeps its old value.
     */
    public void setCeLevel(String value) {
      this.ceLevel = Float.parseFloat(value);
    }
    
    /**
     * Boolean.parseBoolean never throws: only "true" in any letter case sets true, so a typo or
     * null turns fast mode off.
     */
    public void setFastMode(String value) {
      this.fastMode = Boolean.parseBoolean(value);
    }
    
    public void setFrameNum(String value) {
      this.frameNum = Integer.parseInt(value);
    }
    
    public void setIso(String value) {
      this.iso = Integer.parseInt(value);
    }
    
    public void setLnrLevel(String value) {
      this.lnrLevel = Integer.parseInt(value);
    }
    
    public void setNrLevel(String value) {
      this.nrLevel = Integer.parseInt(value);
    }
    
    public void setSpLevel(String value) {
      this.spLevel = Float.parseFloat(value);
    }
    
    public void setTmoLevel(String value) {
      this.tmoLevel = Integer.parseInt(value);
    }
    
    public String toString() {
      return "IsoBean{iso='" + this.iso + '\'' + ", frameNum='" + this.frameNum + '\'' + ", fastMode='" + this.fastMode + '\'' + ", nrLevel='" + this.nrLevel + '\'' + ", lnrLevel='" + this.lnrLevel + '\'' + ", tmoLevel='" + this.tmoLevel + '\'' + ", ceLevel='" + this.ceLevel + '\'' + ", spLevel='" + this.spLevel + '\'' + '}';
    }
  }
}
