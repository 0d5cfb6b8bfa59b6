/*
 * Holds an SAP role as a name with start and end dates and converts it to and from the
 * pipe-delimited text "name|yyyyMMdd|yyyyMMdd|", parsing and formatting the dates in GMT. Equality
 * and hashing depend only on the name.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.SAPRole;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SAPRoleImpl implements SAPRole {

	public static final String ROLES_DELIM = "|";
	public static final String DATE_FORMAT = "yyyyMMdd";
	public static final String MIDDAY_DATE_FORMAT = "yyyyMMddHH";

	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * Each instance has its own formatter and parser.
	 */
	SimpleDateFormat dateFormatter;
	SimpleDateFormat dateParser = new SimpleDateFormat(MIDDAY_DATE_FORMAT);

	/**
	 * The end date starts as null.
	 */
	public SAPRoleImpl() {
		// the start date defaults to today at midday GMT
		dateParser.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar c = Calendar.getInstance( TimeZone.getTimeZone("GMT") );
		c.set( Calendar.HOUR_OF_DAY, 12 );
		c.set( Calendar.MINUTE, 0 );
		c.set( Calendar.SECOND, 0 );
		c.set( Calendar.MILLISECOND, 0 );
		startDate = c.getTime();
		dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * "12" is appended so each parsed date lands at 12:00 GMT, like the default start.
	 * StringTokenizer skips empty fields, so "name|start||" yields two tokens; the end lookup
	 * throws, and endDate stays null, matching what toString writes for a role with no end date.
	 * An unparsable start keeps the default start and skips the end.
	 */
	public SAPRoleImpl(String formattedRole) {
		this();
		StringTokenizer tokenizer = new StringTokenizer(
				formattedRole, ROLES_DELIM );
		if (tokenizer.hasMoreTokens())
		{
			try
			{
				name = tokenizer.nextToken();
				String startDateStr = tokenizer.nextToken();
				startDate = dateParser.parse( startDateStr + "12" );
				String endDateStr = tokenizer.nextToken();
				endDate = dateParser.parse( endDateStr + "12" );
			}
			catch ( NoSuchElementException  nse) {
				// fewer tokens than expected: keep what was read so far

			}
			catch( ParseException pe )
			{
				// unparsable date: keep what was read so far
			}
		}
	}

	public String getName() {
		return name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(name);
		buff.append(ROLES_DELIM);
		buff.append(dateFormatter.format(startDate));
		buff.append(ROLES_DELIM);
		// A null end date leaves an empty field between the last two delimiters.
		if (endDate != null)
		{
			buff.append(dateFormatter.format(endDate));
		}
		buff.append(ROLES_DELIM);
		return buff.toString();
	}

	/**
	 * Equal only when both names are non-null and equal; dates are ignored, and a role with a null
	 * name equals nothing, not even itself.
	 */
	public boolean equals(Object obj) {
		boolean equal = false;
		if ( (name != null) && (obj instanceof SAPRoleImpl ))
		{
			SAPRoleImpl sapRoleImpl = (SAPRoleImpl)obj;
			if ( sapRoleImpl.name != null)
			{
				equal = name.equals(sapRoleImpl.name);
			}
		}
		return equal;
	}

	/**
	 * Uses the name's hash when set and the identity hash otherwise, which agrees with equals
	 * since only named roles can be equal.
	 */
	public int hashCode() {
		return (name == null) ? super.hashCode() : name.hashCode(  );
	}

}
