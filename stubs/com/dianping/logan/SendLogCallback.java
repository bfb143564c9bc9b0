/*
 * Stand-in for Logan's com.dianping.logan.SendLogCallback (not served): the answer to an upload,
 * HTTP status (-1 when it could not be sent) and body.
 */
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
