/*
 * One page of messages, with total, page size, page count and page number all kept as strings.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class MessageObject {

    public ArrayList<MessageInfo> list;
    public String totalCount;
    public String pageSize;
    public String pageCount;
    public String pageNumber;


}
