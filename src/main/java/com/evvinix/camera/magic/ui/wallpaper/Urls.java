/*
 * Declares an empty class with no fields or methods.
 */
package com.evvinix.camera.magic.ui.wallpaper;

public class Urls {
}
