/*
 * Checked exception wrapping VMobile's connection, login and send failures with their cause.
 */
package com.garbebex.common.vmobile;

public class VMobileException extends Exception {

	public VMobileException(String message, Throwable cause) {
		super(message, cause);

	}

}
