/*
 * Pairs a boolean success flag with a SectionObj that holds the section list.
 */
package com.normero.parent.model;

/**
 * 获取某个Section中的未读数量时返回的实体类
 */

public class SectionCountResult {

	public boolean success;
	public SectionObj message;

}
