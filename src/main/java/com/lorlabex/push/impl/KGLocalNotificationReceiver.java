package com.lorlabex.push.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlabex.push.KGPush;

/**
 * The alarm of a local notification (KGPush.sendLocalNotification) fires here and shows it.
 */
public class KGLocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            KGPush.helper.postNotification(context, intent.getExtras());
        }
    }
}
