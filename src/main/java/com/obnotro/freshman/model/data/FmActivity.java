/*
 * Holds one activity's details: organizer, keywords, place, start, end and creation times, a
 * member limit, joined users and their count. Times are kept as Calendar objects; each setXxxDate
 * method wraps a Date in a new Calendar for the default time zone and passes it to the matching
 * setter. Every accessor stores or returns its field as is, except getMeJoined, which reads an
 * unset flag as false.
 */
package com.obnotro.freshman.model.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class that defines the data structure of activity in the app.
 * 活动的基本属性
 *
 */

public class FmActivity extends FmBaseObject {
  private int hot;
  private FmUser organizer;
  private List<String> keywordList;
  private String place;
  private Calendar startTime;
  private Calendar endTime;
  private Calendar createTime;
  private int limitNumber;
  /**
   * Starts as an empty list, so getJoinerList returns null only after setJoinerList(null);
   * joinerCount is a separate field and is not kept equal to this list's size.
   */
  private List<FmUser> joinerList = new ArrayList<FmUser>();
  private String remark;
  /**
   * Boxed, so it stays null until set, and getIsVote hands that null back unchanged.
   */
  private Boolean isVote;
  private int joinerCount;
  private String organizerType;
  /**
   * Null means not yet known; getMeJoined reports it as false.
   */
  private Boolean meJoined;

  public FmUser getOrganizer() {
    return organizer;
  }

  public void setOrganizer(FmUser organizer) {
    this.organizer = organizer;
  }

  public List<String> getKeywordList() {
    return keywordList;
  }

  public void setKeywordList(List<String> keywordList) {
    this.keywordList = keywordList;
  }

  public String getPlace() {
    return place;
  }

  public void setPlace(String place) {
    this.place = place;
  }

  public int getLimitNumber() {
    return limitNumber;
  }

  public void setLimitNumber(int limitNumber) {
    this.limitNumber = limitNumber;
  }

  public Calendar getStartTime() {
    return startTime;
  }

  public void setStartTime(Calendar startTime) {
    this.startTime = startTime;
  }

  /**
   * Copies the instant of startDate into a fresh Calendar, so later changes to that Date object do
   * not reach this activity.
   */
  public void setStartDate(Date startDate) {
    Calendar c = Calendar.getInstance();
    c.setTime(startDate);
    this.setStartTime(c);
  }

  public Calendar getEndTime() {
    return endTime;
  }

  public void setEndTime(Calendar endTime) {
    this.endTime = endTime;
  }

  public void setEndDate(Date endDate) {
    Calendar c = Calendar.getInstance();
    c.setTime(endDate);
    this.setEndTime(c);
  }

  public Calendar getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Calendar createTime) {
    this.createTime = createTime;
  }

  public void setCreateDate(Date createDate) {
    Calendar c = Calendar.getInstance();
    c.setTime(createDate);
    this.setCreateTime(c);
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public List<FmUser> getJoinerList() {
    return joinerList;
  }

  public void setJoinerList(List<FmUser> joinerList) {
    this.joinerList = joinerList;
  }

  public int getHot() {
    return hot;
  }

  public void setHot(int hot) {
    this.hot = hot;
  }

  public Boolean getIsVote() {
    return isVote;
  }

  public void setIsVote(Boolean isVote) {
    this.isVote = isVote;
  }

  public int getJoinerCount() {
    return joinerCount;
  }

  public void setJoinerCount(int joinerCount) {
    this.joinerCount = joinerCount;
  }

  public String getOrganizerType() {
    return organizerType;
  }

  public void setOrganizerType(String organizerType) {
    this.organizerType = organizerType;
  }

  /**
   * Gives false when meJoined is null and its value otherwise, e.g. after setMeJoined(null) this
   * returns false, after setMeJoined(true) it returns true.
   */
  public Boolean getMeJoined() {
    return (null != meJoined) ? meJoined.booleanValue() : false;
  }

  public void setMeJoined(Boolean meJoined) {
    this.meJoined = meJoined;
  }
}
