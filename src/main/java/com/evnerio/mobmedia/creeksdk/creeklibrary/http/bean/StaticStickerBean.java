/*
 * Describes one sticker set as Gson maps it: a cover, creator name, sort value, type string and a
 * name held as a BaseLanguageBean, plus a list of static resources that each pair a name with a
 * URL. The JSON keys use snake_case and the Java fields copy them exactly, so the getters and
 * setters carry the underscores too.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.TypeInterface;

import java.util.List;

public class StaticStickerBean implements TypeInterface {
    @SerializedName("cover")
    private String cover;
    @SerializedName("creator_name")
    private String creator_name;
    /**
     * Boxed Integer, null when the key is absent, so any sort by this value must check for null
     * before unboxing.
     */
    @SerializedName("sort")
    private Integer sort;
    /**
     * Null when the key is absent; each element's url is kept as the string received, with no
     * validation here.
     */
    @SerializedName("static_resources")
    private List<StaticResourcesBean> static_resources;
    @SerializedName("sticker_name")
    private BaseLanguageBean sticker_name;
    @SerializedName("type")
    private String type;

    public String getCover() {
        return cover;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public Integer getSort() {
        return sort;
    }

    public List<StaticResourcesBean> getStatic_resources() {
        return static_resources;
    }

    public BaseLanguageBean getSticker_name() {
        return sticker_name;
    }

    public String getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatic_resources(List<StaticResourcesBean> static_resources) {
        this.static_resources = static_resources;
    }

    public void setSticker_name(BaseLanguageBean sticker_name) {
        this.sticker_name = sticker_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One resource of the set, filled by Gson or by the setters; nothing here checks that url is
     * present or non-empty.
     */
    public static class StaticResourcesBean {
        @SerializedName("name")
        private BaseLanguageBean name;
        @SerializedName("url")
        private String url;

        public BaseLanguageBean getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(BaseLanguageBean name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
