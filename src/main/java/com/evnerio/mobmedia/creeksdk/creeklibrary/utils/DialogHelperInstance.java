/*
 * Keeps one instance of each SDK dialog in a process-wide singleton and shows them on request,
 * reusing the same instance on later calls. Each dialog is built with the Context of the first
 * show call that creates it and is kept until dialogRelease nulls the fields. After that, the next
 * show call builds a new dialog with a new Context. The exit notice's close paths, the warning
 * dialog's listener and the maintenance dialog's dismiss listener are all wired to
 * GSSLib.closeGameStreaming. dialogDismiss only hides dialogs. dialogRelease also dismisses the
 * maintenance dialog and drops every instance.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.view.KeyEvent;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GuideRechargeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ScheduleInfoDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.WebNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.PerkSettingDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;

/**
 * 负责对话框的统一显示
 *
 */
public class DialogHelperInstance {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DialogHelperInstance sInstance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DialogHelperInstance getInstance() {
        if (sInstance == null) {
            synchronized (DialogHelperInstance.class) {
                if (sInstance == null) {
                    sInstance = new DialogHelperInstance();
                }
            }
        }
        return sInstance;
    }

    /**
     * 网页WEBVIEW加载
     */
    private WebNoticeDialog mWebNoticeDialog;
    /**
     * 首选项设置
     */
    private PerkSettingDialog mPerkSettingDialog;
    /**
     * 退出公告
     */
    private ExitNoticeDialog mExitNoticeDialog;

    /**
     * 警告dialog
     */
    private WarningDialog mWarningDialog;

    /**
     * 购买时长
     */
    private GuideRechargeDialog mGuideRechargeDialog;

    /**
     * 默认档期
     */
    private ScheduleInfoDialog mScheduleInfoDialog;
    private MaintenanceDialog mMaintenanceDialog;

    /**
     * web 动态加载界面
     *
     * @param ctx
     * @param url
     * @param webTitle
     * @param yesText
     * @param noText
     * @param callback
     */
    public void showWebDialog(final Context ctx, String url, String webTitle, String yesText, String noText, WebNoticeDialog.WebConfirmListener callback) {
        // Built only once, with the first ctx. Later calls reuse it even when they pass a
        // different Context.
        if (null == mWebNoticeDialog) {
            mWebNoticeDialog = new WebNoticeDialog(ctx);
        }
        // The listener and content are set on every call, even when the dialog is already showing.
        mWebNoticeDialog.setWebConfirmListener(callback);
        mWebNoticeDialog.initDialog(url, webTitle, yesText, noText);
        if (!mWebNoticeDialog.isShowing()) {
            mWebNoticeDialog.show();
        }
    }

    /**
     * Hides dialogs but keeps the instances for reuse. The maintenance dialog is not dismissed
     * here, only in dialogRelease.
     */
    public void dialogDismiss() {
        if (mWebNoticeDialog != null) {
            mWebNoticeDialog.dismiss();
        }
        if (mPerkSettingDialog != null) {
            mPerkSettingDialog.dismiss();
        }
        if (mExitNoticeDialog != null) {
            mExitNoticeDialog.dismiss();
        }
        if (mWarningDialog != null) {
            mWarningDialog.dismiss();
        }
        if (null != mGuideRechargeDialog) {
            mGuideRechargeDialog.dismiss();
        }
        if (null != mScheduleInfoDialog) {
            mScheduleInfoDialog.dismiss();
        }
    }

    public void dialogRelease() {
        dialogDismiss();
        if (mMaintenanceDialog != null) {
            mMaintenanceDialog.dismiss();
        }
        // Dropping the references after dismissing lets the dialogs and their Contexts be
        // collected, and the next show call builds fresh ones.
        mMaintenanceDialog = null;
        mWebNoticeDialog = null;
        mPerkSettingDialog = null;
        mExitNoticeDialog = null;
        mWarningDialog = null;
        mGuideRechargeDialog = null;
        mScheduleInfoDialog = null;
    }


    /**
     * 显示首选项设置
     */
    public void showPerkSettingDialog(Context context) {
        if (mPerkSettingDialog == null) {
            mPerkSettingDialog = new PerkSettingDialog(context);
        }
        if (!mPerkSettingDialog.isShowing()) {
            mPerkSettingDialog.show();
        }
    }

    /**
     * 显示退出公告，关闭时结束串流
     *
     * @param ctx
     */
    public void showExitNoticeDialog(Context ctx, String str) {
        if (mExitNoticeDialog == null) {
            mExitNoticeDialog = new ExitNoticeDialog(ctx);
            // Cancel, dismiss, Back and the exit button all go through hideExitNoticeDialog. Its
            // isShowing check keeps a re-entry from the dismiss listener from closing streaming
            // twice.
            mExitNoticeDialog.setOnCancelListener(dialog -> hideExitNoticeDialog());
            mExitNoticeDialog.setOnDismissListener(dialog -> hideExitNoticeDialog());
            mExitNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Only the release of Back closes the dialog, and returning true consumes that
                // event. Every other key event returns false and goes to the dialog's normal
                // handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideExitNoticeDialog();
                    return true;
                } else {
                    return false;
                }

            });
            mExitNoticeDialog.setExitClickListener(v -> hideExitNoticeDialog());
        }
        // The text is updated and logged on every call, even when the dialog is already visible.
        mExitNoticeDialog.updateNotAvailableText(str);
        if (!mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.show();
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + str);
    }

    private void hideExitNoticeDialog() {
        // Streaming is closed only if the dialog was actually showing. The hide log line is
        // written either way.
        if (null != mExitNoticeDialog && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.dismiss();
            LoganHelper.ixReportLoganMessage("ExitNoticeDialog", "Hide");
            GSSLib.closeGameStreaming();
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_HIDE");
    }

    /**
     * 警告
     *
     * @param ctx
     * @param title
     * @param msg
     */
    public void showWarningDialog(Context ctx, String title, String msg) {
        if (mWarningDialog == null) {
            mWarningDialog = new WarningDialog(ctx);
            // The listener is set once, at creation, so repeated calls do not register it again.
            mWarningDialog.setWarningListener(GSSLib::closeGameStreaming);
        }
        // While the dialog is showing, a new title and msg are ignored.
        if (!mWarningDialog.isShowing()) {
            mWarningDialog.showDialog(title, msg);
        }
    }

    /**
     * 引导用户进入充值页面
     *
     * @param ctx
     * @param msg
     */
    public void showGuideRechargeDialog(Context ctx, String msg, boolean onlyImg) {
        if (mGuideRechargeDialog == null) {
            mGuideRechargeDialog = new GuideRechargeDialog(ctx);
        }
        // This only switches image-only mode on. A later call with false leaves the reused
        // instance in whatever mode an earlier call set.
        if (onlyImg) {
            mGuideRechargeDialog.setOnlyImage();
        }
        // Called without an isShowing check, so every call passes msg to show.
        mGuideRechargeDialog.show(msg);
    }

    /**
     * 当前档期
     *
     * @param context
     */
    public void showScheduleInfoDialog(Context context) {
        // A null context returns without creating or showing anything.
        if (null == context) {
            return;
        }

        if (mScheduleInfoDialog == null) {
            mScheduleInfoDialog = new ScheduleInfoDialog(context);
            mScheduleInfoDialog.setOnCancelListener(dialog -> {
            });

            // Consumes the Back release, so Back never reaches the dialog's own handling.
            mScheduleInfoDialog.setOnKeyListener((dialog, keyCode, event) ->
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP);
        }

        if (!mScheduleInfoDialog.isShowing()) {
            mScheduleInfoDialog.show();
        }
    }

    public void showMaintenanceDialog(Context context, String content) {
        if (mMaintenanceDialog == null) {
            mMaintenanceDialog = new MaintenanceDialog(context);
            mMaintenanceDialog.setOnDismissListener((dialog) -> GSSLib.closeGameStreaming());
        }
        // The title is looked up through LanguageUtils on each call. Dismissing this dialog ends
        // streaming through the listener above.
        mMaintenanceDialog.show(LanguageUtils.getInstance().getString("gss_maintenance_dlg_title"), content);
    }

}
