/*
 * About-us data: image URLs, title, school description, contact name and phone.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class AboutOurInfo {

    public ArrayList<String> img_url;
    public String title;
    public String school_desc;
    public String linker;
    public String link_phone;
}
