/*
 * Slide-in gift panel that is its own LifecycleOwner. It observes the gift list, properties, send
 * results and balance from a GiftDialogViewModel held in GSSLib.globalViewModelStore, and those
 * observers only get data once show() moves the lifecycle to STARTED. show() sends the balance,
 * properties and gift-list requests, and the results fill two ViewPager pages: gifts at index 0
 * and bag properties at index 1. Whether each page has items decides if the send button and the
 * count selector are enabled. A send posts a stage 1 request; when the item has a combo cooldown,
 * combo-button taps are queued, flushed every SEND_GIFT_INTERVAL ms as one stage 2 request per
 * kind, and closed with stage 3 when the combo animation ends. Gold recharge runs through
 * mOnBillListener, which creates a payment order before billing, and setBillResult, which reports
 * the billing outcome for that order.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ComboListPopupAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GiftListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.PropertyListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.SpaceItemDecoration;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftDataBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PayCallbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.GameComboButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The panel implements the combo-button, insufficient-dialog and lifecycle callbacks itself, so
 * those child widgets call straight back into its send and recharge logic.
 */
public class GiftListDialog extends ConstraintLayout implements GameComboButton.GameComboListener, InsufficientDialog.InsufficientDialogListener, LifecycleOwner {
    /**
     * Upper bound for a custom quantity typed in the input box; it is also the text written back
     * into the box when the input goes past the limit.
     */
    private final int DEFAULT_MAX_VALUE = 9999;
    private static final String TAG = GiftListDialog.class.getSimpleName();
    /**
     * Delay in milliseconds before pending combo taps are flushed; sendGiftZip(false) re-posts the
     * flush with this same delay, so it repeats until the combo ends.
     */
    private static final int SEND_GIFT_INTERVAL = 1000;
    /**
     * Tap count for the combo currently shown on the combo button, keyed by the GiftDataBean
     * stored as the button's tag. The first send puts 1, each accepted tap raises it, and
     * gameComboAnimatorEnd clears it.
     */
    private final HashMap<GiftDataBean, Integer> comboGiftList = new HashMap<>();
    /**
     * Taps accepted by gameComboOnclick but not yet sent to the server; sendGiftZip drains it into
     * one request per kind.
     */
    private final ArrayList<GiftDataBean> sendBeanBodyArrayList = new ArrayList<>();

    private List<View> mTabViews;
    private GiftPackedView mPropList;
    private GiftPackedView mGiftView;
    private ConstraintLayout mRootView;
    private LinearLayout mLoadingView;
    private LinearLayout mFullScreenLoading;
    private TextView mGiftTab;
    private TextView mPropTab;
    private TextView mComboCount;
    private ViewPager mTabViewPager;
    private RecyclerView mGiftListView;
    private ExChangeDialog mGiftSubDialog;
    private RechargeDialog mRechargeDialog;
    private InsufficientDialog mInsufficientDlg;
    private GameComboButton gameComboBtn;
    private FrameLayout mSend;
    private LinearLayout goldLayout;
    private TextView goldCount;
    private TextView silverCount;

    private GiftListAdapter mAdapter;
    PropertyListAdapter mPropAdapter;

    /**
     * Balance values cached by showBalanceData and read when the silver panel opens the exchange
     * page, so they reflect the last successful balance response.
     */
    private Long mBioCapsCount;
    private Long mSilverCount;
    private Long mSilverMax;

    private Drawable rightArrowsDrawable;
    private Drawable rightArrowsSelectDrawable;
    private View mSliverArrowsIcon;
    private View mGoldArrowsIcon;
    private InputBoxDialog mInputBoxDialog;
    private GiftListEntity mGifts;
    /**
     * Order id from the last successful createPayment response; setBillResult reports the billing
     * outcome against it, and it stays null until such a response arrives.
     */
    private String mOrderId;
    private String mStatus;
    /**
     * Product id stored in beforeBilling; setBillResult falls back to it when the billing result
     * carries no product id.
     */
    private String mProductId;
    private PagerAdapter mPagerAdapter;

    private final View mContentView;
    private final Context mContext;
    OnRefreshListenr mOnRefreshListener;
    private final Handler mHandler;
    /**
     * Drives the LiveData observers: CREATED in the constructor, STARTED in show(), DESTROYED in
     * release(). LiveData only delivers to observers whose owner is at least STARTED, and it drops
     * them once the owner is DESTROYED.
     */
    private final LifecycleRegistry lifecycleRegistry;
    private final GiftDialogViewModel giftDialogViewModel;

    /**
     * The three flags passed to show(); show() compares against them to skip a repeated call, and
     * refreshTab and showGiftList read customQuantitiesEnable to decide whether the count selector
     * is visible.
     */
    private boolean isGameUser;
    private boolean paymentEnable;
    private boolean customQuantitiesEnable;

    private LinearLayout silverPanelLayout;
    private GSSListPopupWindow mComboList;

    public GiftListDialog(Context context) {
        this(context, null);
    }

    /**
     * Order matters here. The layout is inflated before any findViewById. The observers are
     * attached while the lifecycle is only CREATED, so no callback fires until show(). initView
     * must run before initData, because initAdapter uses the views that initView creates. Field
     * initializers such as mOnBillListener and clearGiftListRunnable have already run by this
     * point, so initView can hand mOnBillListener to the recharge page.
     */
    public GiftListDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContentView = inflate(context, R.layout.gss_res_gift_list_dialog_layout, this);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Handler created on the constructing thread's looper; toasts, refresh requests and combo
        // flushes are all posted through it.
        mHandler = new Handler();

        ViewModelProvider.NewInstanceFactory newInstanceFactory = new ViewModelProvider.NewInstanceFactory();
        // ViewModelProvider.get returns the instance already held in that store for this class, so
        // each panel built against GSSLib.globalViewModelStore shares the same view model and its
        // cached LiveData values.
        giftDialogViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, newInstanceFactory).get(GiftDialogViewModel.class);
        giftDialogViewModel.getGiftListMutableLiveData().observe(this, this::showGiftList);
        giftDialogViewModel.getPropertiesMutableLiveData().observe(this, this::showProperties);
        giftDialogViewModel.getSendGiftResultLiveData().observe(this, this::sendGiftResult);
        giftDialogViewModel.getBalanceLiveData().observe(this, this::showBalanceData);

        initView(context);
        initData();
    }

    public boolean isGameUser() {
        return isGameUser;
    }

    /**
     * Visibility is the only showing state; dismiss sets GONE at once, so this reports false even
     * while the exit animation is still running.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Dismisses the panel and then marks the lifecycle DESTROYED, which detaches all four LiveData
     * observers.
     */
    public void release() {
        dismiss();
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * 充值回调
     *
     * @param bean 充值结果 & 充值商品id
     */
    public void setBillResult(BillBean bean) {
        String code = bean.getCode();
        String msg = bean.getMsg();
        String productId = bean.getProductId();
        mOnBillListener.afterBilling();
        LoganHelper.w("setBillResult:: code = " + code + ", msg = " + msg + ", productId = " +
                (TextUtils.isEmpty(productId) ? mProductId : productId));
        PayCallbackBody bodyBean = new PayCallbackBody();
        bodyBean.setOrderID(mOrderId);
        // The product id from the billing result wins; the id stored in beforeBilling is only used
        // when the result has none.
        if (!TextUtils.isEmpty(productId)) {
            bodyBean.setPayID(productId);
        } else {
            bodyBean.setPayID(mProductId);
        }
        bodyBean.setReason(code);
        bodyBean.setStatus(code.equals("0") ? "SUCCESS" : "FAILED");

        // The callback response is only logged; neither branch changes panel state.
        RequestClient.getApi(AuthApi.class, mContext).paymentCallback(GSSLib.getAccessToken(), bodyBean)
                .enqueue(new Callback<BaseModel<CreatePaymentBean>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseModel<CreatePaymentBean>> call,
                                           @NonNull Response<BaseModel<CreatePaymentBean>> response) {
                        // Round-trip time measured from the OkHttp raw response timestamps; the
                        // x-cost and x-logid headers default to "0" and "" when absent.
                        long totalCost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                        String xCost = response.raw().header("x-cost", "0");
                        String xLogId = response.raw().header("x-logid", "");
                        String pReport = " TotalCost = " + totalCost + ", x-cost = " + xCost + ", x-logid = " + xLogId;
                        LoganHelper.DataStoreModuleReport("rechargeList_paymentCallback", pReport);
                        LogHelper.i(TAG, "paymentCallback req code = " + response.code());
                        LoganHelper.w("rechargeList_paymentCallback, message: " + response.message());
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseModel<CreatePaymentBean>> call, Throwable throwable) {
                        LoganHelper.w("LoganHelper.EVENT_RECHARGE_LIST + \"_paymentCallback\", failure = "
                                + throwable.getMessage());
                    }
                });
    }

    public void setOnRefreshListener(OnRefreshListenr callback) {
        mOnRefreshListener = callback;
    }

    /**
     * A repeat call while visible with the same three flags does nothing. A call with different
     * flags while visible reapplies the flags and refetches without replaying the entry animation,
     * because the animation only runs when the panel is hidden.
     */
    public void show(boolean isGameUser, boolean paymentEnable, boolean customQuantitiesEnable) {
        if (isShowing() && (this.isGameUser == isGameUser &&
                this.paymentEnable == paymentEnable && this.customQuantitiesEnable == customQuantitiesEnable)) {
            return;
        }
        this.isGameUser = isGameUser;
        this.paymentEnable = paymentEnable;
        this.customQuantitiesEnable = customQuantitiesEnable;
        LoganHelper.IXPlayerModuleReport("GiftListGifts", "show_isGameUser-" + isGameUser + "_paymentEnable-" + paymentEnable +
                "_customQuantitiesEnable" + customQuantitiesEnable);

        // With payments disabled, the gold and silver panels stop accepting clicks and their arrow
        // hints are hidden.
        goldLayout.setEnabled(paymentEnable);
        silverPanelLayout.setEnabled(paymentEnable);
        mGoldArrowsIcon.setVisibility(paymentEnable ? VISIBLE : GONE);
        mSliverArrowsIcon.setVisibility(paymentEnable ? VISIBLE : GONE);
        mComboCount.setVisibility(customQuantitiesEnable ? VISIBLE : GONE);

        // Moving to STARTED activates the observers, and LiveData then delivers any value it
        // already holds, so results cached from an earlier showing render immediately before the
        // new requests finish.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.STARTED) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
        if (!isShowing()) {
            this.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Root clicks dismiss the panel, so the root is made unclickable while the
                    // slide-in runs and clickable again when it ends.
                    mRootView.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.startAnimation(animation);
        }

        // For game users both pages are reset to the loading state with empty adapters, so stale
        // items are not shown while the new lists load.
        if (isGameUser) {
            mGiftView.setLoadingView();
            if (mAdapter != null) {
                mAdapter.updateData(new ArrayList<>());
            }

            mPropList.setLoadingView();
            if (mPropAdapter != null) {
                mPropAdapter.updateData(new ArrayList<>());
            }
        }
        giftDialogViewModel.requestBalanceData(getContext(), true);
        giftDialogViewModel.requestProperties(getContext());

        // The stream id comes from the current channel and must be numeric text, since
        // Long.parseLong throws otherwise. With no channel or an empty id, 0 is sent, and the last
        // argument is 1 for game users and 0 otherwise.
        Long streamID = null;
        ChannelInfo currentChannelInfo = GSSLib.getCurrentChannelInfo();
        if (currentChannelInfo != null) {
            String liveStreamId = currentChannelInfo.getStreamID();
            if (!TextUtils.isEmpty(liveStreamId)) {
                streamID = Long.parseLong(liveStreamId);
            }
        }
        giftDialogViewModel.requestGiftList(getContext(), streamID == null ? 0L : streamID, isGameUser ? 1L : 0L);

        // Each showing starts on the gifts tab. refreshTab is called directly as well, so the tab
        // selection and send state are updated here too.
        if (mTabViewPager != null && mTabViewPager.getCurrentItem() != 0) {
            mTabViewPager.setCurrentItem(0);
            refreshTab(0);
        }
    }

    /**
     * Hides at once and then plays the exit animation. Once it ends, the exchange page, recharge
     * page and insufficient dialog are closed if they are visible, and any running combo is
     * cancelled.
     */
    public void dismiss() {
        this.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRootView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.setClickable(true);

                if (mGiftSubDialog != null && mGiftSubDialog.getVisibility() == VISIBLE) {
                    mGiftSubDialog.dismiss();
                }
                if (mRechargeDialog != null && mRechargeDialog.getVisibility() == VISIBLE) {
                    mRechargeDialog.release();
                    mRechargeDialog.setVisibility(GONE);
                }
                if (mInsufficientDlg != null && mInsufficientDlg.getVisibility() == VISIBLE) {
                    mInsufficientDlg.setVisibility(GONE);
                }
                if (gameComboBtn.isRunning()) {
                    gameComboBtn.cancelGameComboBtn();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

    /**
     * Balance refresh for outside callers; it passes false where show() and the exchange listener
     * pass true.
     */
    public void updateBalance() {
        giftDialogViewModel.requestBalanceData(getContext(), false);
    }

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once at construction, when mGifts is still null, so the gifts page starts with the
     * empty view and an adapter built without data. Later lists arrive through updateData in
     * showGiftList. Picking a gift resets the count to the first preset quantity.
     */
    private void initAdapter() {
        if (mGifts == null || getGiftList(mGifts) == null || getGiftList(mGifts).size() == 0) {
            mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
            mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
            mAdapter = new GiftListAdapter(mContext, null);
        } else {
            mAdapter = new GiftListAdapter(mContext, getGiftList(mGifts));
            mGiftView.setListView();
        }

        mAdapter.setOnItemClickListener((position, bean) -> initComboCount());

        mPropAdapter = new PropertyListAdapter(mContext);

        // Both lists share the same grid settings; the property list is reached through its
        // GiftPackedView.
        mGiftListView.setAdapter(mAdapter);
        setRecycylerViewParams(mGiftListView);
        mPropList.getRecyclerView().setAdapter(mPropAdapter);
        setRecycylerViewParams(mPropList.getRecyclerView());
    }

    /**
     * The first entry of mGifts.nums is the default quantity, e.g. nums [1, 10, 66] sets the count
     * text to "1". If nums is missing or empty, the current text is left as it is.
     */
    private void initComboCount() {
        if (mComboCount != null && mGifts != null && mGifts.nums != null && mGifts.nums.size() > 0) {
            Long data = mGifts.nums.get(0);
            mComboCount.setText(String.valueOf(data));
        }
    }

    private void initData() {
        initAdapter();
        hideLoadingView();
    }

    private void initListener() {
        // Any tap that reaches the root closes the panel.
        mRootView.setOnClickListener(v -> {
            LoganHelper.w("IX_GiftListRootView_Click");
            this.dismiss();
        });
        // The empty listener consumes clicks inside the gift container, so they never reach the
        // root's dismiss listener.
        mContentView.findViewById(R.id.gift_list_container).setOnClickListener(v -> {
            //这里用于区分是否关闭弹框
        });

        mGiftTab.setOnClickListener(v -> setTabViewPagerCurrentItem(0));
        mPropTab.setOnClickListener(v -> setTabViewPagerCurrentItem(1));

        // Sending needs the tip feature switch on and a successful balance in the view model. A
        // cached balance with code -3 blocks the send silently; any other missing or failed
        // balance shows a load-failed toast.
        mSend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
                    toastShort(getString("gss_res_send_gift_module"));
                    return;
                }
                final BaseModel<BalanceBean> balanceBeanBaseModel = giftDialogViewModel.getBalanceLiveData().getValue();
                if (balanceBeanBaseModel == null || !balanceBeanBaseModel.isSuccess()) {
                    if (balanceBeanBaseModel != null && balanceBeanBaseModel.getCode() == -3) {
                        return;
                    }
                    toastShort(getString("gss_res_load_balance_failed"));
                    return;
                }
                sendGift();
            }
        });

        // The count text toggles the preset-quantity popup.
        mComboCount.setOnClickListener(v -> {
            if (mComboList.isShow()) {
                mComboList.dismiss();
            } else {
                showComboList(mContext);
            }
        });
        // Pages are the two fixed views in mTabViews. The same View object is the page key, which
        // isViewFromObject relies on, and destroyItem simply detaches it.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = mTabViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        mTabViewPager.setAdapter(mPagerAdapter);
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // At this point initAdapter has not run yet, so mAdapter is null, and refreshTab(0) starts
        // the panel with sending disabled and the count selector hidden.
        setTabViewPagerCurrentItem(0);
        refreshTab(0);

        // goldLayout is looked up here because initListener runs before the rest of initView; the
        // silver panel only gets its listener later, from showBalanceData.
        goldLayout = findViewById(R.id.gold_panel);
        goldLayout.setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
                LoganHelper.IXPlayerModuleReport("GiftListGifts",
                        "error: network unavailable");
                return;
            }

            // Gold charge mode 2 opens the embedded recharge page; every other mode opens the
            // guide recharge dialog.
            int goldChargeMode = AuthCheckConfig.getInstance(getContext()).getGoldChargeMode();
            LoganHelper.IXPlayerModuleReport("GiftListGifts",
                    "goldRecharge Click, mode = " + goldChargeMode);
            if (goldChargeMode == 2) {
                mRechargeDialog.setVisibility(View.VISIBLE);
            } else {
                showRechargeDialog();
            }
        });
        // The gift page refetches only when an OnRefreshListenr has been set; otherwise the
        // pull-down is ignored and showGiftList is never called to stop the spinner.
        mGiftView.setOnRefreshListener(new GiftPackedView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                if (mOnRefreshListener != null) {
                    LoganHelper.IXPlayerModuleReport("GiftListGifts",
                            "pulldownRefreshList");
                    mHandler.post(() -> {
                        if (giftDialogViewModel != null) {
                            Long streamID = null;
                            ChannelInfo currentChannelInfo = GSSLib.getCurrentChannelInfo();
                            if (currentChannelInfo != null) {
                                String liveStreamId = currentChannelInfo.getStreamID();
                                if (!TextUtils.isEmpty(liveStreamId)) {
                                    streamID = Long.parseLong(liveStreamId);
                                }
                            }
                            giftDialogViewModel.requestGiftList(getContext(), streamID == null ? 0L : streamID,
                                    isGameUser ? 1L : 0L);
                        }
                    });
                }
            }
        });
        // Unlike the gift page, the bag page refetches properties whether or not a listener is
        // set.
        mPropList.setOnRefreshListener(new GiftPackedView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                mHandler.post(() -> {
                    LoganHelper.IXPlayerModuleReport("GiftListBag",
                            "pulldownRefreshList");
                    if (giftDialogViewModel != null) {
                        giftDialogViewModel.requestProperties(getContext());
                    }
                });
            }
        });
        // After an exchange, the balance is requested again so the gold and silver counts update.
        mGiftSubDialog.setExchangeListener(new ExChangeDialog.OnExchangeListener() {
            @Override
            public void onExchange(Long bioCaps, Long silver) {
                giftDialogViewModel.requestBalanceData(getContext(), true);
            }

            @Override
            public void onShowSliverDialog() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.showSliverTaskDialog();
                }
            }
        });
    }

    /**
     * The view model returns 0 when the send may go ahead. Any other code opens the insufficient
     * dialog with that code, the total cost and the payment flag, and the send is abandoned.
     */
    private boolean isCostSuccess(int ret, Long cost) {
        if (ret == 0) {
            return true;
        } else {
            mInsufficientDlg.show(ret, cost, paymentEnable);
            return false;
        }
    }

    /**
     * Compact balance text using long arithmetic. 99999 stays "99999". 123456 becomes 1234560 /
     * 1000 / 10 = 123, giving "123K", so thousands are truncated, not rounded. 1234567 becomes
     * 123456700 / 1000000 = 123, divided by 100.0 to give "1.23M". String.format uses the default
     * locale, so the decimal separator follows it. Null gives "".
     */
    private String priceToString(Long price) {
        if (price == null) {
            return "";
        }
        if (price < 100000) {
            return String.valueOf(price);
        } else if (price <= 1000000 && price != 1000000) {
            return price * 10 / 1000 / 10 + "K";
        } else {
            return String.format("%.2f", price * 100 / 1000000 / 100.0) + "M";
        }
    }

    /**
     * Marks the chosen tab and enables sending only when that tab's adapter has items; the count
     * selector then shows only if custom quantities are enabled. A running combo is cancelled, so
     * switching tabs always ends the current combo.
     */
    private void refreshTab(int currIndex) {
        if (currIndex == 0) {
            mGiftTab.setSelected(true);
            mPropTab.setSelected(false);

            if (mAdapter != null && mAdapter.getItemCount() != 0) {
                mComboCount.setVisibility(customQuantitiesEnable ? VISIBLE : GONE);
                mSend.setEnabled(true);
            } else {
                mComboCount.setVisibility(GONE);
                mSend.setEnabled(false);
            }
        } else {
            mGiftTab.setSelected(false);
            mPropTab.setSelected(true);

            if (mPropAdapter != null && mPropAdapter.getItemCount() != 0) {
                mComboCount.setVisibility(customQuantitiesEnable ? VISIBLE : GONE);
                mSend.setEnabled(true);
            } else {
                mComboCount.setVisibility(GONE);
                mSend.setEnabled(false);
            }
        }

        if (gameComboBtn.getVisibility() == VISIBLE &&
                gameComboBtn.isRunning()) {
            gameComboBtn.cancelGameComboBtn();
        }
    }

    /**
     * Builds one send request stamped with the current time and the streamer id, and routes it to
     * the property or the gift endpoint. The body is returned so the first send of a combo can
     * keep it as the template for later stages.
     */
    private SendBeanBody sendGift(Long channelId, String giftId, long num, int stage, boolean isProp) {
        SendBeanBody sendBeanBody = new SendBeanBody();
        sendBeanBody.setChannelID(channelId);
        sendBeanBody.setGiftID(giftId);
        sendBeanBody.setNum(num);
        sendBeanBody.setStage(stage);
        sendBeanBody.setStreamerID(GSSLib.getStreamId());
        sendBeanBody.setT(System.currentTimeMillis());

        if (isProp) {
            giftDialogViewModel.sendPropertiesRequest(getContext(), sendBeanBody);
        } else {
            giftDialogViewModel.sendGiftRequest(getContext(), sendBeanBody);
        }

        return sendBeanBody;
    }

    /**
     * Handles a send-button press. Guards run in order: a channel with a stream id, network, RTM
     * login, a parsable count and a channel id of at least 1. After a successful first send (stage
     * 1), an item with a non-zero comboCD starts a combo: its count is seeded at 1, the combo
     * button gets the GiftDataBean tag and a comboCD-second animation, and the periodic flush is
     * scheduled.
     */
    private void sendGift() {
        LoganHelper.w("IX_GiftListSendBtn_Click");
        ChannelInfo currentChannelInfo = GSSLib.getCurrentChannelInfo();
        if (currentChannelInfo == null || TextUtils.isEmpty(currentChannelInfo.getStreamID())) {
            toastShort(getString("gss_res_unable_to_give_gifts"));
            return;
        }
        if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
            toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
            return;
        }
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send gift, please relogin");
            LoganHelper.w("IX_SendBtn_ClickCanNotSendGiftWhenLoginFailure");
            toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_can_not_send_gift_tip));
            return;
        }

        // The count text must be an integer; Integer.parseInt throws on anything else.
        int combo = Integer.parseInt(mComboCount.getText().toString().trim());
        Long channelId = BehaviorControllerConfig.getInstance(mContext).getChannelId();
        if (channelId < 1) {
            return;
        }
        // Stage values: 1 = combo start, 2 = combo continue, 3 = combo end
        if (mTabViewPager.getCurrentItem() == 0) {
            GiftBean selectGiftBean = mAdapter.getSelectGiftBean();
            if (selectGiftBean == null) {
                return;
            }
            // The check happens before any request is built. Gold is multiplied by the count, so a
            // 50-gold gift sent 10 times is checked against a cost of 500.
            int result = giftDialogViewModel.sendGift(getContext(), selectGiftBean, GSSLib.getStreamId(), combo);
            Long gold = selectGiftBean.getGold();
            if (!isCostSuccess(result, (gold == null ? 0L : gold) * combo)) {
                return;
            }

            Long comboCD = selectGiftBean.getComboCD();
            SendBeanBody sendBeanBody = sendGift(channelId, selectGiftBean.getId(), combo, 1, false);
            // A null or zero cooldown means the item has no combo; only the stage 1 request is
            // sent.
            if (comboCD == null || comboCD == 0) {
                return;
            }
            GiftDataBean giftDataBean = new GiftDataBean(selectGiftBean, sendBeanBody);
            comboGiftList.put(giftDataBean, 1);
            gameComboBtn.setTag(giftDataBean);
            // comboCD is in seconds and the button takes milliseconds, e.g. comboCD 3 gives a 3000
            // ms animation.
            gameComboBtn.setAnimationDuration(comboCD * 1000);
            gameComboBtn.showGameComboBtn(selectGiftBean.getIcon(), selectGiftBean.getList_webp());

            mHandler.postDelayed(clearGiftListRunnable, SEND_GIFT_INTERVAL);
        } else {
            PropertyEntity selectPropertyEntity = mPropAdapter.getSelectPropertyEntity();
            if (selectPropertyEntity == null) {
                return;
            } else {
                // For bag items the view model only answers yes or no, so a refusal shows the
                // not-enough toast and not the insufficient dialog.
                boolean result = giftDialogViewModel.sendProperties(selectPropertyEntity, (long) combo);
                if (!result) {
                    toastShort(getString("gss_res_property_not_enough_string"));
                    return;
                }
            }
            SendBeanBody sendBeanBody = sendGift(channelId, selectPropertyEntity.getId(), combo, 1, true);
            Long comboCD = selectPropertyEntity.getComboCD();
            if (comboCD == null || comboCD == 0) {
                return;
            }
            GiftDataBean giftDataBean = new GiftDataBean(selectPropertyEntity, sendBeanBody);
            comboGiftList.put(giftDataBean, 1);
            gameComboBtn.setTag(giftDataBean);
            gameComboBtn.setAnimationDuration(comboCD * 1000);
            // The combo icon comes from the gift catalogue entry with the property's id;
            // showProperties only builds entities whose ids are present in that catalogue.
            gameComboBtn.showGameComboBtn(mGifts.giftsData.get(selectPropertyEntity.getId()).getIcon(),
                    mGifts.giftsData.get(selectPropertyEntity.getId()).getList_webp());

            mHandler.postDelayed(clearGiftListRunnable, SEND_GIFT_INTERVAL);
        }
    }

    /**
     * Observer for send results from all stages. A success only logs the returned gold, and a
     * failure toasts the server message when there is one; the balance display is not changed
     * here.
     */
    private void sendGiftResult(BaseModel<SendGiftBean> sendGiftBeanBaseModel) {
        if (sendGiftBeanBaseModel.isSuccess()) {
            SendGiftBean data = sendGiftBeanBaseModel.getData();
            if (data == null) {
                LogHelper.e(TAG, "sendGift() SendGiftBean is null");
                LoganHelper.w("FE_SendGift_SendGiftBeanIsNull");
                toastShortDebugMode(mContext.getApplicationContext().getResources().getString(R.string.gss_res_data_is_null));
                return;
            }
            Long goldCount = data.getGold();
            LogHelper.e(TAG, "sendGift() balance: " + goldCount);
            LoganHelper.w("FE_SendGift_SendSuccessfully");
        } else {
            String message = sendGiftBeanBaseModel.getMessage();
            LogHelper.e(TAG, "sendGift() code: " + sendGiftBeanBaseModel.getCode() + ", message: " + message);
            LoganHelper.w("FE_SendGift_SendFailure" + "->" + "code: "
                    + sendGiftBeanBaseModel.getCode() + ", message: " + message);
            if (!TextUtils.isEmpty(message)) {
                toastShort(message);
            }
        }
    }

    /**
     * Flushes queued combo taps. With isFinish it cancels the pending flush and sends stage 3;
     * otherwise it re-posts itself and sends stage 2. Queued entries are copied and cleared before
     * sending, and quantities are summed per kind, with the last body of each kind supplying the
     * channel and id. Example: three gift taps of num 10 give one stage 2 gift request with num
     * 30.
     */
    private void sendGiftZip(boolean isFinish) {
        if (isFinish) {
            // removeCallbacks drops every pending post of this runnable, so the repeating flush
            // stops even if it was posted more than once.
            mHandler.removeCallbacks(clearGiftListRunnable);
        } else {
            mHandler.postDelayed(clearGiftListRunnable, SEND_GIFT_INTERVAL);
        }
        if (sendBeanBodyArrayList.isEmpty()) {
            return;
        }
        ArrayList<GiftDataBean> giftDataBeans = new ArrayList<>(sendBeanBodyArrayList);
        sendBeanBodyArrayList.clear();

        Long giftCount = 0L;
        Long propCount = 0L;
        SendBeanBody giftSendBeanBody = null;
        SendBeanBody propSendBeanBody = null;
        for (GiftDataBean giftDataBean : giftDataBeans) {
            SendBeanBody sendBeanBody = giftDataBean.getSendBeanBody();
            // An entry with no GiftBean is treated as a bag property.
            if (giftDataBean.getGiftBean() == null) {
                propSendBeanBody = sendBeanBody;
                propCount += sendBeanBody.getNum();
            } else {
                giftSendBeanBody = sendBeanBody;
                giftCount += sendBeanBody.getNum();
            }
        }

        if (giftSendBeanBody != null) {
            sendGift(giftSendBeanBody.getChannelID(), giftSendBeanBody.getGiftID(), giftCount,
                    isFinish ? 3 : 2, false);
        }

        if (propSendBeanBody != null) {
            sendGift(propSendBeanBody.getChannelID(), propSendBeanBody.getGiftID(), propCount,
                    isFinish ? 3 : 2, true);
        }
    }

    /**
     * The repeating flush; each run sends stage 2 and schedules the next run.
     */
    private final Runnable clearGiftListRunnable = () -> sendGiftZip(false);

    /**
     * Four-column grid with 4 dp spacing on both axes. The item animator must be a
     * DefaultItemAnimator, because the cast and requireNonNull throw otherwise. Change animations
     * are turned off, so updated items are redrawn in place without a cross-fade. Each call adds
     * another decoration, which initAdapter's single call keeps to one.
     */
    private void setRecycylerViewParams(RecyclerView listView) {
        listView.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((DefaultItemAnimator) Objects.requireNonNull(listView.getItemAnimator())).setSupportsChangeAnimations(false);
        int dp2px = Utils.dp2px(Objects.requireNonNull(mContext), 4);
        listView.addItemDecoration(new SpaceItemDecoration(dp2px, dp2px));
    }

    /**
     * Smooth-scrolls the pager; the page-change listener then runs refreshTab for the new page.
     */
    private void setTabViewPagerCurrentItem(int num) {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(num, true);
        }
    }

    /**
     * Observer for balance results. A success caches the game balance and silver values, shows
     * gold and silver through priceToString, and installs the silver panel's click listener, which
     * the panel lacks until the first successful balance. A failure shows "-" for both counts.
     */
    private void showBalanceData(BaseModel<BalanceBean> balanceBeanBaseModel) {
        if (balanceBeanBaseModel.isSuccess()) {
            BalanceBean data = balanceBeanBaseModel.getData();
            if (data == null) {
                LogHelper.e(TAG, "GetBalance BalanceBean is null");
                LoganHelper.w("FE_GetBalance_Null");
                toastShortDebugMode(mContext.getApplicationContext().getResources().getString(R.string.gss_res_data_is_null));
                return;
            }
            mBioCapsCount = data.getGameBalance();
            mSilverCount = data.getSilver();
            mSilverMax = data.getSilverExchangeMax();

            goldCount.setText(priceToString(data.getGold()));
            silverCount.setText(priceToString(data.getSilver()));
            // The listener reads the cached fields at click time, but the exchange source and
            // destination come from the response captured when it was installed. With the exchange
            // switch off, the click asks the listener to show the silver task dialog.
            silverPanelLayout.setOnClickListener(v -> {
                if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                    toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
                    return;
                }
                if (AuthCheckConfig.getInstance(getContext()).getSilverExSwitch()) {
                    mGiftSubDialog.setConfiguation(mSilverMax.intValue(), mBioCapsCount, data.getSilverExchangeSrc(), data.getSilverExchangeDest());
                    mGiftSubDialog.setGameBalace(mBioCapsCount, mSilverCount);
                    mGiftSubDialog.show();
                } else {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.showSliverTaskDialog();
                    }
                }
            });
        } else {
            goldCount.setText("-");
            silverCount.setText("-");
            toastShortDebugMode(balanceBeanBaseModel.getMessage());
        }
    }

    /**
     * Builds the quantity popup from mGifts.nums and does nothing when there are no presets. When
     * diyNum is set, -1 is placed at position 0 as the custom entry, and choosing it opens the
     * input box with the first preset as minimum and DEFAULT_MAX_VALUE as maximum; any other
     * choice becomes the count text.
     */
    private void showComboList(Context context) {
        if (mGifts == null || mGifts.nums == null || mGifts.nums.isEmpty()) {
            return;
        }
        mComboList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gss_reslist_pop_window_bg));
        final List<Long> data = new ArrayList<>();
        final List<Long> nums = mGifts.nums;
        if (mGifts.diyNum) {
            // -1 marks the custom quantity entry
            data.add(-1L);
        }
        data.addAll(nums);
        final int defaultValue = nums.get(0).intValue();
        ComboListPopupAdapter comboListPopupAdapter = new ComboListPopupAdapter(context, data);
        comboListPopupAdapter.setOnItemClickListener((name, position) -> {
            if (!mGifts.diyNum || position != 0) {
                mComboCount.setText(name);
            } else {
                showInputBoxDialog(defaultValue, DEFAULT_MAX_VALUE);
            }
            mComboList.dismiss();
        });
        // The highlighted row is the first entry whose text starts with the current count text, or
        // -1 when none matches.
        int selectedPosition = -1;
        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(data.get(i)).startsWith(mComboCount.getText().toString())) {
                selectedPosition = i;
                break;
            }
        }
        comboListPopupAdapter.updateSelectedPosition(selectedPosition);
        mComboList.setAdapter(comboListPopupAdapter);
        // The popup is 1.1 times the count view's width and shifted left by a quarter of that
        // width, anchored to the count view.
        mComboList.setWidth((int) (mComboCount.getWidth() * 1.1));
        mComboList.setHorizontalOffset(-mComboCount.getWidth() / 4);
        mComboList.setAnchorView(mComboCount);
        mComboList.setModal(false);

        mComboList.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mComboList.show();

        // The selected arrow stays while the popup is open; the popup's dismiss listener set in
        // initView puts back the normal arrow.
        mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                rightArrowsSelectDrawable, null);
    }

    /**
     * Observer for gift-list results. It stops the pull-down spinner. On success with ids it
     * resets the count, cancels a running combo and refills the adapter; an empty or missing list
     * shows the empty view and disables sending.
     */
    private void showGiftList(BaseModel<GiftListEntity> giftListBeanBaseModel) {
        mGiftView.setSwipeRefresh(false);
        LogHelper.e(TAG, "GiftList updating ...");
        if (giftListBeanBaseModel.isSuccess()) {
            mGifts = giftListBeanBaseModel.getData();
            if (mGifts == null || mGifts.giftIds == null || mGifts.giftIds.size() == 0) {
                mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
                mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
                mComboCount.setVisibility(GONE);
                mSend.setEnabled(false);
            } else {
                initComboCount();
                if (gameComboBtn.getVisibility() == VISIBLE && gameComboBtn.isRunning()) {
                    gameComboBtn.cancelGameComboBtn();
                }
                mAdapter.updateData(getGiftList(mGifts));
                mGiftView.setListView();
                if (customQuantitiesEnable){
                    mComboCount.setVisibility(VISIBLE);
                }
                mSend.setEnabled(true);
            }
            // Properties are rendered again from the latest cached value because showProperties
            // needs mGifts for names and icons. A properties result that arrived before the gift
            // list was shown as an error because mGifts was still null.
            BaseModel<PropertiesBean> latestProperties = giftDialogViewModel.getPropertiesMutableLiveData().getValue();
            if (latestProperties != null) {
                showProperties(latestProperties);
            }
        } else {
            String message = giftListBeanBaseModel.getMessage();
            LogHelper.e(TAG, "getGifts() code: " + giftListBeanBaseModel.getCode() + ", message: " + message);
            LoganHelper.w("FE_GiftList_GetFailure" + "->" + "code: "
                    + giftListBeanBaseModel.getCode() + ", message: " + message);

            if (!TextUtils.isEmpty(message)) {
                toastShortDebugMode(message.trim());
            }
            mComboCount.setVisibility(GONE);
            mSend.setEnabled(false);
            mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
            mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
        }
    }

    /**
     * One input dialog is reused. Its minimum and maximum, and the minimum checked by the send
     * button, are fixed by the first call; later calls just show the same dialog. A call while it
     * is already open does nothing.
     */
    private void showInputBoxDialog(int minData, int maxData) {
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }
        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(mContext, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    minData, maxData, new InputBoxDialog.BeyondCallback() {
                @Override
                public void OnBeyond() {
                    // Input past the maximum is replaced by DEFAULT_MAX_VALUE and a toast explains
                    // the limit.
                    mInputBoxDialog.setInputText(String.valueOf(DEFAULT_MAX_VALUE));
                    ToastUtils.toastShort(mContext, getString("gss_res_gift_beyond_max_alert"));
                }
            });
            mInputBoxDialog.setOnSendClickListener(v -> {
                if (mInputBoxDialog != null) {
                    String inputText = mInputBoxDialog.getInputText();
                    // Empty input, or a count below the minimum still being typed, leaves the count
                    // unchanged and keeps the dialog open.
                    if (!TextUtils.isEmpty(inputText) && Integer.parseInt(inputText) >= minData) {
                        mComboCount.setText(inputText);
                        mInputBoxDialog.dismiss();
                    }
                }
            });
            // Clearing on dismiss makes every opening start with an empty field.
            mInputBoxDialog.setOnDismissListener(dialog -> {
                if (mInputBoxDialog != null) {
                    mInputBoxDialog.clearInput();
                }
            });
            // Back is handled on key release only, and only while the dialog is showing; other
            // keys pass through.
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.dismiss();
                        return true;
                    }
                }
                return false;
            });
            mInputBoxDialog.initEditText(getString("gss_gift_input_dlg_confirm"), getString("gss_gift_input_dlg_hint"));
        }
        mInputBoxDialog.show();
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Observer for bag properties. It stops the spinner and shows the error view when the request
     * failed or the gift catalogue is not loaded yet. Each property is kept only if its gift id is
     * in the catalogue and its count is at least 1, e.g. A with 3, B with 0 and an unknown C with
     * 2 leave just A, named and iconed from its catalogue entry.
     */
    private void showProperties(BaseModel<PropertiesBean> properties) {
        mPropList.setSwipeRefresh(false);
        if (!properties.isSuccess() || mGifts == null) {
            mPropList.setErrorView();
            return;
        }
        if (properties.getData() == null || properties.getData().getProperties() == null ||
                properties.getData().getProperties().size() <= 0) {
            mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
            mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));
        } else {
            List<PropertyEntity> list = new ArrayList<>();
            for (PropertiesBean.PropertyBean bean : properties.getData().getProperties()) {
                if (mGifts.giftsData == null || mGifts.giftsData.get(bean.getGiftID()) == null) {
                    continue;
                }
                Long count = bean.getNum();
                if (count != null && count >= 1) {
                    PropertyEntity entity = new PropertyEntity();
                    entity.setCount(count);
                    entity.setId(bean.getGiftID());
                    GiftBean giftBean = mGifts.giftsData.get(bean.getGiftID());
                    entity.setName(giftBean.getName().getString());
                    entity.setUrl(giftBean.getIcon());
                    entity.setComboCD(giftBean.getComboCD());
                    list.add(entity);
                }
            }
            mPropAdapter.updateData(list);

            // When everything was filtered out, the empty view is shown, and if the bag tab is
            // current, refreshTab disables sending.
            if (list.size() == 0) {
                mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
                mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));

                if (mTabViewPager != null && mTabViewPager.getCurrentItem() == 1) {
                    refreshTab(1);
                }
            } else {
                mPropList.setListView();
            }
        }
    }

    /**
     * Shows the guide recharge dialog with the image configured in AuthCheckConfig.
     */
    private void showRechargeDialog() {
        String coinsGuideImg = AuthCheckConfig.getInstance(getContext()).getCoinsGuideImg();
        DialogHelperInstance.getInstance().showGuideRechargeDialog(getContext(), coinsGuideImg, false);
        LoganHelper.IXPlayerModuleReport("GiftListGifts", "guideRechargeDialog");
    }

    /**
     * Posting through mHandler runs the toast on the handler's looper, so the network callbacks
     * can call it too.
     */
    private void toastShort(String msg) {
        mHandler.post(() -> ToastUtils.toastShort(mContext, msg));
    }

    // Debug toasts are disabled; messages passed here are not shown.
    private void toastShortDebugMode(String msg) {
    }

    /**
     * Maps ids to catalogue entries in id order and skips ids with no entry, e.g. ids [a, b, c]
     * with entries for a and c give [a, c]. It returns null, not an empty list, when the entity,
     * its ids or its catalogue is missing, which initAdapter checks for.
     */
    public List<GiftBean> getGiftList(GiftListEntity giftListEntity) {
        List<GiftBean> mList = new ArrayList<>();
        if (giftListEntity == null || giftListEntity.giftIds == null || giftListEntity.giftsData == null) {
            return null;
        }
        for (String giftId : giftListEntity.giftIds) {
            if (giftListEntity.giftsData.get(giftId) != null) {
                mList.add(giftListEntity.giftsData.get(giftId));
            }
        }
        return mList;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Binds the views and builds the two GiftPackedView pages in code. initListener runs partway
     * through and needs mComboCount, the tabs, the pager, gameComboBtn, mSend, mGiftSubDialog,
     * mRechargeDialog and both pages assigned before it. The arrow drawables, hint icons and
     * silver panel are assigned after it, which is safe because the listeners read those fields
     * only when they fire.
     */
    protected void initView(Context context) {
        mRootView = findViewById(R.id.root_view);
        mComboCount = findViewById(R.id.combo_count);

        mLoadingView = findViewById(R.id.loading_view);
        mFullScreenLoading = findViewById(R.id.dialog_loading);
        // The empty listener makes the full-screen loader swallow taps while a payment order is
        // being created.
        mFullScreenLoading.setOnClickListener(v -> {
        });

        mInsufficientDlg = findViewById(R.id.insuffficient_dlg);
        mInsufficientDlg.setInsufficientDialogListener(this);
        showLoadingView();

        mGiftTab = findViewById(R.id.gift_tab);
        mGiftTab.setText(getString("gss_res_gift_list_tab"));
        mPropTab = findViewById(R.id.prop_tab);
        mPropTab.setText(getString("gss_res_bag_list_tab"));
        mTabViewPager = findViewById(R.id.gift_viewpager);
        gameComboBtn = findViewById(R.id.gcb_game_combo_btn);
        gameComboBtn.setGameComboListener(this);
        mSend = mContentView.findViewById(R.id.send_gift_btn);
        mGiftSubDialog = findViewById(R.id.exchange_page);
        mRechargeDialog = findViewById(R.id.recharge_page);
        // The recharge page receives the panel's root view and the billing listener that creates
        // orders before billing.
        mRechargeDialog.setContentView(mContentView);
        mRechargeDialog.setOnBillListener(mOnBillListener);
        ((TextView) findViewById(R.id.send_gift_tv)).setText(getString("gss_res_send"));

        goldCount = findViewById(R.id.gold_diamond_count);
        silverCount = findViewById(R.id.gold_sub_diamond_count);

        mGiftView = new GiftPackedView(context);
        mGiftView.setLoadingLabel("GIFTS");
        mGiftView.setLoadingView();
        mPropList = new GiftPackedView(context);
        mPropList.setLoadingLabel("PROPS");
        mPropList.setLoadingView();

        // Index order must match the tab indices used by refreshTab and sendGift: gifts at 0,
        // properties at 1.
        mTabViews = new ArrayList<>();
        mTabViews.add(0, mGiftView);
        mTabViews.add(1, mPropList);

        mGiftListView = mGiftView.getRecyclerView();

        ImageView gold = findViewById(R.id.gold_diamond);
        ImageView silver = findViewById(R.id.gold_sub_diamond);

        final String goldUrl = AuthCheckConfig.getInstance(context).getGoldIcon();
        final String silverUrl = AuthCheckConfig.getInstance(context).getSilverIcon();

        // Currency icons are loaded only when a URL is configured; the default icon is the
        // placeholder and also the error image.
        if (!TextUtils.isEmpty(goldUrl)) {
            Glide.with(this).load(goldUrl).centerInside()
                    .placeholder(R.drawable.gss_res_currency_default_icon)
                    .error(R.drawable.gss_res_currency_default_icon)
                    .into(gold);
        }
        if (!TextUtils.isEmpty(silverUrl)) {
            Glide.with(this).load(silverUrl).centerInside()
                    .placeholder(R.drawable.gss_res_currency_default_icon)
                    .error(R.drawable.gss_res_currency_default_icon)
                    .into(silver);
        }

        mComboList = new GSSListPopupWindow(context);
        // Restores the plain arrow when the quantity popup closes; it reads rightArrowsDrawable at
        // dismiss time, after initView has assigned it.
        mComboList.setOnDismissListener(() -> mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                rightArrowsDrawable, null));

        mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
        mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));
        initListener();

        rightArrowsDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_send_numberlist1, null);
        rightArrowsSelectDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_send_numberlist2, null);
        mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                rightArrowsDrawable, null);
        mGoldArrowsIcon = findViewById(R.id.gold_diamond_hint);
        mSliverArrowsIcon = findViewById(R.id.sliver_diamond_hint);
        silverPanelLayout = findViewById(R.id.silver_panel);
    }

    public interface OnRefreshListenr {
        /**
         * 显示银票任务对话框
         */
        void showSliverTaskDialog();
    }

    public interface OnBillListener {
        /**
         * 请求订单前回调
         *
         * @param productId 商品id
         */
        void beforeBilling(String productId);

        /**
         * Called from setBillResult once billing returns, to hide the full-screen loader.
         */
        void afterBilling();
    }

    /**
     * Before billing, the loader is shown with a 30-second timeout and the product id is kept. A
     * payment order is then created for the current channel. On success the order id and status
     * are stored for setBillResult. An HTTP error, a missing body or an unsuccessful body toasts
     * the failure and sends alarm request 2012 with the log id. A network failure only toasts.
     */
    private final OnBillListener mOnBillListener = new OnBillListener() {
        @Override
        public void beforeBilling(String productId) {
            mFullScreenLoading.setVisibility(View.VISIBLE);
            // The loader is not hidden by either createPayment branch, so this timeout hides it
            // when setBillResult is never called.
            mHandler.postDelayed(loadingViewTimeout, 30000);

            mProductId = productId;

            CreatePaymentBody bodyBean = new CreatePaymentBody();
            bodyBean.setChannelID(BehaviorControllerConfig.getInstance(mContext).getChannelId());
            bodyBean.setProductID(productId);

            RequestClient.getApi(AuthApi.class, mContext).createPayment(GSSLib.getAccessToken(), bodyBean)
                    .enqueue(new Callback<BaseModel<CreatePaymentBean>>() {
                        @Override
                        public void onResponse(@NonNull Call<BaseModel<CreatePaymentBean>> call,
                                               @NonNull Response<BaseModel<CreatePaymentBean>> response) {
                            long totalCost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                            String xLogId = response.raw().header("x-logid", "");
                            String xCost = response.raw().header("x-cost", "0");
                            String pReport = " TotalCost = " + totalCost + ", x-cost = " + xCost + ", x-logid = " + xLogId;
                            LoganHelper.DataStoreModuleReport("createPayment", pReport);

                            if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                                ToastUtils.toastShort(getContext(), getString("gss_res_create_payment_order_failed"));

                                RequestUtils.sendAlarmRequest(mContext, 2012,
                                        "xLogId = " + xLogId);
                                return;
                            }
                            BaseModel<CreatePaymentBean> model = response.body();
                            // A successful body is expected to carry data; getData is not
                            // null-checked before reading the order id.
                            mOrderId = model.getData().getOrderID();
                            mStatus = model.getData().getStatus();
                            LogHelper.i(TAG, "createPayment req succeed! orderId = " + mOrderId + ", status =" + mStatus);
                            LoganHelper.w("createPayment succeed! "
                                    + " orderId = " + mOrderId + ", status =" + mStatus);
                        }

                        @Override
                        public void onFailure(@NonNull Call<BaseModel<CreatePaymentBean>> call, Throwable throwable) {
                            LogHelper.i(TAG, "createPayment req error: " + throwable.getMessage());
                            LoganHelper.w("createPayment failure! " + " error: " + throwable.getMessage());
                            ToastUtils.toastShort(getContext(), getString("gss_res_create_payment_order_failed"));
                        }
                    });
        }

        @Override
        public void afterBilling() {
            mFullScreenLoading.setVisibility(View.GONE);
        }
    };
    /**
     * Timeout for the full-screen loader; it hides the loader only if it is still visible.
     */
    private final Runnable loadingViewTimeout = new Runnable() {
        @Override
        public void run() {
            if (mFullScreenLoading.getVisibility() == View.VISIBLE) {
                mFullScreenLoading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Cancel on the insufficient dialog with type 2 or 4 replays a silver panel click, which opens
     * the exchange page or the silver task dialog. Other types do nothing.
     */
    @Override
    public void cancelBtnClick(int type) {
        if (type == 4 || type == 2) {
            silverPanelLayout.performClick();
        }
    }

    /**
     * Confirm with type 3 or 4 replays a gold panel click, and type 1 a silver panel click. Type 2
     * registers the current stream id with the view model and retries the send, as a combo tap if
     * the combo is still running, otherwise as a fresh send.
     */
    @Override
    public void confirmBtnClick(int type, boolean isGoldEnabled) {
        if (type == 4 || type == 3) {
            goldLayout.performClick();
        } else if (type == 1) {
            silverPanelLayout.performClick();
        } else if (type == 2) {
            giftDialogViewModel.addStreamId(GSSLib.getStreamId());
            if (gameComboBtn.isRunning()) {
                gameComboOnclick();
            } else {
                sendGift();
            }
        }
    }

    /**
     * Handles a combo-button tap. The tap count rises by one from the stored value, so the first
     * tap after the initial send makes it 2. Each tap sends the same quantity as the first send,
     * so an original num of 10 adds 10 per tap. A tap passing the view model's check is queued for
     * the next flush and its count shown. With the tip switch off, the combo is cancelled at once.
     */
    @Override
    public void gameComboOnclick() {
        Object tag = gameComboBtn.getTag();
        if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            toastShort(getString("gss_res_send_gift_module"));
            gameComboBtn.cancelGameComboBtn();
            return;
        }
        if (tag instanceof GiftDataBean) {
            GiftDataBean giftDataBean = (GiftDataBean) tag;
            boolean isContains = comboGiftList.containsKey(giftDataBean);
            int num = 1;
            if (isContains) {
                Integer number = comboGiftList.get(giftDataBean);
                if (number != null) {
                    num = number + 1;
                }
            }
            Long giftNum = giftDataBean.getSendBeanBody().getNum();

            GiftBean giftBean = giftDataBean.getGiftBean();
            if (giftBean != null) {
                int result = giftDialogViewModel.sendGift(getContext(), giftBean, GSSLib.getStreamId(), giftNum);
                Long gold = giftBean.getGold();
                if (!isCostSuccess(result, (gold == null ? 0L : gold) * giftNum)) {
                    // A failed gift check cancels the combo unless the code is 2, in which case
                    // the combo keeps running after the insufficient dialog is shown.
                    if (result != 2) {
                        gameComboBtn.cancelGameComboBtn();
                    }
                    return;
                }
            } else {
                // A refused bag send ends the combo and switches the bag page to its empty view.
                PropertyEntity propertyBean = giftDataBean.getPropertyBean();
                boolean result = giftDialogViewModel.sendProperties(propertyBean, giftNum);
                if (!result) {
                    gameComboBtn.cancelGameComboBtn();
                    mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
                    return;
                }
            }
            sendBeanBodyArrayList.add(giftDataBean);
            comboGiftList.put(giftDataBean, num);
            gameComboBtn.showGiftCount(num);
        }
    }

    /**
     * Called when the combo animation ends. If every tap has already been flushed and more than
     * one was counted, the first send's body is reused as a stage 3 request with num 0, so the
     * combo is still closed. Otherwise sendGiftZip(true) sends the pending taps as stage 3. A lone
     * initial send with no taps sends nothing more. Both maps are then cleared for the next combo.
     */
    @Override
    public void gameComboAnimatorEnd() {
        if (sendBeanBodyArrayList.isEmpty()) {
            Object tag = gameComboBtn.getTag();
            if (tag instanceof GiftDataBean) {
                GiftDataBean giftDataBean = (GiftDataBean) tag;
                Integer integer = comboGiftList.get(giftDataBean);
                if (integer != null && integer > 1) {
                    SendBeanBody sendBeanBody = giftDataBean.getSendBeanBody();
                    // This modifies the body held in the tag, which is discarded when the maps are
                    // cleared.
                    sendBeanBody.setNum(0L);
                    sendBeanBody.setStage(3);
                    if (giftDataBean.getGiftBean() == null) {
                        giftDialogViewModel.sendPropertiesRequest(getContext(), sendBeanBody);
                    } else {
                        giftDialogViewModel.sendGiftRequest(getContext(), sendBeanBody);
                    }
                }
            }
        }
        sendGiftZip(true);
        sendBeanBodyArrayList.clear();
        comboGiftList.clear();
    }
}
