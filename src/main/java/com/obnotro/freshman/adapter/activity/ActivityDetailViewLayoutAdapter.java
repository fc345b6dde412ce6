/*
 * Lays out an activity's detail page as one RecyclerView. Position 0 is a summary card, position 1
 * the detail card, and positions from 2 onward hold messages, so there are always two more rows
 * than messages. Both header rows reload the activity from FmActivityManager by activityId each
 * time they are bound. setMessageList swaps in a new list and refreshes every row.
 */
package com.obnotro.freshman.adapter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.service.FmActivityManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailViewLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty rather than null, because getItemCount calls size() on it.
     */
    private List<FmMessage> mMessageList;
    private int activityId;
    private CommonNavigationActivity ownerActivity;
    private static final int ViewTypeActivitySummary = 1;
    private static final int ViewTypeActivityDetail = 2;
    private static final int ViewTypeActivityMessage = 3;

    /**
     * Defined as an interface for message taps.
     */
    private OnMessageClickListener mListener;
    public interface OnMessageClickListener {
        void onMessageClicked(FmMessage message);
    }

    public ActivityDetailViewLayoutAdapter(int activityId, CommonNavigationActivity ownerActivity) {
        super();
        this.ownerActivity = ownerActivity;
        this.activityId = activityId;
        mMessageList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, which must not be null.
     */
    public void setMessageList(List<FmMessage> source) {
        mMessageList = source;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewTypeActivitySummary) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_info_large, parent, false);
            holder = new ActivitySummaryViewHolder(v);
        } else if (viewType == ViewTypeActivityDetail) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_detail, parent, false);
            holder = new ActivityDetailViewHolder(v, ownerActivity);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_message, parent, false);
            holder = new ActivityMessageViewHolder(v, ownerActivity);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions here match getItemViewType, so each cast gets the holder type created for that
        // row.
        if (position == 0) {
            FmActivity activity = FmActivityManager.reloadActivity(activityId);
            ActivitySummaryViewHolder h = ((ActivitySummaryViewHolder) holder);
            h.bindModel(activity);
        } else if (position == 1) {
            FmActivity activity = FmActivityManager.reloadActivity(activityId);
            ActivityDetailViewHolder h = ((ActivityDetailViewHolder) holder);
            h.bindModel(activity);
        } else {
            // Skips the two header rows, so position 5 shows message index 3.
            int messageIndex = position - 2;

            ActivityMessageViewHolder h = ((ActivityMessageViewHolder) holder);

            h.bindModel(mMessageList.get(messageIndex));
        }
    }

    @Override
    public int getItemCount() {
        // With an empty message list this is 2, and only the header cards appear.
        return mMessageList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ViewTypeActivitySummary : (position == 1 ? ViewTypeActivityDetail : ViewTypeActivityMessage);
    }
}
