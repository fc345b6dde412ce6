/*
 * Feeds a RecyclerView with one message group followed by its comments. Position 0 is the group
 * itself, shown by an ActivityMessageViewHolder with its inline comment preview turned off. Each
 * later position n shows comment n-1 in an ActivityMessageCommentViewHolder, which is first given
 * the group. setMessageGroup swaps the whole group and redraws every row.
 */
package com.obnotro.freshman.adapter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.data.FmMessage;

import java.util.List;

public class ActivityMessageCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CommonNavigationActivity ownerActivity;

    private FmMessage messageGroup;
    private static final int ViewTypeMessageGroup = 1;
    private static final int ViewTypeComment = 2;

    /**
     * Implemented by the owning activity to hear clicks on the group row and on comment rows; both
     * holders skip the call when the activity does not implement it.
     */
    public interface OnMessageClickListener {
        public void onMessageClicked(FmMessage messageObject);
    }

    public ActivityMessageCommentsAdapter(FmMessage messageGroup, CommonNavigationActivity ownerActivity) {
        super();
        this.ownerActivity = ownerActivity;
        this.messageGroup = messageGroup;
    }

    public void setMessageGroup(FmMessage group) {
        messageGroup = group;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewTypeMessageGroup) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_message, parent, false);
            ActivityMessageViewHolder messageHolder = new ActivityMessageViewHolder(v, ownerActivity);
            // The full comment list follows in this adapter, so the card's two-comment preview is
            // suppressed.
            messageHolder.setShowComments(false);
            holder = messageHolder;
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_message_comment_2, parent, false);
            holder = new ActivityMessageCommentViewHolder(v, ownerActivity);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ActivityMessageViewHolder messageHolder = (ActivityMessageViewHolder)holder;
            messageHolder.bindModel(messageGroup);
        }
        else {
            int messageIndex = position - 1;
            ActivityMessageCommentViewHolder commentViewHolder = (ActivityMessageCommentViewHolder)holder;
            // Set before bindModel, because its reply test reads the group's sender.
            commentViewHolder.messageGroupObject = messageGroup;
            commentViewHolder.bindModel(messageGroup.getCommentList().get(messageIndex));
        }
    }

    @Override
    public int getItemCount() {
        List<FmMessage> messageList = messageGroup.getCommentList();
        // A null comment list still yields one row, the group; three comments yield four rows.
        return messageList != null ? messageList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ViewTypeMessageGroup : ViewTypeComment;
    }

}
