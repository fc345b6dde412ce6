/*
 * Lists associations as clickable cards and, when the list is empty, shows one placeholder row
 * instead. getItemCount, getItemViewType and onBindViewHolder all test whether the list is empty,
 * so the three agree on which holder each position gets. The placeholder holder receives the owner
 * activity and the type chosen at construction. Association cards report taps to the listener as
 * either a selection or a join request.
 */
package com.obnotro.freshman.adapter.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.ArrayList;
import java.util.List;

public class ClubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: an association card, or the single placeholder row shown for an empty list.
     */
    private static final int ViewType_Association = 1;
    private static final int ViewType_PlaceHolder = 2;
    private Activity ownerActivity;
    private List<FmAssociation> mClubList;
    protected OnClubSelectListener mListener;
    /**
     * One of the BlankActivityListPlaceHolderViewHolder type constants, passed to bindModel when
     * the list is empty.
     */
    private int placeHolderType;
    public ClubListAdapter(Activity ownerActivity, int placeHolderType, OnClubSelectListener listener){
        mListener = listener;
        this.ownerActivity = ownerActivity;
        mClubList = new ArrayList<>();
        this.placeHolderType = placeHolderType;
    }

    /**
     * Keeps the caller's list and redraws; an empty list switches the view to the placeholder row,
     * and a null list would fail in getItemCount.
     */
    public void setClubList(List<FmAssociation> source){
        mClubList = source;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == ViewType_PlaceHolder) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_blank_list_placeholder, parent, false);
            holder = new BlankActivityListPlaceHolderViewHolder(v, ownerActivity);
        }
        else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_association, parent, false);
            holder = new ViewHolder(v, this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        if(mClubList.size() == 0){
            // The cast holds because getItemViewType returns the placeholder type for every
            // position while the list is empty.
            BlankActivityListPlaceHolderViewHolder vh = (BlankActivityListPlaceHolderViewHolder)_holder;
            vh.bindModel(placeHolderType);
        }
        else {
            ViewHolder holder = (ViewHolder) _holder;
            FmAssociation club = mClubList.get(position);
            // Kept on the holder so its click reports the club now shown in this row.
            holder.clubId = club.getId();
            String url = club.getLogoImageUrl();
            String name = club.getName();

            holder.mClubName.setText(name);

            // The logo is handed to ImageViewBinder with its URL rather than loaded here.
            ImageViewBinder.bindAsync(holder.mClubImage, url);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row: with 0 clubs the count is 1 and position 0 shows the
        // placeholder; with 3 clubs it is 3.
        return mClubList.size() == 0 ? 1 : mClubList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mClubList.size() == 0? ViewType_PlaceHolder:ViewType_Association;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRootView;
        public ImageView mClubImage;
        public TextView mClubName;
        int clubId = -1;
        ClubListAdapter mAdapter;
        public ViewHolder(View v, ClubListAdapter adapter){
            super(v);
            mRootView = v;
            mAdapter = adapter;
            mClubImage = (ImageView) v.findViewById(R.id.club_image);
            mClubName = (TextView) v.findViewById(R.id.club_name);
            // The whole card is the click target.
            mRootView.setClickable(true);
            mRootView.setOnClickListener(this);
        }

        ClubListAdapter getAdapter(){
            return mAdapter;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's class picks the callback: a Button reports a join request, and
            // any other view reports a selection.
            if(v instanceof Button){
                if(mAdapter.mListener != null){
                    mAdapter.mListener.onJoinClubClicked(clubId);
                }
            }
            else {
                if (mAdapter.mListener != null) {
                    mAdapter.mListener.onClubSelected(clubId);
                }
            }
        }
    }

    public interface OnClubSelectListener{
        void onClubSelected(int clubId);

        void onJoinClubClicked(int clubId);
    }
}
