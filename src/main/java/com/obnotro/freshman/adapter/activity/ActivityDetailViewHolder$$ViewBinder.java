/*
 * Links ActivityDetailViewHolder's fields to views under a source. bind finds each required view
 * by id, casts it to the field's declared type and assigns it, passing a field description for the
 * error raised when an id is missing. joinerSection is kept as a plain View without a cast. unbind
 * sets the same eight fields back to null so the holder stops referring to its views.
 */
package com.obnotro.freshman.adapter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivityDetailViewHolder$$ViewBinder<T extends com.obnotro.freshman.adapter.activity.ActivityDetailViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image_list, "field 'headListView'");
    // castView converts to the field's type, here the RecyclerView used for joiner portraits.
    target.headListView = finder.castView(view, R.id.head_image_list, "field 'headListView'");
    view = finder.findRequiredView(source, R.id.activity_detail_joiner_count_text, "field 'activity_detail_joiner_count_text'");
    target.activity_detail_joiner_count_text = finder.castView(view, R.id.activity_detail_joiner_count_text, "field 'activity_detail_joiner_count_text'");
    view = finder.findRequiredView(source, R.id.activity_detail_start_date_text, "field 'activity_detail_start_date_text'");
    target.activity_detail_start_date_text = finder.castView(view, R.id.activity_detail_start_date_text, "field 'activity_detail_start_date_text'");
    view = finder.findRequiredView(source, R.id.activity_detail_end_date_text, "field 'activity_detail_end_date_text'");
    target.activity_detail_end_date_text = finder.castView(view, R.id.activity_detail_end_date_text, "field 'activity_detail_end_date_text'");
    view = finder.findRequiredView(source, R.id.activity_detail_location_text, "field 'activity_detail_location_text'");
    target.activity_detail_location_text = finder.castView(view, R.id.activity_detail_location_text, "field 'activity_detail_location_text'");
    view = finder.findRequiredView(source, R.id.activity_detail_joiner_limit_text, "field 'activity_detail_joiner_limit_text'");
    target.activity_detail_joiner_limit_text = finder.castView(view, R.id.activity_detail_joiner_limit_text, "field 'activity_detail_joiner_limit_text'");
    view = finder.findRequiredView(source, R.id.activity_detail_remark_text, "field 'activity_detail_remark_text'");
    target.activity_detail_remark_text = finder.castView(view, R.id.activity_detail_remark_text, "field 'activity_detail_remark_text'");
    view = finder.findRequiredView(source, R.id.joiner_section, "field 'joinerSection'");
    // No cast is needed because joinerSection is declared as View.
    target.joinerSection = view;
  }

  @Override
  public void unbind(T target) {
    target.headListView = null;
    target.activity_detail_joiner_count_text = null;
    target.activity_detail_start_date_text = null;
    target.activity_detail_end_date_text = null;
    target.activity_detail_location_text = null;
    target.activity_detail_joiner_limit_text = null;
    target.activity_detail_remark_text = null;
    target.joinerSection = null;
  }
}
