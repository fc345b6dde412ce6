package com.obnotro.freshman.model.rongcloud;

import android.net.Uri;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmUserManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to provide function for RongCloud to load user's information.
 * RongCloud 提供用户信息的加载功能
 *
 */

public class FmUserInfoProvider implements RongIM.UserInfoProvider {
  /**
   * Ids whose load is pending; an id is removed only when its load succeeds or the user is found
   * in the member list.
   */
  private Set<Integer> loadingIdSet = new HashSet<Integer>();
  /**
   * When set, unknown users are first looked up in this activity's member list before loading them
   * one by one.
   */
  private FmActivity activity;

  public void setActivity(FmActivity activity) {
    this.activity = activity;
  }

  @Override
  public UserInfo getUserInfo(String id) {
    // Stays null until both name and image URL are known; the load only starts in the background.
    UserInfo ret = null;
    // The user id must be a decimal string, otherwise parseInt throws NumberFormatException.
    final int userId = Integer.parseInt(id);
    final FmUser user = FmUserManager.reloadUser(userId);
    if (null == user.getImageUrl() || null == user.getName()) {
      // Start loading the user only once while a load is pending.
      if (!loadingIdSet.contains(userId)) {
        loadingIdSet.add(userId);
        if (null == this.activity) {
          loadUser(userId);
        } else if (null != user.getImageUrl() || this.activity.getJoinerList().contains(user)) {
          // The activity's member list would bring nothing new for a user who already has an
          // imageUrl or is listed in it, so he is loaded by himself.
          loadUser(userId);
        } else {
          FmActivityManager.loadActivityMemberListAsync(this.activity, new FmBaseManager.FmResultReceiver<FmActivity>() {
            @Override
            public void receiveResult(Boolean success, int statusCode, String errorMessage, FmActivity result) {
              if (success) {
                FmUser user = FmUserManager.reloadUser(userId);
                // Being in the reloaded joiner list is taken as enough, so no single-user load is
                // started.
                if (result.getJoinerList().contains(user)) {
                  loadingIdSet.remove(userId);
                  return;
                }
              }
              // Runs when the member list load failed or the user is not a joiner.
              loadUser(userId);
            }
          });
        }
      }
    } else {
      // The image URL may be null here when only the name is missing, so the Uri stays null.
      Uri uri = null;
      if (null != user.getImageUrl()) {
        uri = Uri.parse(user.getImageUrl());
      }
      ret = new UserInfo(id, user.getName(), uri);
    }
    return ret;
  }

  /**
   * Clears the pending mark on success only; a failed load leaves the id in loadingIdSet.
   */
  private void loadUser(final int userId) {
    FmUserManager.loadUserById(userId, new FmBaseManager.FmResultReceiver<FmUser>() {
      @Override
      public void receiveResult(Boolean success, int statusCode, String errorMessage, FmUser result) {
        if (success) {
          loadingIdSet.remove(userId);
        }
      }
    });
  }
}
