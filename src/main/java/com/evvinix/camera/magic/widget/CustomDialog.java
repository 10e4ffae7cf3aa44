/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.evvinix.camera.magic.widget;

public class CustomDialog {
}
