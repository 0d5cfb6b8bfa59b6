/*
 * Binds the name-and-attributes handling of ITIMAttributeObject to adoption policies. It builds
 * new objects as AdoptionPolicy, writes existing ones back through AdoptionPolicyEntity, and
 * inserts new ones with the category and object class it names.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicyEntity;

/** Wraps an adoption policy (which person an orphan account goes to) for the configuration export: its name and attributes. */
public class ITIMAdoptionPolicy extends ITIMAttributeObject {

	public ITIMAdoptionPolicy(AdoptionPolicy policy) {
		super(policy, "adoptionPolicy");
	}

	public ITIMAdoptionPolicy() {
		super("adoptionPolicy");
	}

	DirectoryObject newObject(AttributeValues attributes) {
		// No DN is given, because the insert assigns one.
		return new AdoptionPolicy(null, attributes);
	}

	void updateObject() throws ModelCommunicationException, ObjectNotFoundException {
		// The cast holds because the object was either passed in as an AdoptionPolicy or built by
		// newObject.
		new AdoptionPolicyEntity((AdoptionPolicy) object).update();
	}

	String category() {
		return "AdoptionPolicy";
	}

	String objectClass() {
		return "erAdoptionPolicy";
	}
}
