package com.ibm.itim.apps.identity;

import java.io.Serializable;
import java.util.Map;

/**
 * How a tenant uses challenge questions for forgotten passwords, as the Home bean describes it:
 * whether they are on, whether users write their own questions, and how many a user must answer
 * (the values of {@link #ENABLED}, {@link #USER_DEFINED} and {@link #NUM_REQUIRED}).
 */
public class ChallengeResponseConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ENABLED = "enabled";
	public static final String USER_DEFINED = "userDefined";
	public static final String NUM_REQUIRED = "numRequired";

	private final Map configuration;

	public ChallengeResponseConfiguration(Map configuration) {
		// The map is held, not copied, so later changes to it show through here; a null map makes
		// every getter throw NullPointerException.
		this.configuration = configuration;
	}

	public boolean isChallengeResponseEnabled() {
		// Accepts a Boolean or the exact string "true"; a missing key, "TRUE" or any other value
		// reads as false.
		return Boolean.TRUE.equals(configuration.get(ENABLED)) || "true".equals(configuration.get(ENABLED));
	}

	public boolean areChallengesUserDefined() {
		return Boolean.TRUE.equals(configuration.get(USER_DEFINED)) || "true".equals(configuration.get(USER_DEFINED));
	}

	public int getNumRequiredChallenges() {
		Object n = configuration.get(NUM_REQUIRED);
		// A Number is cut to an int by intValue, a missing value is 0, and anything else is parsed
		// from its text: "3" gives 3, "3.5" throws NumberFormatException.
		return n instanceof Number ? ((Number) n).intValue() : n == null ? 0 : Integer.parseInt(n.toString());
	}
}
