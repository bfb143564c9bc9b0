/*
 * Passes Firebase Cloud Messaging events on to the push layer. Incoming message data goes to
 * KGPushUtil.handleRemotePush with the application context. Each new token goes to
 * KGPush.helper.refreshPushToken. Both events are logged first.
 */
package com.lorlabex.push.impl;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlabex.push.KGPush;
import com.lorlabex.push.KGPushUtil;
import com.lorlabex.tools.KGLog;

public class KGFCMPushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        KGLog.i("[sdk-log-push]", "[KGFCMPushService|onMessageReceived]==> data: ", message.getData());
        KGPushUtil.handleRemotePush(getApplicationContext(), message.getData());
    }

    @Override
    public void onNewToken(String token) {
        KGLog.i("[sdk-log-push]", "[KGFCMPushService|onNewToken]==> token:", token);
        KGPush.helper.refreshPushToken(token);
    }

}
