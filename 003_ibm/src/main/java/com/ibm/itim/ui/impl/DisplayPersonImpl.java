package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.DisplayPerson;

/**
 * this is an implementation for the DisplayPerson interface
 */
public class DisplayPersonImpl implements DisplayPerson {
	/**
	 * Set once in the constructor and never changed; it may be null.
	 */
	private String name;

	public DisplayPersonImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
