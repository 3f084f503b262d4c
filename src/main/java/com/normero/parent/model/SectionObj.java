/*
 * Wraps the list of Section objects under the JSON key list.
 */
package com.normero.parent.model;

import java.util.List;

/**
 * 家长端具有的板块的实体类
 */

public class SectionObj {

	public List<Section> list;

}
