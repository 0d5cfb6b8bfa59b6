package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.dataservices.model.policy.Entitlement;

/**
 * An entitlement of a provisioning policy as the export carries it: its XML definition (as the
 * policy's erentitlements attribute holds it); the entitlement is read from it when needed.
 */
public class ITIMEntitlement {
	private String xml;

	private Entitlement entitlement;

	public ITIMEntitlement() {
	}

	public ITIMEntitlement(Entitlement entitlement, String xml) {
		this.entitlement = entitlement;
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
		// Drops the parsed entitlement so that entitlementObject parses the new XML instead of
		// returning the old one.
		this.entitlement = null;
	}

	/** The XML definition (written from the entitlement when none was read). */
	public Object EntitlementXML() {
		// The XML is kept once written, so later changes to the entitlement object do not reach
		// it.
		if (xml == null && entitlement != null)
			xml = entitlement.toXML();
		return xml;
	}

	public Entitlement entitlementObject() {
		if (entitlement == null && xml != null)
			entitlement = Entitlement.fromXML(xml);
		return entitlement;
	}
}
