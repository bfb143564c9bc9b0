package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;

import java.util.HashMap;
import java.util.List;

/**
 * The gift list as the gift dialog uses it: gifts by id, their display order, the combo counts
 * (nums) and whether a custom count may be typed (diyNum), and the list's version.
 */
public class GiftListEntity {
    public HashMap<String, GiftBean> giftsData;
    public List<String> giftIds;
    public Boolean diyNum;
    public List<Long> nums;
    public String v;
}
