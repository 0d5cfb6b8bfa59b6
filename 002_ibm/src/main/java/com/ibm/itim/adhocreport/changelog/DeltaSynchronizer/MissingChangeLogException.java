package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** The change log lacks the entry of the change number the synchronizer expects next. */
public class MissingChangeLogException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int changeNumber;

	/**
	 * The change number is kept for the handler and also named in the message.
	 */
	public MissingChangeLogException(int changeNumber) {
		super("missing change log entry " + changeNumber);
		this.changeNumber = changeNumber;
	}

	public int getChangeNumber() {
		return changeNumber;
	}
}
