/*
 * A class with no fields, constructors or methods of its own.
 */
package com.evvinix.scamera.magicui.test;

public class GLConstant {

}
