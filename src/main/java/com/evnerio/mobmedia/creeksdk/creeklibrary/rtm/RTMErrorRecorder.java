/*
 * Receives error reports through the FPNN ErrorRecorder overrides and writes each one at info
 * level via LogHelper and as a warning via LoganHelper.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import com.fpnn.sdk.ErrorRecorder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

public class RTMErrorRecorder extends ErrorRecorder
{
    private static final String TAG = RTMErrorRecorder.class.getSimpleName();

    public RTMErrorRecorder()
    {
        // Hands the new instance to the inherited setErrorRecorder, so the recorder registers
        // itself when it is constructed.
        super.setErrorRecorder(this);
    }

    @Override
    public void recordError(String msg)
    {
        log("Error:" + msg);
    }

    @Override
    public void recordError(String msg, Exception e)
    {
        log(String.format("Error: %s, exception: %s", msg, e));
    }

    @Override
    public void recordError(Exception e)
    {
        log("Exception:" + e);
    }
    /**
     * Example: recordError with msg timeout logs Error:timeout and sends IX_RTM_ERRORRECORDER:
     * Error:timeout to LoganHelper.w.
     */
    private void log(String s){
        LogHelper.i(TAG, s);
        LoganHelper.w("IX_RTM_ERRORRECORDER: "+s);

    }
}
