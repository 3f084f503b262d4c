/*
 * One page of notifications plus paging counters, with the counters held as strings.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class NotifyInfoList {

    public String totalCount;
    public String pageSize;
    public String pageCount;
    public String pageNumber;
    public ArrayList<NotifyInfo> list;

}
