package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * One entry of a settings popup menu: the text shown and the type, which names the entry's
 * red-dot key (empty when the entry has none).
 */
public class SettingPopupBean {

    private final String name;

    private final String type;

    public SettingPopupBean(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

}
