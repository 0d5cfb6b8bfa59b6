package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: the holder of one request of a batch.
 */
public class BatchRequestTypeChoice {
	private BatchRequestTypeChoiceItem item;

	public BatchRequestTypeChoiceItem getBatchRequestTypeChoiceItem() {
		return item;
	}

	public void setBatchRequestTypeChoiceItem(BatchRequestTypeChoiceItem item) {
		this.item = item;
	}
}
