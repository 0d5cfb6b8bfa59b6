package com.ibm.itim.workflow.model.type;

/**
 * Data of a process set or changed (PI: the data the process was started with): the data
 * item's name and its new value.
 */
public class DataEventAuditInfo extends EventAuditInfo {
	private String name;
	private String newData;

	/**
	 * The class is written as PC. AuditLog also reads PI rows holding data as this class, and they
	 * keep "PI".
	 */
	public static final String EVENT_TYPE = "PC";

	public DataEventAuditInfo() {
		super(EVENT_TYPE);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewData() {
		return newData;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

}
