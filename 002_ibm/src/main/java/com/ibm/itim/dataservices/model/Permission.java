package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One permission of an access right: its action (<code>grant</code> or <code>deny</code>), the
 * class operations it covers (e.g. <code>add</code>, <code>search</code>) and its
 * {@link AttributeRight}s.
 */
public class Permission implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the value is not checked against grant or deny.
	 */
	private String action;
	/**
	 * The getters hand out these lists themselves, so adding through a getter's result changes the
	 * permission.
	 */
	private final Collection classRights = new ArrayList();
	private final Collection attributeRights = new ArrayList();

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Collection getClassRights() {
		return classRights;
	}

	public void addClassRight(String operation) {
		classRights.add(operation);
	}

	public Collection getAttributeRights() {
		return attributeRights;
	}

	public void addAttributeRight(AttributeRight right) {
		attributeRights.add(right);
	}
}
