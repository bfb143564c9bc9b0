/*
 * Full-screen overlay view that lets the user pick one report reason, add a description and an
 * email, and send them to the report feedback endpoint. show() stores the reported id and
 * ReportType, rebuilds the reason checkboxes for that type in checkBoxesMap and the flow layout,
 * and attaches the view to the parent given to the two-argument constructor. The checkbox listener
 * and the description watcher keep confirm enabled only while a reason is selected and, for the
 * others reason, the trimmed description is not empty. Confirm sends the request after a short
 * delay, and both network callbacks end in cancelDialog, which hides the loading view and then
 * detaches and resets the dialog on the handler's thread.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ReportFeedbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.KeyboardUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;

import java.util.Iterator;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDialog extends FrameLayout {

    private static final String TAG = ReportDialog.class.getSimpleName();
    private Context mContext;

    private FlowLayout reportFlowLayout;
    private TextView titleView;
    private ReportType reportType;
    /**
     * Maps each checkbox view id to the language key of its reason text. initReportType rebuilds
     * it from the current ReportType, and confirm looks mReason up in it to get the localized
     * reason sent to the server.
     */
    private final LinkedHashMap<Integer, String> checkBoxesMap = new LinkedHashMap<>();
    /**
     * Padding in pixels for every side of each generated checkbox, converted from 5dp with the
     * view's context during construction.
     */
    private final int checkPadding = Utils.dp2px(getContext(), 5.0F);
    private EditText mTextBox;
    private EditText mEmailInputView;
    private FrameLayout mConfirmBtn;
    private StrokeTextView mConfirmTv;
    private CommonLoadingView mLoadingView;
    private ConstraintLayout videoInfoLayout;

    /**
     * Id of the currently checked reason checkbox, or -1 when none is selected; it is also the key
     * into checkBoxesMap.
     */
    private int mReason = -1;
    /**
     * Container the dialog adds itself to in show and removes itself from in dismiss; only the
     * two-argument constructor sets it.
     */
    private FrameLayout parentView;
    /**
     * Bound to the looper of the thread that built the view; confirm delays the request through it
     * and cancelDialog posts the dismissal to it.
     */
    private Handler mHandler;
    /**
     * Id of the reported item, sent as obID and written to the confirm log.
     */
    private String operationalId;

    /**
     * Fills the request body, taking obType from the enum name of reportType (LIVE or VIDEO), and
     * enqueues the call asynchronously with the SDK access token. Every outcome closes the dialog
     * through cancelDialog; only an HTTP success whose body reports success shows the localized
     * success toast.
     */
    private void feedback(String operationalId, String reason, String description, String email) {
        ReportFeedbackBody body = new ReportFeedbackBody();
        body.obID = operationalId;
        body.obType = reportType.name();
        body.reason = reason;
        body.description = description;
        body.email = email;
        AuthApi authApi = RequestClient.getApi(AuthApi.class, mContext);
        Call<BaseModel<Object>> call = authApi.reportFeedback(GSSLib.getAccessToken(), body);
        call.enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("ReportFeedback", "NetworkError: message =" + t.getMessage());
                cancelDialog();
                toastShortDebugMode(t.getMessage());
            }

            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                // Three outcomes are logged separately: HTTP success with a body flagged
                // successful, HTTP success whose body reports an error, and a response that is not
                // successful or has no body.
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<Object> model = response.body();
                    if (model.isSuccess()) {
                        LoganHelper.DataStoreModuleReport("ReportFeedback", "SUCCESS: " + response.toString());
                        toastShort(getString("gss_res_report_submit_success"));
                    } else {
                        LogHelper.e(TAG, model.getMessage());
                        LoganHelper.DataStoreModuleReport("ReportFeedback", "Error: message =" + model.getMessage());
                        toastShortDebugMode(model.getMessage());
                    }
                } else {
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("ReportFeedback", "Error: message =" + response.message());
                    toastShortDebugMode(response.message());
                }
                cancelDialog();
            }
        });
    }

    /**
     * Kinds of item that can be reported; each supplies its dialog title and an ordered map from
     * checkbox id to the language key of each reason, and LinkedHashMap keeps the listed order for
     * the layout.
     */
    public enum ReportType {
        LIVE {
            @Override
            public String getReportTitle() {
                return LanguageUtils.getInstance().getString("gss_res_report_label");
            }

            @Override
            public LinkedHashMap<Integer, String> getReportIssues() {
                // LIVE uses generated resource ids as checkbox ids, so the others entry here is
                // the one the listener and the description watcher compare mReason against.
                LinkedHashMap<Integer, String> checkBoxesMap = new LinkedHashMap<>();
                checkBoxesMap.put(R.id.dialog_report_live_stream_issues_type, "gss_res_report_item_live_stream_issues");
                checkBoxesMap.put(R.id.dialog_report_video_issues_type, "gss_res_report_item_video_issues");
                checkBoxesMap.put(R.id.dialog_report_payment_issues_type, "gss_res_report_item_payment_issues");
                checkBoxesMap.put(R.id.dialog_report_exchange_issues_type, "gss_res_report_item_exchange_issues");
                checkBoxesMap.put(R.id.dialog_report_gifting_issues_type, "gss_res_report_item_gifting_issues");
                checkBoxesMap.put(R.id.dialog_report_lottery_issues_type, "gss_res_report_item_lottery_issues");
                checkBoxesMap.put(R.id.dialog_report_leader_boards_issues_type, "gss_res_report_item_leader_boards_issues");
                checkBoxesMap.put(R.id.dialog_report_others_issues_type, "gss_res_report_item_others_issues");
                return checkBoxesMap;
            }
        },
        VIDEO {
            @Override
            public String getReportTitle() {
                return LanguageUtils.getInstance().getString("gss_res_video_report_label");
            }

            @Override
            public LinkedHashMap<Integer, String> getReportIssues() {
                // VIDEO uses plain numbers 1001 to 1007 as ids, which initReportType assigns to
                // the generated checkboxes with setId.
                LinkedHashMap<Integer, String> checkBoxesMap = new LinkedHashMap<>();
                checkBoxesMap.put(1001, "gss_res_report_video_sexually_issues");
                checkBoxesMap.put(1002, "gss_res_report_video_terrorism_issues");
                checkBoxesMap.put(1003, "gss_res_report_video_harmful_issues");
                checkBoxesMap.put(1004, "gss_res_report_video_child_abuse_issues");
                checkBoxesMap.put(1005, "gss_res_report_video_hate_issues");
                checkBoxesMap.put(1006, "gss_res_report_video_violence_issues");
                checkBoxesMap.put(1007, "gss_res_report_video_spam_issues");
                return checkBoxesMap;
            }
        };

        public abstract String getReportTitle();

        public abstract LinkedHashMap<Integer, String> getReportIssues();
    }

    /**
     * Keeps the choice single: checking a box records its id and setCheckBoxStatus unchecks the
     * rest. Unchecking the previously selected box re-enters this listener with isChecked false
     * and disables confirm, so the enable step must come after setCheckBoxStatus. Rechecking an
     * already checked box does not fire, since CompoundButton only reports changes.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckBoxesListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mReason = buttonView.getId();
                setCheckBoxStatus(mReason);
                // Set the confirm button status based on the inputted description
                if (mReason == R.id.dialog_report_others_issues_type) {
                    String description = mTextBox.getText().toString().trim();
                    mConfirmBtn.setEnabled(!TextUtils.isEmpty(description));
                } else {
                    mConfirmBtn.setEnabled(true);
                }
            } else {
                // Unchecking disables confirm and clears mReason when the selected box is unchecked.
                if (buttonView.getId() == mReason) {
                    mReason = -1;
                }
                // Runs both when the user unchecks the selected box and when setCheckBoxStatus
                // unchecks a sibling; in the sibling case the outer call restores the button state
                // right after.
                mConfirmBtn.setEnabled(false);
            }
        }
    };

    /**
     * Inflates the layout into this view and makes the whole overlay focusable and clickable with
     * an empty click handler, so taps are consumed here instead of reaching views behind it.
     * mHandler is created before initView because the confirm listener set up there posts to it.
     */
    public ReportDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.gss_res_report_dialog_layout, this);
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gss_rescolor_e6000000, null));
        setFocusable(true);
        setClickable(true);
        setOnClickListener(view -> {
            // Intercept touch events
        });
        mContext = context;
        mHandler = new Handler();
        initView(context);
    }

    /**
     * Constructor for dialogs created in code; it is the only place parentView is set, and show
     * and dismiss depend on it.
     */
    public ReportDialog(FrameLayout parent, Context context) {
        this(context, null);
        parentView = parent;
    }

    /**
     * Runs the hide and dismiss through mHandler, so they happen on that handler's thread
     * whichever thread the caller is on.
     */
    private void cancelDialog() {
        mHandler.post(() -> {
            mLoadingView.setVisibility(View.GONE);
            LoganHelper.ixReportLoganMessage("IX_Report_Dialog: ", "Cancel.");
            dismiss();
        });
    }

    /**
     * Clears the selection and both text fields before detaching, so the next show starts empty;
     * the view and its listeners stay in place for reuse.
     */
    public void dismiss() {
        resetViews();
        parentView.removeView(this);
        setVisibility(GONE);
    }

    public String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * Looks up the title and the two inputs and fills labels and hints from LanguageUtils. The
     * description watcher only re-evaluates confirm while the others reason is selected; typing
     * only spaces leaves it disabled because the text trims to empty.
     */
    public void initTextView() {
        titleView = findViewById(R.id.dlg_title);
        titleView.getPaint().setFakeBoldText(true);

        TextView tv = findViewById(R.id.dlg_items_title);
        tv.setText(getString("gss_res_report_dlg_instruction"));

        tv = findViewById(R.id.dlg_description_title);
        tv.setText(getString("gss_res_report_edit_description"));

        tv = findViewById(R.id.dlg_email_title);
        tv.setText(getString("gss_res_email_string"));

        mTextBox = findViewById(R.id.input_view);
        mTextBox.setHint(getString("gss_res_report_edit_hint"));
        mEmailInputView = findViewById(R.id.et_email_input_view);
        mEmailInputView.setHint(getString("gss_res_email_input_hint_string"));
        mTextBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mReason == R.id.dialog_report_others_issues_type) {
                    String trimmedDescription = editable.toString().trim();
                    mConfirmBtn.setEnabled(!TextUtils.isEmpty(trimmedDescription));
                }
            }
        });
    }

    /**
     * Wires the close button, keyboard-hiding taps on the container and content, and the confirm
     * button, which starts disabled until a reason is chosen. It runs from the constructor after
     * mContext and mHandler are set.
     */
    protected void initView(Context context) {
        reportFlowLayout = findViewById(R.id.fl_checkbox_layout);
        View closeButton = findViewById(R.id.dlg_close_btn);
        closeButton.setOnClickListener(view -> dismiss());
        // Same input_view that initTextView later stores as mTextBox.
        EditText editText = findViewById(R.id.input_view);
        View container = findViewById(R.id.report_dialog_container);
        container.setOnClickListener(view -> {
            if (KeyboardUtils.keyboardIsShowing(editText)) {
                KeyboardUtils.hideKeyboard(editText);
            }
        });
        View content = findViewById(R.id.report_dialog_content);
        content.setOnClickListener(view -> {
            if (KeyboardUtils.keyboardIsShowing(editText)) {
                KeyboardUtils.hideKeyboard(editText);
            }
        });
        mLoadingView = findViewById(R.id.loading_view);
        videoInfoLayout = findViewById(R.id.layout_video_info);
        mConfirmBtn = findViewById(R.id.confirm);
        mConfirmBtn.setEnabled(false);
        mConfirmTv = findViewById(R.id.confirmTv);
        mConfirmTv.setStrokeText(getString("gss_res_report_submit"));
        mConfirmBtn.setOnClickListener(view -> {
            // With no network the dialog closes at once and shows the network error toast; nothing
            // is sent.
            if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                cancelDialog();
                toastShort(getString("gss_res_network_error"));
                return;
            }
            Editable edit = editText.getText();
            // The description is sent as typed, while the email is trimmed.
            String description = (edit != null) ? edit.toString() : "";
            Editable eeEdit = mEmailInputView.getText();
            String email = (eeEdit != null) ? eeEdit.toString().trim() : "";
            // An id missing from the current map, including -1, gives an empty reason string.
            String text = checkBoxesMap.containsKey(mReason) ? getString(checkBoxesMap.get(mReason)) : "";
            mLoadingView.setVisibility(View.VISIBLE);
            // The request and the log run 150 ms after the loading view is shown; mReason in the
            // log is read when the delayed task runs, not at the click.
            mHandler.postDelayed(() -> {
                feedback(operationalId, text, description, email);
                LoganHelper.ixReportLoganMessage("IX_Report_Dialog_ReportBtnClick: ", "channelID = " + operationalId + ", reason = " + mReason + ", descr = " + description);
            }, 150L);
        });
        initTextView();
    }

    /**
     * Decided by visibility alone: show sets VISIBLE and dismiss sets GONE.
     */
    public boolean isShowing() {
        return (getVisibility() == View.VISIBLE);
    }

    /**
     * Passing -1 unchecks every checkbox, and those uncheck events reach the listener and disable
     * confirm.
     */
    private void resetViews() {
        mReason = -1;
        setCheckBoxStatus(-1);
        if (mTextBox != null) {
            mTextBox.setText("");
        }
        if (mEmailInputView != null) {
            mEmailInputView.setText("");
        }
    }

    /**
     * Checks the box whose id equals checkBoxId and unchecks all others; children that are not
     * CheckBox are skipped, and an id that matches no box, such as -1, unchecks them all.
     */
    private void setCheckBoxStatus(int checkBoxId) {
        if (reportFlowLayout == null || reportFlowLayout.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < reportFlowLayout.getChildCount(); i++) {
            View view = reportFlowLayout.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                checkBox.setChecked(checkBox.getId() == checkBoxId);
            }
        }
    }

    /**
     * parentView must have been set by the two-argument constructor. The checkboxes are rebuilt on
     * every call before the view is attached, and the video info block is hidden.
     */
    public void show(String operationalId, ReportType type) {
        this.operationalId = operationalId;
        this.reportType = type;
        initReportType();
        parentView.addView(this);
        setVideoItem(null);
        setVisibility(VISIBLE);
    }

    /**
     * Same as the other show, but passes the video to setVideoItem to fill the cover, title,
     * avatar and nickname; a null video hides that block.
     */
    public void show(String operationalId, ReportType type, VideoItemModel video) {
        this.operationalId = operationalId;
        this.reportType = type;
        initReportType();
        parentView.addView(this);
        setVisibility(VISIBLE);
        setVideoItem(video);
    }

    /**
     * Replaces both the map and the flow layout's children with the entries of reportType, so
     * switching types between shows leaves no stale boxes. Each key becomes the checkbox id, which
     * the listener stores in mReason and confirm looks up again.
     */
    private void initReportType() {
        titleView.setText(reportType.getReportTitle());
        checkBoxesMap.clear();
        reportFlowLayout.removeAllViews();
        checkBoxesMap.putAll(reportType.getReportIssues());
        Iterator<Integer> iterator = checkBoxesMap.keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            String text = checkBoxesMap.get(id);
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setId(id);
            checkBox.setBackground(null);
            checkBox.setButtonDrawable(R.drawable.gss_resreport_item_selector);
            checkBox.setChecked(false);
            checkBox.setPadding(checkPadding, checkPadding, checkPadding, checkPadding);
            checkBox.setTextSize(12.0f);
            checkBox.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gss_rescolor_ffdfe0e1, null));
            checkBox.setText(getString(text));
            checkBox.setOnCheckedChangeListener(mCheckBoxesListener);
            reportFlowLayout.addView(checkBox);
        }
    }

    /**
     * Sets the localized section title on every call; with a video, Glide loads the cover as is
     * and the avatar cropped to a circle, showing the default head image while loading or on
     * error.
     */
    private void setVideoItem(VideoItemModel video) {
        TextView reportVideoTitle = findViewById(R.id.dlg_video_title);
        reportVideoTitle.setText(getString("gss_res_report_video_title"));
        if (video != null) {
            videoInfoLayout.setVisibility(View.VISIBLE);
            ImageView coverView = findViewById(R.id.img_video_cover);
            Glide.with(getContext()).load(video.getVideoBean().getCover()).into(coverView);
            ImageView streamerAvatarView = findViewById(R.id.img_video_avatar);
            Glide.with(getContext())
                    .load(video.getStreamerBean().getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image)
                    .into(streamerAvatarView);
            TextView videoTitleView = findViewById(R.id.text_video_title);
            videoTitleView.setText(video.getVideoBean().getTitle());
            TextView videoUserView = findViewById(R.id.text_video_user);
            videoUserView.setText(video.getStreamerBean().getNickname());
        } else {
            videoInfoLayout.setVisibility(View.GONE);
        }
    }

    private void toastShort(String text) {
        ToastUtils.toastShort(mContext, text);
    }

    private void toastShortDebugMode(String text) {
    }
}
