/*
 * Loads the list of custom reports once, when the object is built, and answers lookups on it by
 * string id. One constructor gets the list from a session bean, passing the caller's
 * AuthenticationObject, and then removes the bean. The other constructor reads the list through
 * Helper from a JDBC Connection. Each element is cast to ReportWrapper during lookups.
 */
package com.ibm.itim.adhocreport;

import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

public class AdhocReportHook
{
	private java.util.Collection m_Reports;

	public AdhocReportHook(AuthenticationObject signedObject)
			throws NamingException, RemoteException, CreateException, Exception
	{
		AdhocReportManager reportManager = null;

		AdhocReportManagerHome reportManagerHome = (com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome) EJBFactory
				.getHome("wf_ejb.enroleejb.AdhocReportManagerHome",
						AdhocReportManagerHome.class);

		reportManager = reportManagerHome.create();
		m_Reports = reportManager.getReportList(signedObject);
		try
		{
			// This call is reached only after the list has been fetched. A failed create or
			// getReportList propagates and skips it.
			reportManager.remove();
		} catch (RemoveException re)
		{
			// failure to remove the session bean is ignored
		}
	}

	public AdhocReportHook(Connection conn) throws RemoteException, CreateException, Exception
	{
		m_Reports = Helper.getReportList(conn);
	}

	public Collection getReports()
	{
		return m_Reports;
	}

	public boolean isReport(String id)
	{
		ReportWrapper report;

		// If the id is not numeric, or is null, parseInt fails on the first element and the method
		// returns false. An empty list returns false without parsing.
		for (Iterator itr = m_Reports.iterator(); itr.hasNext();)
		{
			report = (ReportWrapper) itr.next();
			try
			{
				if (report.getId() == Integer.parseInt(id))
				{
					return true;
				}
			} catch (NumberFormatException nfe)
			{
				return false;
			}
		}
		return false;
	}

	public String getTitle(String id)
	{
		ReportWrapper report;
		Collection adhocreports = getReports();
		for (Iterator itr = adhocreports.iterator(); itr.hasNext();)
		{
			report = (ReportWrapper) itr.next();
			try
			{
				// Unlike isReport, a parse failure here is swallowed and the scan goes on. A
				// non-numeric id is parsed again for every element, and the method ends with null.
				if (Integer.parseInt(id) == report.getId())
				{
					return report.getTitle();
				}
			} catch (NumberFormatException e)
			{
			}
		}
		return null;
	}
}
