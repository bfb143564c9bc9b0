/*
 * Supports a live room view with greet labels, red-dot flags and a follow guide. A FadingLabelView
 * is created on first use and shows greet messages. Red-dot flags are loaded from and saved to
 * BehaviorControllerConfig and published to the live view model. guideMap, persisted as JSON,
 * records per anchor id whether the follow guide is finished; addGuideFollow posts a delayed
 * message to the caller's Handler, which must handle HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW, and
 * setGuideFollowStatus marks an anchor done.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GreetMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.FadingLabelView;

import java.util.HashMap;

public class LiveViewHelper {
    public static final int HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW = 0x1010;
    private Context mContext;
    private FadingLabelView mFadingLabelView;
    private final Handler handler;
    private HashMap<String, Boolean> guideMap;

    public LiveViewHelper(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
        String followGuideData = BehaviorControllerConfig.getInstance(mContext).getFollowGuideData();
        if (TextUtils.isEmpty(followGuideData)) {
            guideMap = new HashMap<>();
        } else {
            // Gson fills the raw HashMap from JSON, turning JSON true and false into Boolean
            // values.
            guideMap = GsonUtils.json2Bean(followGuideData, HashMap.class);
        }
    }

    private FadingLabelView getFadingLabelView() {
        if (mFadingLabelView == null) {
            mFadingLabelView = new FadingLabelView(mContext);
        }
        return mFadingLabelView;
    }

    private boolean isSubscribed(String anchorId) {
        if (TextUtils.isEmpty(anchorId)) {
            return false;
        }
        // The anchor id must be a decimal number, otherwise Long.parseLong throws
        // NumberFormatException.
        return RequestUtils.getLiveViewModel().getSubscribeData(Long.parseLong(anchorId));
    }

    public void clearGreetView() {
        getFadingLabelView().clearViewData();
    }

    public void switchGreetRootView(FrameLayout fl_greet, String host_id) {
        getFadingLabelView().setRootView(fl_greet, host_id);
    }

    public void showGreetView(GreetMsgBean greetMsgBean) {
        getFadingLabelView().addGreetView(greetMsgBean);
    }

    public void initRedDotData() {
        String redDotData = BehaviorControllerConfig.getInstance(mContext).getRedDotData();
        HashMap<String, Boolean> stringBooleanHashMap;
        if (TextUtils.isEmpty(redDotData)) {
            // On first run both red dots start switched on.
            stringBooleanHashMap = new HashMap<>();
            stringBooleanHashMap.put("user_profile_red_dot", true);
            stringBooleanHashMap.put("user_mini_streamer_red_dot", true);
        } else {
            stringBooleanHashMap = GsonUtils.json2Bean(redDotData, HashMap.class);
        }
        RequestUtils.getLiveViewModel().getRedDotDataCache().setValue(stringBooleanHashMap);
    }

    public void saveRedDotStatus(HashMap<String, Boolean> maps) {
        if (maps != null) {
            // The privilege red dot is removed before saving, so it is never persisted and is
            // absent after the next initRedDotData.
            maps.remove("user_privilege_red_dot");
        }
        BehaviorControllerConfig.getInstance(mContext).saveRedDotData(GsonUtils.bean2Json(maps));
    }

    public void addGuideFollow(String anchorId) {
        // An anchor marked true is finished: any pending guide is cancelled and nothing new is
        // scheduled. A new anchor is recorded as false and saved at once.
        if (guideMap.containsKey(anchorId)) {
            Boolean flag = guideMap.get(anchorId);
            if (flag != null && flag) {
                handler.removeMessages(HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW);
                return;
            }
        } else {
            guideMap.put(anchorId, false);
            BehaviorControllerConfig.getInstance(mContext).saveFollowGuideData(GsonUtils.bean2Json(guideMap));
        }

        // Clears any pending guide, including one for a previous anchor, so at most one guide
        // message is queued.
        handler.removeMessages(HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW);
        if (isSubscribed(anchorId)) {
            return;
        }

        // 开关控制
        if (!AuthCheckConfig.getInstance(mContext).getTagGssFollowGuide()) {
            return;
        }
        // The delay is in seconds and defaults to 60; for example 30 gives a 30000 ms delay, and
        // the anchor id rides in msg.obj.
        Long duration = AuthCheckConfig.getInstance(mContext).getTagGssFollowWatchGuideDuration();
        if (duration == null) {
            duration = 60L;
        }
        Message msg = new Message();
        msg.what = HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW;
        msg.obj = anchorId;
        handler.sendMessageDelayed(msg, duration * 1000);
    }

    public void setGuideFollowStatus(String anchorId) {
        guideMap.put(anchorId, true);
        BehaviorControllerConfig.getInstance(mContext).saveFollowGuideData(GsonUtils.bean2Json(guideMap));
    }
}
