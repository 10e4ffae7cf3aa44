/*
 * Relays an image pick to a feature screen. onCreate reads title, faceId and type from the
 * launching intent, then opens ImagePicker for one cropped image, with camera capture allowed,
 * under request code 2. onActivityResult takes the chosen path and starts the screen that type
 * selects, passing the same extras plus the path. It then finishes this activity whatever the
 * outcome.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evvinix.camera.magic.ui.ImagePicker;
import com.evvinix.camera.magic.ui.combine.AgeGuessActivity;
import com.evvinix.camera.magic.ui.combine.CombineActivity;
import com.evvinix.camera.magic.ui.combine.IDPhotoActivity;
import com.evvinix.camera.magic.ui.combine.SwapFaceActivity;
import com.evvinix.camera.magic.utils.GlideLoader;

import java.util.List;

public class PictureActivity extends Activity {

    public String faceId;

    /**
     * Chooses the next screen: 8 opens CombineActivity, 2 or 4 SwapFaceActivity, 5
     * AgeGuessActivity and 3 IDPhotoActivity; any other value, including the default 0 read in
     * onCreate, starts nothing.
     */
    public int type;

    public String title;

    public List<String> selectedItems;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one passed to openPicker; a cancelled pick or any other code
        // goes straight to finish.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedItems = data.getStringArrayListExtra("selectItems");
            } else {
                Toast.makeText(PictureActivity.this, "视频异常", Toast.LENGTH_LONG).show();
            }
            Intent intent = null;
            // When data was null, selectedItems keeps whatever it held before, so this check
            // decides what happens; a null or empty list shows the same error toast.
            if (selectedItems != null && selectedItems.size() > 0) {
                switch (type) {

                    case 8:
                        intent = new Intent(PictureActivity.this, CombineActivity.class);
                        break;
                    case 2:
                    case 4:
                        intent = new Intent(PictureActivity.this, SwapFaceActivity.class);
                        break;
                    case 5:
                        intent = new Intent(PictureActivity.this, AgeGuessActivity.class);
                        break;
                    case 3:
                        intent = new Intent(PictureActivity.this, IDPhotoActivity.class);
                        break;
                }
                // A type outside the cases above leaves intent null, so nothing starts and no
                // toast is shown.
                if (intent != null) {
                    // Only the first path is sent, which fits the picker's single-select, max-one
                    // setup.
                    intent.putExtra("url", selectedItems.get(0));
                    intent.putExtra("fileType", 1);
                    intent.putExtra("faceId", faceId);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }else{
                Toast.makeText(PictureActivity.this, "视频异常", Toast.LENGTH_LONG).show();
            }
        }
        // Runs on every path, so this activity never stays on screen after the picker returns.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        title = getIntent().getStringExtra("title");
        faceId = getIntent().getStringExtra("faceId");
        type = getIntent().getIntExtra("type", 0);
        // The title also serves as the picker's save path.
        ImagePicker.getInstance()
                .setSavePath(title)
                .setCropEnabled(true)
                .setCropMode(true)
                .setShowImage(false)
                .setMultiSelect(false)
                .setMaxCount(1)
                .setShowCamera(true)
                .setImageLoader(new GlideLoader())
                .openPicker(PictureActivity.this, 2);
    }


}
