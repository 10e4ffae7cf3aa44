/*
 * Holds a server reply like DataResult, except the payload is a list of typed items.
 */
package com.obmevel.android.p1.ad.model;

import java.util.List;

/** Server reply whose payload is a list: code 0 is success. */
public class ListDataResult<T> {
    public int code;
    public String msg;
    public List<T> data;
}
