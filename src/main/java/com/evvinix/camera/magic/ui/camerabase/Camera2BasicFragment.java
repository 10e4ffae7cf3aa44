/*
 * Inflates fragment_camera2_basic and lets ButterKnife bind its views into this fragment, which is
 * how mTextureView gets its value; the field stays null until onCreateView has run.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.evvinix.camera.magic.R;

/**
 * Page holding the camera texture view, bound through Camera2BasicFragment_ViewBinding.
 */
public class Camera2BasicFragment extends Fragment {

    public AutoFitTextureView mTextureView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2_basic, container, false);
        // Must follow inflation, since binding looks the views up in this root view.
        ButterKnife.bind(this, view);
        return view;
    }
}
