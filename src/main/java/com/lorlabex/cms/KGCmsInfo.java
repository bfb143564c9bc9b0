package com.lorlabex.cms;

import org.json.JSONObject;

/**
 * One activity of the initCms answer: whether the game shows its entrance, the kind of page (type,
 * which picks the BI events of its window) and the page's path under activityBaseUrl.
 */
public class KGCmsInfo {
    public boolean isShowEntrance;
    public String  type;
    public String  path;

    KGCmsInfo(JSONObject json) {
        this.isShowEntrance = json.optBoolean("isShowEntrance");
        this.type = json.optString("type");
        this.path = json.optString("path");
    }
}
