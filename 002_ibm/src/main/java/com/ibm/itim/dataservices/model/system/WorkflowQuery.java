/*
 * Holds a saved query of workflow requests as plain fields and converts it to, and back from, a
 * collection of "name=value" strings. toValues always writes the three int fields. It writes each
 * string and date only when it is non-null, and adds one resultCode entry per held code.
 * fromValues reads such a collection into a new query, so both methods must keep the same names,
 * since names it does not know are skipped. After a round trip, unset strings and dates are null
 * and unset ints are 0.
 */
package com.ibm.itim.dataservices.model.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * A system user's saved query of workflow requests: who submitted them (by or for whom, by search
 * strings), on which services, in which time interval of which time stamp, with which result
 * codes. It is kept on the user (erworkflowquery) as "name=value" values.
 */
public class WorkflowQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private int submitType;
	private String submitByUserSearchString;
	private String submitForUserSearchString;
	private String serviceSearchString;
	private String tenantDN;
	private int timeIntervalType;
	private int timeStampType;
	private Date timeStart;
	private Date timeEnd;
	/**
	 * Final and handed out live by getResultCodes, so callers fill it in place; toValues writes
	 * its entries in iteration order.
	 */
	private final Collection resultCodes = new ArrayList();

	public WorkflowQuery() {
	}

	public int getSubmitType() { return submitType; }
	public void setSubmitType(int submitType) { this.submitType = submitType; }
	public String getSubmitByUserSearchString() { return submitByUserSearchString; }
	public void setSubmitByUserSearchString(String s) { submitByUserSearchString = s; }
	public String getSubmitForUserSearchString() { return submitForUserSearchString; }
	public void setSubmitForUserSearchString(String s) { submitForUserSearchString = s; }
	public String getServiceSearchString() { return serviceSearchString; }
	public void setServiceSearchString(String s) { serviceSearchString = s; }
	public String getTenantDN() { return tenantDN; }
	public void setTenantDN(String tenantDN) { this.tenantDN = tenantDN; }
	public int getTimeIntervalType() { return timeIntervalType; }
	public void setTimeIntervalType(int type) { timeIntervalType = type; }
	public int getTimeStampType() { return timeStampType; }
	public void setTimeStampType(int type) { timeStampType = type; }
	public Date getTimeStart() { return timeStart; }
	public void setTimeStart(Date start) { timeStart = start; }
	public Date getTimeEnd() { return timeEnd; }
	public void setTimeEnd(Date end) { timeEnd = end; }

	/** The result codes (String) asked for; changes show in the query. */
	public Collection getResultCodes() { return resultCodes; }

	/** The query as stored values. */
	Collection toValues() {
		Collection values = new ArrayList();
		values.add("submitType=" + submitType);
		values.add("timeIntervalType=" + timeIntervalType);
		values.add("timeStampType=" + timeStampType);
		if (submitByUserSearchString != null)
			values.add("submitBy=" + submitByUserSearchString);
		if (submitForUserSearchString != null)
			values.add("submitFor=" + submitForUserSearchString);
		if (serviceSearchString != null)
			values.add("service=" + serviceSearchString);
		if (tenantDN != null)
			values.add("tenant=" + tenantDN);
		// Dates are stored as epoch milliseconds: a start one second after the epoch is written as
		// "timeStart=1000" and read back with new Date(1000).
		if (timeStart != null)
			values.add("timeStart=" + timeStart.getTime());
		if (timeEnd != null)
			values.add("timeEnd=" + timeEnd.getTime());
		for (Iterator it = resultCodes.iterator(); it.hasNext();)
			values.add("resultCode=" + it.next());
		return values;
	}

	/** The query of stored values. */
	static WorkflowQuery fromValues(Collection values) {
		WorkflowQuery q = new WorkflowQuery();
		for (Iterator it = values.iterator(); it.hasNext();) {
			String v = String.valueOf(it.next());
			// Splits at the first '=', so values may themselves contain '=': "submitBy=cn=a" gives
			// name "submitBy" and value "cn=a". Strings with no '=' are skipped.
			int eq = v.indexOf('=');
			if (eq < 0)
				continue;
			String name = v.substring(0, eq);
			String value = v.substring(eq + 1);
			// A name seen twice keeps its last value, except resultCode, which adds each one. A
			// non-numeric int or time value throws NumberFormatException out of the method, and
			// names not listed here are ignored.
			if (name.equals("submitType"))
				q.submitType = Integer.parseInt(value);
			else if (name.equals("timeIntervalType"))
				q.timeIntervalType = Integer.parseInt(value);
			else if (name.equals("timeStampType"))
				q.timeStampType = Integer.parseInt(value);
			else if (name.equals("submitBy"))
				q.submitByUserSearchString = value;
			else if (name.equals("submitFor"))
				q.submitForUserSearchString = value;
			else if (name.equals("service"))
				q.serviceSearchString = value;
			else if (name.equals("tenant"))
				q.tenantDN = value;
			else if (name.equals("timeStart"))
				q.timeStart = new Date(Long.parseLong(value));
			else if (name.equals("timeEnd"))
				q.timeEnd = new Date(Long.parseLong(value));
			else if (name.equals("resultCode"))
				q.resultCodes.add(value);
		}
		return q;
	}
}
