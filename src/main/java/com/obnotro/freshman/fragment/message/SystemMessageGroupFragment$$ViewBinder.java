/*
 * Connects SystemMessageGroupFragment's messageListView field to the item_list view. bind looks
 * the view up in the given source and fails if it is absent, and unbind clears the field again.
 */
package com.obnotro.freshman.fragment.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class SystemMessageGroupFragment$$ViewBinder<T extends SystemMessageGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_list, "field 'messageListView'");
    target.messageListView = finder.castView(view, R.id.item_list, "field 'messageListView'");
  }

  @Override public void unbind(T target) {
    target.messageListView = null;
  }
}
