/*
 * Shows the portraits of up to six joiners of an activity in a RecyclerView, loading each portrait
 * from its URL with a URL2BitmapTask. A tap on any portrait calls the same
 * JoinerPortraitClickListener callback, and no position or user is passed with it.
 */
package com.obnotro.freshman.adapter.list;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.utils.URL2BitmapTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityJoinerHeadListAdapter extends RecyclerView.Adapter<ActivityJoinerHeadListAdapter.ViewHolder> {
    private List<FmUser> mJoinerList = new ArrayList<>();
    /**
     * Handed to every holder. The holder's onClick calls it without a null check, so a listener is
     * expected whenever portraits can be tapped.
     */
    private JoinerPortraitClickListener mListener;

    public interface JoinerPortraitClickListener {
        public void onPortraitClicked();
    }

    public ActivityJoinerHeadListAdapter(JoinerPortraitClickListener l){
        super();
        mListener = l;
    }

    /**
     * Replaces the backing list with the caller's list and redraws every row.
     */
    public void setJoinerList(List<FmUser> source){
        mJoinerList = source;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_user_headimage, viewGroup, false);
        ViewHolder vh = new ViewHolder(v, mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // i is always below the capped count from getItemCount, so only the first six users are
        // ever read.
        FmUser user = mJoinerList.get(i);
        String url = user.getImageUrl();

        // Declared final so the anonymous task below can set the bitmap on it.
        final ImageView img = viewHolder.mImage;

        // Each bind starts its own download task, which sets the bitmap on this holder's image
        // view when it finishes. The view's earlier task is cancelled, so its late result never
        // shows.
        URL2BitmapTask task = new URL2BitmapTask(){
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
        int s = mJoinerList.size();
        // Caps the rows at six. A list of 10 joiners shows 6 portraits, and a list of 4 shows all
        // 4.
        if(s > 6)
            s = 6;
        return s;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRootView;
        public ImageView mImage;
        private JoinerPortraitClickListener mListener;

        public ViewHolder(View v, JoinerPortraitClickListener l){
            super(v);
            this.mListener = l;
            this.mRootView = v;
            this.mImage = (ImageView)v.findViewById(R.id.head_image);

            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fired for a tap anywhere on the portrait card. The callback takes no arguments, so
            // the listener cannot tell which joiner was tapped.
            mListener.onPortraitClicked();
        }
    }
}
