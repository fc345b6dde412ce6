/*
 * Lists the system messages of one type and lets the user delete them one at a time. Tapping a row
 * toggles its delete button and records the row as selected. Selecting another row rebinds the old
 * one, which hides its button again. Pressing delete removes the message through
 * FmSystemMessageManager and reloads this type's messages into the adapter.
 */
package com.obnotro.freshman.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.umeng.FmSystemMessage;
import com.obnotro.freshman.model.umeng.FmSystemMessageManager;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListAdapter extends RecyclerView.Adapter<SystemMessageListAdapter.ViewHolder> {
    private List<FmSystemMessage> mMessageList;
    /**
     * Position of the row whose delete button is showing, or -1 when none is.
     */
    private int selectedIndex = -1;
    public SystemMessageListAdapter(){
        mMessageList = new ArrayList<>();
    }

    /**
     * Example: with row 2 selected, a tap on row 5 notifies row 2, whose rebind hides its delete
     * button, and then stores 5.
     */
    public void setSelectedIndex(int index){
        if(selectedIndex != -1)
            notifyItemChanged(selectedIndex);

        selectedIndex = index;
    }

    /**
     * A null list is ignored and the current messages stay shown.
     */
    public void setMessageList(List<FmSystemMessage> source){
        if(source != null) {
            mMessageList = source;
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
        FmSystemMessage message = mMessageList.get(position);

        holder.mMessage.setText(message.getMessage());
        holder.messageObject = message;
        // Every bind hides the delete button. This is how notifyItemChanged in setSelectedIndex
        // clears the old selection, and how recycled rows start hidden.
        holder.mDeleteButton.setVisibility(View.GONE);
        // Association notifications get the association icon; every other type gets the system
        // icon.
        holder.mMessageIcon.setImageResource(message.getType() == FmSystemMessage.Type_Association_Notification ? R.drawable.common_icon_notification_association:R.drawable.common_icon_notification_system);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.message_icon)public ImageView mMessageIcon;
        @Bind(R.id.message)public TextView mMessage;
        @Bind(R.id.delete_button)public Button mDeleteButton;
        private SystemMessageListAdapter mAdapter;
        public View mRootView;
        public FmSystemMessage messageObject;
        public ViewHolder(View v, SystemMessageListAdapter adapter){
            super(v);
            mAdapter = adapter;
            mRootView = v;
            ButterKnife.bind(this, v);
            mRootView.setOnClickListener(this);
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // messageObject is set by onBindViewHolder, and its type is read before
                    // deleting so the same group can be picked from the freshly loaded map.
                    int type = messageObject.getType();
                    FmSystemMessageManager.deleteMessage(messageObject.getId());
                    mAdapter.setMessageList(FmSystemMessageManager.loadLocalGrouped().get(type));
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The button's visibility doubles as the row's selected state: when hidden, a tap
            // shows it and selects this position; when visible, a tap hides it and clears the
            // selection with -1.
            if(mDeleteButton.getVisibility() == View.GONE) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mAdapter.setSelectedIndex(getAdapterPosition());
            }
            else {
                mDeleteButton.setVisibility(View.GONE);
                mAdapter.setSelectedIndex(-1);
            }
        }
    }
}
