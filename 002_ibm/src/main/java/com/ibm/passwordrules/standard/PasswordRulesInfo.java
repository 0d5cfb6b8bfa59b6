/*
 * Carries the settings of a password policy as bean properties whose setters store values without
 * any check. The defaults leave every rule unset: the seven number fields start at -1, the four
 * character-list fields at an empty string, and the three allow flags at true. A new instance
 * therefore describes a policy with no rule set until its setters are called.
 */
package com.ibm.passwordrules.standard;

import java.io.Serializable;

/**
 * The rules of a password policy as values: -1 leaves a number rule unset, an empty string a
 * character rule, and a true "allow" flag lets the password contain what it names.
 */
public class PasswordRulesInfo implements Serializable {
	/**
	 * Because this id is fixed, Java does not recompute it from the class, so data serialized
	 * earlier can still be read after compatible changes such as added fields.
	 */
	private static final long serialVersionUID = 8725330451937702296L;

	/**
	 * True permits what the flag names, so only a false value adds a restriction. All three flags
	 * start as true.
	 */
	private boolean allowInDictionary = true;
	private boolean allowUserIDCaseInsensitive = true;
	private boolean allowUserNameCaseInsensitive = true;
	/**
	 * The empty default leaves this character rule unset. requiredChars, restrictedToChars and
	 * startsWithChars follow the same rule, and their setters take any string, including null, as
	 * given.
	 */
	private String invalidChars = "";
	/**
	 * -1 leaves this number rule unset. The setters store any int, so 0 and other negative values
	 * are kept exactly as passed.
	 */
	private int maxLength = -1;
	private int maxSequentialCharacters = -1;
	private int minAlphabeticCharacters = -1;
	private int minDistinctCharacters = -1;
	private int minLength = -1;
	private int repeatedHistoryLength = -1;
	private String requiredChars = "";
	private String restrictedToChars = "";
	private int reversedHistoryLength = -1;
	private String startsWithChars = "";

	public PasswordRulesInfo() {
	}

	public boolean getAllowInDictionary() {
		return allowInDictionary;
	}

	public void setAllowInDictionary(boolean allowInDictionary) {
		this.allowInDictionary = allowInDictionary;
	}

	public boolean getAllowUserIDCaseInsensitive() {
		return allowUserIDCaseInsensitive;
	}

	public void setAllowUserIDCaseInsensitive(boolean allowUserIDCaseInsensitive) {
		this.allowUserIDCaseInsensitive = allowUserIDCaseInsensitive;
	}

	public boolean getAllowUserNameCaseInsensitive() {
		return allowUserNameCaseInsensitive;
	}

	public void setAllowUserNameCaseInsensitive(boolean allowUserNameCaseInsensitive) {
		this.allowUserNameCaseInsensitive = allowUserNameCaseInsensitive;
	}

	public String getInvalidChars() {
		return invalidChars;
	}

	public void setInvalidChars(String invalidChars) {
		this.invalidChars = invalidChars;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMaxSequentialCharacters() {
		return maxSequentialCharacters;
	}

	public void setMaxSequentialCharacters(int maxSequentialCharacters) {
		this.maxSequentialCharacters = maxSequentialCharacters;
	}

	public int getMinAlphabeticCharacters() {
		return minAlphabeticCharacters;
	}

	public void setMinAlphabeticCharacters(int minAlphabeticCharacters) {
		this.minAlphabeticCharacters = minAlphabeticCharacters;
	}

	public int getMinDistinctCharacters() {
		return minDistinctCharacters;
	}

	public void setMinDistinctCharacters(int minDistinctCharacters) {
		this.minDistinctCharacters = minDistinctCharacters;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getRepeatedHistoryLength() {
		return repeatedHistoryLength;
	}

	public void setRepeatedHistoryLength(int repeatedHistoryLength) {
		this.repeatedHistoryLength = repeatedHistoryLength;
	}

	public String getRequiredChars() {
		return requiredChars;
	}

	public void setRequiredChars(String requiredChars) {
		this.requiredChars = requiredChars;
	}

	public String getRestrictedToChars() {
		return restrictedToChars;
	}

	public void setRestrictedToChars(String restrictedToChars) {
		this.restrictedToChars = restrictedToChars;
	}

	public int getReversedHistoryLength() {
		return reversedHistoryLength;
	}

	public void setReversedHistoryLength(int reversedHistoryLength) {
		this.reversedHistoryLength = reversedHistoryLength;
	}

	public String getStartsWithChars() {
		return startsWithChars;
	}

	public void setStartsWithChars(String startsWithChars) {
		this.startsWithChars = startsWithChars;
	}
}
