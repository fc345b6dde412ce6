/*
 * Fills a message card with the sender's name, avatar, academy name, sex icon, message text and
 * relative send time. In its default mode it also lists up to two comments inline, and a tap opens
 * the comments screen for the message's group. With showComments turned off, as the comments
 * adapter does for its top row, a tap is passed to the owning activity's click listener instead.
 */
package com.obnotro.freshman.adapter.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.activity.ActivityMessageCommentsActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.utils.FmDateFormat;
import com.obnotro.freshman.model.utils.ImageViewBinder;

import java.util.List;

public class ActivityMessageViewHolder extends RecyclerView.ViewHolder {

    CommonNavigationActivity ownerActivity;
    /**
     * Read only inside bindModel, so setShowComments has to be called before binding to take
     * effect.
     */
    private boolean showComments = true;

    public View mRootView;
    public FmMessage messageObject;

    @Bind(R.id.user_image) public ImageView mImage;
    @Bind(R.id.user_name) public TextView mName;
    @Bind(R.id.message) public TextView mInfo;
    @Bind(R.id.send_time) public TextView mTime;
    @Bind(R.id.user_academy) public TextView mAcademyText;
    @Bind(R.id.user_sex_icon) public ImageView mUserSexIcon;

    @Bind(R.id.comments_placeholder) public ViewGroup mCommentsPlaceholder;
    @Bind(R.id.comments_area) public View mCommentsArea;

    public ActivityMessageViewHolder(View v, CommonNavigationActivity ownerActivity) {
        super(v);
        this.ownerActivity = ownerActivity;
        mRootView = v;
        ButterKnife.bind(this, v);
    }

    public void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    public void bindModel(FmMessage message) {
        this.messageObject = message;

        FmUser user = message.getSender();
        String url = user.getImageUrl();
        String name = user.getName();
        this.mName.setText(name);
        this.mInfo.setText(message.getMessage());
        this.mTime.setText(FmDateFormat.timeTillNow(this.messageObject.getSendDate()));
        this.mAcademyText.setText(user.getAcademyName());
        // Any sex value other than FmUser.Male gets the female icon.
        this.mUserSexIcon.setImageResource(user.getSex() == FmUser.Male ?
                R.drawable.common_icon_male : R.drawable.common_icon_female);

        ImageViewBinder.bindAsync(this.mImage, url);

        if (showComments) {
            appendComments();

            // The listener is replaced on every bind and reads messageObject when tapped, so a
            // recycled card opens the group of the message it currently shows.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ownerActivity, ActivityMessageCommentsActivity.class);
                    intent.putExtra("activityId", messageObject.getActivityId());
                    intent.putExtra("messageGroupId", messageObject.getMessageGroupId());
                    // Started for a result under kRequestVisitActivity, so the owning activity
                    // receives the outcome when the comments screen closes.
                    ownerActivity.startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
                }
            });
        }
        else {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ownerActivity instanceof ActivityMessageCommentsAdapter.OnMessageClickListener) {
                        ((ActivityMessageCommentsAdapter.OnMessageClickListener)ownerActivity).onMessageClicked(messageObject);
                    }
                }
            });
        }
    }

    private void appendComments() {
        // The card may be recycled, so views left from an earlier message are removed before new
        // ones are added.
        mCommentsPlaceholder.removeAllViews();

        List<FmMessage> commentList = messageObject.getCommentList();
        // The comments area is hidden for a null or empty list and shown otherwise.
        mCommentsArea.setVisibility(commentList == null || commentList.size() == 0 ? View.GONE : View.VISIBLE);

        // At most the first two comments are previewed. With one comment the second pass is
        // skipped by the guard below, and with five comments only two rows are added.
        for (int i = 0; i < 2; i++) {
            if (commentList == null || i >= commentList.size())
                continue;

            FmMessage comment = commentList.get(i);

            View commentView = ownerActivity.getLayoutInflater().inflate(R.layout.card_activity_message_comment, mCommentsPlaceholder, false);
            TextView commentUserName = (TextView) commentView.findViewById(R.id.user_name);
            TextView commentComment = (TextView) commentView.findViewById(R.id.comment);

            commentUserName.setText(comment.getSender().getName());
            commentComment.setText(": " + comment.getMessage());
            mCommentsPlaceholder.addView(commentView);
        }
    }
}
