package com.ibm.itim.mail.itim;

import java.io.Serializable;
import java.util.Locale;

/**
 * Whom a notification goes to: a mail address and the locale the mail is written in.
 */
public class Recipient implements Serializable {
	private static final long serialVersionUID = -2473580127787219826L;
	private String email;
	private Locale locale;

	public Recipient(String email, Locale locale) {
		this.email = email;
		this.locale = locale;
	}

	public String getEmail() {
		return email;
	}

	/** Recipients are equal when their address and locale are: a set mails each one once. */
	public boolean equals(Object o) {
		if (!(o instanceof Recipient)) {
			return false;
		}
		Recipient other = (Recipient) o;
		// String.valueOf turns a null address or locale into "null", so two recipients with the
		// same null fields are equal and nothing throws.
		return String.valueOf(email).equals(String.valueOf(other.email))
				&& String.valueOf(locale).equals(String.valueOf(other.locale));
	}

	public int hashCode() {
		// Built from the same String.valueOf forms as equals, so equal recipients always hash
		// alike.
		return String.valueOf(email).hashCode() * 31 + String.valueOf(locale).hashCode();
	}
}
