package com.ibm.itim.sdo.store;

import com.ibm.itim.sdo.impl.MutableChangeSummary;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects, during a difference, the objects whose effect depends on others of their container
 * (the identity policies, by container DN), with the change summary the difference made.
 */
public class FunctionalEvaluator {
	/**
	 * Container DN to the list of data objects to evaluate there. Filled by callers through
	 * getToEvaluateMap.
	 */
	private final Map toEvaluate = new HashMap();

	/**
	 * Null until setChangeSummary is called.
	 */
	private MutableChangeSummary changeSummary;

	public FunctionalEvaluator() {
	}

	/** Container DN to the list of data objects to evaluate there. */
	public Map getToEvaluateMap() {
		return toEvaluate;
	}

	public void setChangeSummary(MutableChangeSummary changeSummary) {
		this.changeSummary = changeSummary;
	}

	public MutableChangeSummary getChangeSummary() {
		return changeSummary;
	}
}
