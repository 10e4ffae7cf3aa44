/*
 * Listener interface for sticker type changes and face presence.
 */
package com.syronix.android.util;

public interface StickerListener {

	enum StickerType {
		NORMAL, MOUTHOPEN, EYEBLINK;
		/**
		 * Codes 0, 1 and 2 map in order; any other value returns NORMAL.
		 */
		public static StickerType getType(int value) {
			switch (value) {
			case 0:
				return NORMAL;
			case 1:
				return MOUTHOPEN;
			case 2:
				return EYEBLINK;
			}
			return NORMAL;
		}
	}

	void onStickerType(StickerType type);

	void onFaceExists(boolean faceExists);
}
