/*
 * Shows toast messages. toastLong and toastShort pass the text straight to FunToast. showToast
 * inflates a custom layout, sets its text and shows it through SafeToast near the bottom of the
 * screen, shifted sideways to line up with an optional anchor view; toastVideoCenter simply
 * forwards to it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.toast.SafeToast;

public class ToastUtils {

    /**
     * 默认位置显示吐丝
     *
     * @param context
     * @param str
     */
    public static void toastLong(Context context, String str) {
        FunToast.showLongToast(context,str);
    }

    /**
     * 默认位置显示吐丝
     *
     * @param context
     * @param str
     */
    public static void toastShort(Context context, String str) {
        FunToast.showShortToast(context,str);
    }


    public static void debugToastShort(Context context, String text){
    }

    public static void debugToastLong(Context context, String text){
    }
    public static void toastVideoCenter(Context context, View anchorView, String str) {
        showToast(context, anchorView, str);
    }

    /**
     * The toast is built from the application context, while the caller's context is used for
     * inflating and dp conversion; it shows for Toast.LENGTH_SHORT, 50dp up from the bottom.
     */
    public static void showToast(Context context, View chatFootBar, String query) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.gss_res_toast_layout, null);
        TextView textview = contentView.findViewById(R.id.durec_toast_msg);

        textview.setText(query);

        // Stays 0, centring the toast, when the anchor is null or getGlobalVisibleRect reports
        // that no part of it is visible.
        int xoffset = 0;

        if (chatFootBar != null) {
            Rect rect = new Rect();
            boolean loop = chatFootBar.getGlobalVisibleRect(rect);

            if (loop) {
                // Both branches give xoffset = anchor centre minus root centre. For example, a
                // root whose right edge is 1080 has centre 540, and an anchor spanning 100..300
                // has centre 200, so xoffset is -340.
                int anchorItemCXHalf = chatFootBar.getRootView().getRight() / 2;
                int itemCXHalf = (rect.right - rect.left) / 2 + rect.left;
                if (itemCXHalf < anchorItemCXHalf) {
                    xoffset = -(anchorItemCXHalf - itemCXHalf);
                }
                if (itemCXHalf >= anchorItemCXHalf) {
                    xoffset = itemCXHalf - anchorItemCXHalf;
                }
            }
        }


        Resources resources = context.getApplicationContext().getResources();
        int result = 0;
        // Status bar height in pixels from the platform dimen, or 0 when the id is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        SafeToast toast = SafeToast.makeText(context.getApplicationContext(), contentView, Toast.LENGTH_SHORT);
        // Half the status bar height is also taken off the x offset, so with a 72px status bar the
        // example above becomes -340 - 36 = -376.
        toast.setGravity(Gravity.BOTTOM, ((int) (xoffset - result / 2.0f)), Utils.dp2px(context, 50));
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.show();
    }
}
