package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: one response of a batch; one of its responses
 * is set.
 */
public class BatchResponseTypeChoiceItem {
	private AddResponse addResponse;
	private ModifyResponse modifyResponse;
	private DelResponse delResponse;
	private LDAPResult errorResponse;

	public AddResponse getAddResponse() { return addResponse; }
	public void setAddResponse(AddResponse addResponse) { this.addResponse = addResponse; }
	public ModifyResponse getModifyResponse() { return modifyResponse; }
	public void setModifyResponse(ModifyResponse modifyResponse) { this.modifyResponse = modifyResponse; }
	public DelResponse getDelResponse() { return delResponse; }
	public void setDelResponse(DelResponse delResponse) { this.delResponse = delResponse; }
	/** A request of a kind that cannot be handled. */
	public LDAPResult getErrorResponse() { return errorResponse; }
	public void setErrorResponse(LDAPResult errorResponse) { this.errorResponse = errorResponse; }
}
