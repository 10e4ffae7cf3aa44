/*
 * Empty bean class that declares no fields or methods.
 */
package com.evvinix.camera.magic.ui.fragment.bean;

public class MindCategoryBean {
}
