/*
 * Response wrapper: a boolean success flag and one page of messages.
 */
package com.normero.parent.model;

public class MessageInfoList {

    public boolean success;
    public MessageObject message;

}
