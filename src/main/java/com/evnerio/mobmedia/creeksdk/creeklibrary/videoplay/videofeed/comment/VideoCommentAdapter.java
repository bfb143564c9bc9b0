/*
 * Shows a scrolling list of video comments, where each VideoCommentModel pairs a comment with its
 * author and carries a one-shot highlight flag. The list is owned by the adapter and changed only
 * through setData, addMore, addNewOne and deleteOne, each of which sends the matching RecyclerView
 * notification. Each ItemHolder shows the comment text, a relative time and the author's name, and
 * loads the avatar as a circle with Glide. A long press on a row passes the row's position and
 * view to the listener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ItemHolder> {

    public interface OnCommentActionListener{
        void onLongClick(int position, View itemView);
        void onClick();
    }

    /**
     * Owned by the adapter; setData and addMore copy the given elements into it rather than
     * keeping the caller's list.
     */
    private List<VideoCommentModel> dataList = new ArrayList<>();
    private OnCommentActionListener listener;
    
    public VideoCommentAdapter(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the end and notifies the inserted range starting at the old size. For example,
     * with 10 items, adding 5 notifies positions 10 to 14.
     */
    public void addMore(List<VideoCommentModel> addList){
        int oldIndex = dataList.size();
        dataList.addAll(addList);
        notifyItemRangeInserted(oldIndex, addList.size());
    }

    /**
     * The position must be between 0 and the current size inclusive, otherwise List.add throws.
     */
    public void addNewOne(VideoCommentModel model, int position){
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Scans the list from the start, compares comment IDs with equals and removes only the first
     * match; if nothing matches, the list and the view stay unchanged.
     */
    public void deleteOne(String commentId){
        int removePosition = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getCommentBean().getCommentID().equals(commentId)) {
                removePosition = i;
                break;
            }
        }
        if (removePosition != -1){
            dataList.remove(removePosition);
            notifyItemRemoved(removePosition);
        }
    }

    /**
     * An out-of-range position yields a model with null beans instead of throwing. bindData then
     * skips the comment text, resets the name and avatar and applies only the style.
     */
    public VideoCommentModel getItem(int position){
        if (position >= 0 && position < dataList.size()){
            return dataList.get(position);
        }
        return new VideoCommentModel(null, null);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the layout params from the XML root are
        // dropped; ItemHolder sets its own params to make up for this.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gss_res_video_comment_item_view, null, false);
        return new ItemHolder(itemView);
    }

    public void setData(List<VideoCommentModel> list) {
        dataList.clear();
        dataList.addAll(list);
        // Replaces the whole list, so a full refresh is sent instead of per-item notifications.
        notifyDataSetChanged();
    }

    public class ItemHolder extends RecyclerView.ViewHolder{

        private TextView textTime;
        private TextView textName;
        private TextView textContent;
        private ImageView imgAvatar;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            textTime = itemView.findViewById(R.id.text_time);
            textName = itemView.findViewById(R.id.text_user_name);
            textContent = itemView.findViewById(R.id.text_content);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null){
                        // getAdapterPosition is -1 while the item is being removed; such a press
                        // is ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onLongClick(position, itemView);
                        }
                    }
                    // Returns true even when there is no listener, so the long press is always
                    // consumed and no click is fired after it.
                    return true;
                }
            });
        }

        /**
         * Restores the normal avatar background and name and time colours; it is also used to undo
         * the highlight.
         */
        private void setDefaultStyle(){
            if (imgAvatar != null){
                imgAvatar.setBackgroundResource(R.drawable.gss_res_circle_white_bg);
            }
            if (textName != null){
                textName.setTextColor(itemView.getResources().getColor(R.color.gss_rescolor_E4D9BD));
            }
            if (textTime != null){
                textTime.setTextColor(itemView.getResources().getColor(R.color.gss_rescolor_434343));
            }
        }

        public void bindData(VideoCommentModel model) {
            if (model == null) return;
            VideoCommentEntity.VideoCommentBean commentBean = model.getCommentBean();
            VideoCommentEntity.VideoCommentUserBean commentUserBean = model.getUserBean();
            if (commentBean != null){
                textContent.setText(commentBean.getContent());
                // The time shown is based on the current time minus the parsed creation timestamp,
                // formatted by TimeUtils. If that gives an empty string, the raw createdAt text is
                // shown instead.
                String targetTime = TimeUtils.getTimeString(System.currentTimeMillis() - TimeUtils.formatCommentTimeStamp(commentBean.getCreatedAt()));
                if (TextUtils.isEmpty(targetTime)){
                    textTime.setText(commentBean.getCreatedAt());
                }else {
                    textTime.setText(targetTime);
                }
            }
            if (commentUserBean != null){
                textName.setText(commentUserBean.getNickname());
                Glide.with(itemView.getContext()).load(commentUserBean.getAvatar()).
                        transform(new CircleCrop()).placeholder(R.drawable.gss_res_head_default_circle_image)
                        .error(R.drawable.gss_res_head_default_circle_image)
                        .into(imgAvatar);
            } else {
                textName.setText("");
                // Clearing cancels any Glide load still pending on this recycled view, so an
                // earlier user's avatar cannot appear later over the default image.
                Glide.with(itemView.getContext()).clear(imgAvatar);
                imgAvatar.setImageResource(R.drawable.gss_res_head_default_circle_image);
            }
            // The highlight is shown only once: the flag is cleared right after, so later binds of
            // this model use the default style. The posted runnable puts this holder back to the
            // default style after 3000 ms.
            if (model.isHighLight()) {
                imgAvatar.setBackgroundResource(R.drawable.gss_res_circle_ffa94d_bg);
                textName.setTextColor(itemView.getResources().getColor(R.color.gss_rescolor_FFA94D));
                textTime.setTextColor(itemView.getResources().getColor(R.color.gss_rescolor_FFA94D));
                imgAvatar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultStyle();
                    }
                }, 3000);
                model.setHighLight(false);
            }else {
                setDefaultStyle();
            }
        }
    }
}
