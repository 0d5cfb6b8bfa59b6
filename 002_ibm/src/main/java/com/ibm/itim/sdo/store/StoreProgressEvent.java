package com.ibm.itim.sdo.store;

/** The progress of a store operation: its kind of step and how many steps are done. */
public class StoreProgressEvent extends StoreEvent {
	/**
	 * Plain int codes. Both fields are 0 until set.
	 */
	private int eventType;

	private int currentStep;

	public StoreProgressEvent() {
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}
}
