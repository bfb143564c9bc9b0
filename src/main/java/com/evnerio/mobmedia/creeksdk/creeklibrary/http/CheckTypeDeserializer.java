/*
 * Gson calls this for each TypeInterface entry. It reads only the "type" field and then hands the
 * whole object back to Gson as the chosen concrete bean class, so every field, "type" included, is
 * read into that bean.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.DynamicStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StaticStickerBean;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a sticker list entry by its "type": "dynamic" gives a DynamicStickerBean, anything else a
 * StaticStickerBean.
 */
public class CheckTypeDeserializer implements JsonDeserializer<TypeInterface> {
    public static final String TYPE_DYNAMIC = "dynamic";

    @Override
    public TypeInterface deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsJsonObject throws IllegalStateException when an entry is not a JSON object.
        JsonObject object = json.getAsJsonObject();
        JsonElement type = object.get("type");
        // The match ignores case, so "DYNAMIC" counts. A missing type, a JSON null or an object or
        // array value all give the static bean.
        if (type != null && type.isJsonPrimitive() && TYPE_DYNAMIC.equalsIgnoreCase(type.getAsString())) {
            return context.deserialize(json, DynamicStickerBean.class);
        }
        return context.deserialize(json, StaticStickerBean.class);
    }
}
