/*
 * Top-level login response: a string success flag, the profile and a message text.
 */
package com.normero.parent.model;

public class LoginResult {

    public String success;
    public LoginMessage message;
    public String msg;

}
