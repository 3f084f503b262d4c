/*
 * Describes one tile of a menu grid: an icon resource id, a label, a target Class, an unread badge
 * count, a background color and optional child sections. Six constructors cover the combinations.
 * Values a constructor does not take keep their field defaults: zero unread, opaque white and an
 * empty section list.
 */
package com.normero.parent.model;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 主页Fragment中 菜单Fragment中的单个Item
 */

public class MenuItem {


    public int menuImg;
    public String menuName;
    public Class<?> clazz;
    public int unreadNum = 0;
    /**
     * Parsed once per instance; #FFFFFF gives opaque white, int value 0xFFFFFFFF, which is -1.
     */
    public int bgColor = Color.parseColor("#FFFFFF");
    /**
     * 新版菜单中,如果有子菜单的话,保存在此
     */
    public ArrayList<Section> subSections = new ArrayList<>();

    public MenuItem(int menuImg, String menuName, Class<?> clazz) {
        super();
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
    }

    public MenuItem(int menuImg, String menuName, Class<?> clazz, int unreadNum) {
        super();
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
        this.unreadNum = unreadNum;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here;
     * passing null replaces the empty default with null.
     */
    public MenuItem(int menuImg, String menuName, Class<?> clazz, int unreadNum, ArrayList<Section> subSections) {
        super();
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
        this.unreadNum = unreadNum;
        this.subSections = subSections;
    }

    /**
     * The bgColor-first overloads add only a leading int, so argument order picks the overload:
     * (color, img, name, cls) versus (img, name, cls, unread).
     */
    public MenuItem(int bgColor, int menuImg, String menuName, Class<?> clazz) {
        super();
        this.bgColor = bgColor;
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
    }

    public MenuItem(int bgColor, int menuImg, String menuName, Class<?> clazz, int unreadNum) {
        super();
        this.bgColor = bgColor;
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
        this.unreadNum = unreadNum;
    }

    public MenuItem(int bgColor, int menuImg, String menuName, Class<?> clazz, int unreadNum, ArrayList<Section> subSections) {
        super();
        this.bgColor = bgColor;
        this.menuImg = menuImg;
        this.menuName = menuName;
        this.clazz = clazz;
        this.unreadNum = unreadNum;
        this.subSections = subSections;
    }
}
