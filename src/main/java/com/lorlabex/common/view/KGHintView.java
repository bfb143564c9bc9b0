/*
 * Wraps the cms hint dialog as a chained builder for the current Activity: each setter passes its
 * value to the base dialog and returns this, so calls chain up to show(). The second-button
 * setters record that a second button was asked for, and show() switches the base dialog to a
 * single button when none was. Button backgrounds are read from app assets, and click listeners
 * are adapted so each one receives this dialog as well as the clicked view.
 */
package com.lorlabex.common.view;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlabex.common.view.interfaces.OnKGClickListener;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;

import java.io.InputStream;

/**
 * The hint dialog of cms.views.KGHintView for the current Activity, with window ids, asset
 * backgrounds ("android_asset://dir/file") and OnKGClickListener. With only a first button set, it
 * shows that one button.
 * <pre>KGHintView.create().setTitleText(t).setMessage(m).setFirstBtnText(ok)
 *         .setFirstBtnClickListener((view, v) -> view.closeCurrentWindow()).show();</pre>
 */
public class KGHintView extends com.lorlabex.cms.views.KGHintView {
    /**
     * Removed from asset URIs before lookup; a URI without this prefix is used as the asset path
     * unchanged.
     */
    private static final String ASSET_SCHEME = "android_asset://";
    /**
     * Set by any of the three second-button setters and never cleared. It is read only in show(),
     * so the setters may come in any order before that call.
     */
    private boolean hasSecondButton;

    public KGHintView() {
        // Bound to whichever Activity KGTools reports as current when the dialog is built.
        super(KGTools.getActivity());
    }

    public static KGHintView create() {
        return new KGHintView();
    }

    public KGHintView setWindowGroupId(String group) {
        setWindowGroup(group);
        return this;
    }

    public KGHintView setWindowId(String id) {
        setWindowIdentifier(id);
        return this;
    }

    @Override
    public KGHintView setTitleText(CharSequence text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public KGHintView setMessage(CharSequence text) {
        super.setMessage(text);
        return this;
    }

    /**
     * The message is the first child of the message panel.
     */
    public KGHintView setMessageGravity(int gravity) {
        // The panel is looked up by resource name on each call, and the cast below expects its
        // first child to be a TextView.
        ViewGroup panel = findViewById(UIUtil.getId(getContext(), "kg_tools__message_panel"));
        ((TextView) panel.getChildAt(0)).setGravity(gravity);
        return this;
    }

    @Override
    public KGHintView setFirstBtnText(CharSequence text) {
        super.setFirstBtnText(text);
        return this;
    }

    @Override
    public KGHintView setSecondBtnText(CharSequence text) {
        super.setSecondBtnText(text);
        hasSecondButton = true;
        return this;
    }

    public KGHintView setFirstBtnBackground(String assetUri) {
        setFirstBtnBackground(loadAsset(assetUri));
        return this;
    }

    public KGHintView setSecondBtnBackground(String assetUri) {
        setSecondBtnBackground(loadAsset(assetUri));
        hasSecondButton = true;
        return this;
    }

    public KGHintView setFirstBtnClickListener(OnKGClickListener<KGHintView> listener) {
        // The lambda captures this dialog, so the listener receives it typed as this class and not
        // as the base view.
        setOnFirstBtnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    public KGHintView setSecondBtnClickListener(OnKGClickListener<KGHintView> listener) {
        setOnSecondBtnClickListener(v -> listener.onClick(this, v));
        hasSecondButton = true;
        return this;
    }

    public KGHintView setCloseBtnClickListener(OnKGClickListener<KGHintView> listener) {
        setOnCloseBtnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    @Override
    public void show() {
        // For example, calling only setTitleText, setMessage and setFirstBtnText leaves the flag
        // false, so only the first button is shown.
        if (!hasSecondButton) {
            setOnlyOneButton();
        }
        super.show();
    }

    /**
     * The asset's picture, or null (no background) when it can't be read.
     */
    private BitmapDrawable loadAsset(String assetUri) {
        String path = assetUri.startsWith(ASSET_SCHEME) ? assetUri.substring(ASSET_SCHEME.length()) : assetUri;
        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream in = getContext().getAssets().open(path)) {
            return new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            KGLog.w("[sdk-log-common]", "[KGHintView|loadAsset]==> can't read ", assetUri, e);
            return null;
        }
    }
}
