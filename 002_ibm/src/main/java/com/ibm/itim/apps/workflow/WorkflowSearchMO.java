package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.workflow.admin.ejb.WorkflowSearchManager;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBException;
import javax.security.auth.Subject;

/**
 * A search of workflow processes (requests): runs the statement it is given (which processes, in
 * which state, in which order) over the process table and puts the processes it finds
 * (WorkflowProcess objects) into a {@link WorkflowSearchResultsMO}.
 */
public class WorkflowSearchMO implements ManagedObject {
	private static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	private static final String SEARCH_FAILED = "com.ibm.itim.apps.workflow.SEARCH_FAILED";

	private final PlatformContext platform;
	private final Subject subject;
	private Locale locale;
	private String sortAttribute;
	private ProvisioningQueryStatement statement;

	public WorkflowSearchMO(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** The column (SUBMITTED, COMPLETED, ...) the results are sorted on. */
	public void setSortAttribute(String sortAttribute) {
		this.sortAttribute = sortAttribute;
	}

	public void setStatement(ProvisioningQueryStatement statement) {
		this.statement = statement;
	}

	/** Runs the statement; the processes found replace the results held by the results object. */
	public void execute(WorkflowSearchResultsMO results) throws ApplicationException, RemoteException {
		// A subject without a platform principal is refused before anything else, even before a
		// missing statement.
		if (PlatformPrincipal.getPrincipal(subject) == null)
			throw new ApplicationException(OPERATION_NOT_ALLOWED);
		// setStatement must be called before execute. Without it the search fails with "statement"
		// as its token.
		if (statement == null)
			throw new ApplicationException(SEARCH_FAILED, "statement");
		try {
			// A sort attribute set here wins over the statement's own sort column.
			results.setResults(WorkflowSearchManager.getProcesses(statement,
					sortAttribute != null ? sortAttribute : statement.getSortColumn(), false));
		} catch (EJBException e) {
			throw new ApplicationException(SEARCH_FAILED, new Object[] { statement.toString() }, e);
		}
	}
}
