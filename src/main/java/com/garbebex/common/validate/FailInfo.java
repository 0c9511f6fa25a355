/*
 * Holds a validator name and a message for one failed check; both are set once, in the
 * constructor.
 */
package com.garbebex.common.validate;

public class FailInfo {

	private String validatorName;

	private String msg;

	public FailInfo(String validatorName,String msg) {
		
		this.validatorName=validatorName;
		
		this.msg=msg;
		
	}
	public String getValidatorName() {
		return validatorName;
	}

	public String getMsg() {
		return msg;
	}
}
