/*
 * Result holding a boolean success flag and a plain text message.
 */
package com.normero.parent.model;

public class LeaveMsgResult{
	public boolean success; 
	public String message;
}
