package com.ibm.itim.mail;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Sends notifications as mail: the factory named in the enrole properties under the notification
 * category makes the messages from the runtime context, and they go out through the SMTP host of
 * the mail.* enrole properties (mail.smtp.host, mail.smtp.port, mail.from, ...). A notification
 * that cannot be sent is logged; it does not fail its caller.
 */
public class NotificationManager {

	private static final String ENROLE = "enrole"; //$NON-NLS-1$
	private static final String MAIL_PREFIX = "mail."; //$NON-NLS-1$

	public static void notify(String notificationCategory, Object context) {
		try {
			PropertiesManager properties = PropertiesManager.gInstance();
			// The category itself is the property key whose value is the factory class name. A
			// missing name is a warning, not an error.
			String factoryName = properties.getProperty(ENROLE, notificationCategory);
			if (factoryName == null || factoryName.length() == 0) {
				SystemLog.getInstance().logWarning(NotificationManager.class.getName(), "notify", //$NON-NLS-1$
						"No notification factory for " + notificationCategory); //$NON-NLS-1$
				return;
			}
			NotificationFactory factory = (NotificationFactory) Class.forName(factoryName)
					.getDeclaredConstructor().newInstance();
			Properties mailProperties = new Properties();
			// Only mail.* entries reach the session, trimmed, so trailing blanks in the properties
			// file cannot spoil a host or port.
			for (Iterator i = properties.getProperties(ENROLE).entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String name = String.valueOf(entry.getKey());
				if (name.startsWith(MAIL_PREFIX))
					mailProperties.setProperty(name, String.valueOf(entry.getValue()).trim());
			}
			// A new session is made for each notification, so it always uses the current mail
			// properties.
			Session session = Session.getInstance(mailProperties);
			List messages = factory.createMessages(session, context);
			for (Iterator i = messages.iterator(); i.hasNext();) {
				Message message = (Message) i.next();
				// A message with no recipients is skipped, so Transport.send never sees an empty
				// address list.
				if (message.getAllRecipients() != null && message.getAllRecipients().length > 0)
					Transport.send(message);
			}
		} catch (Exception e) {
			SystemLog.getInstance().logError(NotificationManager.class.getName(),
					"Notification " + notificationCategory + " could not be sent", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
