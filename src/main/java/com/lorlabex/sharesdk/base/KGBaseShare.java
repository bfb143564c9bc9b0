/*
 * Builds an ACTION_SEND intent from a share parameter map and hands it either to the system
 * chooser or to one app that a subclass names. share reads share_image, share_priority,
 * share_content, share_url and share_title. It sends an image only when share_priority is "image"
 * and a path is given; otherwise it joins content and URL into one text extra. Subclasses supply
 * the target package through getShareTypePackageName and the missing-app message through
 * notInstallTip, and getSocialType tags each callback result. initWithConfig keeps nothing, so
 * share needs no setup call first.
 */
package com.lorlabex.sharesdk.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlabex.sharesdk.BaseSocial;
import com.lorlabex.tools.FileUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统分享的默认实现。
 * 以文本/图片/文本+链接的分享，子类可以重写
 * 1.getSocialType 社交类型<br>
 * <p>
 * 2.getShareTypePackageName 指定需要的分享类型<br>
 * <p>
 * 3.notInstallTip() 分享平台未安装的提示
 */

public abstract class KGBaseShare extends BaseSocial {

    /**
     * 获取当前需要分享的应用包名
     */
    protected abstract String getShareTypePackageName();

    /**
     * 分享平台未安装的提示
     */
    protected abstract String notInstallTip();

    @Override
    public void initWithConfig(JSONObject config) {
        // Nothing from config is kept; share works from its params map alone.
        KGLog.i("[sdk-log-shareSdk]", "[KGSystemShareHelper|initWithConfig]==> ignore");
    }

    @Override
    public void share(Map<String, Object> params, BaseSocial.ShareCallback shareCallback) {
        Activity activity = KGTools.getActivity();

        // 创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);

        // The null check keeps a missing key as null instead of the text "null", which
        // TextUtils.isEmpty would not treat as empty; String.valueOf turns any other value into
        // text.
        String image = params.get("share_image") == null ? null : String.valueOf(params.get("share_image"));
        // 分享图片
        if ("image".equals(params.get("share_priority")) && !TextUtils.isEmpty(image)) {
            // 主动设置优先分享图片的情况。
            Uri uriForFile = FileUtil.getUriForFile(activity, new File(image));
            // On the image path the file goes out as a content Uri from FileUtil in EXTRA_STREAM,
            // and no text extra is set, only a subject when share_title is present.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);

            // 多应用读写, 7.0以上需要设置FLAG_GRANT_READ_URI_PERMISSION/FLAG_GRANT_WRITE_URI_PERMISSION。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else { // 分享文本
            intent.setType("text/plain");
            String share_content = params.get("share_content") == null ? null : String.valueOf(params.get("share_content"));
            String share_url = params.get("share_url") == null ? null : String.valueOf(params.get("share_url"));

            // 文本+链接整合到一个字段
            StringBuilder shareTextBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(share_content)) {
                // Example: content "Hi" and url "u" give "Hi u". With only content the text keeps
                // a trailing space, and with neither the extra is an empty string.
                shareTextBuilder.append(share_content).append(' ');
            }
            if (!TextUtils.isEmpty(share_url)) {
                shareTextBuilder.append(share_url);
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareTextBuilder.toString());
        }
        String share_title = params.get("share_title") == null ? null : String.valueOf(params.get("share_title"));
        if (!TextUtils.isEmpty(share_title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
        }

        // An empty package name means no fixed target, so the chooser opens and result 1 is
        // reported at once, without checking that any app can take the intent.
        if (TextUtils.isEmpty(getShareTypePackageName())) {
            // 打开系统默认分享弹窗
            activity.startActivity(Intent.createChooser(intent, "share to"));
            shareCallback.onResult(getSocialType(), 1);
        } else {
            // 直接打开指定的分享平台
            // 启动前先尝试解析，是否已安装指定包名的应用
            intent.setPackage(getShareTypePackageName());
            try {
                // resolveActivity returns null when no installed activity in that package accepts
                // this intent; that is treated as not installed and reported as 0 with the
                // notInstallTip toast.
                ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
                if (componentName != null) {
                    shareCallback.onResult(getSocialType(), 1);
                    // On MIUI the resolved app is started directly; elsewhere the intent is
                    // wrapped in a chooser.
                    if (isMIUI()) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(Intent.createChooser(intent, "share to"));
                    }
                } else {
                    shareCallback.onResult(getSocialType(), 0);
                    Toast.makeText(activity, notInstallTip(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A failure to resolve or start is logged and reported as 0, without a toast.
                KGLog.w("[sdk-log-shareSdk]", "[KGSystemShareHelper|share]==> start activity failed", e);
                shareCallback.onResult(getSocialType(), 0);
            }
        }
    }

    /**
     * 是不是miui系统
     */
    protected boolean isMIUI() {
        try {
            // Detection depends only on whether the class miui.os.MiuiInit can be loaded; any
            // exception means false.
            Class.forName("miui.os.MiuiInit");
            return true;
        } catch (Exception e) {
            KGLog.i("[sdk-log-shareSdk]", "[KGSystemShareHelper|isMIUI]==> not miui");
        }
        return false;
    }
}
