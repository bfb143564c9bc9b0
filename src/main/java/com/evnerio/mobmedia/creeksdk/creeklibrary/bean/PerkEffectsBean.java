/*
 * Describes a user's entry-effect perks, parsed with Gson: the level at which entry effects
 * unlock, whether they are shown, and the list of available effects. Each EffectsBean names one
 * effect by id and role name and gives its card background and its role animation in two forms
 * each, an animated WebP string and a static one, plus an active flag. The class only stores
 * values; nothing in it chooses which effect or which form to display.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PerkEffectsBean {

    private int entryEffectsUnlockLevel;
    private boolean showEntryEffects;

    /**
     * The JSON key is "entryEffectsList"; the getter returns the stored list itself, so it is null
     * when the key is missing and edits made through it change this bean.
     */
    @SerializedName("entryEffectsList")
    private List<EffectsBean> effectsBeanList;

    public int getEntryEffectsUnlockLevel() {
        return entryEffectsUnlockLevel;
    }

    public void setEntryEffectsUnlockLevel(int entryEffectsUnlockLevel) {
        this.entryEffectsUnlockLevel = entryEffectsUnlockLevel;
    }

    public boolean isShowEntryEffects() {
        return showEntryEffects;
    }

    public void setShowEntryEffects(boolean showEntryEffects) {
        this.showEntryEffects = showEntryEffects;
    }

    public List<EffectsBean> getEffectsBeanList() {
        return effectsBeanList;
    }

    public void setEffectsBeanList(List<EffectsBean> effectsBeanList) {
        this.effectsBeanList = effectsBeanList;
    }

    public static class EffectsBean {

        private String entryEffectsID;
        private String roleName;
        private String cardBgWebp;
        private String cardBgStatic;
        private String roleAnimationWebp;
        private String roleAnimationStatic;
        /**
         * active is set per effect; this class does not compare it across the entries of the list.
         */
        private boolean active;

        public String getEntryEffectsID() {
            return entryEffectsID;
        }

        public void setEntryEffectsID(String entryEffectsID) {
            this.entryEffectsID = entryEffectsID;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getCardBgWebp() {
            return cardBgWebp;
        }

        public void setCardBgWebp(String cardBgWebp) {
            this.cardBgWebp = cardBgWebp;
        }

        public String getCardBgStatic() {
            return cardBgStatic;
        }

        public void setCardBgStatic(String cardBgStatic) {
            this.cardBgStatic = cardBgStatic;
        }

        public String getRoleAnimationWebp() {
            return roleAnimationWebp;
        }

        public void setRoleAnimationWebp(String roleAnimationWebp) {
            this.roleAnimationWebp = roleAnimationWebp;
        }

        public String getRoleAnimationStatic() {
            return roleAnimationStatic;
        }

        public void setRoleAnimationStatic(String roleAnimationStatic) {
            this.roleAnimationStatic = roleAnimationStatic;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
