/*
 * Backs a popup ListView of setting entries. getView reuses rows through a ViewHolder stored as
 * the view's tag, marks the selected row, shows the wrap view on the first row and shows a red dot
 * for entries whose type is flagged in the live view model's red-dot cache. Clicks are passed on
 * by name and position, and getMeasureView gives a popup width that fits the longest name.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.SettingPopupBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;

import java.util.HashMap;
import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater layoutInflater;
    private final List<SettingPopupBean> mDataList;
    /**
     * Starts at 0, so the first row shows as selected until updateSelectedPosition is called.
     */
    private int mSelectedPosition = 0;
    private OnListItemClickListener mOnItemClickListener;
    private LiveViewModel liveViewModel;

    public ListPopupWindowAdapter(Context context, List<SettingPopupBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        // The context must be an Activity; any other Context makes this cast throw a
        // ClassCastException.
        layoutInflater = ((Activity)context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public SettingPopupBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag spares repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.gss_res_resolution_item_layout, null);
            holder.text = convertView.findViewById(R.id.title);
            holder.wrapView = convertView.findViewById(R.id.wrap_view);
            holder.redDotView = convertView.findViewById(R.id.view_report_red_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SettingPopupBean bean = getItem(position);
        holder.text.setText(bean.getName());
        // Only the row at mSelectedPosition is marked selected, and the others are reset because
        // rows are recycled.
        holder.text.setSelected(mSelectedPosition == position);
        // Only the first row shows the wrap view.
        holder.wrapView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        boolean showDot = isShowRedDot(bean.getType());
        holder.redDotView.setVisibility(showDot ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mDataList.get(position).getName(), position);
            }
        });
        return convertView;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only stores the index; the rows show the change after the caller calls notifyDataSetChanged
     * or the list is rebuilt.
     */
    public void updateSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnListItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Measures each name at a 10dp text size, keeps the widest, rounds it and adds 20dp of room.
     * For example, a widest name of 87.6px rounds to 88, and if dp2px gives 40 for 20dp the result
     * is 128.
     */
    public int getMeasureView() {
        Paint paint = new Paint();
        paint.setTextSize(Utils.dp2px(context, 10));
        float width = 0;
        for (SettingPopupBean bean : mDataList) {
            float current = paint.measureText(bean.getName());
            if (current > width) {
                width = current;
            }
        }
        return Math.round(width) + Utils.dp2px(context, 20);
    }

    /**
     * 判断是否显示红点
     */
    public boolean isShowRedDot(String type) {
        // Entries with no type never show a dot.
        if (TextUtils.isEmpty(type)) return false;
        if (liveViewModel == null) {
            // The view model is looked up on first use and kept for later calls.
            liveViewModel = RequestUtils.getLiveViewModel();
        }
        HashMap<String, Boolean> redDotCache = (HashMap<String, Boolean>) liveViewModel.getRedDotDataCache().getValue();
        // Until the cache LiveData holds a value no dot shows, and a type missing from the map
        // also counts as false.
        if (redDotCache == null) return false;
        Boolean value = redDotCache.get(type);

        return value == null ? false : value;
    }

    static class ViewHolder {
        TextView text;
        View wrapView;
        View redDotView;
    }

    // listview点击回调到Adapter
    public interface OnListItemClickListener {
        void onItemClick(String name, int position);
    }
}
