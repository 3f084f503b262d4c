/*
 * Response wrapper holding a boolean success flag and the about-us info in message.
 */
package com.normero.parent.model;

public class AboutOur {
    public boolean success;
    public AboutOurInfo message;
}
