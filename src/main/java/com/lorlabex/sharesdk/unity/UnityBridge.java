/*
 * Static entry points that the Unity side calls with JSON strings, which are parsed and handed to
 * the KGShareSDK singleton. Share and init calls each get a fresh callback that sends the result
 * back to Unity as a JSON string, addressed to the game object stored by setGameObject.
 * setGameObject must therefore run before any result arrives, or the message is sent to a null
 * target. Parse failures in the share methods are only logged, so Unity receives no reply for
 * them.
 */
package com.lorlabex.sharesdk.unity;

import com.lorlabex.sharesdk.KGAppOpenUrlHelper;
import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.sharesdk.OnShareSDKCallback;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGWindowManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityBridge {

    /**
     * Read by each callback at the moment it fires, not when the callback was created, so renaming
     * the target later also redirects callbacks that are already pending.
     */
    private static String gameObject;

    public static void setGameObject(String gameObjectName) {
        KGLog.i("[sdk-log-shareSdk]", "[setGameObject|from-unity]==> ", gameObjectName);
        gameObject = gameObjectName;
    }

    public static OnShareSDKCallback obtainShareSDKCallback() {
        // Every call builds a new callback; info is serialized with toString before it is logged
        // and forwarded under the method name nativeShareSDKCallback.
        return info -> {
            String json = info.toString();
            KGLog.i("[sdk-log-shareSdk]", "[to-unity]==> " + json);
            UnityPlayer.UnitySendMessage(gameObject, "nativeShareSDKCallback", json);
        };
    }

    public static void initWithConfig(String config) {
        KGLog.i("[sdk-log-shareSdk]", "[initWithConfig|from-unity]==> ", config);
        JSONObject root = JsonUtil.buildJSONObject(config);
        KGShareSDK.getInstance().initWithConfig(root, obtainShareSDKCallback());
    }

    public static void share(String infoJson) {
        KGLog.i("[sdk-log-shareSdk]", "[share|from-unity]==> info: ", infoJson);
        JSONObject root = JsonUtil.buildJSONObject(infoJson);
        try {
            // Removing share_channel leaves only the share fields in the map passed on; if the key
            // is absent, channels is null; a non-array value throws here and ends up in the catch
            // below.
            JSONArray channels = (JSONArray) root.remove("share_channel");
            HashMap<String, Object> info = JsonUtil.toMap(root);
            KGShareSDK.getInstance().share(channels, info, obtainShareSDKCallback());
        } catch (Exception e) {
            KGLog.e("[sdk-log]", "[UnityBridge|share]==> parse failed", e);
        }
    }

    /**
     * Single-channel variant: the channel comes as its own argument and the whole JSON object
     * becomes the info map.
     */
    public static void share(String type, String infoJson) {
        KGLog.i_F("[sdk-log-shareSdk]", "[share|from-unity]==> t:{0}, i:{1}", type, infoJson);

        JSONObject root = JsonUtil.buildJSONObject(infoJson);
        try {
            HashMap<String, Object> info = JsonUtil.toMap(root);
            KGShareSDK.getInstance().share(type, info, obtainShareSDKCallback());
        } catch (Exception e) {
            KGLog.e("[sdk-log]", "[UnityBridge|share]==> parse failed", e);
        }

    }

    public static void auth(String authType) {
        KGLog.i("[sdk-log-shareSdk]", "[auth|from-unity]==> ", authType);

        // The argument is parsed as a JSON object; every value is flattened to a string with
        // optString, and no callback is passed to auth.
        JSONObject root = JsonUtil.buildJSONObject(authType);

        Map<String, String> param = new HashMap<>();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            param.put(key, root.optString(key));
        }
        KGShareSDK.getInstance().auth(param);
    }

    public static void sendMessageToSdk(String message) {
        KGLog.i("[sdk-log-shareSdk]", "[sendMessageToSdk|from-unity]==> ", message);
        KGShareSDK.getInstance().sendMessageToSdk(message);
    }

    public static void openSocialPage(String social, String socialParameters) {
        KGLog.i_F("[sdk-log-shareSdk]", "[openSocialPage|from-unity]==> social:{0}, socialParameters:{1}", social, socialParameters);
        KGAppOpenUrlHelper.openSocialPage(social, socialParameters);
    }

    /**
     * Closes every window registered under the SDK's window group.
     */
    public static void cleanKGShareSDKWindow() {
        KGWindowManager.closeWindowsByGroup(KGShareSDK.WINDOW_GROUP_ID);
    }
}
