/*
 * Binds the two views that ActivityMessageCommentsActivity marks with @Bind. bind looks up each
 * required view by id and casts it into its target field. unbind sets both fields back to null so
 * the target no longer holds the views.
 */
package com.obnotro.freshman.activity.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityMessageCommentsActivity$$ViewBinder<T extends com.obnotro.freshman.activity.activity.ActivityMessageCommentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout has no view with this id, findRequiredView fails and quotes the field
    // description given here.
    view = finder.findRequiredView(source, R.id.message, "field 'inputEditText'");
    target.inputEditText = finder.castView(view, R.id.message, "field 'inputEditText'");
    view = finder.findRequiredView(source, R.id.item_list, "field 'messageListView'");
    target.messageListView = finder.castView(view, R.id.item_list, "field 'messageListView'");
  }

  @Override public void unbind(T target) {
    target.inputEditText = null;
    target.messageListView = null;
  }
}
