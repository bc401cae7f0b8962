/*
 * Checked exception carrying a message, an optional string fault code and an integer error code;
 * faultCode stays null unless given, and errorCode is 1 unless a constructor or setErrorCode sets
 * it.
 */
package com.ca.linux.d2d.common;

public class AutoException extends Exception {
	private static final long  serialVersionUID = 1L;
	/**
	 * Default 1 applies to the two-string constructor.
	 */
	private int errorCode  = 1;        
	private String faultCode;
	public AutoException(String message, String faultCode) {
		super(message);
		this.setFaultCode(faultCode);
	}
	
	public AutoException(String message, String faultCode, int errorCode) {
		super(message);
		this.setFaultCode(faultCode);
		this.setErrorCode(errorCode);
	}
	public AutoException(String message, int errorCode) {
		super(message);
		this.setErrorCode(errorCode);
	}
	
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
	
	public String getFaultCode() {
		return this.faultCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return this.errorCode;
	}
}
