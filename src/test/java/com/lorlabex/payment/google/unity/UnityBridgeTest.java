/*
 * Exercises the Google payment bridge. setUp resets BillingClient to a single product, gem_100 at
 * $0.99, so each test starts with the same catalogue and no earlier purchases. Each operation
 * answers under its own callback name; await waits up to 2000 ms and reads the first answer of
 * that name.
 */
package com.lorlabex.payment.google.unity;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;

/** The Google payment bridge, called as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Before
    public void setUp() throws Exception {
        UnityHost.start();
        BillingClient.standInReset();
        BillingClient.standInAddProduct("gem_100", "$0.99");
        UnityBridge.setGameObject("KGGooglePayObject");
    }

    private static JSONObject await(String method) throws Exception {
        // get(0) takes the first answer recorded under that name.
        return new JSONObject(UnityHost.awaitMessages(method, 2000).get(0));
    }

    @Test
    public void listPayAndConsume() throws Exception {
        UnityBridge.paymentInit("[\"gem_100\",\"gem_500\"]");
        JSONObject list = await("nativeInitFinishCallback");
        // Only gem_100 is registered, so of the two requested ids just one product comes back.
        assertEquals(1, list.getJSONArray("products").length());
        assertEquals("$0.99", list.getJSONArray("products").getJSONObject(0).getString("price"));

        // This makes the next purchase flow end as paid; without it the flow ends unpaid.
        BillingClient.standInPayNextFlow();
        UnityBridge.pay("gem_100", "user-3");
        JSONObject pay = await("nativePayFinishCallback");
        assertEquals(0, pay.getInt("code"));
        // The purchase token from the pay answer is what consume needs.
        UnityBridge.consumePurchase(pay.getJSONObject("purchase").getString("purchaseToken"));
        assertEquals(0, await("nativeConsumeFinishCallback").getInt("code"));
    }

    @Test
    public void aProductListThatIsNoJsonArrayIsRefused() throws Exception {
        // A bare id instead of a JSON array is refused with DEVELOPER_ERROR.
        UnityBridge.paymentInit("gem_100");
        assertEquals(BillingClient.BillingResponseCode.DEVELOPER_ERROR, await("nativeInitFinishCallback").getInt("code"));
    }
}
