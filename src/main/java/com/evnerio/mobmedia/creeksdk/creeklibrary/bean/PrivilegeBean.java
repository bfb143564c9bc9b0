/*
 * Holds a list of privileges, each with an int type, a name, a description and three image
 * strings: an icon for the owned state, one for the locked state, and a preview image. Both
 * classes only store values; no getter substitutes a default, so any String or list getter can
 * return null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import java.util.List;

public class PrivilegeBean {

    private List<PrivilegeInfoBean> privileges;

    /**
     * Returns the stored list itself rather than a copy, so callers that add or remove entries
     * change this bean.
     */
    public List<PrivilegeInfoBean> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegeInfoBean> privileges) {
        this.privileges = privileges;
    }

    public static class PrivilegeInfoBean {

        /**
         * privilegeType is a plain int with no range kept here; it is 0 until set.
         */
        private int privilegeType;
        private String privilegeName;
        private String description;
        private String iconOwned;
        private String iconLocked;
        private String previewImg;

        public int getPrivilegeType() {
            return privilegeType;
        }

        public void setPrivilegeType(int privilegeType) {
            this.privilegeType = privilegeType;
        }

        public String getPrivilegeName() {
            return privilegeName;
        }

        public void setPrivilegeName(String privilegeName) {
            this.privilegeName = privilegeName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIconOwned() {
            return iconOwned;
        }

        public void setIconOwned(String iconOwned) {
            this.iconOwned = iconOwned;
        }

        public String getIconLocked() {
            return iconLocked;
        }

        public void setIconLocked(String iconLocked) {
            this.iconLocked = iconLocked;
        }

        public String getPreviewImg() {
            return previewImg;
        }

        public void setPreviewImg(String previewImg) {
            this.previewImg = previewImg;
        }

    }

}
