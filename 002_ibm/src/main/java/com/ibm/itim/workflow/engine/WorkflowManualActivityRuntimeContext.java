package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.workflow.model.ActivityParticipant;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The pending-work notification of a manual activity: its work item, the participants it was
 * given to, and the subject and bodies (already rendered from their templates) of the mail.
 */
public class WorkflowManualActivityRuntimeContext {

	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(WorkflowManualActivityRuntimeContext.class);

	private final ExecutionContext executionContext;
	private final WorkItemInfo workItem;
	private final Collection participants;
	private final String subject;
	private final String textBody;
	private final String htmlBody;
	private final String groupEmailTopic;

	public WorkflowManualActivityRuntimeContext(final ExecutionContext executionContext, final WorkItemInfo workItem,
			final Collection participants) {
		// Without rendered mail: the subject, both bodies and the group topic are null.
		this(executionContext, workItem, participants, null, null, null, null);
	}

	public WorkflowManualActivityRuntimeContext(final ExecutionContext executionContext, final WorkItemInfo workItem,
			final Collection participants, final String subject, final String textBody, final String htmlBody,
			final String groupEmailTopic) {
		this.executionContext = executionContext;
		this.workItem = workItem;
		this.participants = participants;
		this.subject = subject;
		this.textBody = textBody;
		this.htmlBody = htmlBody;
		this.groupEmailTopic = groupEmailTopic;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public WorkItemInfo getWorkItem() {
		return workItem;
	}

	/** The participants of the work item (ActivityParticipant). */
	public Collection getParticipants() {
		return participants;
	}

	public String getSubject() {
		return subject;
	}

	public String getTextBody() {
		return textBody;
	}

	public String getHtmlBody() {
		return htmlBody;
	}

	public String getGroupEmailTopic() {
		return groupEmailTopic;
	}

	/**
	 * The DNs of the people to notify: the owners of the system users the work item was given to
	 * (a participant that is a person is notified itself).
	 */
	public Collection getNotificationParticipant() {
		// A LinkedHashSet keeps one entry for a person reached through two participants, in the
		// order first reached.
		Collection persons = new LinkedHashSet();
		SystemUserSearch search = new SystemUserSearch();
		// participants is iterated with no null check, so it must be non-null here.
		for (Iterator i = participants.iterator(); i.hasNext();) {
			DistinguishedName dn = ((ActivityParticipant) i.next()).getDistinguishedName();
			try {
				// The looked-up object is taken to be an account. A participant that is not one
				// fails the cast, lands in the catch and is notified by its own DN.
				DistinguishedName owner = ((com.ibm.itim.dataservices.model.domain.Account) search.lookup(dn)
						.getDirectoryObject()).getOwnerDN();
				// An account with no owner is notified by its own DN.
				persons.add(owner != null ? owner : dn);
			} catch (Exception e) {
				// A failed lookup is only traced; the participant is still notified.
				traceLogger.exception(Level.DEBUG_MIN, this, "getNotificationParticipant", e); //$NON-NLS-1$
				persons.add(dn);
			}
		}
		// Copied into a new list on each call.
		return new ArrayList(persons);
	}
}
