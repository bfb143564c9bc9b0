package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;

/**
 * Sees a request's answer before its callback does; may replace it, or refuse it by throwing.
 */
public interface IFunResponseInterceptor {
    FunResponse intercept(FunResponse response) throws FunHttpException;
}
