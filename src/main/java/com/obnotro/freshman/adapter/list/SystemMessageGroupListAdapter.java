/*
 * Shows one row per system message type, built from a map that groups stored messages by type.
 * setMessageList turns each map entry into a MessageGroup and redraws, and onBindViewHolder gives
 * each row a fixed title and icon for its type. A tap on a row passes the group's type to the
 * listener, so the screen handling it can open that type's messages.
 */
package com.obnotro.freshman.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.umeng.FmSystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemMessageGroupListAdapter extends RecyclerView.Adapter<SystemMessageGroupListAdapter.ViewHolder> {
    private List<MessageGroup> mMessageGroupList;
    private OnSystemMessageGroupClickListener mListener;

    public SystemMessageGroupListAdapter(OnSystemMessageGroupClickListener listener){
        mListener = listener;
        mMessageGroupList = new ArrayList<>();
    }

    public OnSystemMessageGroupClickListener getListener() {
        return mListener;
    }

    /**
     * A null map is ignored and the previous groups stay shown; otherwise the list is rebuilt from
     * scratch.
     */
    public void setMessageList(Map<Integer, List<FmSystemMessage>> source){
        if(source != null){
            mMessageGroupList = new ArrayList<MessageGroup>();
            // Rows follow the map's key iteration order, so their order depends on the Map
            // implementation the caller passes.
            for (int type :source.keySet()) {
                MessageGroup group = new MessageGroup(type, source.get(type));
                mMessageGroupList.add(group);
            }

            this.notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_system_message, parent, false);
        ViewHolder vh = new ViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageGroup group = mMessageGroupList.get(position);

        String title;
        // The system icon is the default; only the association notification type switches to the
        // association icon.
        int iconResId = R.drawable.common_icon_notification_system;
        switch (group.type) {
            case FmSystemMessage.Type_System:
                title = "系统消息";
                break;
            case FmSystemMessage.Type_Association_Notification:
                title = "社团消息";
                iconResId = R.drawable.common_icon_notification_association;
                break;
            case FmSystemMessage.Type_Association_Joined:
                title = "社团申请通过";
                break;
            // A type without a case still gets a row, titled Invalid Message and shown with the
            // system icon.
            default:
                title = "Invalid Message";
                break;
        }

        // Stored so a click reports the type of the group now bound to this row.
        holder.messageType = group.type;
        holder.mMessage.setText(title);
        holder.mMessageIcon.setImageResource(iconResId);
    }

    @Override
    public int getItemCount() {
        return mMessageGroupList.size();
    }

    private class MessageGroup{
        public int type;
        public List<FmSystemMessage> messageList;
        public MessageGroup(int groupType, List<FmSystemMessage> messages){
            type = groupType;
            messageList = messages;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.message)public TextView mMessage;
        @Bind(R.id.message_icon)public ImageView mMessageIcon;
        private SystemMessageGroupListAdapter mAdapter;
        public View mRootView;
        public int messageType;
        public ViewHolder(View v, SystemMessageGroupListAdapter adapter){
            super(v);
            mAdapter = adapter;
            mRootView = v;
            // Fills mMessage and mMessageIcon before onBindViewHolder writes to them.
            ButterKnife.bind(this, v);
            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read from the adapter at click time and may be null, in which case
            // the tap does nothing.
            OnSystemMessageGroupClickListener listener = mAdapter.getListener();
            if(listener != null)
                listener.onSystemMessageGroupClicked(messageType);
        }
    }

    public interface OnSystemMessageGroupClickListener{
        public void onSystemMessageGroupClicked(int messageType);
    }
}
