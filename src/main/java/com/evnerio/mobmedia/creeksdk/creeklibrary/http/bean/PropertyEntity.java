package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

/**
 * A prop in the user's bag as the gift dialog lists it: gift id, name, icon, count and combo
 * cool-down.
 */
public class PropertyEntity {
    private String id;
    private String name;
    private String url;
    private Long count;
    private Long comboCD;

    public Long getComboCD() {
        return comboCD;
    }

    public Long getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setComboCD(Long comboCD) {
        this.comboCD = comboCD;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
