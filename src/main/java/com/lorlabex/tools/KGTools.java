package com.lorlabex.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorlabex.tools.widget.INativeWindow;
import com.lorlabex.tools.widget.KGWebView;
import com.unity3d.player.UnityPlayer;

import java.io.Closeable;
import java.security.MessageDigest;

/**
 * The host Activity (Unity's current Activity) and helpers around it.
 */
public final class KGTools {
    /**
     * The host's package name, known once an Activity has been read.
     */
    public static String pkgName;

    static {
        getActivity();
    }

    private KGTools() {
    }

    public static Activity getActivity() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            pkgName = activity.getPackageName();
        }
        return activity;
    }

    public static Context getAppContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    public static ViewGroup getActivityContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static void showKGView(INativeWindow window) {
        showKGView(getActivity(), window);
    }

    /**
     * Adds the window over the whole content view, on the UI thread. A window that already has a
     * parent stays where it is.
     */
    public static void showKGView(Activity activity, INativeWindow window) {
        ThreadUtil.runOnUI(() -> {
            View view = window.getRealView();
            if (view.getParent() == null) {
                getActivityContentView(activity).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Takes the web view out of its parent and destroys it. Returns null for the caller's field.
     */
    public static KGWebView destroyWebView(ViewGroup parent, KGWebView webView) {
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            } else if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        return null;
    }

    /**
     * After a native window closes: puts the host window back into the game's full-screen mode and
     * gives the focus back to its content.
     */
    public static void resetAndRecycle(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decor.requestFocus();
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    KGLog.w("[sdk-log-tools]", "[KGTools|closeIO]==> ", e);
                }
            }
        }
    }

    /**
     * A new instance of the named class by its no-argument constructor, or null.
     */
    public static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            KGLog.w("[sdk-log-tools]", "[KGTools|create]==> can't create ", className, e);
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
