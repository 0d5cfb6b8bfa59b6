package com.ibm.passwordrules;

import java.io.Serializable;

/**
 * What a rule may need to know beside the password value itself when it validates it. The
 * standard rules look at the value alone.
 */
public class ValidationInfo implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable after compatible changes.
	 */
	private static final long serialVersionUID = -5196201387442871335L;
}
