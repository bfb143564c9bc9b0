/*
 * Checks how the share module's bridge opens a game's page on a social service from a platform
 * name and JSON holding a page ID or name: it starts a VIEW intent for the service's app link, for
 * a web link, or nothing for an unknown platform. The Facebook case shows the fallback to the web
 * page when no installed activity can handle the app link.
 */
package com.lorlabex.sharesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorlabex.sharesdk.unity.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGAppOpenUrlHelperTest {

    @Test
    public void socialPagesOpenInTheirAppOrElseInTheBrowser() {
        Activity activity = UnityHost.start();
        // The platform is given as Twitter, capitalized, and still yields the app link built from
        // pageId.
        UnityBridge.openSocialPage("Twitter", "{\"pageId\":\"game\"}");
        assertEquals("twitter://user?screen_name=game", shadowOf(activity).getNextStartedActivity().getDataString());
        // YouTube goes to its web channel URL built from pageId.
        UnityBridge.openSocialPage("youtube", "{\"pageId\":\"UC1\"}");
        assertEquals("https://www.youtube.com/channel/UC1", shadowOf(activity).getNextStartedActivity().getDataString());
        // An unknown platform starts no activity.
        UnityBridge.openSocialPage("myspace", "{\"pageId\":\"game\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without the Facebook app its fb:// link can't be opened, and the page opens in a browser.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addDataScheme("https");
        https.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With activity checking on, only intents that an installed activity resolves can start;
        // the registered browser handles https alone, so the fb link fails and the https page
        // opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        UnityBridge.openSocialPage("facebook", "{\"pageName\":\"game\"}");
        assertEquals("https://www.facebook.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
