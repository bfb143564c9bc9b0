/*
 * Holds one tab's path, article id, extend string and red-dot flag; the path is fixed at
 * construction, and only code in the same package can create a tab or change its red-dot flag.
 */
package com.lorlabex.cms;

public class TabInfo {
    private String articleId;
    private String extend;
    private String path;
    private boolean hasRedDot;

    /**
     * Package-private, so only classes in com.lorlabex.cms can construct a tab; the other fields
     * stay null or false until their setters are called.
     */
    TabInfo(String path) {
        this.path = path;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getExtend() {
        return extend;
    }

    public String getPath() {
        return path;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
