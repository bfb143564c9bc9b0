package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import android.app.Activity;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManageTest {

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    /** A file asked for again while it downloads, or once it is kept, is not downloaded again. */
    @Test
    public void fileIsDownloadedOnceAndKeptUnderItsMd5() throws Exception {
        String url = VideoSession.start() + "/files/video/v3.mp4";
        StringBuilder md5 = new StringBuilder();
        try (InputStream in = new URL(url).openStream()) {
            for (byte b : MessageDigest.getInstance("MD5").digest(in.readAllBytes())) md5.append(String.format("%02x", b));
        }
        Activity activity = (Activity) com.unity3d.player.UnityPlayer.currentActivity;
        DownloadTaskManage manage = DownloadTaskManage.getInstance(activity);
        manage.checkLocalPath();
        VideoSession.requests();

        manage.addDownloadTask(md5.toString(), url);
        manage.addDownloadTask(md5.toString(), url);
        long end = System.currentTimeMillis() + 3000;
        while (manage.getPath(md5.toString()) == null && System.currentTimeMillis() < end) UnityHost.idle(20);
        manage.addDownloadTask(md5.toString(), url);
        UnityHost.idle(200);

        assertEquals("/files/video/v3.mp4 \n", VideoSession.requests());
        File kept = new File(manage.getPath(md5.toString()));
        assertEquals(md5 + ".mp4", kept.getName());
        assertTrue(kept.getParent().endsWith("evnerio/animation_file"));
        assertTrue(kept.length() > 0);
    }
}
