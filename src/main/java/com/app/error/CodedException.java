/*
 * A checked Throwable that carries a message plus an integer code and a detail string, both set
 * once at construction.
 */
package com.app.error;

public class CodedException extends Throwable {
	private static final long serialVersionUID = 1L;
	
	private int code;
	private String detail;
	
	public CodedException(String message, int code, String detail) {
		super(message);
		this.code = code;
		this.detail = detail;
	}	
}
