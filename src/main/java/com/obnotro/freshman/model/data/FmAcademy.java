package com.obnotro.freshman.model.data;

/**
 * Class that defines the data structure of academy in the app.
 * 系的基本属性
 *
 */

public class FmAcademy extends FmBaseObject {
  /**
   * Sets only id and name; other inherited fields stay at their defaults.
   */
  public FmAcademy(int id, String name) {
    this.setId(id);
    this.setName(name);
  }
}
