package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: how Castor reads a delResponse element.
 */
public class DelResponseDescriptor extends DsmlDescriptor {

	public DelResponseDescriptor() {
		super(DelResponse.class, "delResponse");
		resultFields();
	}
}
