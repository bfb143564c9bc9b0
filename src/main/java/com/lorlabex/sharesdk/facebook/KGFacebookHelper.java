/*
 * Points the base share flow at the package com.facebook.katana, reports under the type
 * "facebook", and fills the kg_share__no_installed string resource with "Facebook" for the
 * not-installed message.
 */
package com.lorlabex.sharesdk.facebook;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public final class KGFacebookHelper extends KGBaseShare {
    @Override
    public String getSocialType() {
        return "facebook";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.facebook.katana";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "Facebook");
    }
}
