/*
 * Holds the failure records for one validated object under its bean name. BeanValidator adds one
 * FieldFailInfo per field, and BeanValidatorHelper throws when the record is not empty.
 */
package com.garbebex.common.validate;

import java.util.ArrayList;
import java.util.List;

public class BeanFailInfo {

	private String beanName;

	public String getBeanName() {
		return beanName;
	}

	private List<FieldFailInfo> fieldFailItems = new ArrayList<FieldFailInfo>();

	public BeanFailInfo(String beanName) {
		this.beanName = beanName;
	}

	public BeanFailInfo(Object bean) {
		this.beanName = bean.getClass().getName();
	}

	public List<FieldFailInfo> getFieldFailItems() {
		return fieldFailItems;
	}

	/**
	 * Null records and fields without failures are dropped, so isEmpty is true exactly when no
	 * field failed.
	 */
	public void add(FieldFailInfo info) {
		if(info!=null && !info.getFarilItems().isEmpty())
		this.fieldFailItems.add(info);
	}

	public boolean isEmpty() {
		return fieldFailItems.isEmpty();
	}
}
