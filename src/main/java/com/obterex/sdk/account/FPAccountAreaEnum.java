/*
 * Names the two login regions an account can belong to.
 */
package com.obterex.sdk.account;

/**
 * 游戏登录大区
 */
public enum FPAccountAreaEnum {
    GLOBAL,
    CN
}
