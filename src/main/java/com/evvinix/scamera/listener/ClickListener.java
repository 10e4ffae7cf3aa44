/*
 * A single click callback with no arguments and no return value.
 */
package com.evvinix.scamera.listener;

public interface ClickListener {

    void onClick();
}
