package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;

import java.util.List;

/**
 * A video picked from a list: the whole list, the picked item and its position.
 */
public interface OnItemSelectListener {
    void onItemSelect(List<VideoItemModel> list, VideoItemModel item, int position);
}
