package com.obnotro.freshman.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows users as card rows; the phone line is filled only when it was constructed
 * with showPhone true.
 */
public class UserSimpleListAdapter extends RecyclerView.Adapter<UserSimpleListAdapter.ViewHolder> {

    // Provide a suitable constructor (depends on the kind of dataset)
    public UserSimpleListAdapter(boolean showPhone) {
        this.showPhone = showPhone;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mName;
        public TextView mInfo;
        public View mRootView;
        public ViewHolder(View v) {
            super(v);
            mRootView = v;
            mImage = (ImageView)v.findViewById(R.id.user_image);
            mName = (TextView)v.findViewById(R.id.user_name);
            mInfo = (TextView)v.findViewById(R.id.user_phone_number);
        }
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to source appear only after another
     * notify call; source must not be null, since getItemCount calls size() on it.
     */
    public void setUserList(List<FmUser> source) {
        mUserList = source;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_user_info, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        FmUser user = mUserList.get(position);
        String url = user.getImageUrl();
        String name = user.getName();
        holder.mName.setText(name);
        // Rows are recycled, so the text is cleared when phones are hidden; otherwise a row could
        // keep a previous user's number.
        if(showPhone)
            holder.mInfo.setText(user.getPhoneNumber());
        else
            holder.mInfo.setText("");

        ImageViewBinder.bindAsync(holder.mImage, url);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    /**
     * Starts empty so getItemCount returns 0 before setUserList is called.
     */
    private List<FmUser> mUserList = new ArrayList<>();
    private boolean showPhone;

}
