package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseLanguageBean;

/**
 * A sticker list entry, static or dynamic (see CheckTypeDeserializer).
 */
public interface TypeInterface {
    String getCover();

    String getCreator_name();

    BaseLanguageBean getSticker_name();
}
