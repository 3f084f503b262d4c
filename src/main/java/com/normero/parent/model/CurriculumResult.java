package com.normero.parent.model;

import java.util.List;

/**
 * message is a plain list of days; success is a string.
 */
public class CurriculumResult{
	public String success; 
	public List<Curriculum> message;
}
