/*
 * Holds the slot config for one media, pairing plug-in slot ids with ordered source slots, and
 * giving each source its app id.
 */
package com.obmevel.android.p1.ad.model;

import java.util.List;

/**
 * Slot config of one media (app key + channel): the ad sources with their app ids, and per
 * plug-in slot id the source slots to try in order. expires is in seconds from produce_time (ms).
 */
public class MediaSlot {
    /**
     * Each Source gives the app id to use with that ad source.
     */
    public List<Source> sources;
    public List<Slot> slots;
    /**
     * To get the expiry in ms, add expires * 1000 to produce_time. For example, produce_time
     * 1,000,000 with expires 60 gives 1,060,000.
     */
    public long produce_time;
    public long expires;

    public static class Source {
        public String source;
        public String appid;
    }

    public static class Slot {
        public String slotid;
        /**
         * Source slots are listed in the order they are tried for this plug-in slot id.
         */
        public List<SourceSlot> source_slots;
    }

    public static class SourceSlot {
        public String source;
        public String posid;
    }
}
