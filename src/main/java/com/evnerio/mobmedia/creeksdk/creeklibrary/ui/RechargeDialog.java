/*
 * Shows a page that lists recharge packages and reloads them each time the page itself becomes
 * visible. loadPackages cancels any earlier request, then fetches the list with the access token.
 * It gives the full list to the package adapter and keeps in mShown only the packages that have a
 * pay id for this channel with a known product. A tap on a package opens the details of the mShown
 * item at that position. Buy buttons go through billListener to whichever OnBillListener is set.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargeDetailsAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargePackageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recharge page inside the gift panel (gold charge mode 2). Each time it is made visible it loads
 * the recharge packages; a package's buy button starts billing through the OnBillListener, and a
 * tap on a package lists what it holds.
 */
public class RechargeDialog extends FrameLayout {

    private final RechargePackageAdapter mPackageAdapter;
    private final RechargeDetailsAdapter mDetailsAdapter;
    private final TextView mTipText;
    private final View mDetailsLayout;
    private GiftListDialog.OnBillListener mOnBillListener;
    private View mContentView;
    /**
     * The load in flight, if any. It is kept so that release can cancel it.
     */
    private Call<RechargeBean> mCall;
    /**
     * The packages in the order the package adapter shows them.
     */
    private final List<RechargeBean.DataBean.RechargeListBean> mShown = new ArrayList<>();

    public RechargeDialog(Context context) {
        this(context, null);
    }

    public RechargeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_res_recharge_page_layout, this);
        mTipText = findViewById(R.id.tv_recharge_tip);
        mDetailsLayout = findViewById(R.id.ll_recharge_details);
        ((TextView) findViewById(R.id.tv_recharge_title)).setText(R.string.gss_res_recharge_title_string);
        findViewById(R.id.iv_recharge_close).setOnClickListener(v -> {
            release();
            setVisibility(GONE);
        });
        // A tap anywhere on the content closes the package details.
        findViewById(R.id.ll_recharge_content).setOnClickListener(v -> mDetailsLayout.setVisibility(GONE));
        // An empty listener makes the page clickable, so taps on its empty parts stop here instead
        // of reaching views behind it.
        setOnClickListener(v -> {
        });

        RecyclerView packageList = findViewById(R.id.rv_recharge_package_list);
        packageList.setLayoutManager(new LinearLayoutManager(context));
        // billListener is declared further down, but field initializers run before this
        // constructor body, so it is already set here.
        mPackageAdapter = new RechargePackageAdapter(context, billListener);
        // The position is an index into mShown, which is built to match the adapter's order.
        mPackageAdapter.setOnItemClickListener((view, pos) -> showDetails(pos));
        packageList.setAdapter(mPackageAdapter);

        RecyclerView detailsList = findViewById(R.id.rv_recharge_details_list);
        detailsList.setLayoutManager(new LinearLayoutManager(context));
        mDetailsAdapter = new RechargeDetailsAdapter(context);
        detailsList.setAdapter(mDetailsAdapter);
        // The page starts hidden; the first change to VISIBLE triggers the first load.
        setVisibility(GONE);
    }

    /**
     * The panel this page sits in; its full-screen loading cover is shown while the packages load.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void setOnBillListener(GiftListDialog.OnBillListener onBillListener) {
        mOnBillListener = onBillListener;
    }

    /**
     * Handed to the package adapter at construction; it forwards to the listener set later.
     */
    private final GiftListDialog.OnBillListener billListener = new GiftListDialog.OnBillListener() {
        @Override
        public void beforeBilling(String productId) {
            if (mOnBillListener != null) {
                mOnBillListener.beforeBilling(productId);
            }
        }

        @Override
        public void afterBilling() {
            if (mOnBillListener != null) {
                mOnBillListener.afterBilling();
            }
        }
    };

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; only a change of
        // this view to VISIBLE starts a load.
        if (changedView == this && visibility == VISIBLE) {
            loadPackages();
        }
    }

    /**
     * Stops a load still running and closes the package contents.
     */
    public void release() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        showLoading(false);
        mDetailsLayout.setVisibility(GONE);
    }

    private void loadPackages() {
        // Cancels any previous request first, so at most one load is in flight and an old result
        // cannot overwrite the new one.
        release();
        mTipText.setVisibility(GONE);
        showLoading(true);
        mCall = RequestClient.getApi(AuthApi.class, getContext()).getRechargeList(GSSLib.getAccessToken());
        mCall.enqueue(new Callback<RechargeBean>() {
            @Override
            public void onResponse(@NonNull Call<RechargeBean> call, @NonNull Response<RechargeBean> response) {
                showLoading(false);
                RechargeBean bean = response.body();
                // A missing body, a missing or non-zero code, or no data counts as failure. The
                // tip shows the server's message if it has one, and otherwise the network-error
                // string.
                if (bean == null || bean.getCode() == null || bean.getCode() != 0 || bean.getData() == null) {
                    showTip(bean == null || TextUtils.isEmpty(bean.getMessage()) ? getContext().getString(R.string.gss_res_network_error) : bean.getMessage());
                    return;
                }
                List<RechargeBean.DataBean.RechargeListBean> list = bean.getData().getRechargeList();
                // The adapter gets the unfiltered list, while mShown below keeps only the packages
                // that can be bought on this channel.
                mPackageAdapter.setData(list);
                mShown.clear();
                if (list != null) {
                    // The same packages the adapter keeps: a pay id for this channel and a product.
                    for (RechargeBean.DataBean.RechargeListBean item : list) {
                        String payId = item.getProductInfo() == null ? null : item.getProductInfo().get(GSSLib.getPkgChannel());
                        if (!TextUtils.isEmpty(payId) && GSSLib.getProductMap(payId) != null) {
                            mShown.add(item);
                        }
                    }
                }
                // The empty-list tip is chosen from the filtered count, so a list whose packages
                // all lack a product for this channel also shows it.
                if (mShown.isEmpty()) {
                    showTip(getContext().getString(R.string.gss_res_recharge_empty_string));
                }
                LoganHelper.DataStoreModuleReport("rechargeList", "packages: " + mShown.size());
            }

            @Override
            public void onFailure(@NonNull Call<RechargeBean> call, @NonNull Throwable t) {
                // A cancelled call comes from release or a newer load; showing an error for it
                // would hide the state of the current load.
                if (call.isCanceled()) return;
                showLoading(false);
                showTip(getContext().getString(R.string.gss_res_network_error));
            }
        });
    }

    private void showDetails(int pos) {
        // Ignores positions outside mShown and packages without contents, so the details stay
        // closed.
        if (pos < 0 || pos >= mShown.size() || mShown.get(pos).getProps() == null) return;
        mDetailsAdapter.notifyDataSetChanged(mShown.get(pos).getProps());
        mDetailsLayout.setVisibility(VISIBLE);
    }

    private void showTip(String text) {
        mTipText.setText(text);
        mTipText.setVisibility(VISIBLE);
    }

    private void showLoading(boolean show) {
        // The loading view is looked up in the panel on each call; this does nothing if
        // setContentView was never called or the panel has no such view.
        View loading = mContentView == null ? null : mContentView.findViewById(R.id.dialog_loading);
        if (loading != null) {
            loading.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
