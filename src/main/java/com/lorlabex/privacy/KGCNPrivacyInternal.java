/*
 * Decides whether to ask the user for privacy consent, and records the answer in SharedPreferences
 * through SPUtil. updatePrivacy fetches a privacy config from the server and stores it under
 * "privacy_config". openLocalPrivacy compares that config's version and timestamp with the version
 * and time of the last agreement, which agreePrivacy saves. It then shows the first-use dialog,
 * shows the update dialog, or reports consent at once. In both dialogs the right button agrees and
 * the left button opens a second confirmation, whose cancel reports a refusal. Every outcome is
 * sent as JSON with code and message fields to the callback most recently passed to
 * openLocalPrivacy.
 */
package com.lorlabex.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.common.view.interfaces.OnKGClickListener;
import com.lorlabex.privacy.data.PrivacyBean;
import com.lorlabex.privacy.impl.view.KGLocalPrivacyPopView;
import com.lorlabex.privacy.net.ApiManager;
import com.lorlabex.privacy.util.PrivacyWebUtils;
import com.lorlabex.privacy.util.SpanUtil;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.SPUtil;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGResponse;
import com.lorlabex.tools.widget.INativeWindow;

import org.json.JSONArray;
import org.json.JSONObject;

public enum KGCNPrivacyInternal {

    /**
     * A single-value enum, so the whole app shares one instance and one stored callback.
     */
    INSTANCE;

    /**
     * Set by each openLocalPrivacy call. Dialog button handlers read it when they are clicked, so
     * a newer openLocalPrivacy call redirects the results of dialogs that are already open.
     */
    private PrivacyCallback privacyCallback;


    /**
     * 同意隐私条约
     */
    private void agreePrivacy(Activity activity, long configVersion) {
        // The callback is told first, and the version and time are saved afterwards. Saving a
        // positive version makes openLocalPrivacy skip the first-use dialog from then on.
        if (privacyCallback != null) privacyCallback.onPrivacyCallback(getResult(0, "allowed!"));

        SPUtil.putSync(activity, "last_privacy_version", configVersion);
        // Saved in seconds. openLocalPrivacy compares it directly with the stored config's
        // "timestamp" field, so the two values only make sense as the same unit.
        SPUtil.putSync(activity, "last_agree_timestamp", System.currentTimeMillis() / 1000);
    }


    /**
     * 弹出 确认协议的 弹窗
     * @param configVersion                 隐私协议的版本号
     * @param secondConfirm                 确认弹框上的 内容(显示),为空时使用默认内容
     */
    private void openSecondConfirm(long configVersion, CharSequence secondConfirm) {
        Activity activity = KGTools.getActivity();
        // Null or empty text, which happens when the update config has no "sub_content", is
        // replaced by the built-in text from getDefSecondConfirm.
        secondConfirm = TextUtils.isEmpty(secondConfirm) ? getDefSecondConfirm(activity) : secondConfirm;

        new KGLocalPrivacyPopView()
                .setWindowGroupId(KGPrivacy.class.getName())
                .setWindowId(KGLocalPrivacyPopView.class.getName())
                .setTitleText(UIUtil.getString(activity, "kg_privacy_policy_cn_tip"))
                .setMessage(secondConfirm)
                .setFirstBtnBackground("android_asset://kg-common-view/sdk__pop_btn_3.png")
                .setFirstBtnText(UIUtil.getString(activity, "kg_privacy_policy_cn_cancel"))
                .setSecondBtnBackground("android_asset://kg-common-view/sdk__pop_btn_2.png")
                .setSecondBtnText(UIUtil.getString(activity, "kg_privacy_policy_cn_ok"))

                .setFirstBtnClickListener(new OnKGClickListener<KGHintView>() {
                    @Override
                    public void onClick(KGHintView hintView, View v) {
                        hintView.closeCurrentWindow();
                        // A refusal is reported with code -1, and nothing is saved. The next
                        // openLocalPrivacy call therefore reaches the same decision again and
                        // shows the dialog again.
                        privacyCallback.onPrivacyCallback(getResult(-1, "disagree!"));
                    }
                })

                .setSecondBtnClickListener(new OnKGClickListener() {
                    @Override
                    public void onClick(INativeWindow window, View v) {
                        window.closeCurrentWindow();
                        // Confirming here saves the same version that the first dialog would have
                        // saved.
                        agreePrivacy(activity, configVersion);
                    }
                }).show();
    }


    /**
     * 弹出 隐私条约首次使用的 弹窗
     */
    private void openFirstPrivacy() {
        Activity activity = KGTools.getActivity();
        String title = UIUtil.getString(activity, "kg_privacy_policy_cn_title_new");
        String content = UIUtil.getString(activity, "kg_privacy_policy_cn_content_new");
        String btnLeftText = UIUtil.getString(activity, "kg_privacy_policy_cn_refuse");
        String btnRightText = UIUtil.getString(activity, "kg_privacy_policy_cn_agree");

        // Each linked phrase gets two spans: a ClickableSpan that opens its web page and a
        // ForegroundColorSpan that colours it. Both are attached by SpanUtil.appendSpan using the
        // literal phrase text, so the phrases have to match the wording of the resource string.
        SpannableString spContext = new SpannableString(content);
        SpanUtil.appendSpan(spContext, "《用户协议》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getUserAgreementUrl());
            }
        });
        SpanUtil.appendSpan(spContext, "《用户协议》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        SpanUtil.appendSpan(spContext, "《隐私条款》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getPrivacyPolicyUrl());
            }
        });
        SpanUtil.appendSpan(spContext, "《隐私条款》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        SpanUtil.appendSpan(spContext, "《儿童隐私保护指引》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getChildProtectionUrl());
            }
        });
        SpanUtil.appendSpan(spContext, "《儿童隐私保护指引》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        SpanUtil.appendSpan(spContext, "《SDK第三方服务商目录》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getThirdSdkUrl());
            }
        });
        SpanUtil.appendSpan(spContext, "《SDK第三方服务商目录》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        //首次打开隐私协议
        showPrivacyView(title, spContext, btnLeftText, btnRightText, 1L, getDefSecondConfirm(activity));
    }


    /**
     * 弹出 隐私条约更新的 弹窗, 配置中使用的字段:
     *  "version"                           //隐私协议的版本号
     *  "content"                           //内容(显示)
     *  "sub_content"                       //确认弹框上的 内容(显示)
     *  "privacy"                           //隐私文本的各种跳转, 每项含 "value" 与 "link"
     * @param form  隐私条约配置 json
     */
    private void openUpdatePrivacy(String form) {
        String value;
        try {
            Activity activity = KGTools.getActivity();
            JSONObject privacyObj = JsonUtil.buildJSONObject(form);
            // If the version is missing it becomes -1. Agreeing to this dialog saves this value as
            // last_privacy_version.
            long configVersion = privacyObj.optLong("version", -1);
            // getString throws when "content" is missing. The catch block then reports consent
            // without showing any dialog.
            String privacyContent = privacyObj.getString("content");
            SpannableString spContext = new SpannableString(privacyContent);

            JSONArray privacyArr = privacyObj.optJSONArray("privacy");
            if (privacyArr != null) {
                for (int i = 0; i < privacyArr.length(); i++) {
                    PrivacyBean privacyBean = new PrivacyBean(privacyArr.optJSONObject(i));
                    // Entries with an empty "value" are skipped. Each remaining entry links its
                    // value phrase to its own "link" address.
                    if (!TextUtils.isEmpty(privacyBean.getValue())) {
                        SpanUtil.appendSpan(spContext, privacyBean.getValue(), new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), privacyBean.getLink());
                            }
                        });

                        SpanUtil.appendSpan(spContext, privacyBean.getValue(), new ForegroundColorSpan(Color.parseColor("#4081cc")));
                    }
                }
            }

            String title = UIUtil.getString(activity, "kg_privacy_policy_update_cn_title_new");
            String btnLeftText = UIUtil.getString(activity, "kg_privacy_policy_cn_refuse");
            String btnRightText = UIUtil.getString(activity, "kg_privacy_policy_cn_agree");

            // Stays null when "sub_content" is empty, so openSecondConfirm falls back to the
            // built-in confirmation text.
            SpannableString secondConfirm = null;
            value = privacyObj.optString("sub_content");

            if (!TextUtils.isEmpty(value)) {
                secondConfirm = new SpannableString(value);

                // The same "privacy" link entries are applied to the confirmation text, so a
                // phrase is linked in both dialogs.
                if (privacyArr != null && privacyArr.length() > 0) {
                    for (int i = 0; i < privacyArr.length(); i++) {
                        PrivacyBean privacyBean = new PrivacyBean(privacyArr.optJSONObject(i));
                        if (!TextUtils.isEmpty(privacyBean.getValue())) {
                            SpanUtil.appendSpan(secondConfirm, privacyBean.getValue(), new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                    ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                                    PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), privacyBean.getLink());
                                }
                            });

                            SpanUtil.appendSpan(secondConfirm, privacyBean.getValue(), new ForegroundColorSpan(Color.parseColor("#4081cc")));
                        }
                    }
                }
            }

            showPrivacyView(title, spContext, btnLeftText, btnRightText, configVersion, secondConfirm);
        } catch (Exception e) {
            KGLog.e("[sdk-log-privacy]", "openUpdatePrivacy：" + e.toString());
            // Any failure while building the dialog reports code 0 ("allow!") and saves nothing.
            // The same stored config is therefore tried again on the next openLocalPrivacy call.
            privacyCallback.onPrivacyCallback(getResult(0, "allow!"));
        }
    }


    /**
     * Builds the default confirmation text with four linked phrases. Each phrase gets a click span
     * that opens its page and the same blue colour span.
     */
    private static CharSequence getDefSecondConfirm(Activity activity) {
        String value = UIUtil.getString(activity, "kg_privacy_policy_cn_second_content");
        SpannableString secondConfirm = new SpannableString(value);

        SpanUtil.appendSpan(secondConfirm, "《SDK第三方服务商目录》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getThirdSdkUrl());
            }
        });
        SpanUtil.appendSpan(secondConfirm, "《用户协议》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getUserAgreementUrl());
            }
        });
        SpanUtil.appendSpan(secondConfirm, "《用户协议》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        SpanUtil.appendSpan(secondConfirm, "《隐私条款》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getPrivacyPolicyUrl());
            }
        });
        SpanUtil.appendSpan(secondConfirm, "《隐私条款》", new ForegroundColorSpan(Color.parseColor("#4081cc")));

        SpanUtil.appendSpan(secondConfirm, "《儿童隐私保护指引》", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setHighlightColor(Color.TRANSPARENT); // 避免TextView设置点击done之后，出现背景问题
                PrivacyWebUtils.showPrivacyWeb(KGTools.getActivity(), Constant.getChildProtectionUrl());
            }
        });
        SpanUtil.appendSpan(secondConfirm, "《儿童隐私保护指引》", new ForegroundColorSpan(Color.parseColor("#4081cc")));
        SpanUtil.appendSpan(secondConfirm, "《SDK第三方服务商目录》", new ForegroundColorSpan(Color.parseColor("#4081cc")));
        return secondConfirm;
    }


    /**
     * 弹出隐私协议弹窗: 左侧按钮进入二次确认, 右侧按钮同意
     */
    private void showPrivacyView(String title,
                                 CharSequence content,
                                 String btnLeftText,
                                 String btnRightText,
                                 long configVersion,
                                 CharSequence secondConfirm) {

        // The left button does not refuse directly. It leads to openSecondConfirm with the same
        // version and confirmation text, and only that dialog's cancel button reports -1. The
        // right button agrees straight away.
        Activity activity = KGTools.getActivity();
        new KGLocalPrivacyPopView()
                .setWindowGroupId(KGPrivacy.class.getName())
                .setWindowId(KGLocalPrivacyPopView.class.getName())

                .setTitleText(title)

                .setFirstBtnBackground("android_asset://kg-common-view/sdk__pop_btn_3.png")
                .setFirstBtnText(btnLeftText)

                .setSecondBtnBackground("android_asset://kg-common-view/sdk__pop_btn_2.png")
                .setSecondBtnText(btnRightText)

                .setMessage(content)

                .setFirstBtnClickListener(new OnKGClickListener<KGHintView>() {
                    @Override
                    public void onClick(KGHintView hintView, View v) {
                        hintView.closeCurrentWindow();
                        openSecondConfirm(configVersion, secondConfirm);
                    }
                })

                .setSecondBtnClickListener(new OnKGClickListener<KGHintView>() {
                    @Override
                    public void onClick(KGHintView hintView, View v) {
                        hintView.closeCurrentWindow();
                        agreePrivacy(activity, configVersion);
                    }
                }).show();
    }


    /**
     * For example, getResult(0, "allowed!") returns a JSON string with "code" 0 and "message"
     * "allowed!". Every result sent to privacyCallback is built here.
     */
    protected String getResult(int code, String msg) {
        JSONObject result = JsonUtil.put("code", Integer.valueOf(code));
        JsonUtil.put(result, "message", msg);
        return result.toString();
    }


    public void openLocalPrivacy(PrivacyCallback privacyCallback) {
        this.privacyCallback = privacyCallback;

        Activity activity = KGTools.getActivity();

        // 本地记录的隐私条约配置
        String localConfig = SPUtil.getStr(activity, "privacy_config");
        // With no stored config, both the version and the timestamp are -1, and -1 never exceeds a
        // positive lastVersion. Without a config the user is therefore never shown the update
        // dialog.
        long localVerion = TextUtils.isEmpty(localConfig) ? -1 : JsonUtil.buildJSONObject(localConfig).optInt("version", -1);
        long localTimestamp = TextUtils.isEmpty(localConfig) ? -1 : JsonUtil.buildJSONObject(localConfig).optLong("timestamp", -1);

        // 上次用户同意隐私条约的版本与时间戳
        long lastVersion = SPUtil.getLong(activity, "last_privacy_version", -1);
        long lastAgreeTimestamp = SPUtil.getLong(activity, "last_agree_timestamp", -1);

        // The default of -1 means there is no saved agreement. In that case the first-use dialog
        // is shown whatever config is stored.
        if (lastVersion <= 0) {
            openFirstPrivacy();
        } else {

            // 本地记录的隐私条约 版本大于用户同意隐私条约 的版本,且本地的记录时间戳大于同意时的时间戳,则认为需要重新弹出
            if (localVerion > lastVersion && localTimestamp > lastAgreeTimestamp) {
                openUpdatePrivacy(localConfig);
            } else {
                // No UI is shown. Consent is reported at once with code 0.
                privacyCallback.onPrivacyCallback(getResult(0, "allowed!"));
            }
        }
    }


    public void updatePrivacy(String cancel) {
        Activity activity = KGTools.getActivity();
        // Runs asynchronously and only saves the config. A change takes effect at the next
        // openLocalPrivacy call, not in any dialog that is already open.
        ApiManager.updateCnPrivacy(new Callback() {
            @Override
            public void onError(KGResponse error) {
                KGLog.d("[sdk-log-privacy]", "updateCnPrivacy|onError:" + error.toString());
            }

            @Override
            public void onResponse(KGResponse response) {
                try {
                    KGLog.d("[sdk-log-privacy]", "updateCnPrivacy onResponse:" + response.toString());
                    JSONObject privacyObj = response.toJSONObject();
                    int code = privacyObj.optInt("code", -1);
                    // Only a response with code 0 replaces the stored config with its "ret"
                    // object. Errors and other codes are only logged, and the previously stored
                    // config is kept.
                    if (code == 0) {
                        JSONObject privacyRetObj = privacyObj.getJSONObject("ret");
                        SPUtil.putSync(activity, "privacy_config", privacyRetObj.toString());
                    }
                } catch (Exception e) {
                    KGLog.d("[sdk-log-privacy]", "updateCnPrivacy|exception:" + e.toString());
                }
            }
        });
    }

}
