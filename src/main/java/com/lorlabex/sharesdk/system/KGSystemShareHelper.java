package com.lorlabex.sharesdk.system;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

/**
 * System share target: no package, so KGBaseShare opens the system chooser with every app that
 * takes the share.
 */
public final class KGSystemShareHelper extends KGBaseShare {
    @Override
    public String getSocialType() {
        return "system";
    }

    @Override
    protected String getShareTypePackageName() {
        return "";
    }

    @Override
    protected String notInstallTip() {
        // Not shown: with no package there is nothing that can be missing.
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "System");
    }
}
