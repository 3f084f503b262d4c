/*
 * Response wrapper: a string success flag and the paged entry list.
 */
package com.normero.parent.model;

public class NursingPalResult {

    public String success;
    public NursingPalOBJ message;

}
