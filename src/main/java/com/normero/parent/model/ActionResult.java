/*
 * Response wrapper holding a boolean success flag and an ActionMsg payload.
 */
package com.normero.parent.model;

public class ActionResult {
    public boolean success;
    public ActionMsg message;
}
