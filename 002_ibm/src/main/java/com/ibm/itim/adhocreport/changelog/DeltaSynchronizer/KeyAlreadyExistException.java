package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** An attribute is already in the collection it is added to. */
public class KeyAlreadyExistException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message names the key in the case it was given.
	 */
	public KeyAlreadyExistException(String key) {
		super("key already exists: " + key);
	}
}
