/*
 * Declares a class with no fields or methods.
 */
package com.evvinix.camera.magic.widget;

public class Text2BitmapUtils {
}
