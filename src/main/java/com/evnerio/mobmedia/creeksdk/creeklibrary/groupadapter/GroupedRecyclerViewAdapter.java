/*
 * Flattens groups into one run of adapter positions: for each group in order come its header (if
 * any), its children and its footer (if any). Every lookup recomputes from getGroupCount,
 * hasHeader, hasFooter and getChildrenCount with no cache, so a subclass must keep these answers
 * consistent between calls and call notifyDataChanged after they change. Each lookup walks the
 * groups from the first one, so the work grows with the number of groups.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter of groups: each group is an optional header, its children and an optional
 * footer, laid one after the other. Subclasses tell the counts, the layouts and how to bind.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The three view types this adapter returns; getItemViewType never returns any other.
     */
    public static final int TYPE_HEADER = 65537;
    public static final int TYPE_FOOTER = 65538;
    public static final int TYPE_CHILD = 65539;

    protected Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    /**
     * The layout getters receive the view type itself, so getChildLayout always gets TYPE_CHILD.
     */
    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int type = judgeType(position);
        // -1 when the position lies past the last group.
        int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Example used below: group 0 has a header, 2 children and a footer (4 items), and group 1
        // has only 3 children (3 items), which gives 7 in all.
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * Rebinds every row, as plain notifyDataSetChanged does.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Items of one group: its header, its children and its footer.
     */
    public int countGroupItem(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /**
     * TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position.
     */
    public int judgeType(int position) {
        int groupPosition = getGroupPositionForPosition(position);
        // A position past the end is typed as a child rather than failing here.
        if (groupPosition < 0) {
            return TYPE_CHILD;
        }
        // Example: position 5 lies in group 1, because the running count goes 4 and then 7. Four
        // items come before group 1, so inGroup is 1; group 1 has no header or footer, so it is a
        // child.
        int inGroup = position - countItemsBefore(groupPosition);
        if (hasHeader(groupPosition) && inGroup == 0) {
            return TYPE_HEADER;
        }
        // Example: position 3 in group 0 has inGroup 3, which equals 4 - 1, so it is the footer.
        // In a group with only a header, inGroup 0 is matched as the header first.
        if (hasFooter(groupPosition) && inGroup == countGroupItem(groupPosition) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    /**
     * The group an adapter position falls in, or -1 past the end.
     */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index among its group's children of the child at an adapter position.
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int inGroup = position - countItemsBefore(groupPosition);
        // The header takes the group's first slot. Example: position 1 in group 0 gives inGroup 1
        // and child 0, while position 5 in group 1 gives child 1.
        return hasHeader(groupPosition) ? inGroup - 1 : inGroup;
    }

    /**
     * Sums the items of all groups before groupPosition; for 0 it is 0.
     */
    private int countItemsBefore(int groupPosition) {
        int count = 0;
        for (int i = 0; i < groupPosition; i++) {
            count += countGroupItem(i);
        }
        return count;
    }
}
