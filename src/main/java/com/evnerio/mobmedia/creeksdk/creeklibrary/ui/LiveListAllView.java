/*
 * The all-channels cover of the home page is built in code: a scrolling tab row with a close
 * button above a two-column grouped grid. Type tabs come from two places: the shared
 * HomeViewModel's channel list, watched after setOwner, and each group answer. mType is the chosen
 * tab. load asks the owner for that type's groups, and the owner must hand the answer back to
 * changeChannelGroupInfo. mNeedUpdate stays true while the request is pending.
 * setLiveListInterface must come before load, and tabs must exist before load can pick a type.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GroupedListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelGroupList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter.BaseViewHolder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter.GroupedGridLayoutManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's all-channels view: one tab per channel type the server lists, and the chosen
 * type's channels in their groups. The owner loads a type's groups (loadChannelGroupData) and
 * hands the answer back through changeChannelGroupInfo.
 */
public class LiveListAllView extends FrameLayout {

    /**
     * Column count of the grid.
     */
    private static final int SPAN_COUNT = 2;

    private final LinearLayout mTypeTabs;
    private final GroupedListAdapter mAdapter;
    private LiveListInterface mLiveListInterface;
    /**
     * Each non-empty list from either source replaces the whole list.
     */
    private final List<ChannelInfoList.ChannelType> mTypes = new ArrayList<>();
    /**
     * Null until load picks the first type or a tab is tapped.
     */
    private String mType;
    /**
     * True from a load until its answer arrives.
     */
    private boolean mNeedUpdate;

    public LiveListAllView(Context context) {
        this(context, null);
    }

    public LiveListAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.gss_rescolor_e6000000);
        // The view is a cover, so being clickable keeps touches from reaching the views beneath.
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 40)));

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        mTypeTabs = new LinearLayout(context);
        tabScroll.addView(mTypeTabs);
        // A weight of 1 gives the tab row all width the close button leaves.
        topBar.addView(tabScroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        TextView closeBtn = new TextView(context);
        closeBtn.setText(R.string.gss_res_live_list_close);
        closeBtn.setTextColor(ContextCompat.getColor(context, R.color.gss_rescolor_ffffff));
        closeBtn.setGravity(Gravity.CENTER);
        int padding = Utils.dp2px(context, 12);
        closeBtn.setPadding(padding, 0, padding, 0);
        closeBtn.setOnClickListener(v -> {
            // Hides itself before telling the owner.
            setVisibility(GONE);
            if (mLiveListInterface != null) {
                mLiveListInterface.close();
            }
        });
        topBar.addView(closeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Subclassed only to attach a click per child. The channel is looked up at click time from
        // the bound positions, and a null bean is ignored.
        mAdapter = new GroupedListAdapter(context, new ArrayList<>()) {
            @Override
            public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
                super.onBindChildViewHolder(holder, groupPosition, childPosition);
                holder.itemView.setOnClickListener(v -> {
                    ChannelInfoBean bean = getChannelInfoBean(groupPosition, childPosition);
                    if (bean != null && mLiveListInterface != null) {
                        mLiveListInterface.onItemClick(bean);
                    }
                });
            }
        };
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GroupedGridLayoutManager(context, SPAN_COUNT, mAdapter));
        recyclerView.setAdapter(mAdapter);
        // Height 0 with weight 1 fills what the top bar leaves.
        content.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * The channel types come with the home page's channel list; owner scopes that observation.
     */
    public void setOwner(LifecycleOwner owner) {
        // Uses the library-wide store, so this is the HomeViewModel instance that other code using
        // that store also gets.
        HomeViewModel homeViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModel.class);
        homeViewModel.getChannelInfoListMutableLiveData().observe(owner, baseModel -> {
            // Any answer for the chosen type ends the wait, also one that the home page keeps to
            // itself (maintenance) and never hands to changeChannelGroupInfo.
            if (baseModel != null && baseModel.getData() != null && TextUtils.equals(baseModel.getData().getType(), mType)) {
                mNeedUpdate = false;
            }
            // Only a successful answer with data refreshes the tabs.
            if (baseModel != null && baseModel.isSuccess() && baseModel.getData() != null) {
                setTypes(baseModel.getData().getChannelTypeList());
            }
        });
    }

    public void setLiveListInterface(LiveListInterface liveListInterface) {
        mLiveListInterface = liveListInterface;
    }

    /**
     * True while a load waits for its answer, so it need not be asked again.
     */
    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }

    /**
     * Loads the chosen type's channels, the first type's until one is chosen.
     */
    public void load() {
        // Choosing the first type repaints the tabs, so its highlight shows before the request
        // goes out.
        if (mType == null && !mTypes.isEmpty()) {
            mType = mTypes.get(0).getType();
            refreshTabs();
        }
        // With no type or no owner interface, nothing is requested and mNeedUpdate keeps its
        // value.
        if (mType == null || mLiveListInterface == null) {
            return;
        }
        mNeedUpdate = true;
        mLiveListInterface.loadChannelGroupData(mType);
    }

    /**
     * The answer to loadChannelGroupData; a failed answer keeps what is shown, and one for a type
     * no longer chosen (the tab changed while it was on its way) is dropped.
     */
    public void changeChannelGroupInfo(BaseModel<ChannelGroupList> baseModel) {
        // A null model or null data gets past this filter, so it also ends the wait. For example,
        // with mType "A", an answer for "B" returns here and mNeedUpdate stays true.
        if (baseModel != null && baseModel.getData() != null && !TextUtils.equals(baseModel.getData().getType(), mType)) {
            return;
        }
        mNeedUpdate = false;
        if (baseModel == null || !baseModel.isSuccess() || baseModel.getData() == null) {
            return;
        }
        ChannelGroupList data = baseModel.getData();
        // A null or empty type list leaves the current tabs as they are (see setTypes).
        setTypes(data.getChannelTypeList());
        List<ChannelGroupList.ChannelGroupType> groups = data.getChannelGroupTypeList();
        // Null groups clear the grid rather than keeping the old type's channels.
        mAdapter.setGroups(groups != null ? groups : new ArrayList<>());
    }

    private void setTypes(List<ChannelInfoList.ChannelType> types) {
        // Once filled, the tabs never go back to empty.
        if (types == null || types.isEmpty()) {
            return;
        }
        mTypes.clear();
        mTypes.addAll(types);
        refreshTabs();
    }

    private void refreshTabs() {
        // The row is rebuilt from scratch each time, with fresh click listeners bound to the
        // current mTypes.
        mTypeTabs.removeAllViews();
        Context context = getContext();
        int padding = Utils.dp2px(context, 12);
        for (ChannelInfoList.ChannelType type : mTypes) {
            TextView tab = new TextView(context);
            tab.setText(type.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A type with a null id is never shown as selected.
            boolean selected = type.getType() != null && type.getType().equals(mType);
            tab.setTextColor(ContextCompat.getColor(context, selected ? R.color.gss_restab_selected_text_color : R.color.gss_rescolor_ff7b7b7b));
            // Tapping the tab that is already chosen also reloads it.
            tab.setOnClickListener(v -> {
                mType = type.getType();
                refreshTabs();
                load();
            });
            mTypeTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public interface LiveListInterface {
        void close();

        void loadChannelGroupData(String type);

        void onItemClick(ChannelInfoBean channelInfoBean);
    }
}
