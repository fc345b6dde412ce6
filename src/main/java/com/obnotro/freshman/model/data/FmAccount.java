/*
 * Holds the account of the current user: client id, access token, chat token and the user record
 * for self. init fills that record from login fields by writing onto the objects that
 * FmUserManager.reloadUser and FmCollegeManager.reloadCollege return for the given ids.
 */
package com.obnotro.freshman.model.data;

import com.obnotro.freshman.model.service.FmCollegeManager;
import com.obnotro.freshman.model.service.FmUserManager;

/**
 * Class that defines the data structure of self's account in the app.
 * 用户账户的基本信息定义
 *
 */

public class FmAccount {
  private String clientId;
  private String accessToken;
  private String rongCloudToken;
  private FmUser me;

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public FmUser getMe() {
    return me;
  }

  public void setMe(FmUser me) {
    this.me = me;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getRongCloudToken() {
    return rongCloudToken;
  }

  public void setRongCloudToken(String rongCloudToken) {
    this.rongCloudToken = rongCloudToken;
  }

  /**
   * Replaces me with the object reloadUser returns for userId and then writes the profile fields
   * onto it, so anyone holding that same object sees them.
   */
  public void init(int userId, String phone, String nickName, String imageUrl, int gender, int collegeId, String collegeName) {
    this.me = FmUserManager.reloadUser(userId);
    this.me.setPhoneNumber(phone);
    this.me.setName(nickName);
    this.me.setImageUrl(imageUrl);
    this.me.setSex(gender);
    // A collegeId of 0 means no college: universityId keeps its old value and no college is
    // touched; any other id has its college renamed to collegeName.
    if (0 != collegeId) {
      this.me.setUniversityId(collegeId);
      FmCollege college = FmCollegeManager.reloadCollege(collegeId);
      college.setName(collegeName);
    }
  }
}
