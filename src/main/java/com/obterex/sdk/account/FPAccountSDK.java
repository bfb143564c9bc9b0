/*
 * Single entry point of the account SDK. init merges the caller's FPInfo into a kept copy, sets
 * the default privacy-agreement flag from the game area, and creates the AccountInternal that
 * every other call forwards to. A call made before init logs an error and returns without touching
 * its callback, so the caller gets no reply.
 */
package com.obterex.sdk.account;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.impl.AccountInternal;
import com.obterex.sdk.account.impl.ConfigManager;

/**
 * 程序 Obterex Account SDK 外部使用接口
 */
public class FPAccountSDK {
    public static final String TAG = "ObteRexAccountSDK";

    //SDK版本
    public static final String VERSION = "1.0.2";

    /**
     * Created lazily on the first getInstance call and never reset here.
     */
    private static FPAccountSDK instance;

    /**
     * SDK 初始化信息
     */
    private FPInfo fpInfo;//初始化信息
    /**
     * 账号内部实现
     */
    private AccountInternal accountInternal;


    /**
     * 单例获取
     */
    public static FPAccountSDK getInstance() {
        if (instance == null) {
            instance = new FPAccountSDK();
        }
        return instance;
    }

    /**
     * 登录接口
     */
    public void login(FPAccountVerifyCallback callback) {
        FunLog.d(TAG, "login");
        if (accountInternal == null) {
            FunLog.e(TAG, "plz init SDK");
            return;
        }
        accountInternal.login(callback);
    }

    /**
     * 绑定游戏角色
     * rolInfo 角色信息
     */
    public void bind(FPRole rolInfo, FPAccountVerifyCallback callback) {
        if (accountInternal == null) {
            FunLog.e(TAG, "bind | error: plz init SDK");
            return;
        }
        accountInternal.bindRole(rolInfo, callback);
    }


    public void verifyAccount(long agent_id, FPAccountVerifyCallback callback) {
        if (accountInternal == null) {
            FunLog.e(TAG, "plz init SDK");
            return;
        }
        accountInternal.verifyAccount(agent_id, callback);
    }

    /**
     * Passes false for the session flag; switchAccountWithSession passes true.
     */
    public void switchAccount(FPAccountVerifyCallback callback) {
        if (accountInternal == null) {
            FunLog.e(TAG, "plz init SDK");
            return;
        }
        accountInternal.switchAccount(false, callback);
    }

    /**
     * 切换账号（带 session）
     *
     * @param callback 回调
     */
    public void switchAccountWithSession(FPAccountVerifyCallback callback) {
        if (accountInternal == null) {
            FunLog.e(TAG, "switchAccountWithSession | error: plz init SDK");
            return;
        }
        accountInternal.switchAccount(true, callback);
    }

    /**
     * 打开用户中心页面
     */
    public void openUserCenter(long uid) {
        if (accountInternal == null) {
            FunLog.e(TAG, "plz init SDK");
            return;
        }
        accountInternal.openUserCenter(uid, -1);
    }

    /**
     * 打开用户中心页面
     */
    public void openUserCenter(long uid, long targetAppId) {
        if (accountInternal == null) {
            FunLog.e(TAG, "plz init SDK");
            return;
        }
        accountInternal.openUserCenter(uid, targetAppId);
    }

    /**
     * 获取Account 初始化信息
     */
    public FPInfo getFpInfo() {
        return fpInfo;
    }

    /**
     * 初始化SDK
     *
     * @param info FP信息
     */
    public void init(final FPInfo info) {
        FunLog.setLogEnable(true);
        FunLog.d(TAG, "start init version:" + VERSION);
        if (fpInfo == null) {
            fpInfo = new FPInfo();
        }
        fpInfo.merge(info);
        // Reads gameArea from the merged copy, so a null area in info keeps the earlier area.
        FPAccountAreaEnum code = fpInfo.gameArea;
        // The default privacy agreement is true only for GLOBAL outside Korea. For example, GLOBAL
        // with isKorea false gives true, and any other area gives false. This replaces any value
        // set earlier, including one from agreePrivacy, because merge never copies the flag.
        if (code == FPAccountAreaEnum.GLOBAL) {
            if (ConfigManager.getInstance().isKorea()) {
                fpInfo.isDefaultPrivacyAgree = false;
            } else {
                fpInfo.isDefaultPrivacyAgree = true;
            }
        } else {
            fpInfo.isDefaultPrivacyAgree = false;
        }

        if (accountInternal == null) {
            accountInternal = new AccountInternal();
        }
        accountInternal.init();
    }
}
