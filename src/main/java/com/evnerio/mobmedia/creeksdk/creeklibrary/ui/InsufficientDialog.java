/*
 * A cover over the gift panel that explains why a gift can't be paid for. show takes the result
 * code, the cost and whether payment is enabled. It picks the message and decides whether the
 * confirm button is offered. Both buttons hide the prompt and then pass the stored code back to
 * the listener, so the owner decides what cancel and confirm lead to.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;

/**
 * "Not enough balance" prompt inside the gift panel. type is the result of the send check:
 * 1 silver short, 2 silver short but gold would pay, 3 gold short, 4 both short, anything else
 * no balance loaded. The listener decides where each button leads.
 */
public class InsufficientDialog extends FrameLayout {

    public interface InsufficientDialogListener {
        /**
         * type is the code given to the last show call.
         */
        void cancelBtnClick(int type);

        /**
         * isGoldEnabled is the paymentEnable value from the last show call.
         */
        void confirmBtnClick(int type, boolean isGoldEnabled);
    }

    private InsufficientDialogListener mListener;
    private final TextView mMessage;
    private final TextView mCost;
    private final TextView mConfirm;
    /**
     * Stored by show because the button handlers run later and must report what was shown.
     */
    private int mType;
    private boolean mPaymentEnable;

    public InsufficientDialog(Context context) {
        this(context, null);
    }

    public InsufficientDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_res_insufficient_dialog_layout, this);
        mMessage = findViewById(R.id.tv_insufficient_message);
        mCost = findViewById(R.id.tv_insufficient_cost);
        mConfirm = findViewById(R.id.tv_insufficient_confirm);
        // Taps on the cover close the prompt without an action.
        setOnClickListener(v -> setVisibility(GONE));
        // Takes taps on the content, so they don't reach the cover listener that closes the
        // prompt.
        findViewById(R.id.ll_insufficient_content).setOnClickListener(v -> {
        });
        findViewById(R.id.tv_insufficient_cancel).setOnClickListener(v -> {
            // Hides first, so the listener can call show again and leave the prompt visible.
            setVisibility(GONE);
            if (mListener != null) {
                mListener.cancelBtnClick(mType);
            }
        });
        mConfirm.setOnClickListener(v -> {
            setVisibility(GONE);
            if (mListener != null) {
                mListener.confirmBtnClick(mType, mPaymentEnable);
            }
        });
        setVisibility(GONE);
    }

    public void setInsufficientDialogListener(InsufficientDialogListener listener) {
        mListener = listener;
    }

    public void show(int ret, Long cost, boolean paymentEnable) {
        mType = ret;
        mPaymentEnable = paymentEnable;
        AuthCheckConfig config = AuthCheckConfig.getInstance(getContext());
        int message;
        // Codes 3 and 4 share the gold-short message, and any unknown code gets the generic
        // balance message. For example, code 4 with paymentEnable false hides confirm, while code
        // 1 with paymentEnable false keeps it.
        switch (ret) {
            case 1:
                message = R.string.gss_res_insufficient_silver_string;
                break;
            case 2:
                message = R.string.gss_res_insufficient_use_gold_string;
                break;
            case 3:
            case 4:
                message = R.string.gss_res_insufficient_gold_string;
                break;
            default:
                message = R.string.gss_res_insufficient_balance_string;
                break;
        }
        // Every message is formatted with the silver name and then the gold name, whichever of
        // them the chosen string uses.
        mMessage.setText(String.format(getContext().getString(message), config.getSiverName(), config.getGoldName()));
        // A null cost is shown as 0.
        mCost.setText(String.format(getContext().getString(R.string.gss_res_insufficient_cost_string), cost == null ? 0L : cost));
        // Recharging gold needs payment; without it the prompt only closes.
        mConfirm.setVisibility((ret == 3 || ret == 4) && !paymentEnable ? View.GONE : View.VISIBLE);
        setVisibility(VISIBLE);
    }
}
