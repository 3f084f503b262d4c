/*
 * One page of baby photo groups, with its page counters kept as strings.
 */
package com.normero.parent.model;

import java.util.List;

public class BabyPhotoOBJ {
    public String pageSize;
    public String totalCount;
    public String pageNumber;
    public String pageCount;
    public List<BabyPhotos> list;

}
