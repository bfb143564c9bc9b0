package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A video view that plays one clip and tells its owner when the clip ends or fails.
 */
public class IGSSimpleVideoView extends IGSVideoView {

    private OnSimpleCallback simpleCallback;
    /**
     * False while the host is paused: a clip that becomes ready then stays paused.
     */
    private boolean onResume = true;

    public IGSSimpleVideoView(Context context) {
        super(context);
    }

    public IGSSimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGSSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSimpleCallback(OnSimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
    }

    public void setOnResume(boolean onResume) {
        this.onResume = onResume;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (!onResume) {
            onVideoPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (simpleCallback != null) {
            simpleCallback.onComplete();
        }
    }

    @Override
    protected void setErrorInfo(int what, String extra) {
        if (simpleCallback != null) {
            simpleCallback.onError(what, extra);
        }
    }

    public interface OnSimpleCallback {
        void onComplete();

        void onError(int errorCode, String errorMessage);
    }
}
