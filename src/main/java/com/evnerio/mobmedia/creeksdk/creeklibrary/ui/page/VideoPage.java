/*
 * Makes a VideoModuleView the page's whole content and forwards page events to it. Activity pause
 * and resume go to the module, start opens content chosen by the type of extentObject, and stop
 * clears the module's tag and closes it. Both the module's status listener and the back button
 * lead to onBack.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoDetails;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video.VideoModuleView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.VideoListWebPresenter;

public class VideoPage extends BasePage {


    private VideoModuleView layoutVideoModule;

    protected VideoPage(Context context) {
        super(context);
    }

    @Override
    int getPageId() {
        return BasePage.GSS_PAGE_VIDEO_FLAG;
    }

    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        layoutVideoModule.onPause();
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        layoutVideoModule.onResume();
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The view is built in code, so it becomes the root through setRootView, and initData
        // follows before the back button is looked up.
        layoutVideoModule = new VideoModuleView(context);
        layoutVideoModule.setPageStatusListener(this::onBack);
        layoutVideoModule.setBackgroundColor(ContextCompat.getColor(context,R.color.gss_rescolor_FF000000));

        setRootView(layoutVideoModule);
        layoutVideoModule.initData(this);

        findViewById(R.id.back).setOnClickListener(v -> onBack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStartView(int level) {
        super.onStartView(level);
        // An OpenVideoBean opens a single video. An OpenVideoDetails opens a list, in STREAMER
        // mode when a streamer ID is present and in LIST mode when it is empty. Any other object
        // shows nothing new.
        if (extentObject instanceof OpenVideoBean) {
            //VOD
            OpenVideoBean openVideoBean = (OpenVideoBean) extentObject;
            layoutVideoModule.show(openVideoBean.getValue(), openVideoBean.getPlayItem(), openVideoBean.getFromSource(), openVideoBean.isLiveOn());
        } else if (extentObject instanceof OpenVideoDetails) {
            OpenVideoDetails openVideoDetails = (OpenVideoDetails) extentObject;
            String streamerId = openVideoDetails.getStreamerId();
            layoutVideoModule.showList(TextUtils.isEmpty(streamerId) ? VideoListWebPresenter.PageType.LIST : VideoListWebPresenter.PageType.STREAMER, streamerId, openVideoDetails.getStreamerName());
        }
    }

    @Override
    protected void onStopView() {
        super.onStopView();
        // The tag is cleared before close, and the close is then logged.
        layoutVideoModule.setTag(null);
        layoutVideoModule.close();
        LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " close.");
    }
}
