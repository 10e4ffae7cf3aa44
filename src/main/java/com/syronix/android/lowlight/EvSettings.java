/*
 * Plain data holder: EvSettings carries a list of IsoBean records, and each record keeps six text
 * values (an ISO value, an EV table string, and low-light and high-light percent and mean-Y
 * figures) exactly as they were set, with no parsing or checks.
 */
package com.syronix.android.lowlight;

import java.util.List;

public class EvSettings {
    /**
     * Null until setIsoBeanList is called; the getter hands back the same list object, so changes
     * made through it are shared with this holder.
     */
    public List<IsoBean> mIsoBeanList = null;

    public List<IsoBean> getIsoBeanList() {
        return mIsoBeanList;
    }

    public void setIsoBeanList(List<IsoBean> isoBeanList) {
        this.mIsoBeanList = isoBeanList;
    }

    /**
     * Every field is a String stored unconverted, so null or non-numeric text passes through
     * unchecked.
     */
    public static class IsoBean {
        public String value;
        public String ev_table;
        public String lowlightPercent;
        public String lowLightMeanY;
        public String hightlightPercent;
        public String highLightMeanY;

        public IsoBean() {
        }

        public String getEv_table() {
            return ev_table;
        }

        public String getHighLightMeanY() {
            return highLightMeanY;
        }

        public String getHightlightPercent() {
            return hightlightPercent;
        }

        /**
         * The accessor names spell LowlightMeanY while the field is lowLightMeanY, so code that
         * uses the field name and code that uses the accessor name need different capitalisation.
         */
        public String getLowlightMeanY() {
            return lowLightMeanY;
        }

        public String getLowlightPercent() {
            return lowlightPercent;
        }

        public String getValue() {
            return value;
        }

        public void setEv_table(String evTable) {
            this.ev_table = evTable;
        }

        public void setHighLightMeanY(String highLightMeanY) {
            this.highLightMeanY = highLightMeanY;
        }

        public void setHightlightPercent(String hightlightPercent) {
            this.hightlightPercent = hightlightPercent;
        }

        public void setLowlightMeanY(String lowLightMeanY) {
            this.lowLightMeanY = lowLightMeanY;
        }

        public void setLowlightPercent(String lowlightPercent) {
            this.lowlightPercent = lowlightPercent;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String toString() {
            return "IsoBean{, value='" + this.value + '\'' + ", ev_table='" + this.ev_table + '\'' + ", lowlightPercent='" + this.lowlightPercent + '\'' + ", lowLightMeanY='" + this.lowLightMeanY + '\'' + ", hightlightPercent='" + this.hightlightPercent + '\'' + ", highLightMeanY='" + this.highLightMeanY + '\'' + '}';
        }
    }
}
