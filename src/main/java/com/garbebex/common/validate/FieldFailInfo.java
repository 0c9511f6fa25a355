/*
 * Groups the failed checks of one field by name. BeanValidator adds one FailInfo per failing rule.
 */
package com.garbebex.common.validate;

import java.util.ArrayList;
import java.util.List;

public class FieldFailInfo {

	private String fieldName;

	private List<FailInfo> failItems = new ArrayList<FailInfo>();

	public FieldFailInfo(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in this record.
	 */
	public List<FailInfo> getFarilItems() {
		return failItems;
	}

	public void add(FailInfo failItem) {

		failItems.add(failItem);
	}
}
