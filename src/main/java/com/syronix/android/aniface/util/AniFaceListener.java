/*
 * Callback handed to the renderer by setListener, reporting whether a face exists.
 */
package com.syronix.android.aniface.util;

public interface AniFaceListener {

	void onFaceExists(boolean isExists);
	
}
