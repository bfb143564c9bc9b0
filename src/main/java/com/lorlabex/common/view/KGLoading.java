package com.lorlabex.common.view;

import android.content.Context;
import android.content.res.ColorStateList;

import com.lorlabex.tools.KGTools;

/**
 * tools.widget.KGLoading made for the current Activity.
 */
public class KGLoading extends com.lorlabex.tools.widget.KGLoading {

    public KGLoading(Context context) {
        super(context);
    }

    /**
     * @param color the spinner's colour; 0 keeps the theme's
     */
    public static KGLoading create(int color) {
        KGLoading loading = new KGLoading(KGTools.getActivity());
        if (color != 0) {
            loading.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        return loading;
    }
}
