/*
 * Response wrapper for baby photos; its success flag is a string, not a boolean.
 */
package com.normero.parent.model;

/**
 * 说明：宝贝掠影的实体类
 */
public class BabyPhotoResult {
    public String success;
    public BabyPhotoOBJ message;
}
