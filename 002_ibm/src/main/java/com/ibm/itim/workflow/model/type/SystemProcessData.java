package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a new process is started with: the tenant and the id of its definition (the DN of the
 * definition's entry), the process type, description and priority, when it is scheduled, and the
 * starting values of its relevant data, by relevant data id.
 */
public class SystemProcessData implements Serializable {

	/**
	 * Message id of both exceptions definitionOf throws; their tokens are the operation and then
	 * the profile.
	 */
	static final String DEFINITION_NOT_FOUND = "com.ibm.itim.workflow.engine.PROCESS_DEFINITION_NOT_FOUND"; //$NON-NLS-1$

	private DistinguishedName tenantDN;
	private String processDefId;
	private String processType;
	private String description;
	private short priority;
	private Date scheduleDate;
	/**
	 * Insertion order is kept, so the starting values come back in the order their ids were first
	 * set.
	 */
	private final Map data = new LinkedHashMap();

	public SystemProcessData(DistinguishedName tenantDN, String processDefId) {
		this.tenantDN = tenantDN;
		this.processDefId = processDefId;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public void setTenantDN(DistinguishedName tenantDN) {
		this.tenantDN = tenantDN;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/** Sets the starting value of the relevant data item with the given id. */
	public void setData(String relevantDataId, Object value) {
		// Setting an id again replaces its value and keeps the position it was first given.
		data.put(relevantDataId, value);
	}

	/** The starting values by relevant data id. */
	public Map getData() {
		// The map itself, not a copy: changes made through it change this object.
		return data;
	}

	/**
	 * The id (entry DN) of the tenant's workflow definition of a system operation: the definition
	 * named as the operation (erprocessname) for the profile (erobjectprofilename).
	 */
	protected static String definitionOf(DistinguishedName tenantDN, String operation, String profile)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Both the operation name and the profile must match the same definition entry.
		String filter = "(&" + FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, operation)
				+ FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profile) + ")";
		try {
			// The search runs below the tenant's entry; where several definitions match, only the
			// first one returned is used.
			Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(tenantDN), filter,
					new SearchParameters()).toCollection().iterator();
			if (it.hasNext())
				return ((CustomProcessEntity) it.next()).getDistinguishedName().getAsString();
		} catch (com.ibm.itim.dataservices.model.PartialResultsException e) {
			throw new ModelCommunicationException(DEFINITION_NOT_FOUND, new Object[] { operation, profile }, e);
		}
		// Reached only when the search found no definition at all.
		throw new ObjectNotFoundException(DEFINITION_NOT_FOUND, new Object[] { operation, profile });
	}
}
