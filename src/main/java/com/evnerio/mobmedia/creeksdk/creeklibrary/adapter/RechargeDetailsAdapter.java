/*
 * Lists the props inside one recharge package, with each row showing a count, a name, a rarity
 * frame and an icon. notifyDataSetChanged(List) copies the given props into the adapter's own list
 * and redraws. Taps report only the row position to the optional listener. The rarity string
 * selects a background from RARITY_DICT, and index 0 is the fallback.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailsAdapter extends RecyclerView.Adapter<RechargeDetailsAdapter.PackageViewHolder> {
    /**
     * The adapter owns this list and never replaces it; each update clears it and refills it from
     * the caller's list.
     */
    private final ArrayList<RechargeBean.DataBean.RechargeListBean.PropsBean> mData = new ArrayList<>();
    private final Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Indexed directly by rarity value. Valid indexes run from 1 to 7, and slot 0 repeats the
     * rarity-1 drawable so the fallback looks like rarity 1.
     */
    private final int[] RARITY_DICT = {R.drawable.gss_res_rarity_1, R.drawable.gss_res_rarity_1, R.drawable.gss_res_rarity_2,
            R.drawable.gss_res_rarity_3, R.drawable.gss_res_rarity_4, R.drawable.gss_res_rarity_5,
            R.drawable.gss_res_rarity_6, R.drawable.gss_res_rarity_7};

    public RechargeDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Overload that swaps in new props and then calls the no-argument refresh. The argument must
     * be non-null, because addAll throws NullPointerException on null.
     */
    public void notifyDataSetChanged(List<RechargeBean.DataBean.RechargeListBean.PropsBean> rechargeBeanList) {
        mData.clear();
        mData.addAll(rechargeBeanList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_package_details_item_layout, parent, false);
        return new PackageViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView count;
        TextView name;
        View rootView;
        final View lineView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.iv_icon_bg);
            count = itemView.findViewById(R.id.tv_gift_count);
            name = itemView.findViewById(R.id.tv_gift_name);
            lineView = itemView.findViewById(R.id.view_line);
        }


        public void bind(int position) {
            RechargeBean.DataBean.RechargeListBean.PropsBean propsBean = mData.get(position);
            count.setText("x" + propsBean.getCount());
            name.setText(propsBean.getName().getString());
            // The divider is hidden on the first row, so lines appear only between rows.
            lineView.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
            rootView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            });
            // A null or empty rarity becomes null. Any other string must parse as an integer,
            // because Integer.valueOf throws NumberFormatException otherwise.
            Integer rarity = TextUtils.isEmpty(propsBean.getRarity()) ? null : Integer.valueOf(propsBean.getRarity());
            int index_rarity = 0;
            // Values outside 1 to 7 fall back to index 0. For example, "3" selects index 3, while
            // "9" or "0" selects index 0.
            if (rarity != null && rarity > 0 && rarity < RARITY_DICT.length) {
                index_rarity = rarity;
            }
            // The rarity frame is set as the view's background, and the icon loaded below is drawn
            // over it in the same ImageView.
            icon.setBackgroundResource(RARITY_DICT[index_rarity]);

            if (!TextUtils.isEmpty(propsBean.getIcon())) {
                Glide.with(context).load(propsBean.getIcon())
                        .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_default)
                        .into(icon);
            } else {
                // With no icon URL, the default image is set directly and nothing is loaded.
                icon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            }
        }
    }
}
