/*
 * Exercises FPAccountSDK's public calls against a local account server: login, verify, role
 * binding, account switch and the user center view, plus the privacy default chosen from the
 * locale. Every call answers through an FPAccountVerifyCallback. Result folds either outcome into
 * one JSONObject, and await idles the looper until it is set.
 */
package com.obterex.sdk.account;

import android.app.Activity;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.impl.AccountInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import standin.AccountServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FPAccountSDKTest {
    private Activity activity;
    private String serverUrl;

    /** Waits for one callback: its data JSON, or {code, msg} on failure. */
    private static class Result implements FPAccountVerifyCallback {
        /**
         * Stays null until an answer arrives; await returns null after five seconds, so the
         * caller's next read throws.
         */
        JSONObject json;

        @Override
        public void onSuccess(String result) {
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                // JSON parse errors are rethrown unchecked, since the callback method cannot throw
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // A failure becomes {code, msg}, so tests read an error code with getInt("code") just
            // like success data.
            json = new JSONObject();
            try {
                json.put("code", code).put("msg", msg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        JSONObject await() {
            long end = System.currentTimeMillis() + 5000;
            while (json == null && System.currentTimeMillis() < end) UnityHost.idle(20);
            return json;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The host activity and app context go to FunSdk before any SDK call, then the server
        // starts and registers the app id with its secret.
        activity = UnityHost.start();
        FunSdk.setActivity(activity);
        FunSdk.setAppContext(activity.getApplicationContext());
        serverUrl = AccountServer.serve(0);
        AccountServer.addApp("fp1", "s3cret");
    }

    @After
    public void tearDown() {
        AccountServer.instance.stop();
    }

    private void init() {
        FPInfo info = new FPInfo();
        // The id and secret match those registered in setUp, so the server accepts the requests.
        info.AppId = "fp1";
        info.AppSecret = "s3cret";
        info.ServerUrl = serverUrl;
        info.lang = "en";
        FPAccountSDK.getInstance().init(info);
    }

    @Test
    public void accountThroughThePublicCalls() throws Exception {
        init();
        FPAccountSDK sdk = FPAccountSDK.getInstance();
        Result login = new Result();
        sdk.login(login);
        // login answers the uid as a string; verifyAccount and openUserCenter take it as a long.
        String uid = login.await().getString("uid");

        Result verify = new Result();
        sdk.verifyAccount(Long.parseLong(uid), verify);
        assertEquals(uid, verify.await().getString("uid"));

        FPRole role = new FPRole();
        role.roleId = "r1";
        role.roleName = "Hero";
        role.serverId = "s1";
        Result bind = new Result();
        sdk.bind(role, bind);
        // bind answers with the account's roles, role_name carrying the roleName set above.
        assertEquals("Hero", bind.await().getJSONArray("roles").getJSONObject(0).getString("role_name"));

        Result switched = new Result();
        sdk.switchAccount(switched);
        String next = switched.await().getString("uid");
        // switchAccount answers with a different uid than the first login.
        assertNotEquals(uid, next);
        // the old account's session is over
        Result old = new Result();
        sdk.verifyAccount(Long.parseLong(uid), old);
        // After the switch, verifying the old uid fails with code 1002.
        assertEquals(1002, old.await().getInt("code"));

        sdk.openUserCenter(Long.parseLong(next));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The user center is the last child added to the content view, recognised by its view id.
        FunViewGroup<?> center = (FunViewGroup<?>) content.getChildAt(content.getChildCount() - 1);
        assertEquals(AccountInternal.USER_CENTER_VIEW_ID, center.getViewId());
    }

    @Test
    public void privacyIsPreAgreedOnlyForGlobalOutsideKorea() {
        // The default locale is process-wide, so it is restored in finally.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            init();
            // With a US locale privacy starts agreed; with KOREA it does not.
            assertTrue(FPAccountSDK.getInstance().getFpInfo().isDefaultPrivacyAgree);
            Locale.setDefault(Locale.KOREA);
            init();
            assertFalse(FPAccountSDK.getInstance().getFpInfo().isDefaultPrivacyAgree);
        } finally {
            Locale.setDefault(before);
        }
    }
}
