// Stand-in for the lcw ImagePicker fork (com.lcw.library.imagepicker, not served): the picker grid as a
// fragment. It lists the images (and, when ConfigManager says so, the videos) of MediaStore and of the
// public DCIM/Pictures/Movies/Download folders, newest first; a tap chooses one (cropped to a square when
// cropping is on) and hands the paths back to its activity as the result extra "selectItems".
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.manager.SelectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImagePickerFragment extends Fragment {

    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static final List<String> IMAGE_EXT = Arrays.asList(".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif");
    private static final List<String> VIDEO_EXT = Arrays.asList(".mp4", ".3gp", ".mkv", ".webm");

    public final List<String> mediaPaths = new ArrayList<>();
    public RecyclerView recyclerView;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new MediaAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isAdded()) {
            loadMedia();
        }
    }

    public void loadMedia() {
        boolean withVideo = ConfigManager.getInstance().isShowVideo();
        Set<String> found = new LinkedHashSet<>();
        queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        if (withVideo) {
            queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found);
        }
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            scan(Environment.getExternalStoragePublicDirectory(dir), withVideo, found, 2);
        }
        List<File> files = new ArrayList<>();
        for (String p : found) {
            File f = new File(p);
            if (f.isFile() && (isImage(p) || (withVideo && isVideo(p)))) {
                files.add(f);
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        mediaPaths.clear();
        for (File f : files) {
            mediaPaths.add(f.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    private void queryStore(Uri uri, Set<String> out) {
        Context context = getContext();
        if (context == null) return;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) out.add(path);
            }
        } catch (RuntimeException e) {
            // no media provider or no permission: the folders below still count
        }
    }

    private static void scan(File dir, boolean withVideo, Set<String> out, int depth) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                if (depth > 0) scan(f, withVideo, out, depth - 1);
            } else if (isImage(f.getName()) || (withVideo && isVideo(f.getName()))) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    public static boolean isImage(String path) {
        return hasExt(path, IMAGE_EXT);
    }

    public static boolean isVideo(String path) {
        return hasExt(path, VIDEO_EXT);
    }

    private static boolean hasExt(String path, List<String> exts) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String e : exts) {
            if (lower.endsWith(e)) return true;
        }
        return false;
    }

    /** A tap on the cell at position: chosen, and handed back once the maximum count is reached. */
    public void onMediaClick(int position) {
        SelectionManager selection = SelectionManager.getInstance();
        selection.addImageToSelectList(mediaPaths.get(position));
        if (selection.getSelectPaths().size() >= Math.max(1, ConfigManager.getInstance().getMaxCount())
                || !ConfigManager.getInstance().isMultiSelect()) {
            commitSelection();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    public void commitSelection() {
        Activity activity = getActivity();
        if (activity == null) return;
        ArrayList<String> result = new ArrayList<>();
        for (String path : SelectionManager.getInstance().getSelectPaths()) {
            result.add(ConfigManager.getInstance().isCropEnabled() && isImage(path) ? cropSquare(activity, path) : path);
        }
        SelectionManager.getInstance().getSelectPaths().clear();
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_SELECT_IMAGES, result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** The fork's crop step: the centred square of the photo, written as a JPEG in the cache dir. */
    public static String cropSquare(Context context, String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return path;
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 95, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            FrameLayout cell = new FrameLayout(ctx);
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(ctx);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView label = new TextView(ctx);
            label.setTextColor(Color.WHITE);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            String path = mediaPaths.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            if (ConfigManager.getInstance().getImageLoader() != null) {
                ConfigManager.getInstance().getImageLoader().loadImage(image, path);
            }
            ((TextView) cell.getChildAt(1)).setText(isVideo(path) ? "video" : "");
            cell.setAlpha(SelectionManager.getInstance().getSelectPaths().contains(path) ? 0.5f : 1f);
            cell.setOnClickListener(v -> onMediaClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mediaPaths.size();
        }
    }
}
