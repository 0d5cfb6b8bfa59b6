/*
 * Binds the name-and-attributes handling of ITIMAttributeObject to host selection policies. It
 * builds new objects as HostSelectionPolicy, writes existing ones back through
 * HostSelectionPolicyEntity, and inserts new ones with the category and object class it names.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicy;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicyEntity;

/** Wraps a host selection policy for the configuration export: its name and attributes. */
public class ITIMHostSelectionPolicy extends ITIMAttributeObject {

	public ITIMHostSelectionPolicy(HostSelectionPolicy policy) {
		super(policy, "hostSelectionPolicy");
	}

	public ITIMHostSelectionPolicy() {
		super("hostSelectionPolicy");
	}

	DirectoryObject newObject(AttributeValues attributes) {
		// The DN stays null until DirectoryInsert assigns one on the object's first update.
		return new HostSelectionPolicy(null, attributes);
	}

	void updateObject() throws ModelCommunicationException, ObjectNotFoundException {
		// The cast holds because the object was either passed in as a HostSelectionPolicy or built
		// by newObject.
		new HostSelectionPolicyEntity((HostSelectionPolicy) object).update();
	}

	String category() {
		return "HostSelectionPolicy";
	}

	String objectClass() {
		return "erHostSelectionPolicy";
	}
}
