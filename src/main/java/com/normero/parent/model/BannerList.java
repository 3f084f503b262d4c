/*
 * Wrapper around a single list of MateBannerObj entries.
 */
package com.normero.parent.model;

import java.util.List;

public class BannerList {
    public List<MateBannerObj> list;
}
