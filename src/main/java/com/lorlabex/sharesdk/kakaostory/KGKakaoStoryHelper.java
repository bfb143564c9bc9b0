/*
 * Points the base share flow at the package com.kakao.story, reports under the type "kakaostory",
 * and fills the kg_share__no_installed string resource with "kakaostory" for the not-installed
 * message.
 */
package com.lorlabex.sharesdk.kakaostory;

import com.lorlabex.sharesdk.base.KGBaseShare;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.UIUtil;

public final class KGKakaoStoryHelper extends KGBaseShare {
    @Override
    public String getSocialType() {
        return "kakaostory";
    }

    @Override
    protected String getShareTypePackageName() {
        return "com.kakao.story";
    }

    @Override
    protected String notInstallTip() {
        return StrUtil.formatStr(UIUtil.getString(KGTools.getActivity(), "kg_share__no_installed"), "kakaostory");
    }
}
