package com.ibm.dsml2.parser;

import org.exolab.castor.xml.NodeType;

/**
 * Stand-in for the outside DSMLv2 parser library: how Castor reads a resultCode element.
 */
public class ResultCodeDescriptor extends DsmlDescriptor {

	public ResultCodeDescriptor() {
		super(ResultCode.class, "resultCode");
		field(String.class, "code", NodeType.Attribute, false, new Setter() {
			public void setValue(Object o, Object v) { ((ResultCode) o).setCode(Integer.parseInt(((String) v).trim())); }
		});
		field(String.class, "descr", NodeType.Attribute, false, new Setter() {
			public void setValue(Object o, Object v) { ((ResultCode) o).setDescr((String) v); }
		});
	}
}
