/*
 * Keeps the unlock state and the last template list in memory as a lazily created singleton.
 * needsUnlock checks the per-faceId unlock lists first and then the cost of the template in
 * templateList. getCachedTemplates filters that same list by category. The fields are public and
 * are filled by other code.
 */
package com.evvinix.common.lib.manager;

import com.evvinix.common.lib.bean.TemplateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app keeps in memory: the template ids unlocked for each faceId (filled at start from
 * the stored JSON, added to on each unlock) and the last fetched template list.
 */
public class DataCacheManager {
    private static DataCacheManager instance;

    /**
     * Key: faceId. Value: the template ids unlocked under that faceId. A faceId missing from the
     * map has nothing unlocked.
     */
    public final Map<String, List<String>> unlockedMap = new HashMap<>();
    public List<TemplateBean> templateList = new ArrayList<>();

    public static synchronized DataCacheManager getInstance() {
        if (instance == null) {
            instance = new DataCacheManager();
        }
        return instance;
    }

    /** The templates of templateList whose category is the given one. */
    public List<TemplateBean> getCachedTemplates(String category) {
        // Always returns a new list. It is empty when templateList is null, when category is null
        // or when nothing matches.
        List<TemplateBean> result = new ArrayList<>();
        if (templateList == null) return result;
        for (TemplateBean bean : templateList) {
            if (category != null && category.equals(bean.getCategory())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Whether the template must be unlocked before its result is given: not when its id is in
     * the faceId's unlocked list, nor when templateList has it as free (costType 0); otherwise yes.
     */
    public boolean needsUnlock(String faceId, String templateId) {
        // An unlock recorded for this faceId wins, whatever the template's costType.
        List<String> unlocked = unlockedMap.get(faceId);
        if (unlocked != null && unlocked.contains(templateId)) {
            return false;
        }
        if (templateList != null) {
            for (TemplateBean bean : templateList) {
                // Only the first template with this id decides. Example: a template with costType
                // 0 returns false, and one with costType 1 returns true.
                if (bean.getId() != null && bean.getId().equals(templateId)) {
                    return bean.getCostType() != 0;
                }
            }
        }
        // An id that is neither unlocked nor in templateList needs unlocking.
        return true;
    }
}
