/*
 * Service filter view that keeps all of the parent's setup, but supplies its own column keys (the
 * same four keys as the parent). It is built without a report ID, so the parent's setup takes its
 * no-report path.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;

public class ServiceFilterWithTypeView extends ServiceFilterView  {
	
	private static final String[] TABLE_COLUMN_KEYS = {"SELECTABLE",
		"SERVICE_NAME", "DESCRIPTION", "SERVICE_TYPE"};
	
	public ServiceFilterWithTypeView(SessionWrapper wrapper, Locale locale) {
		super(wrapper, locale);
	}
	
	/**
	 * Gets the keys for the table columns.
	 * @return the keys.
	 */
	protected String[] getTableColumnKeys() {
		return TABLE_COLUMN_KEYS;
	}


}
