/*
 * Walks the account flow through the account-centre bridge against a local AccountServer that has
 * one app id and secret registered. The flow is init, auth, verify, bind, switch, a second verify
 * of the old uid, and finally opening and clearing the user-centre UI. Each bridge call answers
 * asynchronously under its own callback name, and await polls UnityHost until the count-th answer
 * of that name exists. A fresh server is started in setUp and stopped in tearDown.
 */
package com.lorlabex.obterex.usercenter.unity;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AccountServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The account-centre bridge, called as Unity calls it, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private Activity activity;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.start();
        // The server is started on port 0, and the URL it returns is handed to the bridge in the
        // init config.
        serverUrl = AccountServer.serve(0);
        AccountServer.addApp("fp1", "s3cret");
        UnityBridge.setGameObjectName("KGAccountObject");
    }

    @After
    public void tearDown() {
        AccountServer.instance.stop();
    }

    /**
     * count is 1-based, so 2 means the second answer of that name. Polling stops after 250 idles
     * of 20 ms, about five seconds. If fewer than count answers exist by then, get(count - 1)
     * throws.
     */
    private static JSONObject await(String method, int count) throws Exception {
        List<String> answers = UnityHost.messages(method);
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            UnityHost.idle(20);
            answers = UnityHost.messages(method);
        }
        return new JSONObject(answers.get(count - 1));
    }

    @Test
    public void signInVerifyBindSwitchAndUserCentre() throws Exception {
        // AppId and AppSecret must match the pair registered with addApp in setUp for init to
        // answer code 0.
        UnityBridge.initFPAccount("{\"AppId\":\"fp1\",\"AppSecret\":\"s3cret\",\"ServerUrl\":\"" + serverUrl + "\",\"lang\":\"en\"}");
        assertEquals(0, await("nativeFPInitAccountCallback", 1).getInt("code"));
        UnityBridge.auth();
        String uid = await("nativeFPAccountAuthCallback", 1).getJSONObject("data").getString("uid");
        UnityBridge.verifyAccount(uid);
        assertEquals(uid, await("nativeFPVerifyAccountCallback", 1).getJSONObject("data").getString("uid"));
        UnityBridge.bindAccount("Hero", "http://127.0.0.1/a.png");
        // Binding is expected to return the account's roles, with the bound role name first.
        JSONObject role = await("nativeFPBindAccountCallback", 1).getJSONObject("data").getJSONArray("roles").getJSONObject(0);
        assertEquals("Hero", role.getString("role_name"));
        UnityBridge.switchAccount();
        String next = await("nativeFPSwitchAccountCallback", 1).getJSONObject("data").getString("uid");
        // Switching must yield a different uid from the one auth returned.
        assertNotEquals(uid, next);
        UnityBridge.verifyAccount(uid);
        // Verifying the earlier uid after the switch gives code 1002, read as the second verify
        // answer.
        assertEquals(1002, await("nativeFPVerifyAccountCallback", 2).getInt("code"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        UnityBridge.openUserCenter(next, "");
        UnityHost.idle(50);
        // openUserCenter adds exactly one view to the content view, and cleanAllAccountUI removes
        // it again.
        assertEquals(before + 1, content.getChildCount());
        UnityBridge.cleanAllAccountUI();
        UnityHost.idle(50);
        assertEquals(before, content.getChildCount());
    }
}
