/*
 * Builds the mails of a work order: one for each work order message that has at least one usable
 * recipient address. It returns an empty list when no message has one.
 */
package com.ibm.itim.workflow.notification;

import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.mail.NotificationFactory;
import com.ibm.itim.workflow.engine.WorkflowWorkOrderRuntimeContext;
import com.ibm.itim.workflow.workorder.WorkOrderMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.mail.Session;

/**
 * The mails of a work order: for each of its messages (one a locale), one mail to the addresses of
 * its recipients.
 */
public class TemplateWorkOrderNotification extends NotificationFactory {

	public List createMessages(Session session, Object context) throws Exception {
		WorkflowWorkOrderRuntimeContext ctx = (WorkflowWorkOrderRuntimeContext) context;
		List messages = new ArrayList();
		for (Iterator m = ctx.getWorkOrderMessages().iterator(); m.hasNext();) {
			WorkOrderMessage message = (WorkOrderMessage) m.next();
			// A LinkedHashSet for each message drops repeated addresses and keeps the recipients'
			// order, so two recipients whose mail differs only in surrounding spaces give one
			// address.
			Collection addresses = new LinkedHashSet();
			for (Iterator r = message.getRecipients().iterator(); r.hasNext();) {
				// Each recipient must be a PersonEntity whose directory object is a Person, and a
				// missing or blank mail is skipped.
				String mail = ((Person) ((PersonEntity) r.next()).getDirectoryObject()).getMail();
				if (mail != null && mail.trim().length() > 0)
					addresses.add(mail.trim());
			}
			if (!addresses.isEmpty())
				messages.add(createMessage(session, addresses, message.getSubject(), message.getTextMessage(),
						message.getXhtmlMessage()));
		}
		return messages;
	}
}
