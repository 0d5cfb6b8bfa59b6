package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: a delete request, the name of the entry.
 */
public class DelRequest {
	private String dn;
	private String requestID;

	public String getDn() {
		return dn;
	}

	public void setDn(Object dn) {
		this.dn = dn == null ? null : dn.toString();
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
}
