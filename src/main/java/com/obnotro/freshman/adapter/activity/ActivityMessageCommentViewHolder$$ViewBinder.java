/*
 * Copies the two text views of a comment row from the layout into the holder's fields, and clears
 * them again on unbind.
 */
package com.obnotro.freshman.adapter.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivityMessageCommentViewHolder$$ViewBinder<T extends ActivityMessageCommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is absent, and castView fails
    // the same way if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.comment_with_sender_responder, "field 'commentWithSenderResponder'");
    target.commentWithSenderResponder = finder.castView(view, R.id.comment_with_sender_responder, "field 'commentWithSenderResponder'");
    view = finder.findRequiredView(source, R.id.send_time, "field 'sendTime'");
    target.sendTime = finder.castView(view, R.id.send_time, "field 'sendTime'");
  }

  @Override public void unbind(T target) {
    target.commentWithSenderResponder = null;
    target.sendTime = null;
  }
}
