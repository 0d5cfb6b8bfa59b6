package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * The data of a new process that may run as the child of an activity of another process (parent
 * ids 0: a process of its own).
 */
public class ProcessData extends SystemProcessData {

	private long parentProcessID;
	private long parentActivityID;

	public ProcessData(DistinguishedName tenantDN, String processDefId) {
		super(tenantDN, processDefId);
	}

	public long getParentProcessID() {
		return parentProcessID;
	}

	public long getParentActivityID() {
		return parentActivityID;
	}

	/**
	 * Both ids stay 0 unless this is called, which means the process runs on its own.
	 */
	public void setParent(long parentProcessID, long parentActivityID) {
		this.parentProcessID = parentProcessID;
		this.parentActivityID = parentActivityID;
	}
}
