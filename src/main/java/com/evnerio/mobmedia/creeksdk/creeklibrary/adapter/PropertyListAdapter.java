/*
 * Shows property entries (icon, name and an "x" count) in a RecyclerView and keeps one row
 * selected. Callers hand in data through updateData and read the current choice through
 * getSelectPropertyEntity. A tap on a row moves the selection, redraws only the old and new rows,
 * and then passes the position and entry to the optional listener. mSelectedPosition is shared by
 * the adapter and every holder's click handler, and replacing the data does not reset it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;

import java.util.List;

public class PropertyListAdapter extends RecyclerView.Adapter<PropertyListAdapter.MyViewHolder> {
    private final Context mContext;
    private List<PropertyEntity> mDataList;
    private OnListItemClickListener mOnItemClickListener;
    /**
     * Index of the selected row, starting at the first row. Because updateData leaves it
     * unchanged, it can end up past the end of a shorter new list, so readers must bounds-check
     * it.
     */
    private int mSelectedPosition = 0;

    public PropertyListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.size();
        }
        return 0;
    }

    public PropertyEntity getSelectPropertyEntity() {
        // Returns null when there is no data or the stored index is out of range. For example, a
        // selected index of 3 with a list of size 2 gives 3 > 1, so the result is null.
        if (mDataList == null || mDataList.size() == 0 || mSelectedPosition > mDataList.size() - 1) {
            return null;
        }
        return mDataList.get(mSelectedPosition);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // adding the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gss_res_property_list_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.mOnItemClickListener = onListItemClickListener;
    }

    /**
     * Stores the caller's list reference rather than a copy, then redraws every row.
     */
    public void updateData(List<PropertyEntity> propertyEntityList) {
        this.mDataList = propertyEntityList;
        notifyDataSetChanged();
    }


    public interface OnListItemClickListener {
        void onItemClick(int pos, PropertyEntity propertyEntity);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView giftPackageName;
        TextView giftPackageNumber;
        LinearLayout rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            giftImage = itemView.findViewById(R.id.icon);
            giftPackageName = itemView.findViewById(R.id.content);
            giftPackageNumber = itemView.findViewById(R.id.number);
        }


        public void bind(int position) {
            // The entry itself may be null; the else branch below blanks the row in that case.
            PropertyEntity propertyEntity = mDataList.get(position);
            rootView.setOnClickListener(view -> {
                // Tapping the row that is already selected skips the redraw, but the listener
                // below is still told about the tap.
                if (mSelectedPosition != position) {
                    int prePosition = mSelectedPosition;
                    mSelectedPosition = position;
                    // Both rows rebind so the selected flag moves. Going from row 0 to row 2
                    // rebinds row 0 (now unselected) and row 2 (now selected).
                    notifyItemChanged(prePosition);
                    notifyItemChanged(mSelectedPosition);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, propertyEntity);
                }
            });
            // Only the row whose position equals mSelectedPosition is marked selected, so recycled
            // views drop any stale selected state.
            rootView.setSelected(mSelectedPosition == position);
            if (propertyEntity != null) {
                if (!TextUtils.isEmpty(propertyEntity.getUrl())) {
                    Glide.with(mContext).load(propertyEntity.getUrl())
                            .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                            .error(R.drawable.gss_resicon_gift_lift_item_default)
                            .into(giftImage);
                } else {
                    // Clearing cancels any Glide request still pending from the row this holder
                    // showed before, so an old image cannot replace the default.
                    Glide.with(mContext).clear(giftImage);
                    giftImage.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
                }
                giftPackageName.setText(propertyEntity.getName());
                giftPackageNumber.setText("x" + propertyEntity.getCount());
            } else {
                // A null entry resets the icon and both texts, so a recycled holder shows nothing
                // left over from an earlier row.
                Glide.with(mContext).clear(giftImage);
                giftImage.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
                giftPackageName.setText("");
                giftPackageNumber.setText("");
            }
        }
    }
}
