package com.ibm.itim.apps.ejb.adhocreport;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable because the state goes to a remote caller and comes back between calls to
 * generateCSVReport.
 */
public class CSVReportState implements Serializable {
	protected long m_numRecord = 0;
	/** The number of records that have been returned */
	protected int m_recordsReturned = 0;
	/** The indexes of the entries to remove from the report */
	protected Vector m_indexOfRemoveFromReport = new Vector(1);
	
	/** The source of the report columns */
	protected Vector m_colSource = new Vector(1);
	/**
	 * The extraction stage that this state expects to use next
	 * */
	protected int m_nextStage = 0;
	
	
	/**
	 * Both flags start true, so the first step writes the report and section headings.
	 */
	protected boolean m_isSectionBeginning = true;
	protected boolean m_isReportBeginning = true;
	protected int m_orphanAccounts = 0;
	protected int m_ownedAccounts = 0;
	protected int m_policyViolations = 0;
	protected int m_newLocalAccounts = 0;
	protected int m_removedLocalAccounts = 0;
	protected int m_dpAndSuspendedAccounts = 0;
	protected int m_modifiedAccounts = 0;
	protected int m_personsAdded = 0;
	protected int m_personsModified = 0;
	protected int m_personsFailed = 0;
	/**
	 * String fields start as "" rather than null, so they can be concatenated or compared without
	 * a null check.
	 */
	protected String m_reconId = "";
	
	protected boolean m_reconHappened = true;
	protected String m_queryStr = "";
	protected int m_noOfUnionComponents = 1;
	protected String m_aciSQL = "";
	protected String m_oldDN = "";
	protected String m_oldName = "";
	protected String m_oldTarget = "";
	protected String[] m_newACIEntry = null;
	/**
	 * -1 means no batch size has been set yet.
	 */
	protected int m_batchSize = -1;
	protected String reportData = "";
	
	/* Denotes that the CSV report generation is finished. Initial value is false*/
	public boolean m_reportGenerationFinished = false;
	
	public String getReportData() {
		return reportData;
	}
	
	public void setReportData(String reportData) {
		this.reportData = reportData;
	}
}
