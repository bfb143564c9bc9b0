/*
 * Routes game box data to one shared GameButton. That GameButton works with either the linear
 * container passed in at construction or a free-position FrameGameBoxView created on first use.
 * showGameBoxView checks the buttons of an RTMGameBoxBean, sets the GameButton's layout mode and
 * hands the bean on. The linear case passes it directly, and the frame case posts it on the frame
 * container. The other public methods forward caching, clearing, release and native/H5 messaging
 * straight to that GameButton.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SmallGameWebView;

import java.util.List;

import org.json.JSONObject;

/**
 * 对接新盒子功能管理类
 *
 */

public class GameBoxManager {

    /**
     * 新盒子按钮布局方式
     * 根据配置展示线性排列布局或非线性排列布局
     */
    private GameButton mGameButton;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 线性布局
     */
    private LinearGameBoxView mLinearGameBoxView;

    /**
     * 非线性布局
     */
    private FrameGameBoxView mFrameGameBoxView;

    /**
     * The GameButton is created once here and lives as long as this manager; the web root view is
     * handed to it and not kept here.
     */
    public GameBoxManager(Context mContext, LinearGameBoxView mLinearGameBoxView, FrameLayout mWebRootView) {
        this.mContext = mContext;
        this.mGameButton = new GameButton(mContext);
        this.mLinearGameBoxView = mLinearGameBoxView;
        mGameButton.setLinearGameBoxView(mLinearGameBoxView);
        mGameButton.setWebRootLayout(mWebRootView);
    }

    /**
     * 判断游戏盒子是否是非线性布局
     * 以最后一个按钮是否带有坐标决定，带坐标为非线性
     * @param buttons
     * @return 是否是非线性布局
     */
    private boolean isFrameGameBox(List<RTMGameBoxBean.Button> buttons) {
        // Each pass overwrites the flag, so only the last button decides: positions [set, null]
        // give false, [null, set] give true, and an empty list gives false.
        boolean isFrameLayout = false;
        for (RTMGameBoxBean.Button button : buttons) {
            isFrameLayout = button.getPosition() != null;
        }
        return isFrameLayout;
    }

    /**
     * 展示游戏盒子容器 - 非线性布局
     * @param rootLayout
     * @param jsonObject
     */
    private void showFrameGameBoxView(ViewGroup rootLayout, Object jsonObject, long delayHide, boolean immediately) {
        // Returns without showing anything, although the caller has already switched the
        // GameButton to frame mode.
        if (rootLayout == null) {
            return;
        }

        Log.e("aaa", "showFrameGameBoxView");
        // The container and its listener are created once; later calls reuse them even when a
        // different rootLayout is passed.
        if (mFrameGameBoxView == null) {
            mFrameGameBoxView = new FrameGameBoxView(mContext);
            mGameButton.setFrameGameBoxView(mFrameGameBoxView);

            ViewGroup.LayoutParams viewGroupLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(mFrameGameBoxView, viewGroupLayoutParams);

            // 容器右边界变化（如屏幕旋转）时更新按钮布局
            rootLayout.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
                // Compares the new right edge with the old one, so only a change there re-lays out
                // the buttons; a change in height alone does not.
                if (i2 != i6) {
                    mFrameGameBoxView.updateButtonLayout();
                }
            });
        }

        // Posting runs setContent later on the UI thread instead of during this call, after the
        // container has been added to rootLayout.
        mFrameGameBoxView.post(() -> mGameButton.setContent(jsonObject, delayHide, immediately));
    }

    /**
     * 展示游戏盒子容器 - 线性布局
     * @param jsonObject
     */
    private void showLinearGameBoxView(Object jsonObject, long delayHide, boolean immediately) {
        Log.e("aaa", "showLinearGameBoxView");
        mGameButton.setContent(jsonObject, delayHide, immediately);
    }

    /**
     * 缓存H5页面
     * @param url
     */
    public void cacheH5(String url) {
        Log.e("aaa", "cacheH5:" + url + "--:" + mGameButton.isLinearLayout());
        // A new SmallGameWebView is built on every call and handed over with false as the last
        // flag.
        mGameButton.cacheH5(new SmallGameWebView(mContext), url, false);
    }

    /**
     * 注销游戏盒子视图
     */
    public void clearViews() {
        mGameButton.clearViews();
    }

    /**
     * 注销游戏盒子视图
     */
    public void clearViewsAndPages() {
        mGameButton.clearViewsAndPages();
    }

    public GameButton getGameButton() {
        return mGameButton;
    }

    /**
     * 原生到H5
     */
    public void nativeToH5(JSONObject jsonObject, String reCallback) {
        mGameButton.nativeToH5(jsonObject, reCallback);
    }

    /**
     * 原生到H5
     */
    public void post(String reCallback) {
        // Sends an empty JSON payload carrying only the callback name.
        mGameButton.nativeToH5(new JSONObject(), reCallback);
    }

    /**
     * H5到原生
     */
    public void setGameMSCallBack(GameMSCallBack gameMSCallBack) {
        mGameButton.setGameMSCallBack(gameMSCallBack);
    }

    /**
     * 建立游戏盒子View - 自动切换布局
     * @param rootLayout 在哪个容器下面显示
     * @param object 游戏盒子数据
     * @param delayHide 延迟收起时间
     */
    public void showGameBoxView(ViewGroup rootLayout, Object object, long delayHide, boolean immediate) {
        // Objects of any other type are ignored.
        if (object instanceof RTMGameBoxBean) {
            RTMGameBoxBean boxBean = (RTMGameBoxBean) object;
            List<RTMGameBoxBean.Button> buttons = boxBean.getButtons();
            // A missing or empty list goes straight to setContent and leaves the current layout
            // mode and containers unchanged.
            if (buttons == null || buttons.size() == 0) {
                // 重置游戏盒子
                mGameButton.setContent(boxBean, delayHide, immediate);
                return;
            }
            // 判断是否是线性布局
            if (isFrameGameBox(boxBean.getButtons())) {
                mGameButton.setLinearLayout(false);
                showFrameGameBoxView(rootLayout, boxBean, delayHide, immediate);
            } else {
                mGameButton.setLinearLayout(true);
                showLinearGameBoxView(boxBean, delayHide, immediate);
            }
        }
    }

    /**
     * 释放游戏盒子资源
     */
    public void releaseBoxView() {
        if (mGameButton != null) {
            mGameButton.release();
        }
    }
}
