/*
 * One server-sent menu entry: id, icon, title and linked file.
 */
package com.normero.parent.model;

public class Menu {
    public String id;
    public String icon;
    public String title;
    //挂件服务
    public String menulinkfile;
}
