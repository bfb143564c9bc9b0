/*
 * Wraps a RecyclerView item view and caches its child views by id, so repeated binds skip
 * findViewById. Every setter first resolves its view through get, applies one property and returns
 * this, which lets a bind chain calls such as setText(...).setVisible(...). The cast in get is
 * unchecked, so asking for a TextView or ImageView at an id that holds another view type fails
 * with ClassCastException inside the setter.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.groupadapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The implement of {@link RecyclerView.ViewHolder}
 * <p>
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to view for this holder only. RecyclerView reuses the holder for other
     * positions, so the cached views serve every rebind.
     */
    private SparseArray<View> mViews;

    /**
     * The constructor of {@code BaseViewHolder}
     *
     * @param itemView The view of the item.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * Get the view by its id, caching the lookup.
     * <p>
     *
     * @param viewId The id of the view.
     * @return The view you want to found.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the layout also counts as a miss: findViewById returns null and that
        // null is stored, so each later call repeats the lookup, and the setters then throw
        // NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // T is inferred from the caller's variable type and erased at runtime, so a type mismatch
        // surfaces only where the caller assigns or uses the result.
        return (T) view;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = get(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = get(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = get(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = get(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = get(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setText(int viewId, int textId) {
        TextView view = get(viewId);
        // textId is a string resource id. Passing an int picks this overload rather than the
        // CharSequence one, which takes literal text.
        view.setText(textId);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = get(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = get(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setTextSize(int viewId, float textSize) {
        TextView view = get(viewId);
        // The value is in scaled pixels (sp), the unit TextView.setTextSize(float) uses.
        view.setTextSize(textSize);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = get(viewId);
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space; use the
        // int overload for INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, int visible) {
        View view = get(viewId);
        view.setVisibility(visible);
        return this;
    }

}
