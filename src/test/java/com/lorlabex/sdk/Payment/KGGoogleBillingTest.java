/*
 * Calls KGGoogleBilling directly with BillingClient reset to one product, gem_100 at $0.99. Each
 * result comes through a callback that stores the JSON in an AtomicReference. await idles the main
 * looper until that reference is filled or the tries run out. The tests cover paying, consuming
 * the same token twice, and unpaid or unknown products.
 */
package com.lorlabex.sdk.Payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class KGGoogleBillingTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.start();
        BillingClient.standInReset();
        BillingClient.standInAddProduct("gem_100", "$0.99");
    }

    /**
     * This gives up after 100 idles of 10 ms and then returns null, so the following getInt fails
     * with a NullPointerException rather than an assertion message.
     */
    private JSONObject await(AtomicReference<JSONObject> ref) {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            UnityHost.idle(10);
        }
        return ref.get();
    }

    @Test
    public void aPaidPurchaseCanBeConsumedOnce() throws Exception {
        BillingClient.standInPayNextFlow();
        AtomicReference<JSONObject> paid = new AtomicReference<>();
        // The order id passed to pay is expected to come back as developerPayload.
        KGGoogleBilling.getInstance().pay(activity, "gem_100", "order-7", paid::set);
        JSONObject pay = await(paid);
        assertEquals(0, pay.getInt("code"));
        assertEquals("order-7", pay.getString("developerPayload"));
        String token = pay.getJSONObject("purchase").getString("purchaseToken");
        // Consume needs a non-empty purchase token from the paid answer.
        assertFalse(token.isEmpty());

        AtomicReference<JSONObject> first = new AtomicReference<>();
        KGGoogleBilling.getInstance().consume(activity, token, first::set);
        assertEquals(0, await(first).getInt("code"));
        AtomicReference<JSONObject> second = new AtomicReference<>();
        KGGoogleBilling.getInstance().consume(activity, token, second::set);
        // A token that has already been consumed is no longer owned, so the second consume gets
        // ITEM_NOT_OWNED.
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, await(second).getInt("code"));
    }

    @Test
    public void unpaidAndUnknownProductsAreNoPurchase() throws Exception {
        AtomicReference<JSONObject> unpaid = new AtomicReference<>();
        KGGoogleBilling.getInstance().pay(activity, "gem_100", "p", unpaid::set);
        JSONObject pay = await(unpaid);
        // Without standInPayNextFlow the flow ends USER_CANCELED and the answer has no purchase.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, pay.getInt("code"));
        assertFalse(pay.has("purchase"));

        AtomicReference<JSONObject> unknown = new AtomicReference<>();
        KGGoogleBilling.getInstance().pay(activity, "no_such_gem", "p", unknown::set);
        // no_such_gem was never registered, so pay answers ITEM_UNAVAILABLE.
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, await(unknown).getInt("code"));
    }
}
