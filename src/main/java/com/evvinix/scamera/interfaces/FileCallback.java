/*
 * A single callback that receives a File once it is ready.
 */
package com.evvinix.scamera.interfaces;

import java.io.File;

public interface FileCallback {

    void onFileReady(File file);
}
