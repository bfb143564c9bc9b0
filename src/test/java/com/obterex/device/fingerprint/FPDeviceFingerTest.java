/*
 * Runs FPDeviceFinger.initDeviceFinger against a local device-token server and checks the whole
 * exchange. A token starting with "SM" is produced and posted with the app id, and the id the
 * server issues for it is handed to the callback. Both are kept in preferences and given at once
 * to any callback registered later.
 */
package com.obterex.device.fingerprint;

import android.app.Activity;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceTokenServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FPDeviceFingerTest {

    /**
     * The methods are synchronized because the SDK may call them from a worker thread.
     */
    private static class Recorder implements DeviceFingerCallback {
        final List<String> ids = new ArrayList<>(), tokens = new ArrayList<>();

        @Override
        public synchronized void onDeviceId(String deviceId) {
            ids.add(deviceId);
        }

        @Override
        public synchronized void onDeviceToken(String deviceToken) {
            tokens.add(deviceToken);
        }
    }

    @Test
    public void deviceTokenAndIdThroughThePublicCalls() throws Exception {
        Activity activity = UnityHost.start();
        FunSdk.setActivity(activity);
        FunSdk.setAppContext(activity.getApplicationContext());
        String host = DeviceTokenServer.serve(0);
        Recorder first = new Recorder();
        // smPrivateHost points the SDK at the local server; the id comes only after the server
        // answers, so the loop waits on ids.
        FPDeviceFinger.initDeviceFinger("{\"smOrganization\":\"org\",\"smAppId\":\"rob\",\"smPublicKey\":\"pk\",\"smPrivateHost\":\"" + host + "\"}", first);
        long end = System.currentTimeMillis() + 5000;
        while (first.ids.isEmpty() && System.currentTimeMillis() < end) UnityHost.idle(20);

        // the Shumei token went to /decdevicetoken, and the id it gave came back
        String token = first.tokens.get(0);
        JSONObject sent = new JSONObject(DeviceTokenServer.instance.requests.get(0).body);
        // The token given to the callback is the one posted in fp_device_token.
        assertEquals(token, sent.getString("fp_device_token"));
        assertEquals("rob", sent.getString("app_id"));
        // The server maps each token to the id it issued, so this is the expected id.
        String id = DeviceTokenServer.instance.ids.get(token);
        assertEquals(id, first.ids.get(0));
        assertEquals(id, FPDeviceFinger.getFpDeviceId());
        // both are kept for the next start
        assertEquals(token, FunSPref.getStr(FunSdk.getAppContext(), "fp_device_token_sp"));
        assertEquals(id, FunSPref.getStr(FunSdk.getAppContext(), "fp_device_id_sp"));

        // a late subscriber gets both at once
        Recorder late = new Recorder();
        // registerCallback replays the stored values synchronously, so late's lists are filled on
        // return.
        FPDeviceFinger.registerCallback(late);
        assertEquals(id, late.ids.get(0));
        assertEquals(token, late.tokens.get(0));
        assertTrue(token.startsWith("SM"));
        DeviceTokenServer.instance.stop();
    }
}
