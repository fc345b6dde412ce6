/*
 * Binds ActivityListActivity's fragmentContainer field to the view with id fragment_container when
 * ButterKnife.bind runs. It fails with the field description if the view is absent, and clears the
 * field again on unbind.
 */
package com.obnotro.freshman.activity.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivityListActivity$$ViewBinder<T extends com.obnotro.freshman.activity.activity.ActivityListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'fragmentContainer'");
  }

  @Override public void unbind(T target) {
    target.fragmentContainer = null;
  }
}
