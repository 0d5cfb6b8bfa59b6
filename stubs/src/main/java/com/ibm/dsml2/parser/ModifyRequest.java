package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: a modify request, the name of the entry and
 * its modifications.
 */
public class ModifyRequest {
	private String dn;
	private String requestID;
	private Modification[] modifications = new Modification[0];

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

	public Modification[] getModification() {
		return modifications;
	}

	public void setModification(Modification[] modifications) {
		this.modifications = modifications != null ? modifications : new Modification[0];
	}
}
