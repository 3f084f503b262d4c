/*
 * Holds the user profile carried by a login response, which Gson fills from JSON. Two fields pin
 * their JSON key with @SerializedName, and the rest use the field name itself as the key.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginMessage {

    public String familysex;

    public String user_id;

    public String schid;

    public String realname;

    public String sex;

    public String organize_name;

    public String pet_name;

    public String brithday;

    public String linkphone;

    public String signOuttime;

    /**
     * Child accounts tied to this login, one FamilyChildList per child.
     */
    public ArrayList<FamilyChildList> allusers;

    public ArrayList<Menu> menuList;

    public String stuid;

    public String email;

    public String familyname;

    @SerializedName("user_img_url")
    public String user_img_url;

    @SerializedName("stu_headphoto")
    public String stu_headphoto;

    public String signIntime;

}
