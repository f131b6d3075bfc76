/*
 * A checked Throwable that carries only a message; its level field starts at zero.
 */
package com.app.error;

public class MessageException extends Throwable{

	private static final long serialVersionUID = 1L;
	private int level = 0;
	
	public MessageException(String message) {
		super(message);
	}

}
