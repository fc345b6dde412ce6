/*
 * Looks up the eleven views of an activity summary card by id and stores them in the holder's
 * fields, and unbind nulls each field again. Together with ButterKnife.bind in the holder's
 * constructor, this is how the holder's view fields get filled.
 */
package com.obnotro.freshman.adapter.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class ActivitySummaryViewHolder$$ViewBinder<T extends ActivitySummaryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // For every field, findRequiredView fails with the quoted field name when the id is not in the
    // layout, and castView fails the same way when the found view is not of the field's type. A
    // layout change therefore surfaces at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.activity_image, "field 'mActivityImage'");
    target.mActivityImage = finder.castView(view, R.id.activity_image, "field 'mActivityImage'");
    view = finder.findRequiredView(source, R.id.activity_name, "field 'mActivityName'");
    target.mActivityName = finder.castView(view, R.id.activity_name, "field 'mActivityName'");
    view = finder.findRequiredView(source, R.id.like_mark, "field 'mLikeMark'");
    target.mLikeMark = finder.castView(view, R.id.like_mark, "field 'mLikeMark'");
    view = finder.findRequiredView(source, R.id.organizer_image, "field 'mOrganizerImage'");
    target.mOrganizerImage = finder.castView(view, R.id.organizer_image, "field 'mOrganizerImage'");
    view = finder.findRequiredView(source, R.id.organizer_gender_mark, "field 'mOrganizerGenderMark'");
    target.mOrganizerGenderMark = finder.castView(view, R.id.organizer_gender_mark, "field 'mOrganizerGenderMark'");
    view = finder.findRequiredView(source, R.id.organizer_name, "field 'mOrganizerName'");
    target.mOrganizerName = finder.castView(view, R.id.organizer_name, "field 'mOrganizerName'");
    view = finder.findRequiredView(source, R.id.remain_time_mark, "field 'mRemainTimeMark'");
    target.mRemainTimeMark = finder.castView(view, R.id.remain_time_mark, "field 'mRemainTimeMark'");
    // joiner_mark feeds mJoinerNumberMark, an image view, while joiner_count_text below feeds
    // mJoinerNumber, the text; the two ids are easy to mix up.
    view = finder.findRequiredView(source, R.id.joiner_mark, "field 'mJoinerNumberMark'");
    target.mJoinerNumberMark = finder.castView(view, R.id.joiner_mark, "field 'mJoinerNumberMark'");
    view = finder.findRequiredView(source, R.id.remain_time_text, "field 'mRemainTime'");
    target.mRemainTime = finder.castView(view, R.id.remain_time_text, "field 'mRemainTime'");
    view = finder.findRequiredView(source, R.id.joiner_count_text, "field 'mJoinerNumber'");
    target.mJoinerNumber = finder.castView(view, R.id.joiner_count_text, "field 'mJoinerNumber'");
    // The tag container is cast to a ViewGroup because the holder adds tag views into it.
    view = finder.findRequiredView(source, R.id.activity_info_tag_container, "field 'mTagContainer'");
    target.mTagContainer = finder.castView(view, R.id.activity_info_tag_container, "field 'mTagContainer'");
  }

  /**
   * Each of the eleven fields bound above is cleared here; adding a bound field means adding a
   * line here too.
   */
  @Override public void unbind(T target) {
    target.mActivityImage = null;
    target.mActivityName = null;
    target.mLikeMark = null;
    target.mOrganizerImage = null;
    target.mOrganizerGenderMark = null;
    target.mOrganizerName = null;
    target.mRemainTimeMark = null;
    target.mJoinerNumberMark = null;
    target.mRemainTime = null;
    target.mJoinerNumber = null;
    target.mTagContainer = null;
  }
}
