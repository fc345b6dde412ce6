/*
 * Fills PasswordManageActivity's old and new password fields from the layout on bind, failing
 * through findRequiredView if either id is missing, and sets both fields back to null on unbind.
 */
package com.obnotro.freshman.activity.me;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

public class PasswordManageActivity$$ViewBinder<T extends PasswordManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.old_password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
  }

  @Override public void unbind(T target) {
    target.oldPassword = null;
    target.newPassword = null;
  }
}
