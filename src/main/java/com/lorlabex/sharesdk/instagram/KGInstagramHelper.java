/*
 * Points the base share flow at the package com.instagram.android, reports under the type
 * "instagram", and fills the kg_share__no_installed string resource with "Instagram" for the
 * not-installed message.
 */
package com.lorlabex.sharesdk.instagram;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public class KGInstagramHelper extends KGBaseShare {
    @Override
    public String getSocialType() {
        return "instagram";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.instagram.android";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "Instagram");
    }
}
