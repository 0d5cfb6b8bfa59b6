package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: the holder of one response of a batch.
 */
public class BatchResponseTypeChoice {
	private BatchResponseTypeChoiceItem item;

	public BatchResponseTypeChoiceItem getBatchResponseTypeChoiceItem() {
		return item;
	}

	public void setBatchResponseTypeChoiceItem(BatchResponseTypeChoiceItem item) {
		this.item = item;
	}
}
