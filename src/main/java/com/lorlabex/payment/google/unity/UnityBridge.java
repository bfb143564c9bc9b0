/*
 * Passes Unity's Google Play billing calls on to KGGooglePayment and returns the results to the
 * game as JSON strings through UnityPlayer.UnitySendMessage. Each incoming call is logged and then
 * handed to ThreadUtil.runOnUI. The only callback this class gives KGGooglePayment is the one
 * passed in paymentInit, so results reach the game only after that call. The results go to
 * whatever game object name setGameObject stored most recently.
 */
package com.lorlabex.payment.google.unity;

import com.lorlabex.payment.google.KGGooglePayCallback;
import com.lorlabex.payment.google.KGGooglePayment;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityBridge {

    /**
     * Read each time a callback sends a message, not when the callback is registered, so
     * setGameObject only has to run before the first result arrives. Null until setGameObject is
     * called.
     */
    private static String GAME_OBJECT_NAME = null;

    public static void consumePurchase(String purchaseToken) {
        KGLog.i("[sdk-log-gp-pay]", "[from-unity|consumePurchase]==> ", purchaseToken);

        // The purchase token goes to KGGooglePayment unchanged, on the thread ThreadUtil.runOnUI
        // provides. Its result comes back through the callback registered in paymentInit.
        ThreadUtil.runOnUI(() -> KGGooglePayment.Instance().consumePurchase(purchaseToken));
    }


    public static void pay(String productId, String userData) {
        KGLog.i_F("[sdk-log-gp-pay]", "[from-unity|pay]==> productId:{0}, developerPayload:{1}", productId, userData);

        // userData is passed as the second argument of KGGooglePayment.pay, which the log labels
        // as the developer payload.
        ThreadUtil.runOnUI(() -> KGGooglePayment.Instance().pay(productId, userData));
    }


    public static void paymentInit(String itemIdsJsonString) {
        KGLog.i("[sdk-log-gp-pay]", "[from-unity|paymentInit]==> itemIdsJsonString: ", itemIdsJsonString);

        // Each result type goes to its own Unity method: pay results to nativePayFinishCallback,
        // consume results to nativeConsumeFinishCallback and the product list to
        // nativeInitFinishCallback. In each case the JSONObject is sent as its toString() text.
        ThreadUtil.runOnUI(() -> KGGooglePayment.Instance().initProductList(itemIdsJsonString, new KGGooglePayCallback() {
            @Override
            public void onPayResult(JSONObject data) {
                String json = data.toString();
                KGLog.i("[sdk-log-gp-pay]", "[to-unity|onPayResult]==> ", json);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativePayFinishCallback", json);
            }

            @Override
            public void onConsumeResult(JSONObject data) {
                String json = data.toString();
                KGLog.i("[sdk-log-gp-pay]", "[to-unity|onConsumeResult]==> ", json);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativeConsumeFinishCallback", json);
            }

            @Override
            public void onGetProductList(JSONObject data) {
                String json = data.toString();
                KGLog.i("[sdk-log-gp-pay]", "[to-unity|onGetProductList]==> ", json);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativeInitFinishCallback", json);
            }
        }));
    }


    public static void setGameObject(String gameObject) {
        KGLog.i("[sdk-log-gp-pay]", "[from-unity|setGameObject]==> gameObject: ", gameObject);
        // A plain static write with no locking, so the last call decides where later callbacks
        // send their messages.
        GAME_OBJECT_NAME = gameObject;
    }

}
