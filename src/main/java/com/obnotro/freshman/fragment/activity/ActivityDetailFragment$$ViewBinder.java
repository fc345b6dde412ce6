/*
 * Binds ActivityDetailFragment's nine view fields to the views inside its inflated layout, and
 * clears them again. bind looks up each id with findRequiredView, which fails with the quoted
 * field description when an id is absent. It then casts the view to the field's type, except for
 * the three plain View fields, which take the view as is. unbind sets the same fields back to
 * null, so the two lists must stay in step with each other and with the fragment's @Bind
 * annotations.
 */
package com.obnotro.freshman.fragment.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivityDetailFragment$$ViewBinder<T extends ActivityDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind(this, view) in onCreateView; view is reused
   * for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_detail_items, "field 'activityDetailListView'");
    target.activityDetailListView = finder.castView(view, R.id.activity_detail_items, "field 'activityDetailListView'");
    view = finder.findRequiredView(source, R.id.join_activity_button, "field 'joinActivity'");
    target.joinActivity = finder.castView(view, R.id.join_activity_button, "field 'joinActivity'");
    view = finder.findRequiredView(source, R.id.append_message_button, "field 'appendMessage'");
    target.appendMessage = finder.castView(view, R.id.append_message_button, "field 'appendMessage'");
    view = finder.findRequiredView(source, R.id.join_discuss_button, "field 'joinDiscuss'");
    target.joinDiscuss = finder.castView(view, R.id.join_discuss_button, "field 'joinDiscuss'");
    view = finder.findRequiredView(source, R.id.action_area, "field 'actionArea'");
    target.actionArea = view;
    view = finder.findRequiredView(source, R.id.input_area, "field 'inputArea'");
    target.inputArea = view;
    view = finder.findRequiredView(source, R.id.input_area_blank_space, "field 'inputAreaBlankSpace'");
    target.inputAreaBlankSpace = view;
    view = finder.findRequiredView(source, R.id.message, "field 'inputMessage'");
    target.inputMessage = finder.castView(view, R.id.message, "field 'inputMessage'");
    view = finder.findRequiredView(source, R.id.send_message_button, "field 'sendMessageButton'");
    target.sendMessageButton = finder.castView(view, R.id.send_message_button, "field 'sendMessageButton'");
  }

  /**
   * Clears exactly the fields bind filled, so the fragment stops holding references to the
   * destroyed layout.
   */
  @Override public void unbind(T target) {
    target.activityDetailListView = null;
    target.joinActivity = null;
    target.appendMessage = null;
    target.joinDiscuss = null;
    target.actionArea = null;
    target.inputArea = null;
    target.inputAreaBlankSpace = null;
    target.inputMessage = null;
    target.sendMessageButton = null;
  }
}
