package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinitionParser;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;

/**
 * The definition of a process as it stands in the directory: the process definition id is the DN
 * of its workflow definition entry (erWorkflowDefinition) in the tenant.
 */
public class ProcessDefFactory {

	static final String DEFINITION_NOT_FOUND = "com.ibm.itim.workflow.engine.PROCESS_DEFINITION_NOT_FOUND"; //$NON-NLS-1$

	private final DistinguishedName tenantDN;
	private final String processDefId;

	private ProcessDefFactory(final DistinguishedName tenantDN, final String processDefId) {
		this.tenantDN = tenantDN;
		this.processDefId = processDefId;
	}

	public static ProcessDefFactory getInstance(final DistinguishedName tenantDN, final String processDefId)
			throws WorkflowDefinitionException {
		// A null or blank id fails at once with the not-found message.
		if (processDefId == null || processDefId.trim().length() == 0)
			throw new WorkflowDefinitionException(DEFINITION_NOT_FOUND, new Object[] { processDefId, tenantDN });
		// The id is kept trimmed, and that trimmed value becomes the definition's id.
		return new ProcessDefFactory(tenantDN, processDefId.trim());
	}

	/** The definition read from its entry and parsed; its id is the DN of the entry. */
	public ProcessDefinition getProcessDefinition() throws WorkflowDefinitionException {
		try {
			final DistinguishedName dn = new DistinguishedName(processDefId);
			// The entry must lie below the tenant. Without a tenant, any DN is looked up.
			if (tenantDN != null && !dn.isDescendantOf(tenantDN))
				throw new WorkflowDefinitionException(DEFINITION_NOT_FOUND, new Object[] { processDefId, tenantDN });
			final CustomProcess process = (CustomProcess) new CustomProcessSearch().lookup(dn).getDirectoryObject();
			final ProcessDefinition definition = ProcessDefinitionParser.parse(process.getProcessDefinition());
			// The id becomes the DN string as given, so lookups by this id find the same
			// definition.
			definition.setID(processDefId);
			return definition;
		} catch (final WorkflowDefinitionException e) {
			// Rethrown unchanged, so the tenant check's failure is not wrapped a second time.
			throw e;
		} catch (final Exception e) {
			// A bad DN, failed lookup, wrong entry class or parse error all become not-found
			// failures, with the original as cause.
			throw new WorkflowDefinitionException(DEFINITION_NOT_FOUND, new Object[] { processDefId, tenantDN }, e);
		}
	}
}
