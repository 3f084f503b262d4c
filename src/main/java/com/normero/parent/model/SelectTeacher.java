/*
 * Pairs a boolean success flag with the list of teacher entries.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class SelectTeacher {

	public boolean success;
	public ArrayList<TeacherList> message;

}
