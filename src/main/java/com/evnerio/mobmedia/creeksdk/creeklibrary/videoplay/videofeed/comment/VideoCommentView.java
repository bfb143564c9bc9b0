/*
 * A comment panel for one video that slides in from the right edge of the screen. show() stores
 * the video and streamer ids, animates the panel in and then asks a VideoFeedViewModel, taken from
 * GSSLib's global ViewModelStore, for the first page of comments. LiveData observers tied to the
 * view's own LifecycleRegistry fill the adapter, switch the empty view, put the count in the title
 * and stop the refresh indicators. Sending and deleting go through VideoChatHelper with the shared
 * helperResult callback, which updates the list and the count LiveData and uploads log events.
 * hide() slides the panel out, then reset() clears the list and ids and tells the
 * OnPageStateListener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonLoadingView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoFeedViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoLogUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview.RefreshRecyclerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own LifecycleOwner so it can observe LiveData; the lifecycle is CREATED after
 * construction and STARTED while attached to a window.
 */
public class VideoCommentView extends androidx.constraintlayout.widget.ConstraintLayout implements LifecycleOwner {

    /**
     * Set by show() and cleared to an empty string by reset(); used for loading, sending and
     * logging.
     */
    private String videoID;
    /**
     * Kept as the string form of the int passed to show(); reset() sets it to an empty string.
     */
    private String streamerId;
    /**
     * Any component that requests VideoFeedViewModel from the same global store gets this same
     * instance, so its LiveData values are shared with them.
     */
    private VideoFeedViewModel videoFeedViewModel;
    private RefreshRecyclerView recyclerComment;
    private VideoCommentAdapter adapter;
    /**
     * Created once in init(); showDeletePop() replaces its content view each time.
     */
    private PopupWindow deletePop;
    private TextView textInput;
    /**
     * Created on the first tap on the input text; its listeners are attached only at that time.
     */
    private InputBoxDialog mInputBoxDialog;
    private OnPageStateListener inputStateListener;
    private ProgressBar inputLoading;
    private View leftArea;
    private CommonLoadingView loadingView;
    private TextView textEmpty;
    private LinearLayout emptyView;
    private ImageView imgBack;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * One callback object shared by send and delete requests, so both results update this view's
     * list and count.
     */
    private VideoChatHelper.OnHelperResult helperResult;

    private TextView titleView;

    public VideoCommentView(Context context) {
        super(context);
        init();
    }

    public VideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Looks up localized text by key through LanguageUtils, not through Android string resources.
     */
    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * The order matters: the layout must be inflated before any lookup, and lifecycleRegistry must
     * exist before initData() registers observers with this owner.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gss_res_video_comment_merge_layout, this);
        lifecycleRegistry = new LifecycleRegistry(this);
        // At CREATED the observers exist but receive nothing until onAttachedToWindow() moves the
        // state to STARTED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // During construction the view has no parent, so getRootView() returns this view and the
        // lookups find the children just inflated.
        titleView = getRootView().findViewById(R.id.text_title);
        titleView.setText(LanguageUtils.getInstance().getString("gss_res_video_comment_title"));

        imgBack = getRootView().findViewById(R.id.img_back);
        recyclerComment = getRootView().findViewById(R.id.recycler_comment);
        recyclerComment.setLayoutManager(new LinearLayoutManager(getContext()));

        inputLoading = getRootView().findViewById(R.id.input_loading);

        textEmpty = getRootView().findViewById(R.id.text_empty_tip);
        textEmpty.setText(getString("gss_res_video_comment_empty"));

        // Taps on a comment do nothing; only long presses are handled.
        adapter = new VideoCommentAdapter(new VideoCommentAdapter.OnCommentActionListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onLongClick(int position, View view) {
                //删除评论
                VideoCommentModel item = adapter.getItem(position);
                // Only the user's own comments offer deletion: the comment's user id is compared
                // as text with the current user's suid, e.g. suid 42 matches "42".
                if (item.getCommentBean().getUserID().equals(String.valueOf(GSSLib.getUserInfo().getSuid()))) {
                    showDeletePop(getContext(), view, item);
                }
            }
        });
        // Load-more passes true so the observer appends the page; pull-to-refresh passes false so
        // the observer replaces the list.
        recyclerComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                videoFeedViewModel.loadCommentList(getContext(), videoID, true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                videoFeedViewModel.loadCommentList(getContext(), videoID, false);
            }
        });
        recyclerComment.setAdapter(adapter);

        textInput = getRootView().findViewById(R.id.text_input);

        textInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputBoxDialog();
            }
        });

        leftArea = getRootView().findViewById(R.id.view_left_area);
        leftArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        loadingView = getRootView().findViewById(R.id.layout_loading);

        emptyView = getRootView().findViewById(R.id.layout_empty);

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Results of VideoChatHelper send and delete requests for this panel.
        helperResult = new VideoChatHelper.OnHelperResult() {
            @Override
            public void onSendSuccess(VideoCommentEntity.VideoCommentBean commentBean, VideoCommentEntity.VideoCommentUserBean user) {
                // Clearing the input before hideKeyboard() means the dismiss listener later sees
                // empty text and shows the placeholder instead of the sent text.
                mInputBoxDialog.clearInput();
                inputLoading.setVisibility(GONE);
                resetRightInputBtnText();
                hideKeyboard();
                // The new comment goes to index 0 and the list scrolls to the top so it is
                // visible; the empty view is hidden because the list now has at least one item.
                adapter.addNewOne(new VideoCommentModel(commentBean, user, true), 0);
                recyclerComment.scrollToPosition(0);
                emptyView.setVisibility(GONE);
                int count = 0;
                // Adds one to the shared count; a count that was never set becomes 1, and 5
                // becomes 6. postValue lets the title observer redraw the title.
                if (videoFeedViewModel.commentCountLiveData.getValue() != null) {
                    count = videoFeedViewModel.commentCountLiveData.getValue() + 1;
                } else {
                    count += 1;
                }

                videoFeedViewModel.commentCountLiveData.postValue(count);

                HashMap<String, Object> params = new HashMap<>();
                params.put("video_id", videoID);
                // streamer_id is logged as a number only when present, e.g. "123" becomes 123.0;
                // ext5 keeps the raw string and ext6 the send time in milliseconds as text.
                if (!TextUtils.isEmpty(streamerId)) {
                    params.put("streamer_id", Double.valueOf(streamerId));
                }
                params.put("ext4", commentBean.getContent());
                params.put("ext5", streamerId);
                params.put("ext6", String.valueOf(System.currentTimeMillis()));
                VideoLogUtil.uploadEvent(getContext(), "click", "sms_comment", params);

            }

            @Override
            public void onDeleteSuccess(String id) {
                // Subtracts one from the count, e.g. 1 becomes 0, which makes the title observer
                // drop the "(n)" suffix; a missing count is posted as 0.
                int count = 0;
                if (videoFeedViewModel.commentCountLiveData.getValue() != null) {
                    count = videoFeedViewModel.commentCountLiveData.getValue() - 1;
                }

                videoFeedViewModel.commentCountLiveData.postValue(count);

                adapter.deleteOne(id);
                // The empty view follows whatever remains in the adapter after removal.
                emptyView.setVisibility(adapter.getItemCount() > 0 ? GONE : VISIBLE);
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        };

        // Runs after helperResult and all views are set, because the observers it registers use
        // them.
        initData();

        // A background drawable is set and outside touches are allowed, so tapping outside the
        // popup closes it.
        deletePop = new PopupWindow(getContext());
        deletePop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gss_res_comment_pop_window_bg, null));
        deletePop.setOutsideTouchable(true);
    }

    private void initData() {
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        // NewInstanceFactory builds the view model with its no-argument constructor the first time
        // the store has none.
        videoFeedViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(VideoFeedViewModel.class);

        videoFeedViewModel.commentLiveData.observe(this, new Observer<VideoFeedViewModel.CommentListData>() {
            @Override
            public void onChanged(VideoFeedViewModel.CommentListData commentListData) {
                // Appended pages leave the empty view unchanged; only a first page or refresh
                // decides whether the empty view shows.
                if (commentListData.isLoadMore()) {
                    //追加
                    adapter.addMore(commentListData.getComments());
                } else {
                    emptyView.setVisibility(commentListData.getComments().size() == 0 ? VISIBLE : GONE);
                    adapter.setData(commentListData.getComments());
                }
            }
        });

        videoFeedViewModel.commentCountLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The title shows the count in parentheses only when it is positive, e.g. "title
                // (3)"; zero or less shows the plain title.
                if (integer > 0) {
                    titleView.setText(LanguageUtils.getInstance().getString("gss_res_video_comment_title") + " (" + integer + ")");
                } else {
                    titleView.setText(LanguageUtils.getInstance().getString("gss_res_video_comment_title"));
                }
            }
        });

        videoFeedViewModel.loadingLiveData.observe(this, new Observer<Boolean>() {
            // The Boolean value is ignored: any emission hides the full-page loading view and ends
            // both refresh and load-more indicators.
            @Override
            public void onChanged(Boolean aBoolean) {
                hideLoading();
                recyclerComment.finishRefresh();
                recyclerComment.finishLoadMore();
            }
        });
    }

    /**
     * Puts the input bar back to its grey placeholder state.
     */
    private void resetRightInputBtnText() {
        textInput.setTextColor(getResources().getColor(R.color.gss_rescolor_ff7b7b7b));
        textInput.setEnabled(true);
        String title = getString("gss_res_write_a_comment");
        textInput.setText(title);
    }

    /**
     * 显示删除弹出窗口
     *
     * @param context 上下文
     * @param v       视图
     * @param model   评论模型
     */
    private void showDeletePop(Context context, View v, VideoCommentModel model) {
        // Builds a new TextView as the popup content on every long press.
        TextView tv = new TextView(context);
        int paddingVertical = Utils.dp2px(context, 6);
        int paddingHorizontal = Utils.dp2px(context, 10);
        tv.setTextSize(10);
        tv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tv.setText(getString("gss_res_delete"));

        tv.setTextColor(getResources().getColor(R.color.gss_rescolor_FFA94D));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View vv) {
                // Logs the click and asks for deletion, then closes the popup at once; the row is
                // removed only when onDeleteSuccess arrives.
                HashMap<String, Object> params = new HashMap<>();
                params.put("video_id", videoID);
                params.put("streamer_id", Double.valueOf(streamerId));
                VideoLogUtil.uploadEvent(getContext(), "click", "video_delete_comment", params);

                VideoChatHelper.deleteMessage(getContext(), model.getCommentBean().getCommentID(), helperResult);

                deletePop.dismiss();
            }
        });

        deletePop.setContentView(tv);
        deletePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Measuring with UNSPECIFIED specs gives the popup's natural width before it is shown,
        // which the centering below needs.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Centers the popup over the anchor, e.g. anchor width 300 and popup width 80 give xoff
        // 110; yoff moves it up by half the anchor height, e.g. -60 for height 120.
        int xoff = (v.getWidth() - tv.getMeasuredWidth()) / 2;
        int yoff = -v.getHeight() / 2;
        PopupWindowCompat.showAsDropDown(deletePop, v, xoff, yoff, Gravity.START);
        LogHelper.e("comment", " showDeletePop ");
    }

    /**
     * A second tap while the dialog is open does nothing; the dialog and its listeners are built
     * only once and then reused.
     */
    private void showInputBoxDialog() {
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }

        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(getContext());
            // On cancel, as on dismiss, the input bar mirrors the dialog: empty text restores the
            // placeholder, otherwise the draft is shown in white.
            mInputBoxDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mInputBoxDialog != null) {
                        String text = mInputBoxDialog.getInputText();
                        if (TextUtils.isEmpty(text)) {
                            resetRightInputBtnText();
                        } else {
                            updateEditContainer(text);
                        }
                    }
                }
            });

            mInputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mInputBoxDialog != null) {
                        String text = mInputBoxDialog.getInputText();
                        if (TextUtils.isEmpty(text)) {
                            resetRightInputBtnText();
                        } else {
                            updateEditContainer(text);
                        }
                    }

                    // Dismissal also tells the page listener that the input box has closed.
                    if (inputStateListener != null) {
                        inputStateListener.onInputDismiss();
                    }
                }
            });

            mInputBoxDialog.setOnSendClickListener(v -> {
                // With no network a toast is shown and the dialog is closed without sending or
                // showing the spinner.
                if (!NetworkUtils.isNetworkAvaialble(getContext(), false)) {
                    //无网络时，给出提示
                    ToastUtils.toastShort(getContext(), getString("gss_res_network_error"));
                    hideKeyboard();
                    return;
                }

                // The spinner stays visible until onSendSuccess hides it.
                inputLoading.setVisibility(VISIBLE);

                HashMap<String, Object> params = new HashMap<>();
                params.put("video_id", videoID);
                params.put("streamer_id", Double.valueOf(streamerId));
                VideoLogUtil.uploadEvent(getContext(), "click", "btn_comment_send", params);

                //send
                VideoChatHelper.sendChatMessage(getContext(), videoID, mInputBoxDialog.getInputText(), (int) (VideoPlayManager.instance().getCurrentPosition() / 1000), helperResult);
            });

            mInputBoxDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed on key-up only while the dialog is showing, so
                    // closing goes through dismiss and its listener.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                            mInputBoxDialog.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        mInputBoxDialog.show();

        // The listener is told after show() has been called.
        if (inputStateListener != null) {
            inputStateListener.onInputShow();
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Posting defers the update to the view's message queue; the draft text is shown in white with
     * the bar kept enabled.
     */
    private void updateEditContainer(String text) {
        post(() -> {
            textInput.setText(text);
            textInput.setTextColor(getResources().getColor(android.R.color.white));
            textInput.setEnabled(true);
        });
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Slides from the current position to one screen width to the right over 500 ms; the view
        // becomes GONE and is reset only once the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, DeviceUtils.getScreenWidthPixels(getContext()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);

                reset();
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * hide input box
     */
    public void hideKeyboard() {
        // Dismissal is posted, so it runs later on the view's message queue rather than inside the
        // current call.
        post(() -> {
            if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                mInputBoxDialog.dismiss();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Moving to STARTED makes the observers active, and LiveData then delivers the latest
        // value it holds.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.STARTED) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Back at CREATED, the observers added in initData stop receiving values until the view
        // is attached again, which makes them active once more.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * Empties the list, clears the ids and restores the plain title; the shared count LiveData
     * keeps its value.
     */
    public void reset() {
        // A fresh empty list replaces the old comments so a previous video's comments do not
        // appear when the panel opens again.
        adapter.setData(new ArrayList<VideoCommentModel>());
        videoID = "";
        streamerId = "";
        titleView.setText(LanguageUtils.getInstance().getString("gss_res_video_comment_title"));
        if (inputStateListener != null) {
            inputStateListener.onPageDismiss();
        }
    }

    public void setOnInputStateListener(OnPageStateListener inputStateListener) {
        this.inputStateListener = inputStateListener;
    }

    /**
     * 显示
     *
     * @param streamerId 主播Id
     */
    public void show(final String videoID, int streamerId) {
        this.videoID = videoID;
        this.streamerId = String.valueOf(streamerId);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", DeviceUtils.getScreenWidthPixels(getContext()), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showLoading();
                videoFeedViewModel.loadCommentList(getContext(), videoID, false);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * onPageDismiss is called from reset(), onInputShow after the input dialog is shown and
     * onInputDismiss when it is dismissed.
     */
    public interface OnPageStateListener {

        void onPageDismiss();

        void onInputShow();

        void onInputDismiss();
    }
}
