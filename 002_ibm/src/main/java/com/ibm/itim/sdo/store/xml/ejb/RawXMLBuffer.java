package com.ibm.itim.sdo.store.xml.ejb;

import com.ibm.itim.sdo.store.StoreUtils;

import java.io.Serializable;

/**
 * An XML record of the bulk data store as XMLDataRepositoryBean.getXML reads it: the id of its
 * store row and its deflated bytes.
 */
public class RawXMLBuffer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Long storeId;
	private final byte[] bytes;

	public RawXMLBuffer(Long storeId, byte[] bytes) {
		this.storeId = storeId;
		this.bytes = bytes;
	}

	public Long getStoreId() {
		return storeId;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** The XML text, inflated. */
	public String getXML() {
		// The bytes are decoded with the platform default charset before StoreUtils.inflate gets
		// them.
		return StoreUtils.inflate(new String(bytes));
	}
}
