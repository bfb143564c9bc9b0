/*
 * Stand-in for Google Play Billing Library's com.android.billingclient.api.ConsumeParams (Play Billing is not
 * served here and needs the Play Store): only the members the billing core calls.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
