/*
 * Three strings: the id, display name and image of a stored account.
 */
package com.normero.parent.model;

/**
 * 切换账号账号的备份实体
 */

public class SwitchUser{

    public String userId;
    public String userName;
    public String userImg;

}
