package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.DisplayService;

/**
 * this is an implementation of the DisplayService interface
 */

public class DisplayServiceImpl implements DisplayService {
	/**
	 * Set once in the constructor and never changed; it may be null.
	 */
	private String name;

	public DisplayServiceImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
