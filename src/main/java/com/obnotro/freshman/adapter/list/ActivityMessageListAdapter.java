/*
 * Shows the messages of one activity as rows, each with the sender's avatar, name, message text
 * and send time. Each holder keeps the FmMessage it last showed, and a tap passes that object to
 * OnMessageClickListener.
 */
package com.obnotro.freshman.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityMessageListAdapter extends RecyclerView.Adapter<ActivityMessageListAdapter.ViewHolder> {
    public interface OnMessageClickListener{
        public void onMessageClicked(FmMessage message);
    }

    /**
     * Starts empty, so the list shows no rows until setMessageList supplies data.
     */
    private List<FmMessage> mMessageList = new ArrayList<>();
    protected OnMessageClickListener mListener;

    public ActivityMessageListAdapter(OnMessageClickListener listener){
        super();
        mListener = listener;
    }

    /**
     * A null source is ignored, and the current list and display stay as they were. Otherwise the
     * caller's list becomes the backing list and every row is redrawn.
     */
    public void setMessageList(List<FmMessage> source){
        if(source != null) {
            mMessageList = source;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_activity_message, parent, false);
        ViewHolder vh = new ViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FmMessage message = mMessageList.get(position);
        // There is no null branch for the sender here, so every message is expected to carry one.
        FmUser user = message.getSender();
        String url = user.getImageUrl();
        String name = user.getName();

        holder.mName.setText(name);
        holder.mInfo.setText(message.getMessage());
        // Fixed pattern with the US locale, so the output does not follow the device locale. It
        // shows 24-hour time to the minute.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        holder.mTime.setText(dt.format(message.getSendDate()));
        ImageViewBinder.bindAsync(holder.mImage, url);

        // Stored on each bind so the click handler reports the message this reused holder
        // currently shows.
        holder.messageObject = message;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ActivityMessageListAdapter mAdapter;
        public View mRootView;
        public ImageView mImage;
        public TextView mName;
        public TextView mInfo;
        public TextView mTime;
        /**
         * Null until the first bind.
         */
        public FmMessage messageObject;

        public ActivityMessageListAdapter getAdapter(){return mAdapter;}

        public ViewHolder(View v, ActivityMessageListAdapter adapter){
            super(v);
            this.mAdapter = adapter;
            this.mRootView = v;
            this.mImage = (ImageView)v.findViewById(R.id.user_image);
            this.mName = (TextView)v.findViewById(R.id.user_name);
            this.mInfo = (TextView)v.findViewById(R.id.message);
            this.mTime = (TextView)v.findViewById(R.id.send_time);

            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips the callback when no listener was given.
            if(mAdapter.mListener != null)
                mAdapter.mListener.onMessageClicked(this.messageObject);
        }
    }
}
