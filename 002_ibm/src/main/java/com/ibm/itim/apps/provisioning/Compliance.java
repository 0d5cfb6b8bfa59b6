package com.ibm.itim.apps.provisioning;

import com.ibm.itim.common.AttributeChanges;

import java.io.Serializable;
import java.util.Map;

/**
 * The result of checking an account against the provisioning policies: 1 compliant, 2 the
 * account is not allowed, 3 non-compliant (with the changes that would make it compliant and the
 * properties of the attributes concerned, by attribute name).
 */
public class Compliance implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set, which is none of the codes 1 to 3; the required changes and attribute
	 * properties stay null until set.
	 */
	private int compliance;
	private AttributeChanges requiredChanges;
	private Map attributeProperties;

	public int getCompliance() {
		return compliance;
	}

	public void setCompliance(int compliance) {
		this.compliance = compliance;
	}

	public AttributeChanges getRequiredChanges() {
		return requiredChanges;
	}

	public void setRequiredChanges(AttributeChanges requiredChanges) {
		this.requiredChanges = requiredChanges;
	}

	/** The {@link AttributeProperty} of each attribute of the required changes, by name. */
	public Map getAttributeProperties() {
		return attributeProperties;
	}

	public void setAttributeProperties(Map attributeProperties) {
		this.attributeProperties = attributeProperties;
	}

	public String toString() {
		// Leaves out the attribute properties.
		return "Compliance[" + compliance + ", " + requiredChanges + "]";
	}
}
