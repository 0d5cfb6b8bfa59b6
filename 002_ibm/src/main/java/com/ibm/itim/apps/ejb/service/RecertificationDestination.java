/*
 * A scheduled message carrying a tenant DN reaches the receiver, which calls recertify with the
 * current time. recertify walks the tenant's recertification policies and resolves each policy's
 * services. For each account with no matching process submitted within the period, it starts a
 * workflow process through one ProcessManager session. The workflow XML is generated from the
 * policy's configuration and stored as a custom process entry, updated if one exists and created
 * otherwise. A run's errors are logged and not rethrown.
 */
package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.NotificationTemplateImpl;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.scheduling.RecurringTimeSchedule;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.SchedulerBean;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.util.DateStringConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Where the recertification runs go (queue "recertification", every day at midnight once a policy
 * is saved): a run recertifies each account of the services of the tenant's policies (the global
 * one: of the services without a policy of their own) that was not recertified within its
 * policy's period (0: never). The account gets a process of its policy's recertification
 * workflow, named recertificationProcessName (type CP, as the request views know it): the
 * policy's participant approves it (its notice, within the response time); rejected or not
 * answered in time, the account is suspended or deleted as the policy says and the confirmation
 * goes to its recipient. The workflow is kept as the workflow definition "recertification
 * &lt;policy id&gt;" beside the policy.
 */
public class RecertificationDestination extends MessageDestination {
	private static final long serialVersionUID = 1L;

	/** The name of a recertification process. */
	public static final String PROCESS_NAME = "recertificationProcessName";
	static final long SCHEDULE_REFERENCE = -19L;
	/**
	 * Milliseconds per day, 86,400,000. Because it is a long, day counts multiplied by it stay in
	 * long arithmetic: a 30-day period gives 2,592,000,000, which is beyond the int range.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public RecertificationDestination() {
		// The queue name. Each RecertificationMessage builds a new instance of this class as its
		// destination.
		super("recertification");
	}

	/** A message to recertify a tenant's accounts. */
	public static class RecertificationMessage extends MessageObject {
		private static final long serialVersionUID = 1L;
		/**
		 * The tenant whose policies and accounts one run covers; onMessage reads it.
		 */
		private final DistinguishedName tenantDN;

		public RecertificationMessage(DistinguishedName tenantDN) {
			super(new RecertificationDestination());
			this.tenantDN = tenantDN;
		}
	}

	public MessageReceiver getReceiver() {
		return new MessageReceiver() {
			// The cast is unchecked, so any other MessageObject type arriving here raises
			// ClassCastException, which the catch below logs.
			public void onMessage(MessageObject message) {
				try {
					// The run's reference time is the moment of receipt, so the recertification
					// cutoff follows the actual delivery time.
					recertify(((RecertificationMessage) message).tenantDN, System.currentTimeMillis());
				} catch (Exception e) {
					// The failure is logged and swallowed. Processes started before it remain
					// started, and their ids are lost with the discarded return value.
					SystemLog.getInstance().logError(RecertificationDestination.class.getName(), e.getMessage(), e);
				}
			}
		};
	}

	/** Has the tenant's accounts recertified every day at midnight. */
	static void schedule(DistinguishedName tenantDN) throws Exception {
		SchedulerBean scheduler = new SchedulerBean();
		// Whatever is registered under the shared reference is cancelled before the new submit, so
		// repeated calls do not add further schedules.
		scheduler.cancelByRef(SCHEDULE_REFERENCE);
		scheduler.submit(new ScheduledMessage(new RecurringTimeSchedule(0, 0, -1, -1, 0), new RecertificationMessage(tenantDN)),
				SCHEDULE_REFERENCE);
	}

	/** Starts the recertifications that are due at the time; their process ids. */
	public static Collection recertify(DistinguishedName tenantDN, long now) throws Exception {
		// Collects the ids of started processes, in creation order.
		Collection started = new ArrayList();
		ProcessManager processes = ((ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
				ProcessManagerHome.class)).create();
		// The search maps each hit to its DN only; the full policy is looked up per DN on the next
		// line.
		for (Iterator p = DirectoryStore.search(tenantDN, FilterFactory.create("objectclass", "erRecertificationPolicy"),
				new SearchParameters(), entry -> new DistinguishedName(entry.getDN())).toCollection().iterator(); p.hasNext();) {
			RecertPolicy policy = new RecertPolicySearch().lookup((DistinguishedName) p.next()).getDirectoryObject();
			// The configuration is derived from the policy by ServiceManagerBean. A policy without
			// one, or with a period of zero or less, starts nothing.
			RecertificationConfiguration config = ServiceManagerBean.config(policy);
			if (config == null || config.getRecertificationPeriod() <= 0)
				continue;
			// The workflow DN is built lazily, at most once per policy per run, and only when some
			// account is due. A policy with nothing due leaves its workflow entry untouched.
			String definition = null;
			for (Iterator s = services(tenantDN, policy).iterator(); s.hasNext();) {
				Service service = (Service) new ServiceSearch().lookup((DistinguishedName) s.next()).getDirectoryObject();
				for (Iterator a = new AccountSearch().searchByService(service.getDistinguishedName()).toCollection().iterator(); a
						.hasNext();) {
					Account account = (Account) ((AccountEntity) a.next()).getDirectoryObject();
					// The cutoff is now minus the period. For example, with a period of 30 days at
					// time T the cutoff is T − 2,592,000,000 ms, and an account with a matching
					// process submitted at or after that is skipped.
					if (recertifiedSince(account.getName(), service.getName(), new Date(now - config.getRecertificationPeriod() * DAY)))
						continue;
					if (definition == null)
						definition = definition(policy, config);
					// Each due account gets a process of its own, pointing at the policy's
					// workflow definition DN.
					ProcessData data = new ProcessData(tenantDN, definition);
					data.setProcessType("CP");
					data.setData("account", account);
					data.setData("service", service);
					// An account without an owner gets no "owner" data, although the definition
					// declares it.
					if (account.getOwnerDN() != null)
						data.setData("owner", new PersonSearch().lookup(account.getOwnerDN()).getDirectoryObject());
					// The requester is of type P with the tenant DN. The returned process id is
					// boxed and collected.
					started.add(Long.valueOf(processes.createProcess(new WorkflowRequester("P", tenantDN), data)));
				}
			}
		}
		return started;
	}

	/** The DNs of the policy's services. */
	private static Collection services(DistinguishedName tenantDN, RecertPolicy policy) throws Exception {
		Collection services = new ArrayList();
		// With no target attribute the iterator is empty and the policy yields no services.
		AttributeValue targets = policy.getAttribute(RecertPolicy.ATTR_TARGET);
		for (Iterator t = targets == null ? new ArrayList().iterator() : targets.getValues().iterator(); t.hasNext();) {
			// Each value is parsed from its string form. Target types other than the two handled
			// below add nothing.
			ServiceTarget target = ServiceTarget.parse(String.valueOf(t.next()));
			if (target.getTargetType() == ServiceTarget.TYPE_SERVICE)
				services.add(new DistinguishedName(target.getTargetName()));
			else if (target.getTargetType() == ServiceTarget.TYPE_ALL)
				for (Iterator s = DirectoryStore.search(tenantDN, FilterFactory.create("objectclass", "erServiceItem"),
						new SearchParameters(), entry -> new DistinguishedName(entry.getDN())).toCollection().iterator(); s.hasNext();) {
					DistinguishedName service = (DistinguishedName) s.next();
					// A service is added under an all-services target only when no policy of its
					// own is found. Duplicates are not removed, so a service named by two targets
					// is returned twice.
					if (new RecertPolicySearch().lookupByService(service) == null)
						services.add(service);
				}
		}
		return services;
	}

	/** Whether a recertification of the account on the service was submitted since the date. */
	private static boolean recertifiedSince(String account, String service, Date since) throws Exception {
		// The connection, statement and result set are closed in the finally block, whether the
		// query succeeds or throws.
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the table owner is concatenated into the SQL; every value is bound as a
			// parameter.
			stmt = conn.prepareStatement("SELECT COUNT(*) FROM " + DBConnectionManager.DBOWNER
					+ ".PROCESS WHERE NAME = ? AND SUBJECT = ? AND SUBJECT_SERVICE = ? AND SUBMITTED >= ?");
			// Rows are matched by process name, account name and service name, not by DNs.
			stmt.setString(1, PROCESS_NAME);
			stmt.setString(2, account);
			stmt.setString(3, service);
			stmt.setString(4, DateStringConverter.dateToString(since));
			rs = stmt.executeQuery();
			// COUNT(*) returns one row, so this is true exactly when the count is above zero.
			return rs.next() && rs.getInt(1) > 0;
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
	}

	/** The DN of the policy's recertification workflow, written from its configuration. */
	private static String definition(RecertPolicy policy, RecertificationConfiguration config) throws Exception {
		// A decline behavior of 1 deletes the account; any other value, 0 included, suspends it.
		String decline = config.getDeclineBehavior() == 1 ? "deleteAccount" : "suspendAccount";
		// START leads to recertify, an approval whose LIMIT is the timeout in ms; a 7-day timeout
		// gives 604,800,000. An approved result goes to END. Anything else runs the decline script
		// and then the confirm work order, which does not wait for completion. The script throws
		// the result description when the account operation's summary is "SF". Attribute values
		// are escaped, and notice texts are placed in CDATA.
		String xml = "<PROCESSDEFINITION WORKFLOWID=\"recertification\" NAME=\"" + PROCESS_NAME + "\" SCHEMA_VERSION=\"1.0\" STATUS=\"RL\">"
				+ "<ACTIVITY ACTIVITYID=\"START\" NAME=\"Start\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"recertify\" NAME=\"Recertification\" DESCRIPTION=\""
				+ escape(notice(config.getApprovalNotificationSubject(), config.getApprovalNotificationDN(), true)) + "\" LIMIT=\""
				+ config.getApprovalTimeout() * DAY + "\">" + participant(config.getApprovalParticipant())
				+ "<PARAMETERS><IN_PARAMETERS PARAMETERID=\"Entity\" TYPE=\"Account\" RELEVANT_DATA_ID=\"account\"/>"
				+ "<IN_PARAMETERS PARAMETERID=\"Service\" TYPE=\"Service\" RELEVANT_DATA_ID=\"service\"/>"
				+ "<IN_PARAMETERS PARAMETERID=\"Owner\" TYPE=\"Person\" RELEVANT_DATA_ID=\"owner\"/></PARAMETERS>"
				+ "<IMPLEMENTATION_TYPE><MANUAL>" + notification(config.getApprovalNotificationSubject(),
						config.getApprovalNotificationTextBody(), config.getApprovalNotificationDN()) + "<APPROVAL/></MANUAL></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"decline\" NAME=\"Declined\"><IMPLEMENTATION_TYPE><SCRIPT><![CDATA[var d = Packages.com.ibm.itim.workflow.engine.WorkflowDataMediator.getInstance(); "
				+ "var r = new Packages.com.ibm.itim.workflowextensions.AccountExtensions(new Packages.com.ibm.itim.workflow.engine.ExecutionContext(process.id, activity.id))."
				+ decline + "(d.getRelevantDataInfo(process.id, \"account\").getValue()); if (String(r.getSummary()) == \"SF\") throw String(r.getDescription());]]>"
				+ "</SCRIPT></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"confirm\" NAME=\"Confirmation\">" + participant(config.getWorkorderParticipant())
				+ "<IMPLEMENTATION_TYPE><MANUAL>" + notification(config.getWorkorderNotificationSubject(),
						config.getWorkorderNotificationTextBody(), config.getWorkorderNotificationDN())
				+ "<WORKORDER WAIT_FOR_COMPLETION=\"false\"/></MANUAL></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"END\" NAME=\"End\" JOIN=\"XOR\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<TRANSITION TRANSITIONID=\"t1\" FROM=\"START\" TO=\"recertify\"/>"
				+ "<TRANSITION TRANSITIONID=\"t2\" FROM=\"recertify\" TO=\"END\"><![CDATA[activity.resultSummary == activity.APPROVED]]></TRANSITION>"
				+ "<TRANSITION TRANSITIONID=\"t3\" FROM=\"recertify\" TO=\"decline\"><![CDATA[activity.resultSummary != activity.APPROVED]]></TRANSITION>"
				+ "<TRANSITION TRANSITIONID=\"t4\" FROM=\"decline\" TO=\"confirm\"/><TRANSITION TRANSITIONID=\"t5\" FROM=\"confirm\" TO=\"END\"/>"
				+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"account\" NAME=\"account\" TYPE=\"com.ibm.itim.dataservices.model.domain.Account\" CONTEXT=\"Subject\"/>"
				+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"service\" NAME=\"service\" TYPE=\"com.ibm.itim.dataservices.model.domain.Service\"/>"
				+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"owner\" NAME=\"owner\" TYPE=\"com.ibm.itim.dataservices.model.domain.Person\" CONTEXT=\"Requestee\"/>"
				+ "</PROCESSDEFINITION>";
		// The entry is found by this name, taken from the policy DN's RDN value, so each policy
		// keeps a single workflow entry that later runs overwrite.
		String name = "recertification " + policy.getDistinguishedName().getRDNValue();
		Iterator found = new CustomProcessSearch().searchByFilter(new CompoundDN(DirectoryStore.tenantOf(policy.getDistinguishedName())),
				FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, name), new SearchParameters()).toCollection().iterator();
		// An existing entry receives the fresh XML, so configuration changes take effect at the
		// next run that has a due account.
		if (found.hasNext()) {
			CustomProcessEntity entity = (CustomProcessEntity) found.next();
			((CustomProcess) entity.getDirectoryObject()).setProcessDefinition(xml);
			entity.update();
			// Returned as a string because ProcessData takes the definition that way.
			return entity.getDistinguishedName().getAsString();
		}
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName(name);
		process.setProcessDefinition(xml);
		// A new entry is created under the grandparent of the policy's DN.
		return new CustomProcessFactory().create(policy.getDistinguishedName().getParent().getParent(), process)
				.getDistinguishedName().getAsString();
	}

	/** The subject (or text) of a notice: as the policy keeps it, else its template's. */
	private static String notice(String value, String templateDN, boolean subject) throws Exception {
		// A value kept on the configuration wins over the template. With neither, an empty string
		// is returned, so the XML still gets its SUBJECT or MESSAGE element.
		if (value != null)
			return value;
		if (templateDN == null)
			return "";
		// The template is looked up on every call, so notification looks it up twice: once for the
		// subject and once for the text.
		NotificationTemplate template = new NotificationTemplateImpl().lookup(new DistinguishedName(templateDN));
		return subject ? template.getSubject() : template.getTextBody();
	}

	private static String notification(String subject, String text, String templateDN) throws Exception {
		// Template text is inlined with USE_DEFAULT_TEMPLATE set to false, so later template edits
		// reach the workflow only when definition runs again.
		return "<NOTIFICATION USE_DEFAULT_TEMPLATE=\"false\"><SUBJECT><![CDATA[" + cdata(notice(subject, templateDN, true))
				+ "]]></SUBJECT><MESSAGE MIME_TYPE=\"text/plain\"><![CDATA[" + cdata(notice(text, templateDN, false))
				+ "]]></MESSAGE></NOTIFICATION>";
	}

	private static String participant(Participant participant) {
		// With no participant, the activity gets no PARTICIPANT element.
		if (participant == null)
			return "";
		// TYPE is always written; NAME appears only when a name is set.
		return "<PARTICIPANT TYPE=\"" + escape(participant.getType()) + "\""
				+ (participant.getName() == null ? "" : " NAME=\"" + escape(participant.getName()) + "\"") + "/>";
	}

	private static String escape(String s) {
		// Escapes &, < and the double quote for attribute values. & goes first so the entities
		// added afterwards are not escaped again: a "b" & c becomes a &quot;b&quot; &amp; c.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static String cdata(String s) {
		// A CDATA section cannot contain ]]>, so each occurrence is split across two sections:
		// x]]>y becomes x]]]]><![CDATA[>y, which reads back as x]]>y.
		return s == null ? "" : s.replace("]]>", "]]]]><![CDATA[>");
	}
}
