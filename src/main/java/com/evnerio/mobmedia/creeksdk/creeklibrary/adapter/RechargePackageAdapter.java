/*
 * Turns server recharge packages into PackageEntity rows that show the gold gained, the name, a
 * store-formatted price and an icon, each with its own buy button. setData keeps only packages
 * whose pay id for the current package channel maps to a ProductBean known to GSSLib, and it takes
 * the price from that product. A tap on a row goes to the item listener. A tap on buy first calls
 * onBillListener.beforeBilling, then calls GSSLib's billing listener with the product id, then
 * logs a report.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PackageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import java.util.ArrayList;
import java.util.List;

public class RechargePackageAdapter extends RecyclerView.Adapter<RechargePackageAdapter.PackageViewHolder> {
    private static final String TAG = RechargePackageAdapter.class.getSimpleName();
    private final Context context;
    private final GiftListDialog.OnBillListener onBillListener;
    /**
     * Stays null until setData receives a non-null list; getItemCount treats null as no rows.
     */
    List<PackageEntity> mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read once at construction, so each row's label uses this value for the whole life of the
     * adapter.
     */
    private final String goldName;

    public RechargePackageAdapter(Context context, GiftListDialog.OnBillListener onBillListener) {
        this.context = context;
        this.onBillListener = onBillListener;
        goldName = AuthCheckConfig.getInstance(context).getGoldName();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_package_list_item_layout, parent, false);
        return new PackageViewHolder(view);
    }

    public void setData(List<RechargeBean.DataBean.RechargeListBean> rechargeBeanList) {
        // A null list leaves the current rows as they are and triggers no refresh.
        if (rechargeBeanList == null) return;
        // A fresh list is built on each call, so a second call replaces the rows instead of
        // appending to them.
        mData = new ArrayList<>();
        for (RechargeBean.DataBean.RechargeListBean rechargeBean : rechargeBeanList) {
            // getProductInfo maps a channel to a pay id; only the entry for the current package
            // channel is used.
            String payId = rechargeBean.getProductInfo().get(GSSLib.getPkgChannel());
            // Packages with no pay id or no known product are skipped, so the row count can be
            // smaller than the input. For example, 5 packages of which 2 lack a product give 3
            // rows.
            if (TextUtils.isEmpty(payId)) continue;
            ProductBean productBean = GSSLib.getProductMap(payId);
            if (productBean == null) {
                continue;
            }
            PackageEntity packageEntity = new PackageEntity();
            packageEntity.setGoldAmount(rechargeBean.getGoldAmount());
            packageEntity.setIcon(rechargeBean.getIcon());
            String name = rechargeBean.getName().getString();
            packageEntity.setName(name);
            packageEntity.setPayId(payId);
            // The server product id is stored separately from the store pay id; the buy button
            // bills with the product id.
            packageEntity.setProductId(rechargeBean.getProductID());
            // The displayed price comes from the store product, not from the server bean.
            packageEntity.setPrice(productBean.getFormattedPrice());
            ArrayList<PackageEntity.PackageItem> itemList = new ArrayList<>();
            // Each prop is copied into a PackageItem, keeping its count, icon, name and rarity
            // string.
            for (RechargeBean.DataBean.RechargeListBean.PropsBean propsBean : rechargeBean.getProps()) {
                PackageEntity.PackageItem packageItem = new PackageEntity.PackageItem();
                packageItem.setCount(propsBean.getCount());
                packageItem.setIcon(propsBean.getIcon());
                packageItem.setName(propsBean.getName().getString());
                packageItem.setRarity(propsBean.getRarity());
                itemList.add(packageItem);
            }
            packageEntity.setItems(itemList);
            mData.add(packageEntity);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int pos);
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView count;
        TextView name;
        FrameLayout buyBtn;
        TextView btnTv;
        View rootView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.iv_icon_bg);
            count = itemView.findViewById(R.id.tv_gift_count);
            name = itemView.findViewById(R.id.tv_gift_name);
            buyBtn = itemView.findViewById(R.id.btn_buy);
            btnTv = itemView.findViewById(R.id.btn_buy_tv);
        }

        public void bind(int position) {
            PackageEntity packageEntity = mData.get(position);
            // The gold amount and goldName are joined with no space. For example, 100 and "Gold"
            // give "+100Gold".
            count.setText("+" + packageEntity.getGoldAmount() + goldName);
            name.setText(packageEntity.getName());
            btnTv.setText(packageEntity.getPrice());
            rootView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(rootView, position);
                }
            });
            if (!TextUtils.isEmpty(packageEntity.getIcon())) {
                Glide.with(context).load(packageEntity.getIcon())
                        .error(R.drawable.gss_resicon_gift_lift_item_default)
                        .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .into(icon);
            } else {
                Glide.with(context).clear(icon);
                icon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            }
            buyBtn.setOnClickListener(view -> {
                // When GSSLib has no billing listener, the tap does nothing: beforeBilling is not
                // called and nothing is reported.
                if (GSSLib.getBillingListener() != null) {
                    // beforeBilling runs before billing starts, so the caller can prepare with the
                    // same product id.
                    if (onBillListener != null)
                        onBillListener.beforeBilling(packageEntity.getProductId());
                    GSSLib.getBillingListener().OnBilling(packageEntity.getProductId());
                    LoganHelper.DataStoreModuleReport("rechargeList", "pay for " + packageEntity.getProductId());
                }
            });
        }
    }
}
