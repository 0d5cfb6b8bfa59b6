/*
 * The account action that does nothing, with no state; its type code is IAccountAction.NULL (0).
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;

/** Nothing to do with the account. */
public class NullAction extends IAccountAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The body is empty, but callers still have to catch or declare both checked exceptions.
	 */
	public NullAction() throws ObjectNotFoundException, PartialResultsException {
	}

	public int getActionType() {
		return NULL;
	}
}
