/*
 * A checked exception extending Throwable directly; it carries either a formatted failure message
 * or a wrapped reflection error.
 */
package com.garbebex.common.validate;

public class ValidateException extends Throwable {

	private static final long serialVersionUID = -1638093401695639159L;

	public ValidateException(Exception exception) {

		super(exception);
	}

	public ValidateException(String msg) {
		super(msg);
	}
}
