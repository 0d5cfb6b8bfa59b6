package com.ibm.daml.model;

/**
 * Extensible match filter; every field is text, and the DN attribute flag uses DN_ATTR_EXISTS and
 * DN_ATTR_NOT_EXISTS.
 */
public class ExtensibleMatch extends Filter {

	private String matchValue = null;
	private String matchingRuleID = null;
	private String type = null;
	private String dnAttribute = null;
	
	/**
	 * Flag stored as "true" or "false" text, matching
	 * FILTER_MATCH_RULE_ASST_DN_ATTR_DEFAULT_VALUE.
	 */
	static final String DN_ATTR_EXISTS = "true";
	static final String DN_ATTR_NOT_EXISTS = "false";

	/** Default Constructor. */
	public ExtensibleMatch() {
		
		// All fields start with non-null defaults.
		matchValue = "";
		matchingRuleID = "";
		type = "";
		dnAttribute = DN_ATTR_NOT_EXISTS;
	}
	
	/**
	 * Only the match value comes from the caller; the other fields get the same defaults as the
	 * no-argument constructor.
	 */
	public ExtensibleMatch(String matchValue) {
		this.matchValue = matchValue;

		// Defaults for the remaining fields.
		matchingRuleID = "";
		type = "";
		dnAttribute = DN_ATTR_NOT_EXISTS;
	}

	/**
	 * @param matchValue The match value.
	 */
	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	/**
	 * 
	 * @param matchingRuleID This is the MatchingRuleID.
	 */
	public void setMatchingRuleID(String matchingRuleID) {
		this.matchingRuleID = matchingRuleID;
	}

	/**
	 * 
	 * @param type The type.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Any text is stored; no check limits it to DN_ATTR_EXISTS or DN_ATTR_NOT_EXISTS.
	 */
	public void setDnAttribute(String dnAttribute) {
		this.dnAttribute = dnAttribute;
	}
	
	public String getMatchValue() {
		return matchValue;
	}
	
	public String getMatchingRuleID() {
		return matchingRuleID;
	}
	
	public String getType() {
		return type;
	}
	/**
	 * The getter name is spelt "Attribtue"; callers must use it as written.
	 */
	public String getDnAttribtue() {
		return dnAttribute;
	}
}
