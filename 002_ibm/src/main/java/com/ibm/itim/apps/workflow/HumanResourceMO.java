package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.workflow.engine.WorkItemStore;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;

import javax.security.auth.Subject;

/**
 * The person who works on work items: reads the work items waiting for the person, all of them,
 * grouped by activity, or those of one activity definition, into a {@link WorkflowSearchResultsMO}.
 * The work items are those of the logged-in user of the subject, or, when an account is given, of
 * that system user account (whose work items someone else looks at).
 */
public class HumanResourceMO implements ManagedObject {

	private final PlatformContext platform;
	private final Subject subject;
	private final AccountMO account;

	public HumanResourceMO(PlatformContext platform, Subject subject) {
		this(platform, subject, null);
	}

	/**
	 * The account may be null. Then the work items are those of the subject's logged-in user.
	 */
	public HumanResourceMO(PlatformContext platform, Subject subject, AccountMO account) {
		this.platform = platform;
		this.subject = subject;
		this.account = account;
	}

	/** All work items of the person (Assignment objects). */
	public void getAssignments(WorkflowSearchResultsMO results, Locale locale)
			throws ApplicationException, RemoteException {
		// The owner is read outside the try, so only the work item store's ITIMException is turned
		// into an ApplicationException here. An error reading the subject passes through as it is.
		String owner = getOwner().toString();
		try {
			results.setResults(WorkItemStore.getInstance().findByParticipantDN(owner));
		} catch (ITIMException e) {
			// Keeps the store's message id, tokens and cause, so the client shows the store's own
			// message.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The work items of the person, one AssignmentGroup for each activity definition. */
	public void getAssignmentGroups(WorkflowSearchResultsMO results, Locale locale)
			throws ApplicationException, RemoteException {
		String owner = getOwner().toString();
		try {
			results.setResults(WorkItemStore.getInstance().findInGroups(owner));
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The work items of the person for the activity of that process definition, earliest due first. */
	public void getAssignments(WorkflowSearchResultsMO results, String processDesignId, String activityDesignId,
			Locale locale) throws ApplicationException, RemoteException {
		String owner = getOwner().toString();
		try {
			results.setResults(WorkItemStore.getInstance().findByGroupId(owner, processDesignId, activityDesignId));
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The system user whose work items these are (the engine's participants are system users). */
	private DistinguishedName getOwner() throws ApplicationException {
		// An account, when given, wins over the subject. Its DN is used even though the subject
		// belongs to someone else.
		return account == null ? AuthenticationObjectExtractor.getAuthenticationObject(subject).getUserDN()
				: account.getDistinguishedName();
	}
}
