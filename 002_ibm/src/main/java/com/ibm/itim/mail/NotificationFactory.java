package com.ibm.itim.mail;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Makes the mail messages of a notification from its runtime context. The factory of each
 * notification category is named in the enrole properties under the category.
 */
public abstract class NotificationFactory {

	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$

	/** The messages for the context, made in the mail session; an empty list sends nothing. */
	public abstract List createMessages(Session session, Object context) throws Exception;

	/**
	 * A message to the addresses with the subject and the text body, the XHTML body, or both as
	 * alternatives.
	 */
	protected MimeMessage createMessage(Session session, Collection addresses, String subject, String text,
			String xhtml) throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		// With no argument, JavaMail takes the sender from the session's mail.from property.
		message.setFrom();
		for (Iterator i = addresses.iterator(); i.hasNext();)
			message.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(String.valueOf(i.next())));
		message.setSubject(subject, UTF_8);
		// A text that is null or only whitespace counts as absent.
		boolean hasText = text != null && text.trim().length() > 0;
		boolean hasXhtml = xhtml != null && xhtml.trim().length() > 0;
		// Text comes before XHTML because in multipart/alternative the last part a client can show
		// is the one it prefers.
		if (hasText && hasXhtml) {
			MimeMultipart alternatives = new MimeMultipart("alternative"); //$NON-NLS-1$
			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setText(text, UTF_8);
			alternatives.addBodyPart(textPart);
			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setText(xhtml, UTF_8, "html"); //$NON-NLS-1$
			alternatives.addBodyPart(htmlPart);
			message.setContent(alternatives);
		} else if (hasXhtml) {
			message.setText(xhtml, UTF_8, "html"); //$NON-NLS-1$
		} else {
			// With neither body, the message gets an empty text body.
			message.setText(hasText ? text : "", UTF_8); //$NON-NLS-1$
		}
		return message;
	}
}
