/*
 * Gson parses the pack list into StickerInfoBean entries that hold only data. A pack's cdnUrl can
 * be passed to DataApi.getGifList to fetch that pack's GifInfoBean. Every field can be read and
 * written through its getter and setter.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sticker packs of the chat: each pack has a cover, a creator, its list at cdnUrl and a
 * status (3 = unlocked).
 */
public class StickerBean {
    /**
     * Null, not an empty list, when the JSON has no stickers key, so check for null before
     * iterating.
     */
    @SerializedName("stickers")
    private List<StickerInfoBean> stickers;

    public List<StickerInfoBean> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerInfoBean> stickers) {
        this.stickers = stickers;
    }

    /**
     * Static nested class, so Gson can build each entry without a StickerBean instance.
     */
    public static class StickerInfoBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("creator")
        private String creator;
        @SerializedName("cover")
        private String cover;
        @SerializedName("cdnUrl")
        private String cdnUrl;
        /**
         * Primitive int: a missing key reads as 0, which differs from the unlocked value 3.
         */
        @SerializedName("status")
        private int status;
        /**
         * Primitive int, so it reads 0 when the key is missing.
         */
        @SerializedName("unlockMiniStreamerLevel")
        private int unlockMiniStreamerLevel;

        public String getCdnUrl() {
            return cdnUrl;
        }

        public String getCover() {
            return cover;
        }

        public String getCreator() {
            return creator;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getUnlockMiniStreamerLevel() {
            return unlockMiniStreamerLevel;
        }

        public void setCdnUrl(String cdnUrl) {
            this.cdnUrl = cdnUrl;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUnlockMiniStreamerLevel(int unlockMiniStreamerLevel) {
            this.unlockMiniStreamerLevel = unlockMiniStreamerLevel;
        }
    }
}
