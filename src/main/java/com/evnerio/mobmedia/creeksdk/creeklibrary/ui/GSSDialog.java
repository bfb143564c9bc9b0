package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

/**
 * Base of the SDK's dialogs. Each one registers itself with DialogManager when it shows, so that
 * DialogManager hides, shows again and releases it with the live room (a dialog that
 * DialogHelperInstance keeps shows again in the next room). It is its own LifecycleOwner: STARTED
 * while shown, CREATED otherwise.
 */
public abstract class GSSDialog extends Dialog implements LifecycleOwner {

    /**
     * WEB dialogs stay alive when DialogManager hides the others.
     */
    public enum TYPE {
        NORMAL, WEB
    }

    private TYPE type = TYPE.NORMAL;
    private final LifecycleRegistry lifecycleRegistry;

    public GSSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    protected abstract void initView(Context context);

    protected abstract void initTextView();

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    /**
     * Full-window, transparent, no padding; the navigation bar is hidden where isHideNavigationBar
     * says so.
     */
    protected void setDialogStyle() {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        if (isHideNavigationBar()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    protected boolean isHideNavigationBar() {
        return true;
    }

    protected String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogManager.getInstance().registerDialog(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * Closes the dialog when its live room closes. Its observers stay, idle until it shows again:
     * DialogHelperInstance shows the same dialog in the next room.
     */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
