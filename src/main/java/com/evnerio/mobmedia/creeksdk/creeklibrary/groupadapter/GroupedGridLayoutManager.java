package com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 *
 * The implement of {@link GridLayoutManager}
 *	This is GridLayoutManager that supports setting the ratio of the group to occupy the width.
 * <p>
 *
 */
public class GroupedGridLayoutManager extends GridLayoutManager {

    private GroupedRecyclerViewAdapter mAdapter;

    public GroupedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount, orientation, reverseLayout);
        this.mAdapter = adapter;
        setSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        this.mAdapter = adapter;
        setSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, GroupedRecyclerViewAdapter adapter) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mAdapter = adapter;
        setSpanSizeLookup();
    }

    /**
     * Installs the group-aware lookup through super, because this class's own setSpanSizeLookup
     * ignores its argument.
     */
    private void setSpanSizeLookup() {
        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers, footers and any other non-child type fill the whole row. So does every
                // item when no adapter is set.
                int spanCount = getSpanCount();
                if (mAdapter != null) {
                    int viewType = mAdapter.judgeType(position);
                    // 65539 is the adapter's child item type
                    if (viewType == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                        // Child positions are turned into group-relative indexes before asking
                        // getChildSpanSize.
                        int groupPosition = mAdapter.getGroupPositionForPosition(position);
                        int childRelPos = mAdapter.getChildPositionForPosition(groupPosition, position);
                        return getChildSpanSize(groupPosition, childRelPos);
                    }
                }
                return spanCount;
            }
        });
    }

    /**
     * Left empty on purpose so outside callers cannot replace the group-aware lookup. Override
     * getChildSpanSize to change child widths.
     */
    @Override
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
    }

    /**
     * @param groupPosition The group position of the item.(From 0).
     * @param childPosition The child position of the item in its group.(From 0).
     * @return The size of the item in its span group.
     */
    public int getChildSpanSize(int groupPosition, int childPosition) {
        // The default of 1 puts spanCount children per row, e.g. 3 per row when spanCount is 3.
        return 1;
    }

}
