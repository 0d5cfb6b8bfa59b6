package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: one request of a batch; one of its requests is
 * set.
 */
public class BatchRequestTypeChoiceItem {
	private AddRequest addRequest;
	private ModifyRequest modifyRequest;
	private DelRequest delRequest;

	public AddRequest getAddRequest() { return addRequest; }
	public void setAddRequest(AddRequest addRequest) { this.addRequest = addRequest; }
	public ModifyRequest getModifyRequest() { return modifyRequest; }
	public void setModifyRequest(ModifyRequest modifyRequest) { this.modifyRequest = modifyRequest; }
	public DelRequest getDelRequest() { return delRequest; }
	public void setDelRequest(DelRequest delRequest) { this.delRequest = delRequest; }
}
