/*
 * Holds one club's introduction, structure text, logo link, members and activities, plus where the
 * current user stands with it. Both lists stay null until set, and stateForMe starts at New.
 */
package com.obnotro.freshman.model.data;

import java.util.List;

/**
 * Class that defines the data structure of club in the app.
 * 社团的基本属性
 *
 */

public class FmAssociation extends FmBaseObject {
  private String introduction;
  private String architecture;
  private String logoImageUrl;
  private List<FmUser> joinerList;
  private List<FmActivity> activityList;

  /**
   * Stages of the current user's relation to a club; this class itself only ever assigns New, and
   * any other stage arrives through setStateForMe.
   */
  public enum ClubUserRelation {
    New, Review, Joined, Refuse, Quit
  }

  /**
   * Has no access modifier, so classes in this package can read or write it directly; a club never
   * marked otherwise reads as New.
   */
  ClubUserRelation stateForMe = ClubUserRelation.New;

  public List<FmUser> getJoinerList() {
    return joinerList;
  }

  public void setJoinerList(List<FmUser> joinerList) {
    this.joinerList = joinerList;
  }

  public List<FmActivity> getActivityList() {
    return activityList;
  }

  public void setActivityList(List<FmActivity> activityList) {
    this.activityList = activityList;
  }

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public String getArchitecture() {
    return architecture;
  }

  public void setArchitecture(String architecture) {
    this.architecture = architecture;
  }

  public String getLogoImageUrl() {
    return logoImageUrl;
  }

  public ClubUserRelation getStateForMe() {
    return stateForMe;
  }

  public void setStateForMe(ClubUserRelation stateForMe) {
    this.stateForMe = stateForMe;
  }

  public void setLogoImageUrl(String logoImageUrl) {
    this.logoImageUrl = logoImageUrl;
  }
}
