/*
 * Gson-mapped sticker entry holding a cover string, a creator name, a BaseLanguageBean sticker
 * name, a sort number, a type string and a list of DynamicResourcesBean. Each of those resources
 * carries its own BaseLanguageBean name plus url_apng and url_webp strings. The class implements
 * TypeInterface through getCover, getCreator_name and getSticker_name, so code holding a
 * TypeInterface reads those three values without knowing the concrete class.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.TypeInterface;

import java.util.List;

public class DynamicStickerBean implements TypeInterface {

    @SerializedName("cover")
    private String cover;
    @SerializedName("creator_name")
    private String creator_name;
    /**
     * Null, not an empty list, when "dynamic_resources" is absent.
     */
    @SerializedName("dynamic_resources")
    private List<DynamicResourcesBean> dynamic_resources;
    /**
     * Boxed Integer: an absent "sort" gives null, so sorting code must handle null before
     * unboxing.
     */
    @SerializedName("sort")
    private Integer sort;
    @SerializedName("sticker_name")
    private BaseLanguageBean sticker_name;
    @SerializedName("type")
    private String type;

    /**
     * Satisfies TypeInterface and returns the "cover" value as parsed, with no fallback for null.
     */
    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public String getCreator_name() {
        return creator_name;
    }

    public List<DynamicResourcesBean> getDynamic_resources() {
        return dynamic_resources;
    }

    public Integer getSort() {
        return sort;
    }

    @Override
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

    public void setDynamic_resources(List<DynamicResourcesBean> dynamic_resources) {
        this.dynamic_resources = dynamic_resources;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setSticker_name(BaseLanguageBean sticker_name) {
        this.sticker_name = sticker_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One resource of a sticker. url_apng and url_webp are separate strings, and either may be
     * null when its key is missing.
     */
    public static class DynamicResourcesBean {

        @SerializedName("name")
        private BaseLanguageBean name;
        @SerializedName("url_apng")
        private String url_apng;
        @SerializedName("url_webp")
        private String url_webp;

        public BaseLanguageBean getName() {
            return name;
        }

        public String getUrl_apng() {
            return url_apng;
        }

        public String getUrl_webp() {
            return url_webp;
        }

        public void setName(BaseLanguageBean name) {
            this.name = name;
        }

        public void setUrl_apng(String url_apng) {
            this.url_apng = url_apng;
        }

        public void setUrl_webp(String url_webp) {
            this.url_webp = url_webp;
        }
    }
}
