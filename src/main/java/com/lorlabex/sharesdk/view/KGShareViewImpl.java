/*
 * Bottom-anchored share panel that shows one icon per channel plus an optional intro line with a
 * reward label, built once the view is attached. Tapping an icon looks up the social handler for
 * that channel, shares shareInfo through it and reports the result through the SDK's stored
 * callback. The click_close value in shareInfo controls two things: whether tapping the backdrop
 * closes the window, and whether the window closes after an icon is tapped. Sizes go through
 * realSize against a 1280x720 reference.
 */
package com.lorlabex.sharesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.sharesdk.KGShareView;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.NumberUtil;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;

import java.util.Map;

import org.json.JSONArray;

public final class KGShareViewImpl extends KGShareView {

    private JSONArray shareChannels;
    private Map<String, Object> shareInfo;

    private final int mItemColumn;

    public KGShareViewImpl(Activity activity, JSONArray channels, Map<String, Object> infos) {
        super(activity);

        // Fewer than 5 channels gives 4 columns; otherwise there is one column per channel, so 3
        // channels gives 4 columns and 6 channels gives 6.
        mItemColumn = channels.length() < 5 ? 4 : channels.length();

        shareChannels = channels;
        shareInfo = infos;
    }

    @Override
    protected void initView() {

        // A value of 1 makes a tap on the backdrop close the window; any other value leaves the
        // backdrop inert and unclickable.
        int click_close = NumberUtil.toInt(String.valueOf(shareInfo.get("click_close")));
        if (click_close == 1) { // 0 不能点击 ， 1 可以点击
            setCancelable(true);
            setBackground(null);
            setOnClickListener(v -> closeCurrentWindow());
        } else {
            setCancelable(false);
            setBackground(null);
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        createSharePopupView();
    }

    @Override
    public void closeCurrentWindow() {
        // Posted so it runs on the UI thread after pending layout; it starts a 200 ms slide down
        // by the view's own height, then detaches the real view, and does nothing if there is no
        // ViewGroup parent.
        post(() -> {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
                animation.setDuration(200);
                animation.setRepeatCount(0);
                animation.setFillAfter(false);

                getRealView().startAnimation(animation);

                ((ViewGroup) parent).removeView(getRealView());
            }
        });
    }

    @Override
    public float calculateScale() {
        return UIUtil.calculateScale(new int[]{1280, 720});
    }

    private void createSharePopupView() {
        // A missing intro stays null instead of becoming the string "null", and the 80-unit tip
        // row is reserved only when the intro is non-empty.
        String intro = shareInfo.get("intro") == null ? null : String.valueOf(shareInfo.get("intro"));
        int tipH = 0;
        if (!TextUtils.isEmpty(intro)) {
            tipH = realSize(80);
        }

        // The panel is at least 750 units wide and grows with the columns: 4 columns give 560, so
        // 750 is used; 6 columns give 840.
        final int popupW = Math.max(realSize(750), realSize(140) * mItemColumn);

        final int cellH = realSize(140);
        final int cellW = realSize(140);
        final int iconSize = realSize(100);
        // Each icon is centred in its 140-unit cell with (140 - 100) / 2 = 20 units on every side.
        final int marginLeftAndRight = (cellW - iconSize) / 2;
        final int marginTopAndBottom = (cellH - iconSize) / 2;
        // With the column rule above, length / (columns + 1) is always 0: 4 channels give 4/5 = 0
        // and 6 channels give 6/7 = 0, so this always yields one row.
        final int row = shareChannels.length() / (mItemColumn + 1) + 1;
        final int incomH = row * cellH;

        LinearLayout popupView = new LinearLayout(getContext());
        popupView.setOrientation(LinearLayout.VERTICAL);
        popupView.setGravity(Gravity.CENTER_HORIZONTAL);
        popupView.setBackgroundColor(UIUtil.getColor(getContext(), "kg_tools__transparent_150"));
        RelativeLayout.LayoutParams popupLP = new RelativeLayout.LayoutParams(popupW, incomH + tipH);
        popupLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        popupLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(popupView, popupLP);
        // Giving the panel its own listener keeps taps on it from reaching the backdrop's close
        // listener.
        popupView.setOnClickListener(getIgnoreClickListener());

        RelativeLayout mRoot = new RelativeLayout(getContext());
        // The grid is only cellW times the column count wide and is centred inside the possibly
        // wider panel by its horizontal gravity.
        popupView.addView(mRoot, new LinearLayout.LayoutParams(cellW * mItemColumn, incomH));

        for (int i = 0; i < shareChannels.length(); i++) {
            // Children are added in channel order, and handleClickItemView relies on child index
            // matching channel index.
            mRoot.addView(createItemView(i, marginLeftAndRight, marginTopAndBottom, cellW, cellH));
        }

        // The tip row is appended below the grid in the vertical panel and fills the tipH reserved
        // earlier.
        if (!TextUtils.isEmpty(intro)) {
            LinearLayout tipRoot = new LinearLayout(getContext());
            tipRoot.setOrientation(LinearLayout.HORIZONTAL);
            tipRoot.setGravity(Gravity.START);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, tipH);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            popupView.addView(tipRoot, layoutParams);

            TextView txt = new TextView(getContext());
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(25));
            txt.setTextColor(Color.WHITE);
            txt.setSingleLine();
            tipRoot.addView(txt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tipH));
            txt.setText(intro);

            // The reward is shown only together with a non-empty intro, as a capsule icon followed
            // by green text.
            String reward = shareInfo.get("reward") == null ? null : String.valueOf(shareInfo.get("reward"));
            if (!TextUtils.isEmpty(reward)) {
                ImageView icon = new ImageView(getContext());
                int padding = realSize(5);
                icon.setPadding(padding, padding, padding, padding);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                tipRoot.addView(icon, new LinearLayout.LayoutParams(tipH, tipH));
                ImgLoader.load("android_asset://kg-share/sdk__capsule.png")
                        .asBitmap()
                        .skipMemoryCache()
                        .size(tipH)
                        .into(icon);

                TextView txt2 = new TextView(getContext());
                txt2.setGravity(Gravity.CENTER_VERTICAL);
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(25));
                txt2.setTextColor(Color.GREEN);
                txt2.setSingleLine();
                tipRoot.addView(txt2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tipH));

                txt2.setText(reward);
            }

        }
    }

    private View createItemView(int index, int paddingLR, int paddingTB, int psW, int psH) {
        ImageView itemIcon = new ImageView(getContext());
        itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is the cell minus its margins: 140 - 2 * 20 = 100 units square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(psW - paddingLR * 2, psH - paddingTB * 2);
        // The position comes from margins instead of layout rules; for example, index 5 with 6
        // columns sits at 5 * 140 + 20 from the left, and row index / columns sets the top.
        layoutParams.leftMargin = index % mItemColumn * psW + paddingLR;
        layoutParams.rightMargin = paddingTB;
        layoutParams.topMargin = index / mItemColumn * psH + paddingTB;
        layoutParams.bottomMargin = paddingTB;
        itemIcon.setLayoutParams(layoutParams);

        String channel = shareChannels.optString(index);
        // Channels that findIconPath does not recognize pass a null path.
        ImgLoader.load(findIconPath(channel))
                .asBitmap()
                .skipMemoryCache()
                .size(psW, psH)
                .into(itemIcon);

        // The share is started before any close, so the handler is looked up while the view is
        // still attached.
        itemIcon.setOnClickListener(v -> {
            handleClickItemView(v);
            int click_close = NumberUtil.toInt(String.valueOf(shareInfo.get("click_close")));
            if (click_close == 1) { // 0 不能点击 ， 1 可以点击
                closeCurrentWindow();
            }

        });
        return itemIcon;
    }

    private void handleClickItemView(View view) {
        try {

            // The channel is recovered from the icon's position in the grid container, not
            // captured when the view was built.
            int index = ((ViewGroup) view.getParent()).indexOfChild(view);
            String channel = shareChannels.optString(index);
            // The share result is wrapped by buildShareResultJson and delivered through the
            // SDK-wide callback; an exception from the lookup or the share is only logged as a
            // warning.
            KGShareSDK.getInstance().getSocialInstance(channel).share(shareInfo, (error, message) -> {
                KGShareSDK.getInstance().getCallback().onShareSDKCallback(KGShareSDK.buildShareResultJson(error, message));
            });

            KGLog.i_F("[sdk-log-shareSdk]", "[KGShareViewImpl|handleClickItemView]==> click share to {0}, infos: {1}", channel, shareInfo);

        } catch (Exception e) {
            KGLog.w("[sdk-log-shareSdk]", "[KGShareViewImpl|handleClickItemView]==> share failed", e);
        }

    }

    private String findIconPath(String type) {

        // Matching ignores case; only these six channel names have an icon.
        if ("facebook".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__facebook.png";
        } else if ("instagram".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__instagram.png";
        } else if ("vk".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__vk.png";
        } else if ("discord".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__discord.png";
        } else if ("kakaostory".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__kakaostory.png";
        }else if ("twitter".equalsIgnoreCase(type)) {
            return "android_asset://kg-share/sdk__twitter.png";
        }

        return null;
    }

}
