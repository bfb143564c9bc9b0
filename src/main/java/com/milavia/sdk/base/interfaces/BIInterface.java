package com.milavia.sdk.base.interfaces;

/**
 * BI (analytics) hook that the host may hand to FunSdk.setBiInterface.
 */
public interface BIInterface {
}
