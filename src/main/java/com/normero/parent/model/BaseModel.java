package com.normero.parent.model;

/**
 * 说明：服务器返回数据基类
 */
public class BaseModel {
    /**
     * 服务器返回的状态码
     */
    public String code;
    /**
     * 服务器返回的消息
     */
    public String msg;
}
