/*
 * Shows association groups as cards, each with a name and an image downloaded from the group's
 * URL. Callers replace the data with setClubGroupList, and onBindViewHolder copies each group's
 * id, name and image into a recycled holder. Tapping a card's image passes the stored group id to
 * the listener given to the constructor.
 */
package com.obnotro.freshman.adapter.list;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmAssociationGroup;
import com.obnotro.freshman.model.utils.URL2BitmapTask;

import java.util.ArrayList;
import java.util.List;

public class ClubGroupListAdapter extends RecyclerView.Adapter<ClubGroupListAdapter.ViewHolder> {
    private List<FmAssociationGroup> mClubGroupList;
    protected OnClubGroupSelectListener mListener;
    /**
     * The listener may be null; taps are then ignored.
     */
    public ClubGroupListAdapter(OnClubGroupSelectListener listener){
        mListener = listener;
        mClubGroupList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws every row; source must not be null, since
     * getItemCount calls size on it.
     */
    public void setClubGroupList(List<FmAssociationGroup> source){
        mClubGroupList = source;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_association_group, parent, false);
        ViewHolder vh = new ViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FmAssociationGroup clubGroup = mClubGroupList.get(position);
        // Stored on the holder so a later click reports the group now bound to this row, not the
        // one first shown in it.
        holder.clubGroupId = clubGroup.getId();
        String url = clubGroup.getImageUrl();
        String name = clubGroup.getName();

        holder.mClubGroupName.setText(name);
        final ImageView img = holder.mClubGroupImage;
        // A new download task starts on every bind. It sets its result on the image view captured
        // here; the view's earlier task is cancelled, so a late result of a recycled row never shows.
        URL2BitmapTask task = new URL2BitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                img.setImageBitmap(bitmap);
            }
        };

        task.executeFor(img, url);
    }

    @Override
    public int getItemCount() {
        return mClubGroupList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRootView;
        public ImageView mClubGroupImage;
        public TextView mClubGroupName;
        /**
         * Stays -1 until the holder is first bound.
         */
        int clubGroupId = -1;
        ClubGroupListAdapter mAdapter;
        public ViewHolder(View v, ClubGroupListAdapter adapter){
            super(v);
            mRootView = v;
            mAdapter = adapter;
            mClubGroupImage = (ImageView) v.findViewById(R.id.club_group_image);
            mClubGroupName = (TextView) v.findViewById(R.id.club_group_name);
            // Only the image is listened to, so taps on the name do nothing.
            mClubGroupImage.setOnClickListener(this);
        }

        ClubGroupListAdapter getAdapter(){
            return mAdapter;
        }

        @Override
        public void onClick(View v) {
            if(mAdapter.mListener != null){
                mAdapter.mListener.onClubGroupSelected(clubGroupId);
            }
        }
    }

    public interface OnClubGroupSelectListener{
        void onClubGroupSelected(int clubGroupId);
    }
}
