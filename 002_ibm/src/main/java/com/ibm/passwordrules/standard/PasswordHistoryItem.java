package com.ibm.passwordrules.standard;

import java.io.Serializable;

/**
 * A password an account had: its hash and the hash of its reverse, kept in the account's
 * password history so that the history rules can refuse a repeated or reversed password.
 */
public class PasswordHistoryItem implements Serializable {
	private static final long serialVersionUID = 3368215207493185306L;
	private byte[] hashedPassword;
	private byte[] reversedHashedPassword;

	/**
	 * The arrays are kept as given, not copied. A later change the caller makes to them shows in
	 * this item.
	 */
	public PasswordHistoryItem(byte[] hashedPassword, byte[] reversedHashedPassword) {
		this.hashedPassword = hashedPassword;
		this.reversedHashedPassword = reversedHashedPassword;
	}

	public byte[] getHashedPassword() {
		return hashedPassword;
	}

	public byte[] getReversedHashedPassword() {
		return reversedHashedPassword;
	}
}
