/*
 * One page of such entries, with paging counters stored as strings.
 */
package com.normero.parent.model;

import java.util.List;

public class NursingPalOBJ {

    public String totalCount;
    public String pageSize;
    public String pageCount;
    public String pageNumber;

    public List<NursingPal> list;
}
