/*
 * Response wrapper: a boolean success flag and one notification page.
 */
package com.normero.parent.model;

public class NotifyObject {

    public boolean success;
    public NotifyInfoList message;

}
