package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a RACF created role
 */
public class RACFGroupImpl implements RACFGroup {

	public boolean isADSP() {
		return aDSP;
	}

	public void setADSP(boolean adsp) {
		this.aDSP = adsp;
	}

	public boolean isAuditor() {
		return auditor;
	}

	public void setAuditor(boolean auditor) {
		this.auditor = auditor;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isGRPACC() {
		return gRPACC;
	}

	public void setGRPACC(boolean gRPACC) {
		this.gRPACC = gRPACC;
	}

	public int getInitCount() {
		return initCount;
	}

	public void setInitCount(int initCount) {
		this.initCount = initCount;
	}

	public Date getLastLogonDate() {
		return lastLogonDate;
	}

	public void setLastLogonDate(Date lastLogonDate) {
		this.lastLogonDate = lastLogonDate;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOperations() {
		return operations;
	}

	public void setOperations(boolean operations) {
		this.operations = operations;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getResumeDate() {
		return resumeDate;
	}

	public void setResumeDate(Date resumeDate) {
		this.resumeDate = resumeDate;
	}

	public boolean isRevoke() {
		return revoke;
	}

	public void setRevoke(boolean revoke) {
		this.revoke = revoke;
	}

	public Date getRevokeDate() {
		return revokeDate;
	}

	public void setRevokeDate(Date revokeDate) {
		this.revokeDate = revokeDate;
	}

	public boolean isSpecial() {
		return special;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public int getUACC() {
		return uACC;
	}

	public void setUACC(int uacc) {
		this.uACC = uacc;
	}

	/**
	 * Creates an empty RACFRole object
	 * @param locale the locale to use when formatting the text
	 */
	public RACFGroupImpl(Locale locale) {
		dateFormatter = new SimpleDateFormat(DATE_FORMAT, locale);
	}

	/**
	 * Creates RACFRole object from the rawData given
	 * @param rawData the xml form of the RACFRole data
	 * @param locale the locale to use when formatting the text
	 */
	public RACFGroupImpl(String rawData, Locale locale) {
		// Backslashes are stripped from the raw data before parsing, so values escaped by
		// toString() come back unescaped; a literal backslash in the data is lost the same way.
		this(locale);
		if (rawData != null) {
			Matcher m = inPattern.matcher(rawData);
			rawData = m.replaceAll("");
		}
		// The parser fills this object's fields
		new com.ibm.itim.ui.impl.xml.RACFGroup(this, rawData);
	}

	/**
	 * Converts this RACFRole object to its XML representation.
	 * All double quotes are escaped with a backslash.
	 * @return the XML single-line string
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		// The name attribute is wrapped in plain quotes, and the final replace adds a
		// backslash before every quote; the output is meant to be embedded inside a quoted string.
		buff.append(
			"<CONNECT_ENTRY name=\""
				+ SimpleTextBuilder.purgeXMLSpecialChars(name)
				+ "\">");

		buff.append(
			"<ADSP>" + ((aDSP) ? "TRUE" : "FALSE") + "</ADSP>");

		buff.append(
			"<AUDITOR>" + (auditor ? "TRUE" : "FALSE") + "</AUDITOR>");

		buff.append(
			"<GRPACC>" + (gRPACC ? "TRUE" : "FALSE") + "</GRPACC>");

		buff.append(
			"<OPERATIONS>" + (operations ? "TRUE" : "FALSE") + "</OPERATIONS>");

		buff.append("<REVOKED>" + (revoke ? "TRUE" : "FALSE") + "</REVOKED>");

		buff.append("<SPECIAL>" + (special ? "TRUE" : "FALSE") + "</SPECIAL>");

		// Authority codes: 1 CREATE, 2 CONNECT, 3 JOIN; any other value, including the default 0,
		// is written as USE.
		switch (authority) {
			case 1 :
				{
					buff.append("<AUTHORITY>CREATE</AUTHORITY>");
					break;
				}
			case 2 :
				{
					buff.append("<AUTHORITY>CONNECT</AUTHORITY>");
					break;
				}
			case 3 :
				{
					buff.append("<AUTHORITY>JOIN</AUTHORITY>");
					break;
				}
			default :
				{
					buff.append("<AUTHORITY>USE</AUTHORITY>");
					break;
				}
		}

		// UACC codes: 1 READ, 2 UPDATE, 3 ALTER, 4 CONTROL; any other value, including the default
		// 0, is written as NONE.
		switch (uACC) {
			case 1 :
				{
					buff.append("<UACC>READ</UACC>");
					break;
				}
			case 2 :
				{
					buff.append("<UACC>UPDATE</UACC>");
					break;
				}
			case 3 :
				{
					buff.append("<UACC>ALTER</UACC>");
					break;
				}
			case 4 :
				{
					buff.append("<UACC>CONTROL</UACC>");
					break;
				}
			default :
				{
					buff.append("<UACC>NONE</UACC>");
					break;
				}
		}

		buff.append(
			"<LOGON_COUNT>" + this.initCount + "</LOGON_COUNT>");

		// Owner defaults to the empty string, so an empty OWNER element is still written unless
		// the owner is set to null.
		if (owner != null) {
			buff.append(
				"<OWNER>" + SimpleTextBuilder.purgeXMLSpecialChars(owner) + "</OWNER>");
		}

		// Dates that are null are omitted rather than written as empty elements.
		if (creationDate != null) {
			buff.append(
				"<DATE>" + formatDate(creationDate) + "</DATE>");
		}

		if (lastLogonDate != null) {
			buff.append(
				"<LAST_DATE>" + formatDate(lastLogonDate) + "</LAST_DATE>");
		}

		if (resumeDate != null) {
			buff.append(
				"<RESUME_DATE>" + formatDate(resumeDate) + "</RESUME_DATE>");
		}

		if (revokeDate != null) {
			buff.append(
				"<REVOKE_DATE>" + formatDate(revokeDate) + "</REVOKE_DATE>");
		}

		buff.append("</CONNECT_ENTRY>");

		// Every double quote in the built string gets a preceding backslash, including those in
		// the name attribute.
		Matcher m = outPattern.matcher(buff.toString());
		return m.replaceAll("\\\\\"");
	}

	/**
	 * Parses a RACF date.
	 * @param date the RACF date string to parse
	 * @return the date indicated by the string
	 * @throws ParseException if there was an error parsing the date
	 */
	public Date parseDate(String date) throws ParseException {
		// SimpleDateFormat is not thread safe, so one instance must not parse or format from
		// several threads at once.
		return dateFormatter.parse(date);
	}

	/**
	 * Formats a RACF date.
	 * @param date the date to format
	 * @return the RACF date string
	 */
	public String formatDate(Date date) {
		// Output follows DATE_FORMAT, for example 200503141530Z for 14 March 2005 at 15:30 in the
		// formatter's default time zone.
		return dateFormatter.format(date);
	}

	/**
	 * Equality depends on the name only; two objects with a null name are never equal, not even to
	 * themselves.
	 */
	public boolean equals(Object obj) {
		boolean equal = false;
		if (name != null && obj instanceof RACFGroupImpl) {
			RACFGroupImpl other = (RACFGroupImpl) obj;
			if (other.name != null)
				equal = name.equals(other.name);
		}

		return equal;
	}

	public int hashCode() {
		// Null names fall back to identity hashing, which is consistent with equals returning
		// false for them.
		return this.name == null ? super.hashCode() : this.name.hashCode();
	}

	/**
	 * The trailing Z is a literal character; the formatter still uses the default time zone, not
	 * UTC.
	 */
	public static final String DATE_FORMAT = "yyyyMMddHHmm'Z'";

	private String name;

	private Date creationDate;

	private String owner = "";

	private Date lastLogonDate;

	private Date revokeDate;

	private Date resumeDate;

	private boolean special = false;
	private boolean revoke = false;
	private boolean aDSP = false;
	private boolean operations = false;
	private boolean auditor = false;
	private boolean gRPACC = false;
	private int uACC = 0;
	private int authority = 0;
	private int initCount = 0;

	private Pattern outPattern = Pattern.compile("[\"]");
	/**
	 * Matches a single backslash character.
	 */
	private Pattern inPattern = Pattern.compile("[\\\\]");

	SimpleDateFormat dateFormatter;
}
