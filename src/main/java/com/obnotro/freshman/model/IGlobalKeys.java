/*
 * Integer constants, named as request codes (9000 and up) and result codes (8000 to 8201); all
 * twelve values differ, so any code can be matched against any other without clashing.
 */
package com.obnotro.freshman.model;

/**
 * Interface that defines values used as keys in this app.
 * 应用中的键值的定义
 *
 */
public interface IGlobalKeys {
  int kRequestSetAccount = 9000;
  int kRequestFillAccountInfo = 9001;
  int kResultAccountUnavailable = 8000;
  int kResultAccountAvailable = 8001;
  int kRequestVisitActivity = 9101;
  int kRequestCreateActivity = 9102;
  int kRequestVisitAssociation = 9201;
  int kResultClubJoined = 8201;
  int kRequestVisitAccount = 9301;
  int kRequestVisitMainActivity = 10001;
  int kRequestVisitMainAssociation = 10002;
  int kRequestVisitMainCreateActivity = 10003;
}
