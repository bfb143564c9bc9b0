/*
 * Wraps one shared Gson for converting JSON to objects and objects to JSON. The Class-based
 * json2Bean overloads and customJson2Bean catch JsonSyntaxException, log the input and return
 * null. The Type-based json2Bean and the list parsers let exceptions reach the caller.
 * ParameterizedTypeImpl builds a generic type such as List<T> at run time, so Gson can fill a list
 * of a class that is only known when called.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtils {
    /**
     * Gson is thread-safe, so one static instance serves every call.
     */
    private final static Gson gson = new Gson();
    private static final String JSON_EXCEPTION_TAG = GsonUtils.class.getName();

    public static <T> T json2Bean(String json, Class<T> cls) {
        // Stays null when parsing throws JsonSyntaxException. It is also null for null or empty
        // input, for which Gson returns null.
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LoganHelper.w("JSON_PARSE_ERROR:: [" + json + "]");
        }
        return t;
    }

    public static <T> T json2Bean(String json, Type type) {
        // No catch here, so a JsonSyntaxException reaches the caller.
        return gson.fromJson(json, type);
    }

    public static <T> T json2Bean(JsonElement json, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LoganHelper.w("JSON_PARSE_ERROR::" + json.toString());
        }
        return t;
    }

    public static String getString(JsonObject js, String param) {
        // Returns "" when param is empty, the key is absent, or the value cannot be read as a
        // string. getAsString throws on objects, arrays and JSON null, and the catch turns that
        // into "".
        String str = "";
        try {
            if (!TextUtils.isEmpty(param)) {
                JsonElement ele = js.get(param);
                if (ele != null) {
                    str = ele.getAsString();
                }
            }
        } catch (Exception ex) {
            LogHelper.e(JSON_EXCEPTION_TAG, "JsonUtils.getString: ", ex);
        }
        return str;
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Builds a new Gson on every call.
     */
    public static Gson getCustomGson() {
        return new GsonBuilder()
                .registerTypeAdapter(HashMap.class, new JsonDeserializer<HashMap>() {
                    @Override
                    public HashMap<String, Object> deserialize(
                            JsonElement json, Type typeOfT, JsonDeserializationContext context
                    ) throws JsonParseException {
                        HashMap<String, Object> map = new HashMap<>();
                        JsonObject jsonObject = json.getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            // Values are stored as raw JsonElements. For example, {"a":1} maps "a"
                            // to JsonPrimitive 1, not to a number.
                            map.put(entry.getKey(), entry.getValue());
                        }
                        return map;
                    }
                })
                .create();
    }

    public static <T> T customJson2Bean(JsonElement json, Class<T> cls) {
        T t = null;
        try {
            // Uses a freshly built custom Gson on each call, so a HashMap target gets the
            // raw-element adapter above.
            t = getCustomGson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LoganHelper.w("JSON_PARSE_ERROR:: [" + json + "]");
        }
        return t;
    }

    public static <T> LinkedList<T> parseLinkedList(JsonElement json, Class<T> cls) {
        // For cls User this gives the type LinkedList<User>, so Gson builds User objects instead
        // of generic maps.
        return gson.fromJson(json, new ParameterizedTypeImpl(cls, LinkedList.class));
    }

    public static <T> List<T> parseList(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, new ParameterizedTypeImpl(cls, List.class));
    }

    public static <T> LinkedList<T> parseLinkedList(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, new ParameterizedTypeImpl(cls, LinkedList.class));
    }

    @SuppressWarnings("rawtypes")
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;
        Class type;

        public ParameterizedTypeImpl(Class clz, Class type) {
            this.clazz = clz;
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Exactly one type argument: the element class.
            return new Type[]{clazz};
        }

        @Override
        public Type getOwnerType() {
            // Null owner means the raw type is treated as a top-level type.
            return null;
        }

        @Override
        public Type getRawType() {
            return type;
        }
    }
}
