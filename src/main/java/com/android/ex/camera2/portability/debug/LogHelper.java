/*
 * Empty placeholder class in the debug package with no members.
 */
package com.android.ex.camera2.portability.debug;

public class LogHelper {
}
