package com.ibm.itim.adhocreport.util;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.util.I18NMessage;

import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * The values a user gives to the conditions of a report's filter (entity.attribute operator
 * '_USERINPUT_'), and the summary of them printed with the report. A value is kept as Object[]
 * {entity, attribute, operator, value}.
 */
public class UserInputUtil {
	/** The value of a condition the user left open: it matches every value. */
	public static final String ANY = "_ANY_";

	/** reportingLabels: the text shown for a condition left open. */
	private static final String ANY_LABEL = "anyValue";

	/** Attributes naming an entry a DN value points at, the first one present is shown. */
	private static final String[] NAME_ATTRIBUTES = { "erservicename", "errolename", "eruid", "cn", "o", "ou", "l" };

	private UserInputUtil() {
	}

	/**
	 * The label of a condition's input: the attribute's label (CustomLabels), else its name.
	 */
	public static String getUserInputLabel(int reportId, String entity, String attribute, String operator,
			Object value, Locale locale) {
		String label = new I18NMessage(locale, I18NMessage.CUSTOM_LABEL_BUNDLE).getMessage(locale, attribute);
		return label == null || label.length() == 0 ? attribute : label;
	}

	/**
	 * The summary rows ({label, value shown, operator}) of a condition's value: an open value as
	 * the "any" text, a DN as the name of its entry, a date as its text. With visualOrder, the
	 * texts of a right-to-left language are put in the order they are printed in.
	 */
	public static Vector getSummaryValues(int reportId, Object[] userInputValues, Locale locale,
			AuthenticationObject requestor, boolean visualOrder) {
		// The array must hold at least four entries; a null entity, attribute or operator becomes
		// the text "null".
		String entity = String.valueOf(userInputValues[0]);
		String attribute = String.valueOf(userInputValues[1]);
		String operator = String.valueOf(userInputValues[2]);
		Object value = userInputValues[3];

		String label = getUserInputLabel(reportId, entity, attribute, operator, value, locale);
		String shown;
		if (value == null || ANY.equals(value) || value.toString().trim().length() == 0)
			shown = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage(locale, ANY_LABEL);
		else if (value instanceof Date)
			shown = value.toString();
		else
			shown = nameOf(value.toString());

		// Only Arabic and Hebrew locales are reordered, label and value both, with a right-to-left
		// base.
		if (visualOrder && isRightToLeft(locale)) {
			label = BidiHelper.convertBidi(label, true);
			shown = BidiHelper.convertBidi(shown, true);
		}
		Vector rows = new Vector();
		rows.add(new String[] { label, shown, operator });
		return rows;
	}

	/** The name of the entry the text is the DN of; other text as it is. */
	private static String nameOf(String text) {
		LdapName dn;
		try {
			// Text that does not parse as a DN is shown as it is.
			dn = new LdapName(text);
		} catch (Exception e) {
			return text;
		}
		// A DN of a single RDN is not looked up, so "cn=x" is shown as given.
		if (dn.size() < 2)
			return text;
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			ctx = pool.getConnection();
			// Only the name attributes are read; the first present in NAME_ATTRIBUTES order wins,
			// else the DN text is shown.
			Attributes attrs = ctx.getAttributes(dn, NAME_ATTRIBUTES);
			for (int i = 0; i < NAME_ATTRIBUTES.length; i++) {
				Attribute a = attrs.get(NAME_ATTRIBUTES[i]);
				if (a != null && a.get() != null)
					return a.get().toString();
			}
			return text;
		} catch (NamingException e) {
			// no such entry: the text is shown
			return text;
		} finally {
			// The connection goes back to the pool whether the lookup found a name or failed.
			if (ctx != null)
				pool.returnConnection(ctx);
		}
	}

	private static boolean isRightToLeft(Locale locale) {
		String lang = locale == null ? "" : locale.getLanguage();
		// Java reports Hebrew as "iw" in older versions and "he" in newer ones, so both are
		// checked; a null locale counts as left-to-right.
		return lang.equals("ar") || lang.equals("he") || lang.equals("iw");
	}
}
