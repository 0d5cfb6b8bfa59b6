/*
 * Writes the results of a policy-analysis run into staging tables, and tags every row with the
 * analysis session id passed to the constructor. Each account action becomes one row in the
 * account table under a newly generated change id. Its attribute values then go into the attribute
 * table as batched rows that point back to that id through ACCT_CHANGE_ID. Analysis errors become
 * rows in the error table, with a column set that depends on the kind of error, and two update
 * methods change the session's status and add to its evaluated-account count. Each method that
 * runs SQL takes its own connection, closes the statement and connection in finally, and wraps SQL
 * and null-pointer failures in PolicySimulationException.
 */
package com.ibm.itim.apps.ejb.policy.simulation;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.dynanalysis.AccountAnalysisError;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AccountDescription;
import com.ibm.itim.policy.dynanalysis.AccountEnforcementAction;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.EntityError;
import com.ibm.itim.policy.dynanalysis.FlagAccount;
import com.ibm.itim.policy.dynanalysis.GenerateComplianceAlertAction;
import com.ibm.itim.policy.dynanalysis.IAccountAction;
import com.ibm.itim.policy.dynanalysis.ModifyAccount;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisDBConstants;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.policy.dynanalysis.ScriptError;
import com.ibm.itim.policy.dynanalysis.SuspendAccount;
import com.ibm.itim.policy.dynanalysis.UnflagAccount;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.naming.NamingException;

/**
 * Instances hold only the session id and open no connection until a method runs, so one instance
 * can serve every staging call of one analysis session.
 */
public class PolicyAnalysisStagingDAO implements PolicySimulationDBConstants
{	
	private static final String CLASS_NAME = PolicyAnalysisStagingDAO.class.getName();
	/**
	 * The trace logger records DEBUG_MAX detail and exception traces, while the system log below
	 * receives a warning whenever closing a statement or connection fails.
	 */
	private static final PDLogger trace = JLogUtil.getTraceLogger(CLASS_NAME);
	private static final SystemLog messageLogger = SystemLog.getInstance();
	
	/**
	 * SQL_INFO is the message key for the trace written by logSQLWarnings; the other strings are
	 * labels passed as that message's first parameter to say which statement ran.
	 */
	private static final String SQL_INFO = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.SQL_INFO";
	private static final String INSERT_SINGLE_ACCOUNT = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_SINGLE_ACCOUNT";
	private static final String INSERT_ORDERED_ACCOUNTS = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_ORDERED_ACCOUNTS";
	private static final String INSERT_ANALYSIS_ENTITY_ERROR = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_ANALYSIS_ENTITY_ERROR";
	private static final String INSERT_ANALYSIS_SCRIPT_ERROR = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_ANALYSIS_SCRIPT_ERROR";
	private static final String INSERT_ANALYSIS_OTHER_ERROR = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_ANALYSIS_OTHER_ERROR";	
	
	private static final String INSERT_PROV_ATTRIBUTE_CHANGES = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_PROV_ATTRIBUTE_CHANGES";
	private static final String INSERT_OTHER_ATTRIBUTE_CHANGES = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_OTHER_ATTRIBUTE_CHANGES";
	
	private static final String INSERT_STATUS_UPDATE = 
		"com.ibm.itim.apps.ejb.policy.simulation.PolicyAnalysisStagingDAO.INSERT_STATUS_UPDATE";	
	
	
	
	/**
	 * Bound as POLICY_ANALYSIS_ID on every inserted row and used as the ANALYSIS_ID key of both
	 * updates; the constructor does not check it for null.
	 */
	private String analysisSessionId = null;
	
	
	public PolicyAnalysisStagingDAO(String analysisSessionId)
	{
		this.analysisSessionId = analysisSessionId;
	}
	
	// Maps the action type to the reason code stored with the staged account
	private int getReason(IAccountAction iAction)
	{
		// The starting value 2 is kept for any action type not matched below. For example, type 0
		// matches no branch and returns 2, type 1 returns 0 and type 2 returns 1.
		int reason = 2;
		int actionType = iAction.getActionType();
		
		// The casts in these branches assume the action type agrees with the action's class; a
		// type-3 action that is not a FlagAccount would throw ClassCastException here.
		if(actionType == 3)
		{
			reason = ((FlagAccount) iAction).getReasonForFlag();

		} else if(actionType == 4)
		{
			reason = ((UnflagAccount) iAction).getReasonForFlag();

		} else if(actionType == 5)
		{
			reason = ((SuspendAccount) iAction).getReasonForFlag();

		} else if(actionType == 6)
		{
			reason = ((GenerateComplianceAlertAction) iAction).getReason();
		} else if(actionType == 1)
		{
			reason = 0;

		} else if(actionType == 2)
		{
			reason = 1;

		} 
		
		return reason;
		
	}
	
	public void stageSingleAccountAction(AccountEnforcementAction accountAction) throws PolicySimulationException
	{
		// Stages one action as a single account row with a STATUS column, then stages its
		// attribute values under the same change id; getReason supplies REASON.
		IAccountAction iAction = accountAction.getAccountAction();
		
		if(trace.isLoggable(Level.DEBUG_MAX))
				trace.text(Level.DEBUG_MAX, this, "stageSingleAccountAction", new StringBuffer("<ENFORCEMENT =").append(accountAction.toString()).append(" />").toString());		
		
		 // Do not stage zero-required-changes compliance changes
        if ( iAction instanceof ModifyAccount )
            {
                AccountCompliance aCompliance = ((ModifyAccount)iAction).getAccountCompliance();

                if (aCompliance.getRequiredChanges().size() == 0) return;
            }	

		int reason = getReason(iAction);
		
		// Only a ModifyAccount with revoking changes gets 1; flag, unflag, suspend and alert
		// actions are always stored with 0.
		int revoke = 0;
		
		// Mark modify actions that carry revoking changes
		 if( iAction instanceof ModifyAccount && (((ModifyAccount) iAction).hasRevokingChanges())) {
			 revoke =1;
		 }
	
		// Twelve columns and twelve placeholders; the binds 1 to 12 below follow this column
		// order, so adding a column means changing the list, the VALUES count and the bind indexes
		// together.
		StringBuffer statement = new StringBuffer("INSERT INTO ");
		statement.append(PolicyAnalysisDBConstants.ACCT_TBL_NAME);
		statement.append(" (");
		statement.append("CHANGE_ID");	
		statement.append(", ");
		statement.append("ACCT_UID");	
		statement.append(", ");
		statement.append("ACCT_IDENTIFIER");	
		statement.append(", ");
		statement.append("SERVICE_NAME");	
		statement.append(", ");
		statement.append("SERVICE_IDENTIFIER");
		statement.append(", ");
		statement.append("OWNER_NAME");	
		statement.append(", ");
		statement.append("OWNER_IDENTIFIER");
		statement.append(", ");	
		statement.append("OPERATION_TYPE");
		statement.append(", ");
		statement.append("POLICY_ANALYSIS_ID");
		statement.append(", ");		
		statement.append("REASON");
		statement.append(", ");
		statement.append("REVOKE_CHANGE");
		statement.append(", ");
		statement.append("STATUS");
		statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		AccountDescription desc = accountAction.getAccountDescription();
		
		Connection conn = null;
		PreparedStatement sqlStmt = null;
		// Generated once before connecting, so the account row and every attribute row staged for
		// it share this id.
		String changeId = GUIDGenerator.gInstance().guidString();

		try {
			
			conn = getConnection();
			sqlStmt = conn.prepareStatement(statement.toString());				
			int opType = iAction.getActionType();	
			sqlStmt.setString(1, changeId);	
			sqlStmt.setString(2, desc.getUid());
			DistinguishedName accountDN = desc.getAccountDN();
			// A missing account DN is stored as the four-character text NULL, while a missing
			// service or owner below is stored as SQL NULL.
			if(accountDN != null) {
				sqlStmt.setString(3, accountDN.toString());
			} else {
				sqlStmt.setString(3, "NULL");
			}
			// The service name is bound only when the service DN exists, so name and identifier
			// are either both set or both SQL NULL; the owner columns follow the same rule.
			if(desc.getServiceDN() != null) {
				sqlStmt.setString(4, desc.getServiceName());				
				sqlStmt.setString(5, desc.getServiceDN().getAsString());
			} else {
				sqlStmt.setNull(4, Types.VARCHAR);
				sqlStmt.setNull(5, Types.VARCHAR);
			}
			if (desc.getOwnerDN() != null) {
				sqlStmt.setString(6, desc.getOwner());
				sqlStmt.setString(7, desc.getOwnerDN().getAsString());
			} else {
				sqlStmt.setNull(6, Types.VARCHAR);
				sqlStmt.setNull(7, Types.VARCHAR);
			}
			sqlStmt.setInt(8, opType);		
			sqlStmt.setString(9, analysisSessionId);
			sqlStmt.setInt(10, reason);
			sqlStmt.setInt(11, revoke);
			sqlStmt.setInt(12, desc.getAccountStatus());
			
			int rowsInserted = sqlStmt.executeUpdate();
			
			logSQLWarnings("stageSingleAccountAction", rowsInserted, sqlStmt.getWarnings(), INSERT_SINGLE_ACCOUNT);
			
			// Runs only after the account insert has succeeded. The attribute rows are written
			// through stageAttributeChanges, which opens connections of its own, so they do not
			// share this connection.
			stageAccountAttributes(iAction, changeId);
			
			
			} catch(NullPointerException npex) {
		            // Null-pointer failures, for example from a missing account description, are
		            // traced, logged and rethrown wrapped, so callers see only
		            // PolicySimulationException.
		            trace.exception(Level.DEBUG_MIN, this, "stageSingleAccountAction",npex);
		            StandardExceptionParameters.logException(this, "stageSingleAccountAction", npex);
		            throw PolicySimulationException.wrapPolicySimulationException(npex);
		} catch (SQLException e) {
			trace.exception(Level.DEBUG_MIN, this, "stageSingleAccountAction", e);	
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		} finally {
			// The statement and the connection are closed in separate try blocks, so a failed
			// statement close still lets the connection close; either failure is only logged.
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageSingleAccountAction", e);	
				messageLogger.logWarning(this, "stageSingleAccountAction", "CTGIME603E");  //$NON-NLS-1$	
			}
			try {
			if(conn != null) {
				conn.close();
			}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageSingleAccountAction", e);
				messageLogger.logWarning(this, "stageSingleAccountAction", "CTGIME604E");   //$NON-NLS-1$
			}
		}

	}
	

	/**
	 * Inserts one account row per element of orderedServices, in list order, and stages each
	 * element's attributes right after its row. Every element must be an AccountEnforcementAction.
	 * An empty list opens and closes a connection and writes nothing.
	 */
	public void stageOrderedProvisionAccountActions(List orderedServices, int sequenceNum) throws PolicySimulationException {
	
		ListIterator itr = orderedServices.listIterator();
		// Gives list position as PROVISION_PRIORITY: three elements with sequenceNum 7 produce
		// rows with priority and sequence 1/7, 2/7 and 3/7.
		int priorityNum = 1;
		PreparedStatement sqlStmt = null;
		
		// Taken before the try, so a failure here leaves this method at once without reaching the
		// finally block.
		Connection conn = getConnection();
		
		try
		{
			while (itr.hasNext()) {
				AccountEnforcementAction accountAction = (AccountEnforcementAction) itr.next();
			
				AccountDescription desc = accountAction.getAccountDescription();
				IAccountAction iAction = accountAction.getAccountAction();
				int opType = iAction.getActionType();

				int reason = getReason(iAction);
				
				int revoke = 0;
				 if( iAction instanceof ModifyAccount && (((ModifyAccount) iAction).hasRevokingChanges())) {
					 revoke = 1;
				 }
				 
					// Rebuilt on each pass. It has thirteen columns, adding PROVISION_PRIORITY and
					// SEQUENCE_NR but leaving out the STATUS column of the single-account insert.
					StringBuffer statement = new StringBuffer("INSERT INTO ");
					statement.append(PolicyAnalysisDBConstants.ACCT_TBL_NAME);
					statement.append(" (");
					statement.append("CHANGE_ID");	
					statement.append(", ");
					statement.append("ACCT_UID");	
					statement.append(", ");
					statement.append("ACCT_IDENTIFIER");	
					statement.append(", ");
					statement.append("SERVICE_NAME");	
					statement.append(", ");
					statement.append("SERVICE_IDENTIFIER");
					statement.append(", ");
					statement.append("OWNER_NAME");	
					statement.append(", ");
					statement.append("OWNER_IDENTIFIER");
					statement.append(", ");	
					statement.append("OPERATION_TYPE");
					statement.append(", ");			
					statement.append("PROVISION_PRIORITY");		
					statement.append(", ");	
					statement.append("SEQUENCE_NR");		
					statement.append(", ");	
					statement.append("POLICY_ANALYSIS_ID");
					statement.append(", ");	
					
					statement.append("REASON");
					statement.append(", ");
					statement.append("REVOKE_CHANGE");

					statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
				sqlStmt = conn.prepareStatement(statement.toString());			
				String changeId = GUIDGenerator.gInstance().guidString();
				
				sqlStmt.setString(1, changeId);	
				sqlStmt.setString(2, desc.getUid());
				// ACCT_IDENTIFIER is always the literal text NULL here, whatever the description's
				// account DN is.
				sqlStmt.setString(3, "NULL");
				if (desc.getServiceDN() != null) {
					sqlStmt.setString(4, desc.getServiceName());				
					sqlStmt.setString(5, desc.getServiceDN().getAsString());
				} else {
					sqlStmt.setNull(4, Types.VARCHAR);
					sqlStmt.setNull(5, Types.VARCHAR);
				}
				if (desc.getOwnerDN() != null) {
					sqlStmt.setString(6, desc.getOwner());
					sqlStmt.setString(7, desc.getOwnerDN().getAsString());
				} else {
					sqlStmt.setNull(6, Types.VARCHAR);
					sqlStmt.setNull(7, Types.VARCHAR);
				}
				sqlStmt.setInt(8, opType);		
				// Post-increment binds the current priority and then advances it for the next
				// element.
				sqlStmt.setInt(9, priorityNum++);
				sqlStmt.setInt(10, sequenceNum);
				sqlStmt.setString(11, analysisSessionId);
				sqlStmt.setInt(12, reason);
				sqlStmt.setInt(13, revoke);
				
				int rowsInserted = sqlStmt.executeUpdate();
				
				logSQLWarnings("stageOrderedProvisionAccountActions", rowsInserted, sqlStmt.getWarnings(), INSERT_ORDERED_ACCOUNTS);
				
				// Attribute rows for this element are staged before the next element's account row
				// is inserted.
				stageAccountAttributes(iAction, changeId);
			}
		}
		catch(NullPointerException npex) {
	            trace.exception(Level.DEBUG_MIN, this, "stageOrderedProvisionAccountActions",npex);
	            StandardExceptionParameters.logException(this, "stageOrderedProvisionAccountActions", npex);
	            throw PolicySimulationException.wrapPolicySimulationException(npex);
		} catch (SQLException e) {
			trace.exception(Level.DEBUG_MIN, this, "stageOrderedProvisionAccountActions", e);	
            StandardExceptionParameters.logException(this, "stageOrderedProvisionAccountActions", e);	
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		}	
		finally
		{
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageOrderedProvisionAccountAction", e);
				messageLogger.logWarning(this, "stageOrderedProvisionAccountAction", "CTGIME603E");  //$NON-NLS-1$	
			}
		try {
			if(conn != null) {
				conn.close();
			}
		} catch (Exception e) {		
			trace.exception(Level.DEBUG_MIN, this, "stageOrderedProvisionAccountAction", e);	
			messageLogger.logWarning(this, "stageOrderedProvisionAccountAction", "CTGIME604E");   //$NON-NLS-1$
		}
		}
	}

	/**
	 * Translates an action into attribute rows. A provisioning action stages all of its attribute
	 * values under one operation type. Other action types stage the required granting and revoking
	 * changes from their compliance data, each change under its own modification action.
	 */
	public void stageAccountAttributes(IAccountAction iAction, String changeId)
	throws PolicySimulationException
	{
		
		int opType = iAction.getActionType();
	
		// Every provisioning value row is stored with operation type 1; for other actions this is
		// replaced by each change's modification action.
		int attrOpType = 1;
		
		
		// Type 0 is treated as provisioning and cast to ProvisionAccount.
		if (opType == 0)
		{
		
			if(trace.isLoggable(Level.DEBUG_MAX))
				trace.text(Level.DEBUG_MAX, this, "stageAccountAttributes", new StringBuffer().append(changeId).append(" IS PROVISION *****").toString());	
			
			AttributeValues attributes = ((ProvisionAccount) iAction).getAttributeValues();			
				
			stageAttributeChanges(attributes, changeId, attrOpType);
			
			
		} else
		{
			AttributeChanges attrChanges = new AttributeChanges();		
			AccountCompliance complianceChanges = null;			
	
					
			// Flag, unflag and alert actions read compliance from an embedded ModifyAccount only
			// when one is present. Modify and suspend actions read it directly. Any other type,
			// such as 1, leaves it null, and nothing is staged.
			if(opType == 3)
			{
				FlagAccount flagAccount = (FlagAccount) iAction;
				ModifyAccount modifyChanges = flagAccount.getChanges();
				
				if(modifyChanges != null)
				{
					complianceChanges = modifyChanges.getAccountCompliance();
				}
								
			} else if(opType == 4)
			{
				UnflagAccount unflagAccount = (UnflagAccount) iAction;
				ModifyAccount modifyChanges = unflagAccount.getChanges();
				if(modifyChanges != null)
				{
					complianceChanges = modifyChanges.getAccountCompliance();
				}
						
			} else if(opType == 2)
			{
				ModifyAccount modifyAccount = (ModifyAccount) iAction;
				if (modifyAccount != null)
				{
					complianceChanges = modifyAccount.getAccountCompliance();
				}
				
						
			} else if(opType == 6)
			{
				GenerateComplianceAlertAction alertAccount = (GenerateComplianceAlertAction) iAction;
				ModifyAccount modifyChanges = alertAccount.getChanges();
				if(modifyChanges != null) {
					complianceChanges = modifyChanges.getAccountCompliance();
				}
				
			} else if(opType == 5)
			{		
				SuspendAccount suspendAccount = (SuspendAccount) iAction;
				complianceChanges = suspendAccount.getAccountCompliance();
			}
			
			
			if(complianceChanges != null) {
		
				// Stage both the granting and the revoking required changes
				attrChanges.addAll(complianceChanges.getRequiredGrantingChanges());
				attrChanges.addAll(complianceChanges.getRequiredRevokingChanges());
				
			
			} else
			{
				if(trace.isLoggable(Level.DEBUG_MAX))
					trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append(changeId).append(" <ComplianceChanges is NULL >").toString());	
			}
			
			if(attrChanges != null) {
				AttributeChangeIterator attrItr = attrChanges.iterator();
				
				while(attrItr.hasNext())
				{
					AttributeChangeOperation operation = attrItr.next();	
					
					
					if(trace.isLoggable(Level.DEBUG_MAX))
						trace.text(Level.DEBUG_MAX, this, "stageAccountAttributes", new StringBuffer().append(changeId).append(" <AttributeName =").append(operation.toString()).append(" />").toString());
					
					// The modification action of each change becomes OPERATION_TYPE for all of
					// that change's value rows.
					attrOpType = operation.getModificationAction();
										
					// Each change gets its own call, and so its own connection and batch: two
					// changes with 3 and 1 values give two batches of 3 and 1 rows.
					stageAttributeChanges(new AttributeValues(operation.getChangeData()), changeId, attrOpType);
				}
			}
		}
	
	}
	
	/**
	 * Writes one error-table row per analysis error, using the account description for service and
	 * person columns. Entity errors, script errors and all other errors each use a different
	 * column set.
	 */
	public void stageAccountAnalysisError(AccountAnalysisError error)
	throws PolicySimulationException
	{
		AccountDescription desc = error.getAccountDescription();
		AnalysisError aError = error.getAccountError();
		
		Connection conn = getConnection();
		PreparedStatement sqlStmt = null;
		// These default to empty strings, not SQL NULL as in the account rows; name and identifier
		// are filled only when the matching DN exists.
		String serviceDN = "";
		String serviceName = "";
		String owner = "";
		String ownerDN = "";
		
		if (desc.getServiceDN() != null)
        {
            serviceName = desc.getServiceName();
            serviceDN = desc.getServiceDN().getAsString();            
        }
        
        if (desc.getOwnerDN() != null) {
            
        	owner = desc.getOwner();
            ownerDN = desc.getOwnerDN().getAsString();
        }
		
		try
		{
			
		// The first seven columns are shared and bound 1 to 7 in every branch. Each branch then
		// appends its own columns and a matching VALUES list: 12 for entity errors, 11 for script
		// errors and 8 otherwise.
		StringBuffer statement = new StringBuffer("INSERT INTO ");
		statement.append(PolicyAnalysisDBConstants.ERROR_TBL_NAME);
		statement.append(" (");
		statement.append("ERROR_ID");	
		statement.append(", ");
		statement.append("SERVICE_NAME");	
		statement.append(", ");
		statement.append("SERVICE_IDENTIFIER");	
		statement.append(", ");
		statement.append("PERSON_NAME");
		statement.append(", ");	
		statement.append("PERSON_IDENTIFIER");	
		statement.append(", ");
		statement.append("ERROR_TYPE");	
		statement.append(", ");		
		statement.append("POLICY_ANALYSIS_ID");	
			
		if(aError instanceof EntityError)
		{
			EntityError entError = (EntityError) aError;
			
			statement.append(",");
			statement.append("ENTITY_NAME");	
			statement.append(", ");
			statement.append("ENTITY_IDENTIFIER");		
			statement.append(", ");
			statement.append("ENTITY_TYPE");	
			statement.append(", ");		
			statement.append("ENTITY_ERROR_TYPE");	
			statement.append(", ");
			statement.append("ERROR_MESSAGE");	
			statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			
			sqlStmt = conn.prepareStatement(statement.toString());			
			sqlStmt.setString(1, GUIDGenerator.gInstance().guidString());	
			
			sqlStmt.setString(2,serviceName);
			sqlStmt.setString(3, serviceDN);				
			sqlStmt.setString(4, owner);
			sqlStmt.setString(5, ownerDN);
				
			sqlStmt.setInt(6, aError.getErrorType());
			sqlStmt.setString(7, analysisSessionId);
			
			// A null entity name or DN is stored as an empty string rather than SQL NULL.
			if(entError.getEntityName() != null) {
				sqlStmt.setString(8, entError.getEntityName());	
			} else
			{
				sqlStmt.setString(8, "");	
			}
			if(entError.getEntityDN() != null) {
				sqlStmt.setString(9, entError.getEntityDN().getAsString());
			} else
			{
				sqlStmt.setString(9, "");
			}
					
			sqlStmt.setInt(10, entError.getEntityType());			
			sqlStmt.setInt(11, entError.getEntityErrorType());
			// The message column holds the XML built from the error's exception chain, or an empty
			// string when there is no exception.
			sqlStmt.setString(12,getMessagesAsXML(aError.getException()));
			
			int rowsInserted = sqlStmt.executeUpdate();
			
			logSQLWarnings("stageAccountAnalysisError", rowsInserted, sqlStmt.getWarnings(), INSERT_ANALYSIS_ENTITY_ERROR);
		
			
		} else if (aError instanceof ScriptError)		
		{
			statement.append(",");
			statement.append("POLICY_NAME");	
			statement.append(", ");
			statement.append("POLICY_IDENTIFIER");		
			statement.append(", ");
			statement.append("ATTR_NAME");		
			statement.append(", ");
			statement.append("ERROR_MESSAGE");

			statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			sqlStmt = conn.prepareStatement(statement.toString());			
			sqlStmt.setString(1, GUIDGenerator.gInstance().guidString());			
			sqlStmt.setString(2, serviceName);
			sqlStmt.setString(3, serviceDN);				
			sqlStmt.setString(4, owner);
			sqlStmt.setString(5, ownerDN);	
			sqlStmt.setInt(6, aError.getErrorType());
			sqlStmt.setString(7, analysisSessionId);
			ScriptError scriptError = (ScriptError) aError;
			// The policy DN controls all three script columns: without it, policy name, identifier
			// and parameter name are all stored empty. The parameter name goes into ATTR_NAME.
			if(scriptError.getPolicyDN() != null){
				sqlStmt.setString(8, scriptError.getPolicyName());
				sqlStmt.setString(9, scriptError.getPolicyDN().getAsString());					
				sqlStmt.setString(10,scriptError.getParameterName());
			} else
			{
				sqlStmt.setString(8, "");
				sqlStmt.setString(9, "");					
				sqlStmt.setString(10,"");
			}
			
			sqlStmt.setString(11,getMessagesAsXML(aError.getException()));

			int rowsInserted = sqlStmt.executeUpdate();
			
			logSQLWarnings("stageAccountAnalysisError", rowsInserted, sqlStmt.getWarnings(), INSERT_ANALYSIS_SCRIPT_ERROR);
	
		} else
		{
			// Any error that is neither an entity nor a script error stores only the shared
			// columns and the message.
			statement.append(",");
			statement.append("ERROR_MESSAGE");
			statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			
			sqlStmt = conn.prepareStatement(statement.toString());			
			sqlStmt.setString(1, GUIDGenerator.gInstance().guidString());			
			sqlStmt.setString(2, serviceName);
			sqlStmt.setString(3, serviceDN);				
			sqlStmt.setString(4, owner);
			sqlStmt.setString(5, ownerDN);	
			sqlStmt.setInt(6, aError.getErrorType());
			sqlStmt.setString(7, analysisSessionId);		
			sqlStmt.setString(8,getMessagesAsXML(aError.getException()));
			
			int rowsInserted = sqlStmt.executeUpdate();
			
			logSQLWarnings("stageAccountAnalysisError", rowsInserted, sqlStmt.getWarnings(), INSERT_ANALYSIS_OTHER_ERROR);

		}
		}catch(NullPointerException npex) {
            trace.exception(Level.DEBUG_MIN, this, "stageAccountAnalysisError", npex);
            StandardExceptionParameters.logException(this, "stageAccountAnalysisError", npex);
            throw PolicySimulationException.wrapPolicySimulationException(npex);
     } catch (SQLException e) {
        // The SQL failure is also printed to standard error before it is traced, logged and
        // rethrown wrapped.
        e.printStackTrace();
			trace.exception(Level.DEBUG_MIN, this, "stageAccountAnalysisError", e);	
            StandardExceptionParameters.logException(this, "stageAccountAnalysisError", e);
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		} finally{
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} 
			catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageAccountAnalysisError", e);	
				messageLogger.logWarning(this, "stageAccountAnalysisError", "CTGIME603E");  //$NON-NLS-1$	
			}

			try {
				if(conn != null) {
					conn.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageAccountAnalysisError", e);	
				messageLogger.logWarning(this, "stageAccountAnalysisError", "CTGIME604E");  //$NON-NLS-1$	
			}
		}
		
	}
	
	/**
	 * Writes one attribute-table row per value of each attribute, all sent in a single batch on
	 * one connection. actionType becomes OPERATION_TYPE and accountChangeId links each row to its
	 * account row.
	 */
	private void stageAttributeChanges(AttributeValues attributeChanges, String accountChangeId, int actionType)
	throws PolicySimulationException
	{
		
		Connection conn = null;
		PreparedStatement sqlStmt = null;
		
		try
		{
		
			// The connection is opened before the emptiness check, so a call with no values still
			// opens and closes one.
			conn = getConnection();
			StringBuffer statement = null;

			// Null or empty input writes nothing and only traces at DEBUG_MAX.
			if ((attributeChanges != null) && (attributeChanges.size() != 0)) {
				if(trace.isLoggable(Level.DEBUG_MAX)) 
					trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append(accountChangeId).append(" <Before AttributeChanges =").append(attributeChanges.toString()).append(" />").toString());
				
				statement = new StringBuffer("INSERT INTO ");
				statement.append(PolicyAnalysisDBConstants.ATTR_TBL_NAME);
				statement.append(" (");
				statement.append("CHANGE_ID");	
				statement.append(", ");
				statement.append("ATTR_NAME");	
				statement.append(", ");
				statement.append("ATTR_VALUE");	
				statement.append(", ");
				statement.append("OPERATION_TYPE");	
				statement.append(", ");
				statement.append("PRIVILEGE_ACTION_TYPE");
				statement.append(", ");
				statement.append("ATTR_VALUE_PRESENCE");
				statement.append(", ");	
				statement.append("POLICY_ANALYSIS_ID");					
				statement.append(", ");
				statement.append("ACCT_CHANGE_ID");		
				// Eight columns; the binds 1 to 8 in the inner loop follow this order.
				statement.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
				
				sqlStmt = conn.prepareStatement(statement.toString());				
			
				if(sqlStmt == null)
					trace.text(Level.DEBUG_MIN, this, "stageAttributeChanges", new StringBuffer().append(accountChangeId).append(" <sqlStmt is NULL/*****>").toString());
							
				AttributeValueIterator itr = attributeChanges.iterator();				
				
				// One batched row per attribute value
				while (itr.hasNext()) {
					AttributeValue attr = itr.next();
					String attrName = attr.getName();
					Iterator itr2 = attr.getValues().iterator();

					if(trace.isLoggable(Level.DEBUG_MAX))
						trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append(accountChangeId).append(" <AttributeName =").append(attr.toString()).append(" />").toString());
				
					 
					while (itr2.hasNext()) 
					{
						
						Object val = itr2.next();	
						
						if(trace.isLoggable(Level.DEBUG_MAX))
							trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append(accountChangeId).append(" <AttributeName =").append(attrName).append(" />").toString());

						
						// Every value row gets its own GUID as CHANGE_ID, while column 8 carries
						// the parent account's change id.
						String attrChgId = GUIDGenerator.gInstance().guidString();
						sqlStmt.setString(1, attrChgId);			
						sqlStmt.setString(2, attrName);
						// A null value is passed as a null string instead of calling toString, so
						// one missing value does not stop the batch.
						sqlStmt.setString(3, (val == null) ? null : val.toString() );				

						sqlStmt.setInt(4, actionType);
						// PRIVILEGE_ACTION_TYPE is always 1 and ATTR_VALUE_PRESENCE always 0 for
						// staged values.
						sqlStmt.setInt(5, 1);						
						sqlStmt.setInt(6, 0);
						sqlStmt.setString(7, analysisSessionId);
						sqlStmt.setString(8, accountChangeId);
					
						// Parameters are kept and queued per value; an attribute with no values
						// adds no row.
						sqlStmt.addBatch();
												
					}
									
				}
				
				// All queued rows are sent in one round trip, and the returned array holds one
				// count per row in the order they were added.
				int[] rowsInserted = sqlStmt.executeBatch();
				
				logSQLWarnings("stageAttributeChanges", rowsInserted, sqlStmt.getWarnings(), INSERT_PROV_ATTRIBUTE_CHANGES);
				if(trace.isLoggable(Level.DEBUG_MAX))
					trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append(accountChangeId).append(" <After AttributeChanges =").append(attributeChanges.toString()).append(" />").toString());

				
			} else
			{
				if(trace.isLoggable(Level.DEBUG_MAX))
					trace.text(Level.DEBUG_MAX, this, "stageAttributeChanges", new StringBuffer().append("<AttributeChanges =").append(attributeChanges.toString()).append("is NULL />").toString());
			}
		}
		catch(NullPointerException npex) {
			trace.exception(Level.DEBUG_MIN, this, "stageAttributeChanges", npex);
			StandardExceptionParameters.logException(this, "stageAttributeChanges", npex);
			throw PolicySimulationException.wrapPolicySimulationException(npex);
		} catch (SQLException e) {
			trace.exception(Level.DEBUG_MIN, this, "stageAttributeChanges", e);	
            StandardExceptionParameters.logException(this, "stageAttributeChanges", e);
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		} catch (PolicySimulationException pse) {
			throw pse;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} catch (Exception e) {	
				trace.exception(Level.DEBUG_MIN, this, "stageAttributeChanges", e);
				messageLogger.logWarning(this, "stageAttributeChanges", "CTGIME603E");  //$NON-NLS-1$
			}

			try {
			if(conn != null) {
				conn.close();
			}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "stageAttributeChanges", e);
				messageLogger.logWarning(this, "stageAttributeChanges", "CTGIME604E");  //$NON-NLS-1$
			}
		}
	
	}
	
	
	/**
	 * Sets STATUS on the analysis row keyed by the session id, binding the value as a short. If no
	 * row matches, zero rows are updated, which is only traced and is not an error.
	 */
	public void updateStatus(int status)
	throws PolicySimulationException
	{
		Connection conn = getConnection();
		PreparedStatement sqlStmt = null;
		
		try
		{
		StringBuffer statement = new StringBuffer("UPDATE ");
		statement.append(PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME);
		statement.append(" SET ");
		statement.append("STATUS");
		statement.append(" = ? WHERE ");
		statement.append("ANALYSIS_ID");
		statement.append(" = ?");

		sqlStmt = conn.prepareStatement(statement.toString());	
		sqlStmt.setShort(1, (short) status);
		sqlStmt.setString(2, analysisSessionId);
		
		int rowsInserted = sqlStmt.executeUpdate();
		
		logSQLWarnings("updateStatus", rowsInserted, sqlStmt.getWarnings(), INSERT_STATUS_UPDATE);
		}catch(NullPointerException npex) {
            trace.exception(Level.DEBUG_MIN, this, "updateStatus",npex);
            StandardExceptionParameters.logException(this, "updateStatus", npex);
            throw PolicySimulationException.wrapPolicySimulationException(npex);
     } catch (SQLException e) {
			trace.exception(Level.DEBUG_MIN, this, "updateStatus", e);	
            StandardExceptionParameters.logException(this, "updateStatus", e);
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		} finally {
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "updateStatus", e);	
				messageLogger.logWarning(this, "updateStatus", "CTGIME603E");  //$NON-NLS-1$	
			}
			try {
				if(conn != null) {
					conn.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "updateStatus", e);	
				messageLogger.logWarning(this, "updateStatus", "CTGIME604E");  //$NON-NLS-1$
			}
		}		

	}

	/**
	 * Adds numOfAccounts to ACCOUNTS_EVALUATED inside the SQL itself, so calls accumulate without
	 * reading the row first: a stored 10 plus a call with 5 gives 15. The trace uses the
	 * updateStatus method name and the status-update label.
	 */
	public void addAccountsEvaluated(int numOfAccounts)
	throws PolicySimulationException
	{
		Connection conn = null;
		PreparedStatement sqlStmt = null;
		
		boolean commit = false;
		
		try
		{
			conn = getConnection();
			
			StringBuffer statement = new StringBuffer("UPDATE ");
			statement.append(PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME);
			statement.append(" SET ");
			statement.append("ACCOUNTS_EVALUATED");
			statement.append(" = ");
			statement.append("ACCOUNTS_EVALUATED");
			statement.append(" + ? WHERE ");
			statement.append("ANALYSIS_ID");
			statement.append(" = ?");
	
			sqlStmt = conn.prepareStatement(statement.toString());	
			sqlStmt.setShort(1, (short) numOfAccounts);
			sqlStmt.setString(2, analysisSessionId);
			
			int rowsInserted = sqlStmt.executeUpdate();
			commit = true;
			logSQLWarnings("updateStatus", rowsInserted, sqlStmt.getWarnings(), INSERT_STATUS_UPDATE);
		} catch(NullPointerException npex) {
            trace.exception(Level.DEBUG_MIN, this, "addAccountsEvaluated",npex);
            StandardExceptionParameters.logException(this, "addAccountsEvaluated", npex);
            throw PolicySimulationException.wrapPolicySimulationException(npex);
        } catch (SQLException e) {
			trace.exception(Level.DEBUG_MIN, this, "addAccountsEvaluated", e);	
            StandardExceptionParameters.logException(this, "addAccountsEvaluated", e);
			throw PolicySimulationException.wrapPolicySimulationException(e);	
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally
		{
			try {
				if(sqlStmt != null) {
					sqlStmt.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "addAccountsEvaluated", e);	
				messageLogger.logWarning(this, "addAccountsEvaluated", "CTGIME603E");  //$NON-NLS-1$	
			}
			try {
				if(conn != null) {
					conn.close();
				}
			} catch (Exception e) {		
				trace.exception(Level.DEBUG_MIN, this, "addAccountsEvaluated", e);	
				messageLogger.logWarning(this, "addAccountsEvaluated", "CTGIME604E");  //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Static because it uses no instance state. JNDI lookup and SQL failures are both traced,
	 * logged and converted to PolicySimulationException, so callers handle only that type.
	 */
	private static Connection getConnection()
    throws PolicySimulationException {
        try {
            return DBConnectionManager.getConnection();
        } catch (NamingException e) {
        	trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getConnection", e);	
            StandardExceptionParameters.logException(CLASS_NAME, "getConnection", e);
            throw PolicySimulationException.wrapPolicySimulationException(e);
        } catch (SQLException e) {
        	trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getConnection", e);	
            StandardExceptionParameters.logException(CLASS_NAME, "getConnection", e);
            throw PolicySimulationException.wrapPolicySimulationException(e);
        }
    }
	
	/**
	 * Traces the statement label and row count at DEBUG_MAX, then prints every warning in the
	 * statement's chain to standard error.
	 */
	private void logSQLWarnings(String method, int rowsAffected, SQLWarning warning, String action)
	{
		if(trace.isLoggable(Level.DEBUG_MAX))
		{
			String[] param = {action, new Integer(rowsAffected).toString()};
			trace.message(
					Level.DEBUG_MAX,
					this,
					method, SQL_INFO, param);
		}
		
		// Follows getNextWarning until the chain ends, so chained warnings are printed as well as
		// the first.
		while(warning != null)
		{
			warning.printStackTrace();
			warning = warning.getNextWarning();
		}
	}	
	
	/**
	 * Batch version: the per-row counts are joined with a slash after each, so counts {1, 1, 1}
	 * trace as 1/1/1/ and an empty array traces as an empty string.
	 */
	private void logSQLWarnings(String method, int[] rowsAffected, SQLWarning warning, String action)
	{
		if(trace.isLoggable(Level.DEBUG_MAX))
		{
			String result = "";
			for(int i = 0; i < rowsAffected.length; i++)
			{
				result = new StringBuffer(result).append(new Integer(rowsAffected[i]).toString()).append("/").toString();
			}
			
			String[] param = {action, result};
			trace.message(
					Level.DEBUG_MAX,
					this,
					method, SQL_INFO, param);
		}
		
		while(warning != null)
		{
			warning.printStackTrace();
			warning = warning.getNextWarning();
		}
	}	
	
	/**
	 * Builds the stored error message by appending one XML fragment for the exception and one for
	 * each cause. A null exception yields an empty string. For example, an ITIMException caused by
	 * another ITIMException caused by an SQLException gives three fragments, the last under the
	 * unexpected-error key.
	 */
	private static String getMessagesAsXML(ITIMException itimException)
    {
        String xml;
		Throwable nestedException;
    	
    	if (itimException == null)
    		return "";
    	
        StringBuffer messages = new StringBuffer();
        
        // Build the message text for the top-level message
        xml = XMLExceptionUtil.toXML(itimException.getMessageId(), itimException.getTokens());
        messages.append(xml);
        // Now walk the nested exception chain and append 
        // the message text for each throwable we get that's 
        // an ITIMException.  For one that isn't an
        // ITIMException, its localized message is wrapped
        // in an unexpected-error message instead. 
        for(nestedException = itimException.getCause();nestedException != null;nestedException = nestedException.getCause())
        {
        	if (nestedException instanceof ITIMException)
        	{
        		ITIMException nestedITIMException = (ITIMException)nestedException;
        		xml = XMLExceptionUtil.toXML(nestedITIMException.getMessageId(), nestedITIMException.getTokens());
                messages.append(xml);
        	}
        	else 
        	{
        		// The cause's localized message is the only token of the unexpected-error message,
        		// so a cause without a message passes a null token.
        		xml = XMLExceptionUtil.toXML("com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {nestedException.getLocalizedMessage()});
        		messages.append(xml);
        	}
        }
        
        // Fragments are joined with no separator or enclosing element, outermost exception first.
        return messages.toString();
    }
}
