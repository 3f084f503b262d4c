/*
 * Holds the list of Remark comments inside a comment response.
 */
package com.normero.parent.model;

import java.util.List;

/**
 * 获取点赞评论的最后一级节点
 */

public class RemarkListObj {

    public List<Remark> list;
}
