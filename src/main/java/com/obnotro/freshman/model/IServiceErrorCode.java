package com.obnotro.freshman.model;

/**
 * Interface that defines values that might get from the service called.
 * 从服务返回的值的定义
 *
 */
public interface IServiceErrorCode {
  /**
   * Service status value that may arrive as statusCode in FmResultReceiver callbacks.
   */
  int kUserLogout = 3020;
}
