/*
 * Tracks registered GSSDialog instances in a lazily created singleton so they can be hidden
 * together and brought back later. hide dismisses each showing dialog, except web ones, and
 * records every showing dialog. resume shows the recorded dialogs and clears that list. release
 * releases every registered dialog and empties both lists.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSDialog;

import java.util.ArrayList;

/***
 *  @description: 对话框管理类
 ***/
public class DialogManager {
    ArrayList<GSSDialog> dialogMembers = new ArrayList<>();
    ArrayList<GSSDialog> hideMembers = new ArrayList<>();

    private DialogManager() {
    }

    static DialogManager dialogManager;

    public static DialogManager getInstance() {
        // Lazy creation without locking, so it is meant for one thread.
        if (dialogManager == null)
            dialogManager = new DialogManager();
        return dialogManager;
    }

    public void registerDialog(GSSDialog dialog) {
        if (dialog == null) {
            return;
        }
        // Registering the same dialog twice keeps one entry.
        if (!dialogMembers.contains(dialog)) {
            dialogMembers.add(dialog);
        }
    }

    public void release() {
        for (GSSDialog member : dialogMembers) {
            member.release();
        }
        dialogMembers.clear();
        hideMembers.clear();
    }

    public void addHidingList(GSSDialog dialog) {
        if (dialogMembers.contains(dialog)) {
            dialog.hide();
            // No duplicate check here, so a dialog added twice is shown twice by resume.
            hideMembers.add(dialog);
        }
    }

    public void hide() {
        for (GSSDialog member : dialogMembers) {
            if (member != null && member.isShowing()) {
                // Web dialogs stay on screen but are still recorded, so resume calls show on them
                // too.
                if (member.getType() != GSSDialog.TYPE.WEB) {
                    member.dismiss();
                }
                hideMembers.add(member);
            }
        }
    }

    public void resume() {
        for (GSSDialog hideMember : hideMembers) {
            if (hideMember != null) {
                hideMember.show();
            }
        }
        hideMembers.clear();
    }
}
