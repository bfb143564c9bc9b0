/*
 * Points the base share flow at the package com.discord, reports under the type "discord", and
 * fills the kg_share__no_installed string resource with "Discord" for the not-installed message.
 */
package com.lorlabex.sharesdk.discord;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public class KGDiscordHelper extends KGBaseShare {

    @Override
    public String getSocialType() {
        return "discord";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.discord";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "Discord");
    }
}
