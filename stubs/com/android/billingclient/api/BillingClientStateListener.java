/*
 * Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClientStateListener (Play Billing is not
 * served here and needs the Play Store): only the members the billing core calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
