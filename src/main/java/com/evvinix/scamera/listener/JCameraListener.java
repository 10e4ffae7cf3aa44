/*
 * An empty marker interface; implementing it adds no methods or behavior.
 */
package com.evvinix.scamera.listener;

public interface JCameraListener {
}
