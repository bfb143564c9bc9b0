/*
 * VK settings for the shared share base class: the VK Android package name, the type key "vk" that
 * matches the panel's icon lookup, and a localized not-installed message formatted with "VK".
 */
package com.lorlabex.sharesdk.vk;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public class KGVKHelper extends KGBaseShare {

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "VK");
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.vkontakte.android";
    }

    @Override
    public String getSocialType() {
        return "vk";
    }
}
