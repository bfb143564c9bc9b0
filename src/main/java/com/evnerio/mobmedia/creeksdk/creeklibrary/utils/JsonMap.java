/*
 * Collects the key names and numeric subtype codes used to read RTM messages, whose JSON carries
 * an "m" object holding type and subtype. It also provides two helpers that turn JSON text into
 * Java lists and maps. getList parses an array and converts each element through getMap. getMap
 * copies only the top level of an object, so nested values stay as org.json objects. Both return
 * null rather than throwing when given text that is not valid JSON.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap {
    /**
     * The RTM_MSG_KEY_M_SUBTYPE_* integers are values carried under the "subtype" key inside "m",
     * as in the shapes noted beside the keys below; for example
     * {"m":{"type":"ch_view","subtype":4}} matches RTM_MSG_KEY_M_SUBTYPE_4_SYN_UP.
     */
    public static final int RTM_MSG_KEY_M_SUBTYPE_7_CHAT_BAN = 7;

    public static final String RTM_MSG_KEY_M = "m"; //  ^{"m":{"type":"ch_view","subtype":4}}$
    public static final String RTM_MSG_KEY_M_SUB1_TYPE = "type"; // ^{"m":{"type":"ch_view","subtype":4}}$
    public static final String RTM_MSG_KEY_M_SUB1_NAME = "name"; // ^{"m":{"name":"返回给playView 的值","type":"ch_view","subtype":4}}$
    public static final String RTM_MSG_KEY_99_SUBTYPE = "subtype"; //  ^{"m":{"type":"ch_view","subtype":4}}$

    /**
     * The SUB4, SUB5, SUB6 and SUB41 channel ID constants all hold the same "channelID" text, so
     * any of them reads the same field.
     */
    public static final String RTM_MSG_KEY_M_SUB4_CHANNELID = "channelID";
    public static final int RTM_MSG_KEY_M_SUBTYPE_4_SYN_UP = 4;
    public static final int RTM_MSG_KEY_M_SUBTYPE_90_FRAGMENT = 90;
    public static final String RTM_MSG_KEY_M_SUB4_VIEW = "viewers";

    public static final int RTM_MSG_KEY_M_SUBTYPE_5_ANCHOR_SWITCH = 5;
    public static final String RTM_MSG_KEY_M_SUB5_CHANNELID = "channelID";
    public static final String RTM_MSG_KEY_M_SUB5_STREAMID = "streamID";
    public static final String RTM_MSG_KEY_M_SUB5_LIVEURL = "streamUrl";
    public static final String RTM_MSG_KEY_M_SUB5_STREAMSTATE = "streamState";

    public static final int RTM_MSG_KEY_M_SUBTYPE_6_STATE_SWITCH = 6;
    public static final String RTM_MSG_KEY_M_SUB6_CHANNELID = "channelID";
    public static final String RTM_MSG_KEY_M_SUB6_STREAMID = "streamID";
    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE = "streamState";
    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE_VALUE_ON = "ON";
    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE_VALUE_OFF = "OFF";


    /**
     * Returns a new list with one map per array element, in array order. An empty array "[]"
     * yields an empty list, not null.
     */
    public static List<Map<String, Object>> getList(String jsonStr) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each object is serialised and then parsed again by getMap, so the list entries
                // get getMap's one-level copy. An element that is not a JSON object makes
                // getJSONObject throw, which ends the loop.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null also covers a failure partway through the loop, so callers never
            // receive a partly filled list.
            list = null;
        }
        return list;
    }

    /**
     * Values are kept exactly as JSONObject.get returns them. For {"m":{"subtype":4}}, the map
     * holds key m mapped to a JSONObject, not a nested Map, and a JSON null becomes
     * JSONObject.NULL rather than Java null.
     */
    public static Map<String, Object> getMap(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            // The full input text is logged before null is returned, so unparseable RTM payloads
            // show up in the log.
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + jsonStr);

            e.printStackTrace();
            return null;
        }
    }

    public static final String OPEN_COMMON_ALERT = "gss://common/alert";
    public static final String OPEN_USER_PROFILE = "gss://user/profile";

    // 80 userProfile
    public static final int RTM_MSG_KEY_M_SUBTYPE_80_USER_INFO = 80;
    public static final String BARRAGE_VERSION_STRING = "1.2.1";

    public static final int RTM_MSG_KEY_M_SUBTYPE_1_ENTER_ROOM = 1;
    public static final int RTM_MSG_KEY_M_SUBTYPE_2_POPUP_BANNER = 2;
    // 81 系统通知
    public static final int RTM_MSG_KEY_M_SUBTYPE_81_SYSTEM_INFO = 81;

    public static final String RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF_VALUE_ALL_REGION = "ALL_REGIONS";

    public static final String RTM_MSG_KEY_M_SUB40_CHAT_FUNCTION_ON_OFF = "chatFunctionOnoff";
    public static final int RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF = 40;
    public static final String RTM_MSG_KEY_M_SUB40_REGION_ID = "regionID";
    public static final String RTM_MSG_KEY_M_SUB40_GAME_ID = "gameID";

    //41 channel
    public static final int RTM_MSG_KEY_M_SUBTYPE_41_CHANNEL_OFF = 41;
    public static final String RTM_MSG_KEY_M_SUB41_CHANNELID = "channelID";

    //42 live conf
    public static final int RTM_MSG_KEY_M_SUBTYPE_42_MAINTENANCE_MODE = 42;

    public static final String RTM_MSG_KEY_M_SUB40_TIPS_FUNCTION_ON_OFF = "tipsFunctionOnoff";
    public static final String RTM_MSG_KEY_M_SUB40_ALL_FUNCTION_ON_OFF = "allFunctionOnoff";


    public static final int RTM_MSG_KEY_M_SUBTYPE_20_TREASURE_BOX = 20;
    public static final String RTM_MSG_KEY_M_SUB20_DELAY = "delay";
    public static final String RTM_MSG_KEY_M_SUB20_VALIDTIME = "validTime";
    public static final String RTM_MSG_KEY_M_SUB20_REWARDNAME = "rewardName";
    public static final String RTM_MSG_KEY_M_SUB20_REWARDID = "rewardID";
    public static final String RTM_MSG_KEY_M_SUB20_REWARDICON = "rewardIcon";

    public static final int RTM_MSG_KEY_M_SUBTYPE_30_SUBSCRIBE_NOTIFICATION = 30;
    public static final int RTM_MSG_KEY_M_SUBTYPE_70_PM = 70;
    public static final int RTM_MSG_KEY_M_SUBTYPE_71_DIALOG = 71;
    public static final int RTM_MSG_KEY_M_SUBTYPE_72_TOAST = 72;
    public static final int RTM_MSG_KEY_M_SUBTYPE_73_H5_PAGE = 73;

    public static final String RTM_MSG_KEY_66_SENDER = "sender";

    public static final String RTM_MSG_KEY_66_SENDER_NAME = "name";
    public static final String RTM_MSG_KEY_66_SENDER_AVATAR = "avatar";

    public static final String RTM_MSG_KEY_66_STYLE = "style";
    public static final String RTM_MSG_KEY_66_STYLE_COLOR = "color";
    public static final String RTM_MSG_KEY_66_STYLE_FONT = "font";
    public static final String RTM_MSG_KEY_66_STYLE_size = "size";
}
