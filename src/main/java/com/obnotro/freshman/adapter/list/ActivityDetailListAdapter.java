/*
 * Feeds a RecyclerView with full activity cards built from a list of FmActivity records, or with
 * one placeholder row while that list is empty. onCreateViewHolder picks the layout from
 * getItemViewType, and onBindViewHolder fills a card with the name, organizer, like state, joiner
 * count, time until start, tags and two images. A tap on a card passes the activity id stored in
 * its holder to OnActivitySelectListener, while a tap on the like icon votes through
 * FmActivityManager. setActivityList swaps in a new list, and appendActivityList extends the
 * current one.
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

import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so a new adapter shows the placeholder row. setActivityList stores the
     * caller's list itself, and appendActivityList then grows that same list in place.
     */
    private List<FmActivity> mActivityList;
    /**
     * Handed to each placeholder holder; the activity card holders do not use it.
     */
    private Activity ownerActivity;
    /**
     * The card click checks this for null before calling it, so a null listener just ignores taps.
     */
    protected OnActivitySelectListener mListener;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; the two values
     * only need to differ.
     */
    private final static int ViewType_Activity = 1;
    private final static int ViewType_PlaceHolder = 2;

    public static interface OnActivitySelectListener{
        public void onActivitySelected(int activityId);
    }

    /**
     * The list starts empty, so getItemCount reports 1 and the placeholder shows until data
     * arrives.
     */
    public ActivityDetailListAdapter(Activity ownerActivity, OnActivitySelectListener listener){
        super();
        this.mListener = listener;
        this.ownerActivity = ownerActivity;
        this.mActivityList = new ArrayList<>();
    }

    /**
     * Full refresh. The caller's list becomes the backing list, so later changes to it, including
     * those made by appendActivityList, act on that same list.
     */
    public void setActivityList(List<FmActivity> source){
        mActivityList = source;
        this.notifyDataSetChanged();
    }

    /**
     * Announces only the new range, starting at the old size. For example, 10 existing items plus
     * 5 new ones report positions 10 to 14. An empty list showed its placeholder row, so then every
     * row changes.
     */
    public void appendActivityList(List<FmActivity> source){
        int oldSize = mActivityList.size();
        mActivityList.addAll(source);
        if (oldSize == 0)
            this.notifyDataSetChanged();
        else
            this.notifyItemRangeInserted(oldSize, source.size());
    }

    /**
     * The placeholder type inflates the blank-list card with a
     * BlankActivityListPlaceHolderViewHolder; any other type inflates an activity card with
     * ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if(viewType == ViewType_PlaceHolder){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_blank_list_placeholder, parent, false);
            holder = new BlankActivityListPlaceHolderViewHolder(v, ownerActivity);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_activity_info, parent, false);
            holder = new ViewHolder(v, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        // Tests the list rather than the holder. getItemViewType uses the same test, so with an
        // empty list the holder passed in is the placeholder one.
        if(mActivityList.size() == 0){
            BlankActivityListPlaceHolderViewHolder holder = (BlankActivityListPlaceHolderViewHolder)_holder;
            holder.bindModel(BlankActivityListPlaceHolderViewHolder.Type_Activities);
            return;
        }
        final ViewHolder holder = (ViewHolder)_holder;
        final FmActivity activity = mActivityList.get(position);
        FmUser organizer = activity.getOrganizer();
        // Used by the row click. The vote callback also compares it to tell whether this holder
        // has since been rebound to a different activity.
        holder.activityId = activity.getId();

        holder.mActivityName.setText(activity.getName());
        holder.mOrganizerName.setText(organizer.getName());
        // Any sex value other than FmUser.Male gets the female icon.
        holder.mOrganizerGenderMark.setImageResource(organizer.getSex() == FmUser.Male ? R.drawable.common_icon_male : R.drawable.common_icon_female);

        // like_01 is shown when the activity is voted, like_02 when it is not.
        holder.mLikeMark.setImageResource(activity.getIsVote() ? R.drawable.common_icon_like_01 : R.drawable.common_icon_like_02);
        // The closure keeps this bind's activity and holder. The vote flag and icon flip only
        // after voteActivityAsync reports success, the icon only while the holder still shows it.
        holder.mLikeMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmActivityManager.voteActivityAsync(activity, new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        if(success){
                            activity.setIsVote(!activity.getIsVote());
                            if (holder.activityId == activity.getId())
                                holder.mLikeMark.setImageResource(activity.getIsVote() ? R.drawable.common_icon_like_01 : R.drawable.common_icon_like_02);
                        }
                    }
                });
            }
        });

        int joinerCount = activity.getJoinerCount();
        // The count is passed as the format argument of the joiner-count string resource.
        String joinerCountMsg = FmApplication.getFmContext().getString(R.string.tab_activity_list_joiner_count_text, joinerCount);
        holder.mJoinerNumber.setText(joinerCountMsg);

        Calendar start = activity.getStartTime();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Start time minus now in whole seconds, truncated toward zero; the value is negative once
        // the start has passed.
        long remainSeconds = (start.getTimeInMillis() - now.getTimeInMillis()) / 1000;

        // Strict comparisons with integer division pick the largest unit. 90000 s shows 1 day,
        // exactly 86400 s shows 24 hours, 7200 s shows 2 hours and 150 s shows 2 minutes. Sixty
        // seconds or less, including negative values, falls through to the started/ended check.
        if(remainSeconds > 86400) //1 days
            holder.mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_day_text, remainSeconds / 86400));
        else if(remainSeconds > 3600) //1 hour
            holder.mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_hour_text, remainSeconds / 3600));
        else if(remainSeconds > 60) //1 min
            holder.mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_minute_text, remainSeconds / 60));
        else {
            // Uses the same now as the start calculation. The ended text shows only when the end
            // time has passed; otherwise the started text shows.
            if(activity.getEndTime().getTimeInMillis() - now.getTimeInMillis() < 0)
                holder.mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_ended_text));
            else
                holder.mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_started_text));
        }


        List<String> tags = activity.getKeywordList();
        ViewGroup parent = holder.mTagContainer;
        // A reused holder still has the previous activity's tag views, so they are removed before
        // this activity's tags are added.
        parent.removeAllViews();
        for(String tagName : tags){
            // Empty keywords are skipped, so a keyword list of "a", "" and "b" yields two tag
            // views.
            if(tagName.length() > 0) {
                // Inflated against the container so it gets matching layout params, then added
                // explicitly on the next line.
                final View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_info_tag, parent, false);
                parent.addView(tagView);
                TextView tagText = (TextView) tagView.findViewById(R.id.tag_name);
                tagText.setText(tagName);
            }
        }

        // Both images are loaded asynchronously by ImageViewBinder from the activity's and the
        // organizer's URLs.
        ImageViewBinder.bindAsync(holder.mActivityImage, activity.getImageUrl());
        ImageViewBinder.bindAsync(holder.mOrganizerImage, organizer.getImageUrl());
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

    /**
     * Card holder that keeps the bound activity id and reaches the listener through its adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ActivityDetailListAdapter mAdapter;
        public View mRootView;
        public ImageView mActivityImage;
        public TextView mActivityName;
        public ImageView mLikeMark;
        public ImageView mOrganizerImage;
        public TextView mOrganizerName;
        public ImageView mOrganizerGenderMark;
        public ImageView mRemainTimeMark;
        public TextView mRemainTime;
        public ImageView mJoinerNumberMark;
        public TextView mJoinerNumber;
        public ViewGroup mTagContainer;
        /**
         * Stays -1 until the first bind.
         */
        private int activityId = -1;

        public ActivityDetailListAdapter getAdapter(){return mAdapter;}

        public ViewHolder(View v, ActivityDetailListAdapter adapter){
            super(v);
            this.mAdapter = adapter;
            this.mRootView = v;
            this.mActivityImage = (ImageView)v.findViewById(R.id.activity_image);
            this.mActivityName = (TextView)v.findViewById(R.id.activity_name);
            this.mLikeMark = (ImageView)v.findViewById(R.id.like_mark);
            this.mOrganizerImage = (ImageView)v.findViewById(R.id.organizer_image);
            this.mOrganizerName = (TextView)v.findViewById(R.id.organizer_name);
            this.mOrganizerGenderMark = (ImageView)v.findViewById(R.id.organizer_gender_mark);
            this.mRemainTimeMark = (ImageView)v.findViewById(R.id.remain_time_mark);
            this.mRemainTime = (TextView)v.findViewById(R.id.remain_time_text);
            this.mJoinerNumberMark = (ImageView)v.findViewById(R.id.joiner_mark);
            this.mJoinerNumber = (TextView)v.findViewById(R.id.joiner_count_text);
            this.mTagContainer = (ViewGroup)v.findViewById(R.id.activity_info_tag_container);

            // The whole card is clickable. The like icon gets its own listener on each bind.
            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the id of the activity this holder last bound.
            if(this.mAdapter.mListener != null)
                this.mAdapter.mListener.onActivitySelected(activityId);
        }
    }
}
