/*
 * Connects MyInfoActivity's six profile views to its fields and releases them again. bind looks up
 * each id in the source with findRequiredView, which fails when the layout lacks that id, and then
 * casts the view into the matching field. The quoted field description is the text that appears in
 * such a failure. unbind sets every field to null so the activity no longer holds the views.
 */
package com.obnotro.freshman.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_image, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.user_image, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'name'");
    target.name = finder.castView(view, R.id.user_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.user_gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.user_phone_number, "field 'phone'");
    target.phone = finder.castView(view, R.id.user_phone_number, "field 'phone'");
    view = finder.findRequiredView(source, R.id.user_college, "field 'collegeName'");
    target.collegeName = finder.castView(view, R.id.user_college, "field 'collegeName'");
    view = finder.findRequiredView(source, R.id.user_academy, "field 'academyName'");
    target.academyName = finder.castView(view, R.id.user_academy, "field 'academyName'");
  }

  @Override public void unbind(T target) {
    target.userImage = null;
    target.name = null;
    target.gender = null;
    target.phone = null;
    target.collegeName = null;
    target.academyName = null;
  }
}
