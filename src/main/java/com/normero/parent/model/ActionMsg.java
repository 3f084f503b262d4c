/*
 * Activity detail payload: the activity itself plus the list of signed-up children.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class ActionMsg {
    public ActionInfo content;
    public ArrayList<SignedChild> enteredname;
}
