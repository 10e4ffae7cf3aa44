// Stand-in for the lcw ImagePicker fork (com.lcw.library.imagepicker, not served): the picker screen,
// an ImagePickerFragment under the title set through ConfigManager; its result is the fragment's.
package com.lcw.library.imagepicker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lcw.library.imagepicker.manager.ConfigManager;

public class ImagePickerActivity extends AppCompatActivity {

    public ImagePickerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfigManager.getInstance().getTitle() != null) {
            setTitle(ConfigManager.getInstance().getTitle());
        }
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        fragment = new ImagePickerFragment();
        getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment).commitNow();
    }
}
