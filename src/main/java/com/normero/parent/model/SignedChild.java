/*
 * Holds a single realname string for one child.
 */
package com.normero.parent.model;

public class SignedChild {
    public String realname;

}
