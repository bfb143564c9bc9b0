/*
 * Exposes account-center operations to Unity. initFPAccount hands the config to KGUserCenterHelper
 * together with a callback whose five result methods each forward their JSON through sendToUnity
 * to a fixed Unity method. The action methods post the matching helper call onto the UI thread and
 * return at once. sendToUnity targets the name most recently stored by setGameObjectName, so that
 * name must be set before results come back. Initialization runs on the caller's thread rather
 * than the UI thread.
 */
package com.lorlabex.obterex.usercenter.unity;

import com.lorlabex.obterex.usercenter.KGUserCenterCallback;
import com.lorlabex.obterex.usercenter.KGUserCenterHelper;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    /**
     * Shared target for every message sent to Unity; null until setGameObjectName runs, and read
     * at send time, not captured at init.
     */
    private static String gameObject;

    /**
     * 将配置信息交给 SDK 进行初始化
     *
     * @param configJsonStr 各个渠道的相关配置信息
     */
    public static void initFPAccount(String configJsonStr) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[initFPAccount|from-unity]==> configJsonStr= " + configJsonStr);
        // Each result kind maps to its own Unity method, for example onBindResult goes to
        // nativeFPBindAccountCallback and onSwitchResult to nativeFPSwitchAccountCallback.
        KGUserCenterHelper
                .get()
                .initFPAccount(configJsonStr, new KGUserCenterCallback() {
                    @Override public void onInitResult(String jsonStr) { sendToUnity("nativeFPInitAccountCallback", jsonStr); }
                    @Override public void onVerifyResult(String jsonStr) { sendToUnity("nativeFPVerifyAccountCallback", jsonStr); }
                    @Override public void onAuthResult(String jsonStr) { sendToUnity("nativeFPAccountAuthCallback", jsonStr); }
                    @Override public void onBindResult(String jsonStr) { sendToUnity("nativeFPBindAccountCallback", jsonStr); }
                    @Override public void onSwitchResult(String jsonStr) { sendToUnity("nativeFPSwitchAccountCallback", jsonStr); }
                });
    }

    /**
     * 进行账号验证
     *
     * @param fpUid 游戏侧的uid
     */
    public static void verifyAccount(String fpUid) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[verifyAccount|from-unity] fpUid =" + fpUid);
        // Posts the call to the UI thread and returns before it runs; fpUid is captured by the
        // Runnable as an effectively final parameter.
        ThreadUtil.runOnUI(new Runnable() {
            @Override public void run() { KGUserCenterHelper.get().verifyAccount(fpUid); }
        });
    }

    /**
     * 发起账号授权
     */
    public static void auth() {
        KGLog.i("sdk-log-KGUserCenterHelper", "[auth|from-unity]==> auth");
        ThreadUtil.runOnUI(new Runnable() {
            @Override public void run() { KGUserCenterHelper.get().auth(); }
        });
    }

    /**
     * 将 渠道的一些信息 更新到账号中心
     *
     * @param nikeName  渠道账号的昵称
     * @param avatarUrl 渠道账号的头像
     */
    public static void bindAccount(String nikeName, String avatarUrl) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[bind|from-unity]==> nikeName= " + nikeName + "\tavatar=" + avatarUrl);
        ThreadUtil.runOnUI(new Runnable() {
            // Both strings are passed to the helper unchanged, including null or empty values.
            @Override public void run() { KGUserCenterHelper.get().bind(nikeName, avatarUrl); }
        });

    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        KGLog.i("sdk-log-KGUserCenterHelper", "[switchAccount|from-unity]");
        ThreadUtil.runOnUI(new Runnable() {
            @Override public void run() { KGUserCenterHelper.get().switchAccount(); }
        });
    }

    /**
     * 打开账号中心界面
     */
    public static void openUserCenter(String fpUid, String fpid) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[openUserCenter|from-unity] fpUid =" + fpUid + "\tfpid" + fpid);
        ThreadUtil.runOnUI(new Runnable() {
            @Override public void run() { KGUserCenterHelper.get().openUserCenter(fpUid, fpid); }
        });
    }

    /**
     * 关闭 当前所有界面，回到 unity 场景
     */
    public static void cleanAllAccountUI() {
        // Nothing is logged here before the close request is posted to the UI thread.
        ThreadUtil.runOnUI(new Runnable() {
            @Override public void run() { KGUserCenterHelper.get().cleanAllAccountUI(); }
        });
    }

    /**
     * 设置用来和 native 端进行交互的 gameObject 的名称
     *
     * @param objectName unity 端的名称
     */
    public static void setGameObjectName(String objectName) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[setGameObject|from-unity]==> gameObject: ", objectName);
        gameObject = objectName;
    }

    /**
     * methodName must match a method on the Unity object; if gameObject has not been set yet, the
     * null name is passed to UnitySendMessage as is.
     */
    public static void sendToUnity(String methodName, String jsonStr) {
        KGLog.i("sdk-log-KGUserCenterHelper", "[sendToUnity|to-unity] method" + methodName + "\tparamJson=" + jsonStr);
        UnityPlayer.UnitySendMessage(gameObject, methodName, jsonStr);
    }
}
