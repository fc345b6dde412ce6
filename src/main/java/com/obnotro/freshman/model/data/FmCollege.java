package com.obnotro.freshman.model.data;

/**
 * Class that defines the data structure of college in the app.
 * 学校的基本属性
 *
 */

public class FmCollege extends FmBaseObject {
}
