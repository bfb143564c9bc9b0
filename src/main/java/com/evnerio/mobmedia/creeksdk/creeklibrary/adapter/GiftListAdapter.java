/*
 * Shows the gifts in a RecyclerView and keeps one selected index, mSelectedPosition, that row
 * binding, row clicks and getSelectGiftBean all share. A tap moves the index, rebinds the old and
 * the new row so that only one is marked, and then tells the listener. The host reads the chosen
 * gift back through getSelectGiftBean. updateData swaps the list but keeps the index, so after a
 * shorter list no row is marked and getSelectGiftBean returns null.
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
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;

import java.util.List;

/**
 * Single-selection grid of the gifts on sale, in the shape of PropertyListAdapter: icon, name and
 * price (gold when it has one, else silver). The selection starts at the first gift.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {
    private final Context mContext;
    private List<GiftBean> mDataList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index into mDataList; 0 selects the first gift. It is not reset when the data changes.
     */
    private int mSelectedPosition = 0;

    public GiftListAdapter(Context context, List<GiftBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Null when the list is empty or the selection lies past its end.
     */
    public GiftBean getSelectGiftBean() {
        // Example: with 3 gifts, index 3 gives 3 > 2, so the result is null. With an empty list,
        // size - 1 is -1, so even index 0 gives null.
        if (mDataList == null || mSelectedPosition > mDataList.size() - 1) {
            return null;
        }
        return mDataList.get(mSelectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference and rebinds every row; the selected index stays as it was.
     */
    public void updateData(List<GiftBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gss_res_property_list_item_layout, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        holder.bind(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, GiftBean giftBean);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout rootView;
        final ImageView icon;
        final TextView name;
        final TextView price;

        GiftViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.content);
            price = itemView.findViewById(R.id.number);
        }

        void bind(int position) {
            GiftBean giftBean = mDataList.get(position);
            // The row is marked selected only when its position is the stored selection.
            rootView.setSelected(mSelectedPosition == position);
            rootView.setOnClickListener(view -> {
                // Tapping the already-selected row skips the rebinding but still reaches the
                // listener. Example: with the selection at 2, a tap on row 5 sets the selection to
                // 5 and rebinds rows 2 and 5, so row 2 loses its mark and row 5 gains it.
                if (mSelectedPosition != position) {
                    int prePosition = mSelectedPosition;
                    mSelectedPosition = position;
                    notifyItemChanged(prePosition);
                    notifyItemChanged(mSelectedPosition);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, giftBean);
                }
            });
            // A row without an icon URL first clears any pending Glide load on the recycled
            // ImageView, so an earlier row's image cannot land on it later. The default icon is
            // then set.
            if (!TextUtils.isEmpty(giftBean.getIcon())) {
                Glide.with(mContext).load(giftBean.getIcon())
                        .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_default)
                        .into(icon);
            } else {
                Glide.with(mContext).clear(icon);
                icon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            }
            // A null name shows as empty text.
            name.setText(giftBean.getName() == null ? "" : giftBean.getName().getString());
            Long gold = giftBean.getGold();
            // Gold is shown when it is non-null and above 0; otherwise silver is shown, or 0 when
            // silver is null. Example: gold 0 and silver 50 show "50"; gold null and silver null
            // show "0".
            price.setText(String.valueOf(gold != null && gold > 0 ? gold : (giftBean.getSilver() == null ? 0 : giftBean.getSilver())));
        }
    }
}
