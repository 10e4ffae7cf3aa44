/*
 * Checks how template unlocks are kept per faceId. An unlock is written to SPUtil's store as a
 * JSON list of template ids, buildMainList is run on a home answer naming that face, and
 * DataCacheManager.needsUnlock is then asked about paid, free, unlocked and unknown templates. The
 * order matters: the store is written first, buildMainList reads it, and templateList is set
 * before needsUnlock is called.
 */
package com.evvinix.camera.magic.wall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.bean.MainDataBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Unlocked templates: stored per faceId through SPUtil, read back at start into DataCacheManager. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Builds a template with only an id and a costType. The test treats 1 as paid and 0 as free.
     */
    static TemplateBean template(String id, int costType) {
        TemplateBean bean = new TemplateBean();
        bean.id = id;
        bean.costType = costType;
        return bean;
    }

    @Test
    public void unlocksStoredForAFaceAreReadBackAtStartAndOnlyPaidOthersStayLocked() {
        // an unlock as the camera screens store it
        SPUtil.getInterProcess();
        SPUtil.store.putString("swap", JSON.toJSONString(Arrays.asList("t1")));

        // the home answer lists the face: its stored unlocks are loaded
        MainDataBean main = new MainDataBean();
        // Banners, icons and wallpapers are empty lists, so the home answer holds only the one
        // camera face.
        main.data = new MainDataBean.MainData();
        main.data.banners = new ArrayList<>();
        main.data.icons = new ArrayList<>();
        main.data.wallpapers = new ArrayList<>();
        FaceBean face = new FaceBean();
        face.faceId = "swap";
        main.data.cameras = Arrays.asList(face);
        CommonViewModel.buildMainList(main);

        DataCacheManager cache = DataCacheManager.getInstance();
        // needsUnlock looks up each id's costType in this list. "unknown" is absent from it and is
        // expected to count as locked.
        cache.templateList = Arrays.asList(template("t1", 1), template("t2", 1), template("t3", 0));
        assertFalse(cache.needsUnlock("swap", "t1"));   // paid, unlocked for this face
        assertTrue(cache.needsUnlock("swap", "t2"));    // paid, not unlocked
        assertTrue(cache.needsUnlock("other", "t1"));   // unlocked for another face only
        assertFalse(cache.needsUnlock("swap", "t3"));   // free
        assertTrue(cache.needsUnlock("swap", "unknown"));
    }
}
