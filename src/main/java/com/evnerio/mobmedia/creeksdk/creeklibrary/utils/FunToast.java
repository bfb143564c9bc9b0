/*
 * Shows short or long toasts using the library's own layout, placed at the bottom of the screen.
 * The string-resource overloads resolve the text with context.getString and then delegate to the
 * String versions, which all end in showToast.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.toast.SafeToast;

public class FunToast {

    public static void showShortToast(Context context, int strId) {
        showShortToast(context, context.getString(strId));
    }

    public static void showShortToast(Context context, String str) {
        showToast(context, str, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int strId) {
        showLongToast(context, context.getString(strId));
    }

    public static void showLongToast(Context context, String str) {
        showToast(context, str, Toast.LENGTH_LONG);
    }

    /**
     * 美观toast 底部显示Toast
     *
     * @param context  上下文
     * @param str      提示内容
     * @param duration 显示时间: LENGTH_SHORT或者LENGTH_LONG
     */
    public static void showToast(Context context, String str, int duration) {
        // Inflated with no parent, since the toast holds the view by itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_toast_layout, null);
        TextView textView = view.findViewById(R.id.durec_toast_msg);
        textView.setText(str);
        // The view is inflated with the caller's Context, but the toast itself is given the
        // application Context.
        SafeToast toast = SafeToast.makeText(context.getApplicationContext(), view, duration);
        // A 50 dp bottom offset, converted to pixels with the caller's Context.
        toast.setGravity(Gravity.BOTTOM, 0, Utils.dp2px(context, 50.0F));
        toast.show();
    }
}
