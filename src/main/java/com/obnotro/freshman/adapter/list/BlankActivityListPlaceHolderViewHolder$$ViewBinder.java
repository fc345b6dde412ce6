/*
 * Connects the placeholder holder's four public view fields to the views with matching ids inside
 * the row layout, and clears them again on unbind.
 */
package com.obnotro.freshman.adapter.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class BlankActivityListPlaceHolderViewHolder$$ViewBinder<T extends BlankActivityListPlaceHolderViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source,
    // and castView casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.xyh_action, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.xyh_action, "field 'actionButton'");
    view = finder.findRequiredView(source, R.id.xyh_logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.xyh_logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.xyh_message_line_1, "field 'messageLine1'");
    target.messageLine1 = finder.castView(view, R.id.xyh_message_line_1, "field 'messageLine1'");
    view = finder.findRequiredView(source, R.id.xyh_message_line_2, "field 'messageLine2'");
    target.messageLine2 = finder.castView(view, R.id.xyh_message_line_2, "field 'messageLine2'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the holder's references to the row's views.
    target.actionButton = null;
    target.logo = null;
    target.messageLine1 = null;
    target.messageLine2 = null;
  }
}
