/*
 * Verifies KGLog output through Robolectric's ShadowLog. Message parts are concatenated, {n}
 * patterns are filled by argument index, a trailing Throwable adds its stack trace, and the global
 * switch silences all levels.
 */
package com.lorlabex.tools;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KGLogTest {

    @After
    public void tearDown() {
        // The enable flag is static, so the test that turns it off must restore it, or later tests
        // would see no log lines.
        KGLog.setLogEnable(true);
    }

    @Test
    public void partsAreJoinedAndPatternsFilled() {
        KGLog.i("[t]", "socialAuth: ", "wechat", 3);
        // {0} appears twice and is filled both times; {2} has no matching argument and is left as
        // written.
        KGLog.w_F("[t]", "errCode:{0}, desc:{1}, again:{0}, missing:{2}", -2, "timeout");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[t]");
        assertEquals("socialAuth: wechat3", logs.get(0).msg);
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("errCode:-2, desc:timeout, again:-2, missing:{2}", logs.get(1).msg);
        assertEquals(Log.WARN, logs.get(1).type);
    }

    @Test
    public void aLastThrowableBecomesTheStackTraceAndOffLogsNothing() {
        KGLog.e("[t2]", "failed ", new IllegalStateException("boom"));
        String msg = ShadowLog.getLogsForTag("[t2]").get(0).msg;
        // The throwable is appended after a newline as a stack trace, not merged into the text by
        // toString.
        assertTrue(msg.startsWith("failed \njava.lang.IllegalStateException: boom"));

        KGLog.setLogEnable(false);
        KGLog.e("[t3]", "hidden");
        assertTrue(ShadowLog.getLogsForTag("[t3]").isEmpty());
    }
}
