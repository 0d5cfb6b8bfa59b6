package com.ibm.itim.workflow.notification;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.mail.NotificationFactory;
import com.ibm.itim.mail.itim.RecipientFinder;
import com.ibm.itim.workflow.engine.WorkflowManualActivityRuntimeContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.mail.Session;

/**
 * The pending-work mail of a manual activity from its rendered templates: one message to the
 * addresses of the people to notify (or those who stand in for them).
 */
public class TemplatePendingWorkNotification extends NotificationFactory {

	public List createMessages(Session session, Object context) throws Exception {
		WorkflowManualActivityRuntimeContext ctx = (WorkflowManualActivityRuntimeContext) context;
		List messages = new ArrayList();
		// A null or blank subject sends nothing: the list comes back empty.
		if (ctx.getSubject() == null || ctx.getSubject().trim().length() == 0)
			return messages;
		// A set, so an address found for several participants is mailed once, in the order first
		// found.
		Collection addresses = new LinkedHashSet();
		for (Iterator i = ctx.getNotificationParticipant().iterator(); i.hasNext();)
			addresses.addAll(new RecipientFinder((DistinguishedName) i.next()).getRecipientEmails());
		if (!addresses.isEmpty())
			messages.add(createMessage(session, addresses, ctx.getSubject(), ctx.getTextBody(), ctx.getHtmlBody()));
		return messages;
	}
}
