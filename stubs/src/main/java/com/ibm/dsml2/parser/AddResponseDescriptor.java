package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: how Castor reads a addResponse element.
 */
public class AddResponseDescriptor extends DsmlDescriptor {

	public AddResponseDescriptor() {
		super(AddResponse.class, "addResponse");
		resultFields();
	}
}
