/*
 * Builds the mail of a reminder for the notification framework. The context is the ReminderInfo.
 * Its recipients are turned into mail addresses, and all of them get one message made from the
 * template's subject, text body and HTML body.
 */
package com.ibm.itim.workflow.reminder;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.mail.NotificationFactory;
import com.ibm.itim.mail.itim.RecipientFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.mail.Session;

/**
 * The mail of a reminder: its template sent again to its recipients (the addresses of the person
 * DNs, or the mail of the persons).
 */
public class ReminderNotification extends NotificationFactory {

	public List createMessages(final Session session, final Object context) throws Exception {
		// The context must be a ReminderInfo; any other object fails the cast.
		final ReminderInfo reminder = (ReminderInfo) context;
		// An address reached through two recipients is kept once, in the order it was first found.
		final Collection addresses = new LinkedHashSet();
		for (final Iterator i = reminder.getRecipients().iterator(); i.hasNext();) {
			final Object recipient = i.next();
			// Recipients of any other type are skipped, and so are persons whose mail is null.
			if (recipient instanceof DistinguishedName)
				addresses.addAll(new RecipientFinder((DistinguishedName) recipient).getRecipientEmails());
			else if (recipient instanceof Person && ((Person) recipient).getMail() != null)
				addresses.add(((Person) recipient).getMail());
		}
		final List messages = new ArrayList();
		// With no address found, the list stays empty and no message is created.
		if (!addresses.isEmpty())
			messages.add(createMessage(session, addresses, reminder.getTemplate().getSubject(),
					reminder.getTemplate().getTextBody(), reminder.getTemplate().getHTMLBody()));
		return messages;
	}
}
