package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;

/**
 * Result of FunHttpHelper.send: every HTTP answer (whatever its status) comes to onResponse;
 * onFailure comes when no answer could be had or the interceptor refused it.
 */
public interface FunCallback {
    void onFailure(FunHttpException ex);

    void onResponse(FunResponse response);
}
