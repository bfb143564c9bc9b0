/*
 * Stand-in for Google Play Billing Library's com.android.billingclient.api.ConsumeResponseListener (Play Billing is not
 * served here and needs the Play Store): only the members the billing core calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
