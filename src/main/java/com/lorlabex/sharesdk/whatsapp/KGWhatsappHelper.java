package com.lorlabex.sharesdk.whatsapp;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

/**
 * WhatsApp share target. Intent building, resolution and callbacks all come from KGBaseShare.
 */
public final class KGWhatsappHelper extends KGBaseShare {
    @Override
    public String getSocialType() {
        return "whatsapp";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.whatsapp";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "WhatsApp");
    }
}
