/*
 * Connects the push notification switch in the settings layout to MySettingsActivity's field on
 * bind, failing if the id is missing, and clears that field again on unbind.
 */
package com.obnotro.freshman.activity.me;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class MySettingsActivity$$ViewBinder<T extends MySettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.push_notification_switch, "field 'pushNotificationSwitch'");
    target.pushNotificationSwitch = finder.castView(view, R.id.push_notification_switch, "field 'pushNotificationSwitch'");
  }

  @Override public void unbind(T target) {
    target.pushNotificationSwitch = null;
  }
}
