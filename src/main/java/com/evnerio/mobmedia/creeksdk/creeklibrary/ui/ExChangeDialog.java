/*
 * A full cover inside the gift panel where the viewer types how much silver to buy with the game
 * balance. setConfiguation stores the limit and the rate, and setGameBalace stores both balances;
 * each fills its own text line. Confirm checks the amount against the limit and the stored game
 * balance, works out a rounded-up cost, and posts amount and cost to the exchange API. On success
 * the page closes and reports balances it works out itself. Until setConfiguation runs, mSilverMax
 * stays 0, so every amount fails the range check.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ForExBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silver exchange page inside the gift panel: the game balance buys silver at src game units for
 * dest silver, up to the daily maximum.
 */
public class ExChangeDialog extends FrameLayout {

    public interface OnExchangeListener {
        /**
         * The server took the exchange; the balances are what it leaves.
         */
        void onExchange(Long bioCaps, Long silver);

        void onShowSliverDialog();
    }

    /**
     * Set by setExchangeListener; each use checks it for null, so the page also works without one.
     */
    private OnExchangeListener mListener;
    private final TextView mBalanceText;
    private final TextView mRateText;
    private final EditText mAmountInput;
    private int mSilverMax;
    private long mBioCaps;
    private long mSilver;
    /**
     * Rate fields: mSrc game units buy mDest silver. Both start at 1 and never fall below 1,
     * because mDest is a divisor in exchange.
     */
    private int mSrc = 1;
    private int mDest = 1;

    public ExChangeDialog(Context context) {
        this(context, null);
    }

    public ExChangeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_res_exchange_page_layout, this);
        mBalanceText = findViewById(R.id.tv_exchange_balance);
        mRateText = findViewById(R.id.tv_exchange_rate);
        mAmountInput = findViewById(R.id.et_exchange_amount);
        // A tap on the cover outside the content closes the page.
        setOnClickListener(v -> dismiss());
        // This empty listener takes taps on the content, so they never reach the cover's dismiss
        // listener.
        findViewById(R.id.ll_exchange_content).setOnClickListener(v -> {
        });
        findViewById(R.id.tv_exchange_confirm).setOnClickListener(v -> exchange());
        findViewById(R.id.tv_exchange_task).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShowSliverDialog();
            }
        });
        // Hidden until show is called.
        setVisibility(GONE);
    }

    public void setExchangeListener(OnExchangeListener listener) {
        mListener = listener;
    }

    /**
     * @param silverMax most silver one exchange may buy
     * @param src       game units paid for dest silver
     */
    public void setConfiguation(int silverMax, Long bioCaps, Integer src, Integer dest) {
        mSilverMax = silverMax;
        // A null balance counts as 0, so any exchange then fails the balance check.
        mBioCaps = bioCaps == null ? 0 : bioCaps;
        // Null, zero or negative src and dest become 1. For example, dest 0 would make the cost
        // division in exchange divide by zero.
        mSrc = src == null || src < 1 ? 1 : src;
        mDest = dest == null || dest < 1 ? 1 : dest;
        AuthCheckConfig config = AuthCheckConfig.getInstance(getContext());
        // The rate text takes, in order: src, the game currency name, dest, the silver name and
        // the limit.
        mRateText.setText(String.format(getContext().getString(R.string.gss_res_exchange_rate_string),
                mSrc, config.getGameCurrencyName(), mDest, config.getSiverName(), mSilverMax));
    }

    public void setGameBalace(Long bioCaps, Long silver) {
        mBioCaps = bioCaps == null ? 0 : bioCaps;
        // Keeps the silver balance only so the success callback can add the bought amount to it.
        mSilver = silver == null ? 0 : silver;
        AuthCheckConfig config = AuthCheckConfig.getInstance(getContext());
        mBalanceText.setText(String.format(getContext().getString(R.string.gss_res_exchange_balance_string),
                config.getGameCurrencyName(), mBioCaps, config.getSiverName(), mSilver));
    }

    public void show() {
        // Each show starts from an empty input, so an earlier amount is never sent again by
        // mistake.
        mAmountInput.setText("");
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * The cost is rounded up, so a part of dest is paid in full.
     */
    private void exchange() {
        String input = mAmountInput.getText().toString().trim();
        // Empty input becomes 0, which the range check below rejects.
        long amount = TextUtils.isEmpty(input) ? 0 : Long.parseLong(input);
        if (amount < 1 || amount > mSilverMax) {
            ToastUtils.toastShort(getContext(), String.format(getContext().getString(R.string.gss_res_exchange_range_string), mSilverMax));
            return;
        }
        // Ceiling division: for amount 10, src 3 and dest 4, the cost is (30 + 3) / 4 = 8, where
        // the exact value is 7.5.
        long consume = (amount * mSrc + mDest - 1) / mDest;
        // Checks only the stored balance; the server still decides whether the exchange goes
        // through.
        if (consume > mBioCaps) {
            ToastUtils.toastShort(getContext(), getContext().getString(R.string.gss_res_exchange_not_enough_string));
            return;
        }
        ForExBody body = new ForExBody();
        body.setAmount(amount);
        // The client's cost goes along with the amount as the expected consume.
        body.setExpectConsume(consume);
        RequestClient.getApi(AuthApi.class, getContext()).exchangeSilver(GSSLib.getAccessToken(), body)
                .enqueue(new Callback<BaseModel<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseModel<Object>> call, @NonNull Response<BaseModel<Object>> response) {
                        BaseModel<Object> model = response.body();
                        // Retrofit gives a null body for an HTTP error status, so that case shows
                        // the generic network error. A body that reports failure shows the
                        // server's own message instead.
                        if (model == null || !model.isSuccess()) {
                            ToastUtils.toastShort(getContext(), model == null ? getContext().getString(R.string.gss_res_network_error) : model.getMessage());
                            return;
                        }
                        LoganHelper.w("exchangeSilver: amount = " + amount + ", consume = " + consume);
                        dismiss();
                        if (mListener != null) {
                            // The balances come from the stored fields minus the cost and plus the
                            // amount; this response carries no balances. mBioCaps is read when the
                            // answer arrives, not when the request was sent.
                            mListener.onExchange(mBioCaps - consume, mSilver + amount);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseModel<Object>> call, @NonNull Throwable t) {
                        // On a transport failure the page stays open and keeps the typed amount,
                        // so the viewer can try again.
                        ToastUtils.toastShort(getContext(), getContext().getString(R.string.gss_res_network_error));
                    }
                });
    }
}
