/*
 * Exercises the middle-layer payment bridge for the "sea" region. All answers arrive under
 * nativeSoutheastAsiaCallback and are told apart by their type field. setUp resets BillingClient
 * to one product and initialises the bridge. Purchases go through pay with a pay type, a product
 * JSON and a cargo string. consume and unknown methods go through sendMessageToPayment as a method
 * and parameters envelope.
 */
package com.lorlabex.payment.unity;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The middle-layer payment bridge, called as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Before
    public void setUp() throws Exception {
        UnityHost.start();
        BillingClient.standInReset();
        BillingClient.standInAddProduct("gem_100", "$0.99");
        UnityBridge.setGameObject("KGPayObject");
        UnityBridge.initWithConfig("{\"region\":\"sea\"}");
    }

    /**
     * Each try looks only at the newest answer, so an answer of the wanted type followed by
     * another type is missed. The loop gives up after 100 idles of 10 ms. An empty answer list
     * makes get throw.
     */
    private JSONObject await(String type) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<String> answers = UnityHost.messages("nativeSoutheastAsiaCallback");
            JSONObject last = new JSONObject(answers.get(answers.size() - 1));
            if (last.getString("type").equals(type)) {
                return last;
            }
            UnityHost.idle(10);
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void purchaseIsUnpaidAndCarriesTheCargo() throws Exception {
        // The init answer echoes the configured region.
        assertEquals("sea", await("init").getJSONObject("data").getString("region"));
        UnityBridge.pay("google", "{\"productId\":\"gem_100\"}", "cargo-9");
        JSONObject pay = await("pay");
        // Without standInPayNextFlow the flow ends USER_CANCELED. The answer still echoes cargo
        // and payType but has no purchase.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, pay.getInt("code"));
        assertEquals("cargo-9", pay.getJSONObject("data").getString("cargo"));
        assertEquals("google", pay.getJSONObject("data").getString("payType"));
        assertFalse(pay.getJSONObject("data").has("purchase"));
    }

    @Test
    public void paidPurchaseIsConsumedByMessageAndUnknownMethodsAreRefused() throws Exception {
        BillingClient.standInPayNextFlow();
        UnityBridge.pay("google", "{\"productId\":\"gem_100\"}", "cargo-9");
        JSONObject pay = await("pay");
        assertEquals(0, pay.getInt("code"));
        String token = pay.getJSONObject("data").getJSONObject("purchase").getString("purchaseToken");

        // Here parameters is a nested object that carries the token returned by pay.
        UnityBridge.sendMessageToPayment("{\"method\":\"consume\",\"parameters\":{\"purchaseToken\":\"" + token + "\"}}");
        assertEquals(0, await("consume").getInt("code"));
        UnityBridge.sendMessageToPayment("{\"method\":\"refund\"}");
        // An unknown method answers -1 under its own name as the type.
        assertEquals(-1, await("refund").getInt("code"));
    }
}
