package com.lorlabex.privacy.impl.view;

import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.tools.UIUtil;

/**
 * The privacy popup: a hint view whose message links (ClickableSpans) can be tapped, and that
 * has no close button, so it goes only through one of its two buttons.
 */
public class KGLocalPrivacyPopView extends KGHintView {

    public KGLocalPrivacyPopView() {
        super();
        // The message is the first child of the message panel.
        ViewGroup panel = findViewById(UIUtil.getId(getContext(), "kg_tools__message_panel"));
        ((TextView) panel.getChildAt(0)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void show() {
        setHideCloseButton();
        super.show();
    }
}
