/*
 * Simple reply: a boolean success flag with a plain text message.
 */
package com.normero.parent.model;

/**
 * 说明：消息对象bean
 */
public class BaseMsg {
    public boolean success;
    public String message;
}
