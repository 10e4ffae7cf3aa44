package com.evvinix.camera.magic.ui.combine;

import com.evvinix.scamera.magicui.sticker.StickerActivity;

/**
 * Template camera opened from the home list (types 6 and 8; extras title, faceId, type): the
 * sticker camera over the templates of faceId.
 */
public class TemplateMainActivity extends StickerActivity {
}
