/*
 * Declares an interface with no constants or methods at all.
 */
package com.evvinix.common.lib;

public interface MindConstant {
}
