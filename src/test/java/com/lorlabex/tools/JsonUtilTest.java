/*
 * Checks JsonUtil's helpers: parsing falls back to an empty object, put keeps numeric types and
 * drops a key on null, and toMap converts an object to a HashMap.
 */
package com.lorlabex.tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void buildJSONObjectNeverGivesNull() {
        // Null, a JSON array and unparsable text each give an object with no keys rather than
        // null, so callers can read from the result without a null check.
        assertEquals(0, JsonUtil.buildJSONObject(null).length());
        assertEquals(0, JsonUtil.buildJSONObject("[1,2]").length());
        assertEquals(0, JsonUtil.buildJSONObject("not json").length());
        assertEquals("b", JsonUtil.buildJSONObject("{\"a\":\"b\"}").optString("a"));
    }

    @Test
    public void putKeepsNumbersAndNullRemoves() throws Exception {
        JSONObject json = JsonUtil.putType("bi");
        JsonUtil.put(json, "count", 3);
        JsonUtil.put(json, "size", 5L);
        assertEquals("{\"type\":\"bi\",\"count\":3,\"size\":5}", json.toString());
        // Putting null removes the key instead of storing a JSON null, so has() turns false.
        JsonUtil.put(json, "count", null);
        assertFalse(json.has("count"));
        assertEquals("{\"code\":0}", JsonUtil.put("code", 0).toString());
    }

    @Test
    public void toMapTurnsJsonNullIntoNull() {
        // toMap keeps "b" as a key mapped to Java null rather than JSONObject.NULL, and the nested
        // "c" stays a JSONObject.
        HashMap<String, Object> map = JsonUtil.toMap(JsonUtil.buildJSONObject("{\"a\":1,\"b\":null,\"c\":{\"d\":true}}"));
        assertEquals(1, map.get("a"));
        assertTrue(map.containsKey("b"));
        assertNull(map.get("b"));
        assertTrue(map.get("c") instanceof JSONObject);
    }
}
