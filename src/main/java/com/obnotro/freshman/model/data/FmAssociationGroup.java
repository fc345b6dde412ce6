package com.obnotro.freshman.model.data;

import java.util.ArrayList;

/**
 * Class that defines the data structure of club group in the app.
 * 社团分类的基本属性
 *
 */

public class FmAssociationGroup extends FmBaseObject {
  /**
   * Groups clubs; id and name come from FmBaseObject.
   */
  private ArrayList<FmAssociation> associationList;
}
