/*
 * Response wrapper holding a boolean success flag and a list of banner entries.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class Banner {
    public boolean success;
    public ArrayList<BannerInfo> message;
}
