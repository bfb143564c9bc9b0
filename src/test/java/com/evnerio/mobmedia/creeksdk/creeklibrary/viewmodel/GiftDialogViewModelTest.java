/*
 * Checks the gift panel's checks before a send. sendGift pays for a gift out of the balance given
 * to setBalanceData and returns a code that says which balance falls short. sendProperties draws
 * down the bag stock given to setPropertiesData. Each test method gets a fresh model, but inside a
 * method every assertion sees the balance or stock left by the sends before it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gift panel's balance and stock checks before a send (the types the short-balance prompt shows). */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GiftDialogViewModel model = new GiftDialogViewModel();

    /**
     * Builds a gift with id "g" whose unit prices are the given silver and gold, parsed from JSON
     * with Gson.
     */
    private static GiftBean gift(long silver, long gold) {
        return new Gson().fromJson("{\"id\":\"g\",\"silver\":" + silver + ",\"gold\":" + gold + "}", GiftBean.class);
    }

    /**
     * Installs a balance of the given silver and gold in the model and returns the inner bean. The
     * assertions read it after sends, so they rely on the model lowering this same instance.
     */
    private BalanceBean balance(long silver, long gold) {
        BaseModel<BalanceBean> balance = new Gson().fromJson("{\"code\":0,\"data\":{\"silver\":" + silver + ",\"gold\":" + gold + "}}",
                new TypeToken<BaseModel<BalanceBean>>() {
                }.getType());
        model.setBalanceData(balance);
        return balance.getData();
    }

    @Test
    public void balanceChecksGiveTheShortBalanceTypes() {
        // No balance has been set yet, so sendGift answers -1.
        assertEquals(-1, model.sendGift(context, gift(10, 0), "501", 1));
        BalanceBean balance = balance(30, 100);
        // Silver pays first, down to exactly nothing.
        assertEquals(0, model.sendGift(context, gift(10, 5), "501", 3));
        assertEquals(0L, (long) balance.getSilver());
        // Silver short: gold would pay, but only once the player agreed for this stream, and once per agreement.
        assertEquals(2, model.sendGift(context, gift(10, 5), "501", 2));
        assertEquals(100L, (long) balance.getGold());
        model.addStreamId("501");
        // After addStreamId("501") the same send is paid in gold, leaving 100 − 10 = 90. The next
        // identical send is refused again with 2.
        assertEquals(0, model.sendGift(context, gift(10, 5), "501", 2));
        assertEquals(90L, (long) balance.getGold());
        assertEquals(2, model.sendGift(context, gift(10, 5), "501", 2));
        // Silver short and gold short; a silver-only gift; a gold-only gift; a free gift.
        assertEquals(4, model.sendGift(context, gift(10, 100), "501", 1));
        assertEquals(1, model.sendGift(context, gift(10, 0), "501", 1));
        assertEquals(3, model.sendGift(context, gift(0, 91), "501", 1));
        assertEquals(0, model.sendGift(context, gift(0, 0), "501", 1));
        assertEquals(90L, (long) balance.getGold());
    }

    @Test
    public void bagStockIsCheckedAndLowered() {
        // The bag holds 5 of gift g2. Sending all 5 succeeds and empties it, so one more fails; an
        // id not in the bag, g9, fails too.
        model.setPropertiesData(new Gson().fromJson("{\"code\":0,\"data\":{\"properties\":[{\"giftID\":\"g2\",\"num\":5}]}}",
                new TypeToken<BaseModel<PropertiesBean>>() {
                }.getType()));
        PropertyEntity prop = new PropertyEntity();
        prop.setId("g2");
        assertTrue(model.sendProperties(prop, 5));
        assertFalse(model.sendProperties(prop, 1));
        prop.setId("g9");
        assertFalse(model.sendProperties(prop, 1));
    }
}
