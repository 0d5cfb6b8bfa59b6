package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;

/**
 * How the provisioning parameters that several policies give one account attribute are joined
 * into one: the directive type (which join class), and the custom data some joins read (the
 * order of precedence, a separator, or for CUSTOM a script or "java:" and a join class name).
 * A tenant keeps its directives in the directory (erJoinDirective entries, JoinDirectiveCache).
 */
public class JoinDirectiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The value of the policy of the highest priority. */
	public static final int PRIORITY = 0;
	/** Values are true or false: true only when all are true, or when any is. */
	public static final int BOOLEAN_AND = 1;
	public static final int BOOLEAN_OR = 2;
	/** The values of all policies, or only those all policies give. */
	public static final int UNION = 3;
	public static final int INTERSECTION = 4;
	/** Numbers: the highest, the lowest, the sum. */
	public static final int HIGHEST = 5;
	public static final int LOWEST = 6;
	public static final int SUM = 7;
	/** The value that comes first in the custom data (one value a line, or comma-separated). */
	public static final int PRECEDENCE_SEQUENCE = 8;
	/** Numbers as bit sets: the bits set in all, or in any. */
	public static final int BITWISE_AND = 9;
	public static final int BITWISE_OR = 10;
	/** Text: the distinct values one after another, the custom data between them. */
	public static final int APPEND = 11;
	/** The custom data names the join: a script, or PREFIX_JAVA and a JoinInterface class. */
	public static final int CUSTOM = 12;

	public static final String PREFIX_JAVA = "java:";

	private final String attributeName;
	private final int directiveType;
	private final String customData;

	public JoinDirectiveInfo(String attributeName, int directiveType, String customData) {
		this.attributeName = attributeName;
		this.directiveType = directiveType;
		this.customData = customData == null ? "" : customData;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public int getDirectiveType() {
		return directiveType;
	}

	public String getCustomData() {
		return customData;
	}

	public String toString() {
		return attributeName + ":" + directiveType;
	}
}
