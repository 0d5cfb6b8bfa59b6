package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.WorkflowProcess;

/**
 * A process as the workflow engine keeps it (a row of PROCESS): the process and what ties it into
 * the tree of processes (root, parent activity and its index), its definition and its requestee.
 */
public abstract class ProcessInfo extends WorkflowProcess implements WorkflowItem {
	public abstract long getParentActivityId();

	public abstract void setParentActivityId(long parentActivityId);

	/**
	 * This is the index of the parent activity's entry, kept with the parent activity id.
	 */
	public abstract int getParentActivityIndex();

	public abstract void setParentActivityIndex(int parentActivityIndex);

	/**
	 * This is the id of the top process in the tree of processes.
	 */
	public abstract long getRootProcessID();

	public abstract void setRootProcessID(long id);

	public abstract String getProcessDefID();

	public abstract void setProcessDefID(String processDefID);

	public abstract DistinguishedName getRequesterDN();

	public abstract String getRequestee();

	public abstract void setRequestee(String requestee);

	/**
	 * The process keeps this notify setting as an int.
	 */
	public abstract int getNotify();

	public abstract void setNotify(int notify);
}
