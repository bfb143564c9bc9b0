/*
 * Opens the home page with path 4000, checks that the newest dialog is a showing
 * GuideRechargeDialog, taps its button and reads the game callback it sends: a navigateTo event
 * with parameters 3000. Afterwards the streaming status is audio and GSSLib.path has been cleared.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opened with path 4000, the streaming UI shows the recharge guide once; its button sends the game to its store. */
@RunWith(RobolectricTestRunner.class)
public class GuideRechargeDialogTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void guideSendsThePlayerToTheStore() throws Exception {
        LiveRoom.home("guide-player", "4000");
        UnityHost.idle(100);
        // The newest dialog shown; idle(100) first lets the home page open it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideRechargeDialog && guide.isShowing());
        guide.findViewById(R.id.stv_verify_btn).performClick();
        List<String> events = UnityHost.awaitMessages("nativeGameStreamingCallback", 1000);
        assertEquals("{\"parameters\":\"3000\",\"type\":\"navigateTo\"}", events.get(events.size() - 1));
        assertEquals(GSSLib.StreamingStatus.GSS_StreamingStatus_Audio, GSSLib.getCurrentStreamingStatus());
        assertEquals(null, GSSLib.path);
    }
}
