/*
 * Checks that DownloadTaskManage keeps each downloaded file under its md5 name and does not
 * download it again. The test also checks that a failed download does not block the task queued
 * after it. The helper computes a clip's md5 from its served bytes and removes any kept copy
 * before a test starts.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import android.app.Activity;

import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManageTest {

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    /**
     * The MD5 is taken over the whole response body and written as lowercase hex, two digits per
     * byte, 32 characters in all.
     */
    private static String md5(String url) throws Exception {
        StringBuilder md5 = new StringBuilder();
        try (InputStream in = new URL(url).openStream()) {
            for (byte b : MessageDigest.getInstance("MD5").digest(in.readAllBytes())) md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /** The download manager without the file of this md5 (the stand-in's clips are all alike). */
    private static DownloadTaskManage manage(String md5) {
        // checkLocalPath rescans the folder. If a copy is already kept, it is deleted and the
        // folder is rescanned so the download happens again. requests() then drains the log.
        DownloadTaskManage manage = DownloadTaskManage.getInstance((Activity) com.unity3d.player.UnityPlayer.currentActivity);
        manage.checkLocalPath();
        if (manage.getPath(md5) != null) {
            new File(manage.getPath(md5)).delete();
            manage.checkLocalPath();
        }
        VideoSession.requests();
        return manage;
    }

    /** A file asked for again while it downloads, or once it is kept, is not downloaded again. */
    @Test
    public void fileIsDownloadedOnceAndKeptUnderItsMd5() throws Exception {
        String url = VideoSession.start() + "/files/video/v3.mp4";
        String md5 = md5(url);
        DownloadTaskManage manage = manage(md5);

        manage.addDownloadTask(md5, url);
        // The second add arrives while the first download is running.
        manage.addDownloadTask(md5, url);
        LiveScreens.await(() -> manage.getPath(md5) != null);
        // The third add arrives after the file is kept.
        manage.addDownloadTask(md5, url);
        UnityHost.idle(200);

        // Exactly one request was logged for three adds.
        assertEquals("/files/video/v3.mp4 \n", VideoSession.requests());
        File kept = new File(manage.getPath(md5));
        // The file is named by its md5 plus .mp4 inside a folder ending in evnerio/animation_file.
        assertEquals(md5 + ".mp4", kept.getName());
        assertTrue(kept.getParent().endsWith("evnerio/animation_file"));
        assertTrue(kept.length() > 0);
    }

    /** A file the server can't give doesn't hold up the one asked for after it. */
    @Test
    public void aFailedDownloadLetsTheNextOneGo() throws Exception {
        String base = VideoSession.start();
        String url = base + "/files/video/v2.mp4";
        String md5 = md5(url);
        DownloadTaskManage manage = manage(md5);

        // The first task asks for a path the server does not serve, so it fails.
        manage.addDownloadTask("00000000000000000000000000000000", base + "/files/video/none.mp4");
        manage.addDownloadTask(md5, url);
        LiveScreens.await(() -> manage.getPath(md5) != null);
        assertNotNull(manage.getPath(md5));
        assertTrue(VideoSession.requests().contains("/files/video/v2.mp4"));
    }
}
