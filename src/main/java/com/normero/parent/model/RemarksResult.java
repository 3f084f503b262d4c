/*
 * Pairs a boolean success flag with the comment list payload.
 */
package com.normero.parent.model;

/**
 * 获取点赞评论接口的返回字段
 */

public class RemarksResult {

    public boolean success;
    public RemarkListObj message;
}
