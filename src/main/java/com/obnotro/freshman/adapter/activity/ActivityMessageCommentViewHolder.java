/*
 * Shows one comment of a message group as a single styled line: the sender name, an optional reply
 * target, then the text, along with a relative send time. The adapter sets messageGroupObject
 * before it calls bindModel, because the reply test compares against the group's sender. A click
 * is passed to the owning activity only when that activity implements the adapter's click
 * listener.
 */
package com.obnotro.freshman.adapter.activity;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmUserManager;
import com.obnotro.freshman.model.utils.FmDateFormat;

public class ActivityMessageCommentViewHolder extends RecyclerView.ViewHolder {

    CommonNavigationActivity ownerActivity;

    public View mRootView;
    public FmMessage messageObject;
    /**
     * Must be set before bindModel, because makeCommentText dereferences it.
     */
    public FmMessage messageGroupObject;

    @Bind(R.id.comment_with_sender_responder) protected TextView commentWithSenderResponder;
    @Bind(R.id.send_time) protected TextView sendTime;

    public ActivityMessageCommentViewHolder(View v, CommonNavigationActivity ownerActivity) {
        super(v);
        this.ownerActivity = ownerActivity;
        mRootView = v;
        ButterKnife.bind(this, v);
    }

    public void bindModel(FmMessage message) {
        this.messageObject = message;
        commentWithSenderResponder.setText(makeCommentText());
        sendTime.setText(FmDateFormat.timeTillNow(this.messageObject.getSendDate()));

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ownerActivity instanceof ActivityMessageCommentsAdapter.OnMessageClickListener) {
                    ((ActivityMessageCommentsAdapter.OnMessageClickListener)ownerActivity).onMessageClicked(messageObject);
                }
            }
        });
    }

    private SpannableString makeCommentText() {
        // A comment counts as a reply when it is addressed to someone other than the sender of the
        // group's opening message.
        boolean isReply = messageGroupObject.getSender().getId() != messageObject.getToUserId();
        String rawtxt = messageObject.getSender().getName();
        // Stays null unless the comment is a reply; both later uses are guarded by isReply.
        FmUser replyToUser = null;
        if (isReply) {
            replyToUser = FmUserManager.reloadUser(messageObject.getToUserId());
            rawtxt += " 回复 " + replyToUser.getName();
        }
        rawtxt += ": " + messageObject.getMessage();

        final SpannableString text = new SpannableString(rawtxt);
        // The first blue span covers just the sender name, from index 0 to its length.
        text.setSpan(new TextAppearanceSpan(ownerActivity, R.style.FMText_Blue_Middle),
                0, messageObject.getSender().getName().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isReply) {
            // The reply target starts after the sender name plus four characters: a space, the
            // two-character marker and another space. With a three-character sender name it starts
            // at 7 and runs for the length of the target's name.
            final int start = messageObject.getSender().getName().length() + 4;
            final int size = replyToUser.getName().length();
            text.setSpan(new TextAppearanceSpan(ownerActivity, R.style.FMText_Blue_Middle),
                    start, start + size,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

}
