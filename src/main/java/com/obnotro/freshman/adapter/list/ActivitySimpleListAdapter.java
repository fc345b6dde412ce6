/*
 * Feeds a RecyclerView with compact activity cards that show only an image and a name, or with one
 * placeholder row while the list is empty. The kind of placeholder comes from the placeHolderType
 * given to the constructor, which is passed unchanged to bindModel. A card tap sends the bound
 * activity id to OnActivitySelectListener. setActivityList replaces the list, and
 * appendActivityList extends it.
 */
package com.obnotro.freshman.adapter.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.ArrayList;
import java.util.List;

public class ActivitySimpleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so a new adapter shows the placeholder row. appendActivityList adds to
     * whichever list is currently stored.
     */
    private List<FmActivity> mActivityList;
    /**
     * Handed to each placeholder holder; the activity card holders do not use it.
     */
    private Activity ownerActivity;
    protected OnActivitySelectListener mListener;
    /**
     * Passed to BlankActivityListPlaceHolderViewHolder.bindModel, so each caller chooses which
     * placeholder an empty list shows.
     */
    private int placeHolderType;

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; the two values only need to
     * differ.
     */
    private final static int ViewType_Activity = 1;
    private final static int ViewType_PlaceHolder = 2;

    public static interface OnActivitySelectListener{
        public void onActivitySelected(int activityId);
    }

    /**
     * The list starts empty, so the placeholder built from placeHolderType shows until data
     * arrives.
     */
    public ActivitySimpleListAdapter(Activity ownerActivity, int placeHolderType, OnActivitySelectListener listener){
        super();
        this.mListener = listener;
        this.ownerActivity = ownerActivity;
        this.mActivityList = new ArrayList<>();
        this.placeHolderType = placeHolderType;
    }

    /**
     * Stores the caller's list itself, so a later appendActivityList adds to that same list.
     */
    public void setActivityList(List<FmActivity> source){
        mActivityList = source;
        this.notifyDataSetChanged();
    }

    /**
     * Announces only the new range, starting at the old size. For example, 3 existing items plus 2
     * new ones report positions 3 to 4. An empty list showed its placeholder row, so then every row
     * changes.
     */
    public void appendActivityList(List<FmActivity> source){
        int oldSize = mActivityList.size();
        mActivityList.addAll(source);
        if (oldSize == 0)
            this.notifyDataSetChanged();
        else
            this.notifyItemRangeInserted(oldSize, source.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // The placeholder type gets the blank-list card; any other type gets the compact activity
        // card.
        if(viewType == ViewType_PlaceHolder){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_blank_list_placeholder, parent, false);
            holder = new BlankActivityListPlaceHolderViewHolder(v, ownerActivity);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_activity_info_simple, parent, false);
            holder = new ViewHolder(v, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        // Same emptiness test as getItemViewType, so with an empty list the holder passed in is
        // the placeholder one.
        if(mActivityList.size() == 0){
            BlankActivityListPlaceHolderViewHolder holder = (BlankActivityListPlaceHolderViewHolder)_holder;
            holder.bindModel(placeHolderType);
            return;
        }
        final ViewHolder holder = (ViewHolder)_holder;
        final FmActivity activity = mActivityList.get(position);
        // Read by the row click to report which activity was chosen.
        holder.activityId = activity.getId();

        holder.mActivityName.setText(activity.getName());

        // The image loads asynchronously by ImageViewBinder from the activity's URL.
        ImageViewBinder.bindAsync(holder.mActivityImage, activity.getImageUrl());
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, which is the placeholder.
        return mActivityList.size() == 0 ? 1 : mActivityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives the same answer for every position, so all rows are either the placeholder or
        // activity cards.
        return mActivityList.size() == 0 ? ViewType_PlaceHolder : ViewType_Activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ActivitySimpleListAdapter mAdapter;
        public View mRootView;
        public ImageView mActivityImage;
        public TextView mActivityName;
        /**
         * Stays -1 until the first bind.
         */
        private int activityId = -1;

        public ActivitySimpleListAdapter getAdapter(){return mAdapter;}

        public ViewHolder(View v, ActivitySimpleListAdapter adapter){
            super(v);
            this.mAdapter = adapter;
            this.mRootView = v;
            this.mActivityImage = (ImageView)v.findViewById(R.id.activity_image);
            this.mActivityName = (TextView)v.findViewById(R.id.activity_name);


            // The whole card is the click target.
            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, taps do nothing.
            if(this.mAdapter.mListener != null)
                this.mAdapter.mListener.onActivitySelected(activityId);
        }
    }
}
