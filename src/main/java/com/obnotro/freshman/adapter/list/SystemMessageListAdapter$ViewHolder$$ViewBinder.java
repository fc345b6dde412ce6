/*
 * Looks up the icon, text and delete button views of a system message row by id and assigns them
 * to the holder's fields; unbind nulls them again.
 */
package com.obnotro.freshman.adapter.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class SystemMessageListAdapter$ViewHolder$$ViewBinder<T extends SystemMessageListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_icon, "field 'mMessageIcon'");
    target.mMessageIcon = finder.castView(view, R.id.message_icon, "field 'mMessageIcon'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    // As with the other two views, a missing view or one of another type stops binding with the
    // quoted description.
    view = finder.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = finder.castView(view, R.id.delete_button, "field 'mDeleteButton'");
  }

  @Override
  public void unbind(T target) {
    // Releases the holder's references to all three views.
    target.mMessageIcon = null;
    target.mMessage = null;
    target.mDeleteButton = null;
  }
}
