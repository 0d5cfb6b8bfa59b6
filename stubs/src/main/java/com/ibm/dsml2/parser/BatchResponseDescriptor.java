package com.ibm.dsml2.parser;

import org.exolab.castor.xml.NodeType;

/**
 * Stand-in for the outside DSMLv2 parser library: how Castor reads a batchResponse element, its
 * request id and its add, modify and delete responses in order.
 */
public class BatchResponseDescriptor extends DsmlDescriptor {

	public BatchResponseDescriptor() {
		super(BatchResponse.class, "batchResponse");
		field(String.class, "requestID", NodeType.Attribute, false, new Setter() {
			public void setValue(Object o, Object v) { ((BatchResponse) o).setRequestID((String) v); }
		});
		field(AddResponse.class, "addResponse", NodeType.Element, true, new Setter() {
			public void setValue(Object o, Object v) { item((BatchResponse) o).setAddResponse((AddResponse) v); }
			public Object newInstance(Object parent) { return new AddResponse(); }
		});
		field(ModifyResponse.class, "modifyResponse", NodeType.Element, true, new Setter() {
			public void setValue(Object o, Object v) { item((BatchResponse) o).setModifyResponse((ModifyResponse) v); }
			public Object newInstance(Object parent) { return new ModifyResponse(); }
		});
		field(DelResponse.class, "delResponse", NodeType.Element, true, new Setter() {
			public void setValue(Object o, Object v) { item((BatchResponse) o).setDelResponse((DelResponse) v); }
			public Object newInstance(Object parent) { return new DelResponse(); }
		});
	}

	private static BatchResponseTypeChoiceItem item(BatchResponse response) {
		BatchResponseTypeChoiceItem item = new BatchResponseTypeChoiceItem();
		BatchResponseTypeChoice choice = new BatchResponseTypeChoice();
		choice.setBatchResponseTypeChoiceItem(item);
		response.addBatchResponseTypeChoice(choice);
		return item;
	}
}
