/*
 * Looks up the message icon and message text views of a system message group row by id and stores
 * them in the holder, clearing them again on unbind.
 */
package com.obnotro.freshman.adapter.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class SystemMessageGroupListAdapter$ViewHolder$$ViewBinder<T extends SystemMessageGroupListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted field description when the view is missing or is of another type.
    view = finder.findRequiredView(source, R.id.message_icon, "field 'mMessageIcon'");
    target.mMessageIcon = finder.castView(view, R.id.message_icon, "field 'mMessageIcon'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the holder's references to the row's views.
    target.mMessageIcon = null;
    target.mMessage = null;
  }
}
