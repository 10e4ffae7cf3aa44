// Stand-in for the lcw ImagePicker fork (com.lcw.library.imagepicker, not served): the list of chosen
// paths, members called by the app and the stand-in picker only.
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;

public class SelectionManager {

    private static volatile SelectionManager instance;

    private final ArrayList<String> selectPaths = new ArrayList<>();

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<String> getSelectPaths() {
        return selectPaths;
    }

    /** Adds a path unless the configured maximum is reached; a path already chosen is removed again. */
    public boolean addImageToSelectList(String path) {
        if (selectPaths.contains(path)) {
            return selectPaths.remove(path);
        }
        if (selectPaths.size() >= Math.max(1, ConfigManager.getInstance().getMaxCount())) {
            return false;
        }
        return selectPaths.add(path);
    }
}
