package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * Asks the game to buy a product; the game answers with the bill method.
 */
public interface GSSBillingListener {
    void OnBilling(String productId);
}
