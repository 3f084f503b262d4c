/*
 * List of leave messages, inheriting code and msg from BaseModel.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class LeaveMsgList extends BaseModel {
	public ArrayList<MessageInfo> leaveMsgList;
}
