/*
 * Holds a generic server reply with a status code, a message and one typed payload.
 */
package com.obmevel.android.p1.ad.model;

/** Server reply: code 0 is success, data the payload. */
public class DataResult<T> {
    public int code;
    public String msg;
    public T data;
}
