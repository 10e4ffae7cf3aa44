/*
 * Holds the list of slot-server base URLs the plug-in tries in turn.
 */
package com.obmevel.android.p1.ad.common;

/**
 * Base URLs of the slot server, tried in order (GetMediaSlot appends adx/api/slots/v1).
 * A setting: system property "adx.slot.hosts" (comma-separated, e.g. http://127.0.0.1:8091),
 * read when this class is first used; the default points at this machine.
 */
public class Hosts {
    /**
     * Whitespace around each comma is dropped. Because the value is read once into a static field,
     * later changes to the property are not seen.
     */
    public static String[] APIS = System.getProperty("adx.slot.hosts", "http://127.0.0.1:8091").split("\\s*,\\s*");
}
