/*
 * Builds a modal hint dialog over an activity: a translucent full-screen backdrop holding a
 * centred panel with a title strip, a close icon, a message and up to two text buttons. Callers
 * chain the setters to fill in text, backgrounds and listeners, and the button setters create
 * their TextViews lazily. show() then runs layoutButtons() to attach those buttons and posts the
 * view into the activity's content view. isShowing links show() to closeCurrentWindow(), so the
 * dialog is added at most once until it is closed.
 */
package com.lorlabex.cms.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.OnKGViewClosedListener;

/**
 * Children are positioned with RelativeLayout rules keyed to the message panel's id, so the title
 * and close icon overlay the panel rather than sit inside it.
 */
public class KGHintView extends KGViewGroup {
    private Activity       activity;
    private final TextView tv_title;
    private final ImageView iv_close;
    private final TextView tv_message;
    private final LinearLayout ll_btn_container;
    private       TextView tv_first;
    private       TextView tv_second;
    /**
     * Set by setOnlyOneButton(), read once by layoutButtons() and cleared there; when true only
     * tv_first is placed, and a second button left from an earlier layout is removed.
     */
    private       boolean  onlyOneButton;
    /**
     * Like onlyOneButton, it is cleared by layoutButtons() after the close icon is hidden, so it
     * applies to one show() call.
     */
    private boolean hideCloseButton;
    /**
     * True from show() until closeCurrentWindow(); it stops show() from adding the same view to
     * the content view twice.
     */
    private boolean isShowing;
    /**
     * Called with a null argument each time the window closes through closeCurrentWindow().
     */
    private OnKGViewClosedListener mClosedListener;

    public KGHintView(Activity activity) {
        super(activity);

        this.activity = activity;

        this.setBackgroundColor(UIUtil.getColor(activity, "kg_tools__translucent"));

        // Panel width is 55% of the screen width; layoutButtons() recomputes the same figure for
        // button sizing, so both must change together.
        int scWidth = (int) (UIUtil.scWidth() * 0.55f);
        // Zero dp, so the negative top margins below leave the title and close icon flush with the
        // panel's top edge.
        int offset  = UIUtil.dp2px(activity, 0);

        LinearLayout ll_message_panel = new LinearLayout(activity);
        ll_message_panel.setId(UIUtil.getId(activity, "kg_tools__message_panel"));
        ll_message_panel.setOrientation(LinearLayout.VERTICAL);
        ll_message_panel.setBackgroundDrawable(null);

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(scWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(ll_message_panel, messageParams);
        ll_message_panel.setBackgroundResource(UIUtil.getDrawableId(activity, "kg_cms__popup_bg"));

        //-------------------------------------------------------------------------------------------------------

        tv_title = new TextView(activity);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(14);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setSingleLine();

        // The title is a sibling of the panel, placed over the panel's top 40 dp by ALIGN_TOP.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(scWidth, UIUtil.dp2px(activity, 40));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, ll_message_panel.getId());
        titleParams.topMargin = -offset;

        addView(tv_title, titleParams);
        tv_title.setBackgroundResource(UIUtil.getDrawableId(activity, "kg_cms__popup_title_bg"));

        //-------------------------------------------------------------------------------------------------------

        iv_close = new ImageView(activity);
        iv_close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = UIUtil.dp2px(activity, 1.0f);
        iv_close.setPadding(padding, padding, padding, padding);
        iv_close.setBackgroundDrawable(null);

        int closeWidth = UIUtil.dp2px(activity, 40);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
        // Anchored to the panel's top-right corner, 2 dp in from its right edge, so it overlaps
        // the title strip.
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, ll_message_panel.getId());
        closeParams.addRule(RelativeLayout.ALIGN_TOP, ll_message_panel.getId());
        closeParams.rightMargin = UIUtil.dp2px(activity, 2.0f);
        closeParams.topMargin = -offset;

        addView(iv_close, closeParams);

        iv_close.setImageResource(UIUtil.getDrawableId(activity, "kg_cms__btn_popup_close"));
        // Default close behaviour; setOnCloseBtnClickListener() replaces this listener, and a
        // click then closes the dialog only if the new listener does.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCurrentWindow();
            }
        });

        //-------------------------------------------------------------------------------------------------------

        tv_message = new TextView(activity);
        tv_message.setTextSize(13);
        tv_message.setTextColor(Color.WHITE);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setLineSpacing(UIUtil.dp2px(activity, 2.0f), 1.0f);
        // The 60 dp minimum keeps the panel from collapsing when the message is empty.
        tv_message.setMinHeight(UIUtil.dp2px(activity, 60.0f));
        padding = UIUtil.dp2px(activity, 20.0f);
        // The 85 dp top padding keeps the text below the 40 dp title strip that overlays the
        // panel.
        tv_message.setPadding(padding, UIUtil.dp2px(activity, 85.0f), padding, UIUtil.dp2px(activity, 35.0f));

        LinearLayout.LayoutParams messageTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageTxtParams.leftMargin = messageTxtParams.rightMargin = UIUtil.dp2px(activity, 15.0f);

        ll_message_panel.addView(tv_message, messageTxtParams);

        //-------------------------------------------------------------------------------------------------------

        ll_btn_container = new LinearLayout(activity);
        ll_btn_container.setBackgroundDrawable(null);
        ll_btn_container.setGravity(Gravity.CENTER_HORIZONTAL);
        padding = UIUtil.dp2px(activity, 15.0f);
        // This 15 dp side padding feeds the button width formula in layoutButtons() through
        // getPaddingLeft() and getPaddingRight().
        ll_btn_container.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.bottomMargin = UIUtil.dp2px(activity, 28.0f);

        ll_message_panel.addView(ll_btn_container, btnParams);
        ll_message_panel.setBackgroundResource(UIUtil.getDrawableId(activity, "kg_cms__popup_bg"));
    }

    /**
     * Creates tv_first at most once and does not attach it; whichever first-button setter runs
     * first builds it, and later setters reuse it.
     */
    private void createFirstButton() {
        if (tv_first == null) {
            tv_first = new TextView(getContext());
            tv_first.setTextSize(14);
            tv_first.setSingleLine();
            tv_first.setTextColor(Color.WHITE);
            tv_first.setGravity(Gravity.CENTER);
            KGLog.v("[sdk-log-cms]", "[KGHintView | createFirstButton] ==> create first button");
        }
    }

    /**
     * Same lazy creation for tv_second, called by each second-button setter.
     */
    private void createSecondButton() {
        if (tv_second == null) {
            tv_second = new TextView(getContext());
            tv_second.setTextSize(14);
            tv_second.setSingleLine();
            tv_second.setTextColor(Color.WHITE);
            tv_second.setGravity(Gravity.CENTER);
            KGLog.v("[sdk-log-cms]", "[KGHintView | createSecondButton] ==> create second button");
        }
    }

    /**
     * Attaches the lazily created buttons according to the container's current child count, so
     * repeated show() calls never add the same view twice.
     */
    private void layoutButtons() {
        int margin      = UIUtil.dp2px(getContext(), 10);
        int hp          = ll_btn_container.getPaddingLeft() + ll_btn_container.getPaddingRight();
        // Sized so that two buttons and their margins fill the padded container. Example with a
        // 1080 px screen at density 3: panel 594, padding 90, margins 4×30 = 120, so
        // (594-90-120)/2 = 192 px; two buttons with 30 px on each side take 2×252 = 504 = 594-90.
        int btnWidth    = ((int) (UIUtil.scWidth() * 0.55f) - hp - margin * 4) / 2;
        int btnHeight   = UIUtil.dp2px(getContext(), 35);
        int childCounts = ll_btn_container.getChildCount();

        // One-button mode uses the same half width, so the single button is centred by the
        // container's gravity instead of stretching.
        if (onlyOneButton) {
            if (tv_first == null) { // 不创建 button 时（既不设置按钮背景、按钮文字或按钮点击事件时）就会发生
                KGLog.v("[sdk-log-cms]", "[KGHintView | layoutButtons] ==> not create left button");
            } else {
                // An empty container means no earlier layout, so tv_first is attached now.
                if (childCounts == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                    params.rightMargin = margin;
                    params.leftMargin = margin;
                    ll_btn_container.addView(tv_first, params);
                } else if (childCounts == 2) {  // 出现两个按钮时
                    // Index 1 holds tv_second from an earlier two-button layout; removing it lets
                    // the same instance show again with one button.
                    ll_btn_container.removeViewAt(1);
                }
            }
        } else {
            // Two-button mode needs both views; if either was never created by a setter, nothing
            // is attached and only a warning is logged.
            if (tv_first == null) { // 不创建 button 时（既不设置按钮背景、按钮文字或按钮点击事件时）就会发生
                KGLog.w("[sdk-log-cms]", "[KGHintView | layoutButton] ==> not create left button");
            } else {
                if (tv_second == null) {
                    KGLog.w("[sdk-log-cms]", "[KGHintView | layoutButton] ==> not create right button");
                } else {
                    if (childCounts == 0) {
                        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                        leftParams.rightMargin = margin;
                        leftParams.leftMargin = margin;
                        ll_btn_container.addView(tv_first, leftParams);

                        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                        rightParams.rightMargin = margin;
                        rightParams.leftMargin = margin;
                        ll_btn_container.addView(tv_second, rightParams);
                    } else if (childCounts == 1) {  // 出现一个按钮时
                        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                        rightParams.rightMargin = margin;
                        rightParams.leftMargin = margin;
                        ll_btn_container.addView(tv_second, rightParams);
                    }
                }
            }
        }

        // INVISIBLE keeps the icon's slot in the layout; no method in this class makes it visible
        // again, so it stays hidden on later shows of this instance.
        if (hideCloseButton) {
            iv_close.setVisibility(View.INVISIBLE);
        }

        // Resetting makes both modes last for one show(); a later show() without
        // setOnlyOneButton() lays out two buttons if both exist.
        onlyOneButton = false;
        hideCloseButton = false;
    }

    public void close() {
        closeCurrentWindow();
    }

    @Override
    public void closeCurrentWindow() {
        // Cleared before the superclass closes the window, so show() can run again afterwards.
        isShowing = false;
        super.closeCurrentWindow();
        if (mClosedListener != null) {
            mClosedListener.onClosed(null);
        }
    }

    @Override
    protected void onDetached() {
        // Runs on detach and hands the activity to KGTools.resetAndRecycle.
        KGTools.resetAndRecycle(activity);
    }

    public KGHintView setFirstBtnBackground(int resId) {
        createFirstButton();
        tv_first.setBackgroundResource(resId);
        return this;
    }

    public KGHintView setFirstBtnBackground(Drawable drawable) {
        createFirstButton();
        tv_first.setBackgroundDrawable(drawable);
        return this;
    }

    public KGHintView setFirstBtnText(int resId) {
        createFirstButton();
        tv_first.setText(UIUtil.getText(getContext(), resId));
        return this;
    }

    public KGHintView setFirstBtnText(CharSequence text) {
        createFirstButton();
        tv_first.setText(text);
        return this;
    }

    /**
     * Takes effect at the next show(), through layoutButtons().
     */
    public KGHintView setHideCloseButton() {
        hideCloseButton = true;
        return this;
    }

    public KGHintView setMessage(int resId) {
        tv_message.setText(UIUtil.getText(getContext(), resId));
        return this;
    }

    public KGHintView setMessage(CharSequence text) {
        tv_message.setText(text);
        return this;
    }

    /**
     * Replaces the constructor's listener that called closeCurrentWindow().
     */
    public KGHintView setOnCloseBtnClickListener(View.OnClickListener listener) {
        iv_close.setOnClickListener(listener);
        return this;
    }

    public KGHintView setOnFirstBtnClickListener(View.OnClickListener listener) {
        createFirstButton();
        tv_first.setOnClickListener(listener);
        return this;
    }

    public KGHintView setOnKGViewClosedListener(OnKGViewClosedListener mClosedListener) {
        this.mClosedListener = mClosedListener;
        return this;
    }

    public KGHintView setOnSecondBtnClickListener(View.OnClickListener listener) {
        createSecondButton();
        tv_second.setOnClickListener(listener);
        return this;
    }

    /**
     * Must be called before every show() that needs one button, because layoutButtons() clears the
     * flag.
     */
    public KGHintView setOnlyOneButton() {
        onlyOneButton = true;
        return this;
    }

    public KGHintView setSecondBtnBackground(int resId) {
        createSecondButton();
        tv_second.setBackgroundResource(resId);
        return this;
    }

    public KGHintView setSecondBtnBackground(Drawable drawable) {
        createSecondButton();
        tv_second.setBackgroundDrawable(drawable);
        return this;
    }

    public KGHintView setSecondBtnText(int resId) {
        createSecondButton();
        tv_second.setText(UIUtil.getText(getContext(), resId));
        return this;
    }

    public KGHintView setSecondBtnText(CharSequence text) {
        createSecondButton();
        tv_second.setText(text);
        return this;
    }

    public KGHintView setTitleText(int resId) {
        tv_title.setText(UIUtil.getText(getContext(), resId));
        return this;
    }

    public KGHintView setTitleText(CharSequence text) {
        tv_title.setText(text);
        return this;
    }

    public void show() {
        if (!isShowing) {
            isShowing = true;
            // Buttons are laid out synchronously before the view is added, so all setters must run
            // before show().
            layoutButtons();
            final ViewGroup view = KGTools.getActivityContentView(this.activity);
            // The add is posted to the content view's message queue, so the dialog appears after
            // the current UI work instead of inside this call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.addView(getRealView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }
}
