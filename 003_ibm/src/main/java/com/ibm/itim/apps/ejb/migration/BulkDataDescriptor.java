package com.ibm.itim.apps.ejb.migration;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes a block of bulk data handed to the server (for example a service type JAR): its
 * name in the server's bulk data store, its times, content type and length in bytes.
 */
public class BulkDataDescriptor implements Serializable {
	/**
	 * Changing this stops descriptors serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Date createDate;
	private final Date modifyDate;
	private final String contentType;
	/**
	 * An int, so data above Integer.MAX_VALUE bytes cannot be described.
	 */
	private final int length;

	public BulkDataDescriptor(String name, Date createDate, Date modifyDate, String contentType, int length) {
		this.name = name;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
		this.contentType = contentType;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	/** The number of bytes the data holds. */
	public int getLength() {
		return length;
	}

	/** The same descriptor under the name the bulk data store gave it. */
	public BulkDataDescriptor rename(String newName) {
		// Keeps everything but the name and shares this descriptor's Date objects.
		return new BulkDataDescriptor(newName, createDate, modifyDate, contentType, length);
	}
}
