/*
 * Lists activity messages with one row per FmMessage. Each row shows the sender's avatar, sex
 * icon, name with the message text and the send time, plus the image and name of the activity the
 * message belongs to. The activity is looked up by id through FmActivityManager.reloadActivity on
 * every bind. Tapping a row hands its activity id to OnActivitySelectListener.
 */
package com.obnotro.freshman.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityMessageGroupListAdapter extends RecyclerView.Adapter<ActivityMessageGroupListAdapter.ViewHolder> {

    private List<FmMessage> mActivityMessageList;
    protected OnActivitySelectListener mListener;

    public static interface OnActivitySelectListener{
        public void onActivitySelected(int activityId);
    }

    public ActivityMessageGroupListAdapter(OnActivitySelectListener listener){
        super();
        this.mListener = listener;
        this.mActivityMessageList = new ArrayList<>();
    }

    public void setMessageList(List<FmMessage> source){
        // A null source becomes an empty list, so getItemCount and onBindViewHolder never see a
        // null list.
        mActivityMessageList = source == null ? new ArrayList<FmMessage>() : source;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_activity_message_group_simple, parent, false);
        ViewHolder vh = new ViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FmMessage message = mActivityMessageList.get(position);

        // Set before the lookup below, which reads it back, and kept for the row click.
        holder.activityId = message.getActivityId();
        // The activity name set at the end of this bind replaces this text.
        holder.mActivityName.setText(message.getMessage());
        FmUser sender = message.getSender();
        // Without a sender, the avatar, name and time are cleared, so a reused holder shows none
        // of the previous row's values.
        if(sender != null) {
            // Any sex value other than FmUser.Male gets the female icon.
            holder.mUserSexIcon.setImageResource(sender.getSex() == FmUser.Male ? R.drawable.common_icon_male : R.drawable.common_icon_female);
            ImageViewBinder.bindAsync(holder.mUserImage, sender.getImageUrl());
            // Joins the sender name and the message with " : ", giving "name : text".
            holder.mUserName.setText(sender.getName() + " : " + message.getMessage());
            // Fixed pattern with the US locale, so the output does not follow the device locale.
            // It shows 24-hour time to the minute.
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            holder.mSendTime.setText(dt.format(message.getSendDate()));
        } else {
            holder.mUserSexIcon.setImageDrawable(null);
            ImageViewBinder.bindAsync(holder.mUserImage, null);
            holder.mUserImage.setImageDrawable(null);
            holder.mUserName.setText(message.getMessage());
            holder.mSendTime.setText(null);
        }

        // The activity comes from FmActivityManager using the message's activity id, not from the
        // message object.
        FmActivity activity = FmActivityManager.reloadActivity(holder.activityId);
        ImageViewBinder.bindAsync(holder.mActivityImage, activity.getImageUrl());
        holder.mActivityName.setText(activity.getName());
    }

    @Override
    public int getItemCount() {
        return mActivityMessageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ActivityMessageGroupListAdapter mAdapter;
        public View mRootView;
        public ImageView mUserImage;
        public TextView mUserName;
        public TextView mActivityName;
        public ImageView mActivityImage;
        public TextView mSendTime;
        public ImageView mUserSexIcon;

        public ActivityMessageGroupListAdapter getAdapter(){return mAdapter;}
        /**
         * Stays -1 until the first bind.
         */
        private int activityId = -1;


        public ViewHolder(View v, ActivityMessageGroupListAdapter adapter){
            super(v);
            this.mAdapter = adapter;
            this.mRootView = v;

            this.mUserImage = (ImageView)v.findViewById(R.id.user_image);
            this.mUserName = (TextView)v.findViewById(R.id.user_name);
            this.mActivityName = (TextView)v.findViewById(R.id.activity_name);
            this.mActivityImage = (ImageView)v.findViewById(R.id.activity_image);
            this.mSendTime = (TextView)v.findViewById(R.id.send_time);
            this.mUserSexIcon = (ImageView)v.findViewById(R.id.user_sex_icon);

            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, row taps do nothing.
            if(this.mAdapter.mListener != null)
                this.mAdapter.mListener.onActivitySelected(activityId);
        }
    }
}
