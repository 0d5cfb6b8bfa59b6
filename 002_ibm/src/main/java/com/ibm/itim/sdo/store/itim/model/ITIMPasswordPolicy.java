/*
 * Gives the shared wrapper the label "passwordPolicy" and supplies four policy-specific pieces:
 * how to build a fresh PasswordPolicy from attributes, how to write the held object back, and its
 * category and object class names. Both constructors pass the same label.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;

/** Wraps a password policy for the configuration export: its name and attributes. */
public class ITIMPasswordPolicy extends ITIMAttributeObject {

	public ITIMPasswordPolicy(PasswordPolicy policy) {
		super(policy, "passwordPolicy");
	}

	public ITIMPasswordPolicy() {
		super("passwordPolicy");
	}

	DirectoryObject newObject(AttributeValues attributes) {
		// Both leading constructor arguments are null, so the new policy is built from the
		// attributes alone.
		return new PasswordPolicy(null, null, attributes);
	}

	void updateObject() throws ModelCommunicationException, ObjectNotFoundException {
		// Casts the held object, so it must be a PasswordPolicy; the update can fail with either
		// declared exception.
		new PasswordPolicyEntity((PasswordPolicy) object).update();
	}

	String category() {
		return "PasswordPolicy";
	}

	String objectClass() {
		return "erPasswordPolicy";
	}
}
