/*
 * Fills an activity summary card with the name, the organizer's name, avatar and gender icon, a
 * like toggle, the joiner count, a coarse time-until-start label and keyword tags. Tapping the
 * like mark sends a vote request. On success it flips the activity's vote flag, and it refreshes
 * the icon only if the holder still shows that activity, which is what activityId is kept for. The
 * two images are handed to ImageViewBinder last.
 */
package com.obnotro.freshman.adapter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivitySummaryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds -1 until the first bind; afterwards it holds the id of the activity last bound, which
     * the vote callback compares against.
     */
    private int activityId = -1;

    public View mRootView;

    @Bind(R.id.activity_image) public ImageView mActivityImage;
    @Bind(R.id.activity_name) public TextView mActivityName;
    @Bind(R.id.like_mark) public ImageView mLikeMark;
    @Bind(R.id.organizer_image) public ImageView mOrganizerImage;
    @Bind(R.id.organizer_gender_mark) public ImageView mOrganizerGenderMark;
    @Bind(R.id.organizer_name) public TextView mOrganizerName;
    @Bind(R.id.remain_time_mark) public ImageView mRemainTimeMark;
    @Bind(R.id.joiner_mark) public ImageView mJoinerNumberMark;
    @Bind(R.id.remain_time_text) public TextView mRemainTime;
    @Bind(R.id.joiner_count_text) public TextView mJoinerNumber;
    @Bind(R.id.activity_info_tag_container) public ViewGroup mTagContainer;


    public ActivitySummaryViewHolder(View v) {
        super(v);

        mRootView = v;
        ButterKnife.bind(this, v);
    }

    public void bindModel(final FmActivity activity) {
        FmUser organizer = activity.getOrganizer();

        activityId = activity.getId();
        mActivityName.setText(activity.getName());
        mOrganizerName.setText(organizer.getName());
        mOrganizerGenderMark.setImageResource(organizer.getSex() == FmUser.Male ?
                R.drawable.common_icon_male : R.drawable.common_icon_female);
        // The like icon mirrors the activity's vote flag: like_01 when voted, like_02 otherwise.
        mLikeMark.setImageResource(activity.getIsVote() ? R.drawable.common_icon_like_01 : R.drawable.common_icon_like_02);
        mLikeMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmActivityManager.voteActivityAsync(activity, new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int code, String message, Object result) {
                        if (success) {
                            // The local flag is flipped only after the request succeeds; a failed
                            // request leaves both the flag and the icon unchanged.
                            activity.setIsVote(!activity.getIsVote());
                            // A holder rebound meanwhile shows another activity's mark.
                            if (activityId == activity.getId())
                                mLikeMark.setImageResource(activity.getIsVote() ? R.drawable.common_icon_like_01 : R.drawable.common_icon_like_02);
                        }
                    }
                });
            }
        });

        int joinerCount = activity.getJoinerCount();
        String joinerCountMsg = FmApplication.getFmContext().getString(R.string.tab_activity_list_joiner_count_text, joinerCount);
        mJoinerNumber.setText(joinerCountMsg);

        Calendar start = activity.getStartTime();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Whole seconds until the start, truncated by long division; the value goes negative once
        // the start has passed.
        long remainSeconds = (start.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        // The thresholds are strict: 90000 s shows 1 day, 86400 s falls through to 24 hours, 3600
        // s falls through to 60 minutes, and 60 s or less goes on to the ended/started test.
        if (remainSeconds > 24 * 3600) {
            mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_day_text, remainSeconds / (24 * 3600)));
        }
        else if (remainSeconds > 3600) {
            mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_hour_text, remainSeconds / 3600));
        }
        else if (remainSeconds > 60) {
            mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_minute_text, remainSeconds / 60));
        }
        else if (activity.getEndTime().getTimeInMillis() - now.getTimeInMillis() < 0) {
            mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_ended_text));
        }
        else {
            mRemainTime.setText(FmApplication.getFmContext().getString(R.string.tab_activity_list_remain_time_started_text));
        }

        List<String> tags = activity.getKeywordList();
        ViewGroup parent = mTagContainer;
        // Tags from a previous bind are cleared first, since the holder is recycled.
        parent.removeAllViews();
        for (String tagName : tags) {
            // Empty keyword strings add no tag view.
            if (tagName.length() > 0) {
                View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_activity_info_tag, parent, false);
                parent.addView(tagView);
                ((TextView) tagView.findViewById(R.id.tag_name)).setText(tagName);
            }
        }

        ImageViewBinder.bindAsync(mActivityImage, activity.getImageUrl());
        ImageViewBinder.bindAsync(mOrganizerImage, organizer.getImageUrl());
    }
}
