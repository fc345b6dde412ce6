/*
 * Holds a message posted in an activity: sender, send time, text, the activity and message group
 * it belongs to, a vote flag, and replies. Replies are nested FmMessage objects added one at a
 * time through addComment.
 */
package com.obnotro.freshman.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class that defines the data structure of message posted in the app.
 * 活动中，留言的基本属性定义
 *
 */

public class FmMessage {
  private FmUser sender;
  private Date sendDate;
  private String message;
  private int activityId;
  private int messageGroupId;
  private boolean voted;
  private List<FmMessage> commentList;
  /**
   * Stays 0 when no target user is set.
   */
  private int toUserId = 0;

  public FmUser getSender() {
    return sender;
  }

  public void setSender(FmUser sender) {
    this.sender = sender;
  }

  public Date getSendDate() {
    return sendDate;
  }

  public void setSendDate(Date sendDate) {
    this.sendDate = sendDate;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getActivityId() {
    return activityId;
  }

  public void setActivityId(int activityId) {
    this.activityId = activityId;
  }

  public int getMessageGroupId() {
    return messageGroupId;
  }

  public void setMessageGroupId(int messageGroupId) {
    this.messageGroupId = messageGroupId;
  }

  public boolean isVoted() {
    return voted;
  }

  public void setVoted(boolean voted) {
    this.voted = voted;
  }

  public int getToUserId() {
    return toUserId;
  }

  public void setToUserId(int toUserId) {
    this.toUserId = toUserId;
  }

  /**
   * Creates the reply list on the first call, so getCommentList returns null for a message with no
   * comments and afterwards a list in insertion order; adding the same comment twice lists it
   * twice.
   */
  public void addComment(FmMessage comment) {
    if (null == commentList) {
      commentList = new ArrayList<FmMessage>();
    }
    commentList.add(comment);
  }

  public List<FmMessage> getCommentList() {
    return commentList;
  }
}
