package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside DSMLv2 parser library: an add request, the name of the entry and its
 * attributes (objectclass among them).
 */
public class AddRequest {
	private String dn;
	private String requestID;
	private final List attrs = new ArrayList();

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

	public void addAttr(Attr attr) {
		attrs.add(attr);
	}

	public Attr[] getAttr() {
		return (Attr[]) attrs.toArray(new Attr[attrs.size()]);
	}
}
