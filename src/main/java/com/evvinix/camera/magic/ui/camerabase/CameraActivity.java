/*
 * Acts as a relay between two screens. onCreate configures the shared ImagePicker for a single
 * shown item with camera, then relaunches its own intent, extras intact, as ImageFragmentActivity
 * with request code 2. When that screen returns RESULT_OK, the first path in its "selectItems"
 * list goes to VideoSwapFaceActivity along with title, faceId and type from the original intent.
 * onActivityResult finishes this activity whatever the result.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evvinix.camera.magic.ui.ImagePicker;
import com.evvinix.camera.magic.ui.camerabase.video.ImageFragmentActivity;
import com.evvinix.camera.magic.ui.camerabase.video.VideoSwapFaceActivity;
import com.evvinix.camera.magic.utils.GlideLoader;

import java.util.List;

public class CameraActivity extends Activity {

	public List<String> selectedItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		String title = getIntent().getStringExtra("title");
		ImagePicker picker = ImagePicker.getInstance().setSavePath(title)
				.setCropEnabled(false)
				.setCropMode(false)
				.setShowImage(true)
				.setMultiSelect(false)
				.setMaxCount(1)
				.setShowCamera(true)
				.setImageLoader(new GlideLoader());
		Intent intent = getIntent();
		// Reusing getIntent() passes every incoming extra on to the picker screen; only the target
		// class changes.
		intent.setClass(this, ImageFragmentActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Any other request code or result skips straight to finish().
		if (requestCode == 2 && resultCode == -1) {
			if (data != null) {
				selectedItems = data.getStringArrayListExtra("selectItems");
			} else {
				Toast.makeText(this, "视频异常", Toast.LENGTH_LONG).show();
			}
			// An empty or missing selection shows the error toast instead of forwarding.
			if (selectedItems != null && selectedItems.size() > 0) {
				Intent intent = new Intent(CameraActivity.this, VideoSwapFaceActivity.class);
				intent.putExtra("url", selectedItems.get(0));
				intent.putExtra("fileType", 2);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("faceId", getIntent().getStringExtra("faceId"));
				// type defaults to 0 when the caller supplied none.
				intent.putExtra("type", getIntent().getIntExtra("type", 0));
				startActivity(intent);
			} else {
				Toast.makeText(this, "视频异常", Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}

}
