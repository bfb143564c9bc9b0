/*
 * Connects the Unity game to the KGPay singleton. Each call from the game is forwarded with the
 * activity that KGTools.getActivity() returns. initWithConfig registers the one callback here, and
 * that callback sends every result back to the stored game object's nativeSoutheastAsiaCallback
 * method as JSON text. setGameObject has to run before the first result arrives, because the name
 * is read only when a message is sent.
 */
package com.lorlabex.payment.unity;

import com.lorlabex.payment.KGPay;
import com.lorlabex.payment.OnPayCallback;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 主要负责中间层和game的交互
 */
public class UnityBridge {

    /**
     * The Unity object that receives results. It is read inside the callback when each result
     * arrives.
     */
    private static String gameObject = null;


    public static void setGameObject(String gameObject) {
        UnityBridge.gameObject = gameObject;
    }


    /**
     * 关闭所有支付相关的窗口
     */
    public static void cleanAllKGPaymentWindow() {
        // Closes every window that was registered under KGPay's class name as its group id.
        KGWindowManager.closeWindowsByGroup(KGPay.class.getName());
    }


    /**
     * 支付初始化入口数据
     * *回调结果通过 gameObject 发送给游戏端
     * @param config                    游戏端传入的配置
     */
    public static void initWithConfig(String config) {
        // The callback created here is the only path from KGPay back to Unity in this class. Every
        // result goes to one Unity method, whatever the operation was.
        KGPay.getInstance().initWithConfig(KGTools.getActivity(), config, new OnPayCallback() {
            @Override
            public void onPayCallback(JSONObject data) {
                String json = data.toString();
                KGLog.i("[sdk-log-Pay]", "[UnityBridge|to unity]==> " + json);

                UnityPlayer.UnitySendMessage(gameObject, "nativeSoutheastAsiaCallback", json);//to unity
            }
        });
    }


    /**
     * 中间层开始支付
     * @param info                  支付信息
     */
    public static void pay(String type, String info, String cargo) {
        KGLog.i("[sdk-log-Pay]", "[UnityBridge|pay|from unity]==> [type=" + type + " & info=" + info + " & throughCargo=" + cargo + "]");

        // All three strings are passed through unchanged. Only the activity is added here.
        KGPay.getInstance().pay(KGTools.getActivity(), type, info, cargo);
    }


    /**
     * 发送消息到  Pay SDK 中
     * @param data   json data
     */
    public static void sendMessageToPayment(String data) {
        KGLog.i("[sdk-log-Pay]", "[UnityBridge|sendMessageToPayment|from unity]==> " + data);

        // The raw string is turned into a JSONObject by JsonUtil.buildJSONObject before it is
        // handed to KGPay.
        KGPay.getInstance().sendMessageToPayment(JsonUtil.buildJSONObject(data));
    }

}
