/*
 * Public string fields describing one update, plus a UTF-8 charset-name constant.
 */
package com.normero.parent.update;

public class Update {
	
	public static final String UTF8 = "UTF-8";
	
    public String code;
    public String name;
    public String url;
    public String releaseNote;
    public String releaseTime;

}
