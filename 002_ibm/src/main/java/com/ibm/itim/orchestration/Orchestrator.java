package com.ibm.itim.orchestration;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ManagableProfile;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.workflow.definition.Parameter;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.engine.ProcessDefFactory;
import com.ibm.itim.workflow.model.type.ProcessData;

import java.util.Iterator;
import java.util.List;

/**
 * Runs the lifecycle operations of an entity (delete, suspend, restore, ...) or of a profile
 * (add, ...) as workflow processes. The process of an operation is the workflow definition
 * (erWorkflowDefinition) of the tenant named as the operation (erprocessname) for the target's
 * profile (erobjectprofilename); the target goes into the process's subject data and the
 * operation's arguments, in order, into its input parameters. How the process starts (who asks,
 * as a child of which activity, when) is the context's.
 */
public class Orchestrator {
	static final String OPERATION_NOT_FOUND = "com.ibm.itim.orchestration.OPERATION_NOT_FOUND";
	static final String TOO_MANY_ARGUMENTS = "com.ibm.itim.orchestration.TOO_MANY_ARGUMENTS";

	private final Object target;

	/** target: a DirectoryObjectEntity, or the ManagableProfile of a class-level operation. */
	public Orchestrator(Object target) {
		this.target = target;
	}

	public OperationHandle executeOperation(String operation, Object[] args, OrchestrationContext context)
			throws OrchestrationException {
		String profile;
		// The context's tenant is only the default; an entity with a DN runs in its own tenant.
		DistinguishedName tenant = context.getTenantDN();
		if (target instanceof DirectoryObjectEntity) {
			DirectoryObjectEntity entity = (DirectoryObjectEntity) target;
			profile = entity.getDirectoryObject().getProfileName();
			if (entity.getDistinguishedName() != null)
				tenant = DirectoryStore.tenantOf(entity.getDistinguishedName());
		} else
			profile = ((ManagableProfile) target).getName();
		// Looked up first, so an unknown operation fails before any process data is built.
		DistinguishedName processDN = find(tenant, operation, profile);
		ProcessData data = new ProcessData(tenant, processDN.getAsString());
		data.setProcessType(processType(operation));
		try {
			ProcessDefinition definition = ProcessDefFactory.getInstance(tenant, processDN.getAsString())
					.getProcessDefinition();
			// Only an entity target whose definition declares a subject gets one; a profile target
			// runs without it.
			if (target instanceof DirectoryObjectEntity && definition.getSubject() != null)
				data.setData(definition.getSubject(), ((DirectoryObjectEntity) target).getDirectoryObject());
			List inputs = definition.getInputParameters();
			int count = args == null ? 0 : args.length;
			// Fewer arguments than inputs is allowed and leaves the rest unset; more is refused:
			// three arguments for two inputs fail.
			if (count > (inputs == null ? 0 : inputs.size()))
				throw new OrchestrationException(TOO_MANY_ARGUMENTS, new Object[] { operation, profile }, null);
			for (int i = 0; i < count; i++) {
				Parameter p = (Parameter) inputs.get(i);
				// Arguments fill inputs by position, each under the parameter's relevant data id,
				// or under its own id when that is null.
				data.setData(p.getRelevantDataId() != null ? p.getRelevantDataId() : p.getId(), args[i]);
			}
		} catch (OrchestrationException e) {
			// Rethrown as is, so TOO_MANY_ARGUMENTS is not reported as OPERATION_NOT_FOUND.
			throw e;
		} catch (Exception e) {
			// Any failure to load the definition or to set its data reports the operation as not
			// found.
			throw new OrchestrationException(OPERATION_NOT_FOUND, new Object[] { operation, profile }, e);
		}
		// Outside the try: starting the process is up to the context, and its failures are its
		// own.
		return new OperationHandle(context.start(data));
	}

	/**
	 * The kind of process (ProcessType) of a person's or an account's operation: a person's
	 * add UA, modify UC, suspend US, restore UR, delete UD, an account's AA, AC, AS, AR, AD,
	 * password changes CP, the Global provisionService (an account requested) AA and modifyAccount
	 * (an account changed) AC; null for any
	 * other operation.
	 */
	private String processType(String operation) {
		// Account when the target is an account entity or an object profile of category Account,
		// in any case; an account profile's add gives AA.
		boolean account = target instanceof AccountEntity
				|| target instanceof ObjectProfile && ACCOUNT.equalsIgnoreCase(((ObjectProfile) target).getCategory());
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i][0].equals(operation))
				return TYPES[i][account ? 2 : 1];
		return null;
	}

	private static final String ACCOUNT = "Account";
	/**
	 * Each row holds the operation, then the person's type, then the account's type; null means no
	 * type for that kind of target.
	 */
	private static final String[][] TYPES = { { "add", "UA", "AA" }, { "selfRegister", "UA", null },
			{ "modify", "UC", "AC" }, { "transfer", "UC", null }, { "suspend", "US", "AS" }, { "restore", "UR", "AR" },
			{ "delete", "UD", "AD" }, { "changePassword", null, "CP" }, { "synchronizePassword", "CP", null },
			{ "provisionService", "AA", "AA" }, { "modifyAccount", "AC", "AC" } };

	/** The DN of the workflow definition of the operation for the profile in the tenant. */
	private static DistinguishedName find(DistinguishedName tenant, String operation, String profile)
			throws OrchestrationException {
		try {
			// Both the operation name and the profile must match.
			String filter = "(&" + FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, operation)
					+ FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profile) + ")";
			Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(tenant), filter,
					new SearchParameters()).toCollection().iterator();
			// When several definitions match, only the first one found is used.
			if (it.hasNext())
				return ((CustomProcessEntity) it.next()).getDistinguishedName();
		} catch (Exception e) {
			throw new OrchestrationException(OPERATION_NOT_FOUND, new Object[] { operation, profile }, e);
		}
		// No match gives OPERATION_NOT_FOUND with no cause.
		throw new OrchestrationException(OPERATION_NOT_FOUND, new Object[] { operation, profile }, null);
	}
}
