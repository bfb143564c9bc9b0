/*
 * Activity that the WeChat SDK opens to deliver results. onCreate and onNewIntent pass the
 * incoming intent to the shared wxAPI from KGWechatHelper, which calls back onReq or onResp here.
 * Every response goes to the auth handler, payment responses also go to the purchase handler, and
 * then the activity closes.
 */
package com.lorlabex.rob.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorlabex.sdk.Social.KGWechatHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String LOG_TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LOG_TAG, "WXEntryActivity onActivityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "WXEntryActivity onCreate");
        KGWechatHelper.getInstance().wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(LOG_TAG, "WXEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent now being handled
        // when the activity is reused.
        setIntent(intent);
        KGWechatHelper.getInstance().wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i(LOG_TAG, "WXEntryActivity onReq BaseReq" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(LOG_TAG, "WXEntryActivity onResp BaseReq: " + baseResp.toString());
        KGWechatHelper.getInstance().onWechatAuthFinish(baseResp);
        // type 5 is a payment response
        if (baseResp.getType() == 5) {
            KGWechatHelper.getInstance().onWechatPurchaseFinish(baseResp);
        }
        // Finishing after every response keeps this activity from staying open once the result has
        // been passed on.
        finish();
    }
}
