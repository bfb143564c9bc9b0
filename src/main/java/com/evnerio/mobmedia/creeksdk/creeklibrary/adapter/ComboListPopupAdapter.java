/*
 * Backs a list popup of gift counts: each row shows its count, or the custom-count string for an
 * entry of -1, marks the row whose position equals the stored selection and hands clicks to a
 * ListPopupWindowAdapter.OnListItemClickListener with the shown text and position.
 * updateSelectedPosition only stores the index and does not notify, so the new mark shows once
 * getView next binds the rows.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

import java.util.List;

/**
 * The gift counts to pick from, in the shape of ListPopupWindowAdapter. An entry of -1 is the
 * custom count.
 */
public class ComboListPopupAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final List<Long> mDataList;
    /**
     * -1 leaves every row unselected, since no position equals it.
     */
    private int mSelectedPosition = -1;
    /**
     * Null until setOnItemClickListener; until then, clicks on rows do nothing.
     */
    private ListPopupWindowAdapter.OnListItemClickListener mOnItemClickListener;

    public ComboListPopupAdapter(Context context, List<Long> dataList) {
        this.mDataList = dataList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Long getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView text;
        // The two sub-views are hidden only on a fresh inflate; a recycled convertView already had
        // them hidden when it was first made.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gss_res_resolution_item_layout, parent, false);
            convertView.findViewById(R.id.wrap_view).setVisibility(View.GONE);
            convertView.findViewById(R.id.view_report_red_dot).setVisibility(View.GONE);
        }
        text = convertView.findViewById(R.id.title);
        // Entries must be non-null, since the comparison unboxes the Long. Example: an entry of 10
        // shows "10", while -1 shows the custom-count string.
        final String name = getItem(position) == -1 ? parent.getContext().getString(R.string.gss_res_custom_count_string)
                : String.valueOf(getItem(position));
        text.setText(name);
        text.setSelected(mSelectedPosition == position);
        // The listener is set again on every bind, so a recycled row reports its current position
        // and text; mOnItemClickListener is read at click time, not at bind time.
        convertView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(name, position);
            }
        });
        return convertView;
    }

    public void updateSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(ListPopupWindowAdapter.OnListItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
