/*
 * Pairs a string success flag with a list of per-day sign-in records.
 */
package com.normero.parent.model;

import java.util.ArrayList;

/**
 * 签到接口返回的实体类
 */
public class SigninResult {

    public String success;
    public ArrayList<Signin> message;


}
