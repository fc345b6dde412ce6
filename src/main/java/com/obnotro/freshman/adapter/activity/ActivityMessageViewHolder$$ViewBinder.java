/*
 * Looks up the eight views of a message card by id and stores them in the holder's fields. unbind
 * sets each field back to null, so the holder no longer refers to the views.
 */
package com.obnotro.freshman.adapter.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivityMessageViewHolder$$ViewBinder<T extends ActivityMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with the quoted field name if the id is missing from the
    // inflated layout, and castView fails likewise if the view does not match the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.user_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.user_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.user_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.message, "field 'mInfo'");
    target.mInfo = finder.castView(view, R.id.message, "field 'mInfo'");
    view = finder.findRequiredView(source, R.id.send_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.send_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.user_academy, "field 'mAcademyText'");
    target.mAcademyText = finder.castView(view, R.id.user_academy, "field 'mAcademyText'");
    view = finder.findRequiredView(source, R.id.user_sex_icon, "field 'mUserSexIcon'");
    target.mUserSexIcon = finder.castView(view, R.id.user_sex_icon, "field 'mUserSexIcon'");
    view = finder.findRequiredView(source, R.id.comments_placeholder, "field 'mCommentsPlaceholder'");
    target.mCommentsPlaceholder = finder.castView(view, R.id.comments_placeholder, "field 'mCommentsPlaceholder'");
    view = finder.findRequiredView(source, R.id.comments_area, "field 'mCommentsArea'");
    // comments_area is stored as a plain View, so no cast step is needed here.
    target.mCommentsArea = view;
  }

  /**
   * Every field bound above is cleared here; a new bound field needs a matching line in both
   * methods.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mName = null;
    target.mInfo = null;
    target.mTime = null;
    target.mAcademyText = null;
    target.mUserSexIcon = null;
    target.mCommentsPlaceholder = null;
    target.mCommentsArea = null;
  }
}
