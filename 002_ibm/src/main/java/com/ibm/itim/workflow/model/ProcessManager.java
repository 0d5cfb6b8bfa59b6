package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.ProcessInfo;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Finds the processes of the workflow for a client: by id, and the active ones of a tenant or a
 * requestee.
 */
public class ProcessManager {
	/**
	 * An entity around an empty WorkflowProcess, used only to reach the process manager bean and
	 * to wrap its errors.
	 */
	private final ExecutionEntity requests = new WorkflowProcessEntity(new WorkflowProcess());

	/** The process of the given id; null where there is none. */
	public WorkflowProcessEntity getProcess(long processId) throws WorkflowException {
		try {
			ProcessInfo process = requests.getProcessManager().getProcessInfo(processId);
			return process == null ? null : new WorkflowProcessEntity(process);
		} catch (RemoteException e) {
			throw requests.wrap("getProcess", e);
		}
	}

	/** The active processes of a tenant (its DN as a string). */
	public Collection getActiveProcesses(String tenantDN) throws WorkflowException {
		try {
			// Here the tenant is a string DN, while the overload below takes the requestee as a
			// DistinguishedName.
			return entities(requests.getProcessManager().getActiveProcesses(tenantDN));
		} catch (RemoteException e) {
			throw requests.wrap("getActiveProcesses", e);
		}
	}

	/** The active processes whose requestee is the given entry. */
	public Collection getActiveProcesses(DistinguishedName requesteeDN) throws WorkflowException {
		try {
			return entities(requests.getProcessManager().getActiveProcesses(requesteeDN));
		} catch (RemoteException e) {
			throw requests.wrap("getActiveProcesses", e);
		}
	}

	/**
	 * Each element must be a WorkflowProcess, else a ClassCastException. The result is a new
	 * Vector in iteration order.
	 */
	private static Collection entities(Collection processes) {
		Collection entities = new Vector();
		Iterator it = processes.iterator();
		while (it.hasNext())
			entities.add(new WorkflowProcessEntity((WorkflowProcess) it.next()));
		return entities;
	}
}
