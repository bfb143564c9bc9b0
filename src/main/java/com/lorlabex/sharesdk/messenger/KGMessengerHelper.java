/*
 * Points the base share flow at the package com.facebook.orca, reports under the type "messenger",
 * and fills the kg_share__no_installed string resource with "Messenger" for the not-installed
 * message.
 */
package com.lorlabex.sharesdk.messenger;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public class KGMessengerHelper extends KGBaseShare {

    @Override
    public String getSocialType() {
        return "messenger";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.facebook.orca";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "Messenger");
    }
}
