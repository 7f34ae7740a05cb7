/*
 * Unchecked exception with no message or cause of its own.
 */
package com.zalvozo.ent7cbox.exception;

public class AfinalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AfinalException() {
		super();
	}

}
