/*
 * Stand-in for Google Play Billing Library's com.android.billingclient.api.PurchasesUpdatedListener (Play Billing is not
 * served here and needs the Play Store): only the members the billing core calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
