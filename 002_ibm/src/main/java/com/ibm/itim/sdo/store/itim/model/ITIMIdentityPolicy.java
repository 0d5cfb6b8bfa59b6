/*
 * Gives the shared wrapper the label "identityPolicy" and supplies four policy-specific pieces:
 * how to build a fresh IdentityPolicy from attributes, how to write the held object back, and its
 * category and object class names. Both constructors pass the same label, one with a directory
 * policy and one without.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;

/** Wraps an identity policy (how user ids are made) for the configuration export: its name and attributes. */
public class ITIMIdentityPolicy extends ITIMAttributeObject {

	public ITIMIdentityPolicy(IdentityPolicy policy) {
		super(policy, "identityPolicy");
	}

	public ITIMIdentityPolicy() {
		super("identityPolicy");
	}

	/**
	 * Builds the policy with no first constructor argument, so it carries only the attributes
	 * given.
	 */
	DirectoryObject newObject(AttributeValues attributes) {
		return new IdentityPolicy(null, attributes);
	}

	void updateObject() throws ModelCommunicationException, ObjectNotFoundException {
		// Casts the held object, so it must be an IdentityPolicy; the update can fail with either
		// declared exception.
		new IdentityPolicyEntity((IdentityPolicy) object).update();
	}

	String category() {
		return "IdentityPolicy";
	}

	String objectClass() {
		return "erIdentityPolicy";
	}
}
