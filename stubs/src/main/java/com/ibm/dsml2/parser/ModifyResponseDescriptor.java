package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: how Castor reads a modifyResponse element.
 */
public class ModifyResponseDescriptor extends DsmlDescriptor {

	public ModifyResponseDescriptor() {
		super(ModifyResponse.class, "modifyResponse");
		resultFields();
	}
}
