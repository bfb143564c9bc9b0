/*
 * Turns a sticker set into items, each with a preview image and a name, and passes taps back with
 * the item's URLs. updateGifData checks the bean's concrete type: dynamic sets give separate WebP
 * and APNG URLs, static sets use one URL for both, and any other type gives an empty list. bind
 * always loads the preview from the webp field through Glide with a fit-center transform, which
 * also applies to animated WebP drawables so moving and still stickers scale the same way.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.TypeInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.DynamicStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StaticStickerBean;

import java.util.ArrayList;
import java.util.List;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {
    Context mContext;
    List<ResourceUrl> mData;
    OnItemClickListener mOnItemClickListener;
    /**
     * True after the last update held a dynamic set, false after a static one.
     */
    boolean isDynamic;


    /**
     * The data is built before the listener is stored, and the constructor does not call any
     * notify method.
     */
    public StickerListAdapter(Context context, TypeInterface resourcesBean, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        updateGifData(resourcesBean);
        this.mOnItemClickListener = onItemClickListener;

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gss_res_sticker_list_item_layout, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Builds a new list but does not notify, so a caller updating an adapter that is already
     * showing must refresh it afterwards.
     */
    public void updateGifData(TypeInterface resourcesBean) {
        // For null or any other type, the list stays empty and isDynamic keeps its previous value.
        mData = new ArrayList<>();
        if (resourcesBean instanceof DynamicStickerBean) {
            isDynamic = true;
            DynamicStickerBean dynamicStickerBean = (DynamicStickerBean) resourcesBean;
            for (DynamicStickerBean.DynamicResourcesBean dynamicResourcesBean : dynamicStickerBean.getDynamic_resources()) {
                mData.add(new ResourceUrl(dynamicResourcesBean.getUrl_webp(), dynamicResourcesBean.getUrl_apng(), dynamicResourcesBean.getName().getString()));
            }
        } else if (resourcesBean instanceof StaticStickerBean) {
            isDynamic = false;
            for (StaticStickerBean.StaticResourcesBean staticResourcesBean : ((StaticStickerBean) resourcesBean).getStatic_resources()) {
                // A static sticker passes the same URL as both webp and apng, so readers of either
                // field get a valid address.
                mData.add(new ResourceUrl(staticResourcesBean.getUrl(), staticResourcesBean.getUrl(), staticResourcesBean.getName().getString()));
            }
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View rootView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }


        public void bind(int position) {
            ResourceUrl resourceUrl = mData.get(position);
            // One FitCenter is shared by the bitmap transform and the WebP transform so both kinds
            // of image scale the same way.
            FitCenter webpFitCenter = new FitCenter();
            Glide.with(mContext).load(resourceUrl.webp)
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                    .error(R.drawable.gss_resicon_gift_lift_item_error)
                    .optionalTransform(webpFitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(webpFitCenter))
                    .into(icon);
            name.setText(resourceUrl.name);
            rootView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(resourceUrl);
                }
            });

        }
    }


    /**
     * Pairs a sticker's two image URLs with its display name. The fields are package-private and
     * are read directly by the holder.
     */
    public static class ResourceUrl {
        public String getApng() {
            return apng;
        }

        String apng;

        public String getWebp() {
            return webp;
        }

        String name;
        String webp;

        public ResourceUrl(String webp, String apng, String name) {
            this.webp = webp;
            this.apng = apng;
            this.name = name;
        }
    }

    /**
     * gifLockInfoChange is part of this contract, but nothing in this adapter calls it.
     */
    public interface OnItemClickListener {
        void OnItemClick(ResourceUrl resourceUrl);

        void gifLockInfoChange();
    }
}
