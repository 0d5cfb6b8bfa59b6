/*
 * Reads workflow process rows and work-item assignments from the database over JDBC and turns each
 * row into a ProcessInfoOC or an Assignment. A process search arrives either as raw SQL or as a
 * WorkflowQueryStatement, and all public getProcesses overloads funnel into one private method.
 * That method runs the query's PreparedStatement when one is given and otherwise a plain
 * Statement. Each call takes its own connection from DBConnectionManager and closes the result
 * set, statement and connection in nested finally blocks, so calls share nothing but the constant
 * SQL text. Process searches report failures as EJBException, and getAssignments reports them as
 * EntityFailure.
 */
package com.ibm.itim.workflow.admin.ejb;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessInfoOC;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.query.WorkflowQueryStatement;
import com.ibm.itim.workflow.util.DateStringConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Has only static members and no instance state.
 */
public class WorkflowSearchManager {
	
	//-----------------------------------------------------------------------------
	// Data members
	//-----------------------------------------------------------------------------
	private static final String sqlGetAssignments =
		"SELECT W.ID,W.CREATED,W.DUE_DATE,W.LOCK_OWNER,W.DESCRIPTION,W.PROCESS_DEFINITION_ID,W.ACTIVITY_DEFINITION_ID,W.PROCESS_ID,W.ACTIVITY_ID,A.SUBTYPE,A.TYPE,P.SUBJECT,P.REQUESTER_NAME,P.REQUESTEE_NAME FROM " 
		 + DBConnectionManager.DBOWNER + ".WORKITEM W," 
		 + DBConnectionManager.DBOWNER + ".ACTIVITY A,"
		 + DBConnectionManager.DBOWNER + ".PROCESS P "  
		 + "WHERE P.ID = W.PROCESS_ID AND A.ID = W.ACTIVITY_ID AND W.ACTIVITY_ID = ?";
                             
	//-----------------------------------------------------------------------------
	// Static methods
	//-----------------------------------------------------------------------------
	
	/**
	 * getProcesses returns a list of processes without the optional
	 * root process id, notify and result detail fields.
	 */
	public static Collection getProcesses(String sSQL, String sortColName)
	{
		// call the real getProcesses method (by default, return only the basic info about the process)
		return getProcesses(sSQL, sortColName, false);
	}
	
	/**
	 * getProcesses returns a list of processes.
	 * 
	 * @param returnAllFields if true, the root process id, notify and result detail
	 * columns are also read from the result set, so the query must select them.
	 */
	public static Collection getProcesses(
			final String sSQL, 
			final String sortColName, 
			final boolean returnAllFields)
	{
		// A null query makes the private method run sSQL through a plain Statement.
		return getProcesses(sSQL, null, sortColName, returnAllFields);
	}

	/**
	 * getProcesses of a query statement, its values bound as parameters.
	 */
	public static Collection getProcesses(WorkflowQueryStatement query, String sortColName, boolean returnAllFields)
	{
		// A null SQL string makes the private method run the query's own prepared statement and
		// ignore sSQL.
		return getProcesses(null, query, sortColName, returnAllFields);
	}

	private static Collection getProcesses(
			final String sSQL,
			final WorkflowQueryStatement query,
			final String sortColName,
			final boolean returnAllFields)
	{
		// No matching rows yield an empty Vector, never null.
		Collection processList = new Vector();
		
		try
		{
			Connection connection;

			connection = DBConnectionManager.getConnection();

			try
			{
				// The cast on the next line requires query.prepare to return a PreparedStatement.
				Statement statement = query != null ? query.prepare(connection) : connection.createStatement();
				
				try
				{
					ResultSet rs = query != null ? ((PreparedStatement) statement).executeQuery() : statement.executeQuery(sSQL);
					
					try
					{
						int i = 1;
						boolean result = false;
						while (rs.next())
						{
							ProcessInfo processInfo = 
								new ProcessInfoOC();
		
							processInfo.setId( rs.getLong("ID") );
							// JDBC getLong returns 0 for SQL NULL, so a row with no parent gets 0
							// as its parent process and parent activity id.
							processInfo.setParentProcessId( rs.getLong("PARENT_ID") );
							processInfo.setParentActivityId( rs.getLong("PARENT_ACTIVITY_ID") );
							processInfo.setName( rs.getString("NAME") );
							processInfo.setProcessType( rs.getString("TYPE") );
							processInfo.setProcessDefID( rs.getString("DEFINITION_ID") );
		
							processInfo.setRequester( new WorkflowRequester(rs.getString("REQUESTER_TYPE"), new DistinguishedName( rs.getString("REQUESTER") )) );
							processInfo.setRequesterName( rs.getString("REQUESTER_NAME") );
		
							
							processInfo.setDescription( rs.getString("DESCRIPTION") );
							processInfo.setPriority( rs.getShort("PRIORITY") );
							
							// The time columns are stored as strings and parsed by
							// DateStringConverter.
							processInfo.setTimeScheduled(DateStringConverter.stringToDate(rs.getString("SCHEDULED")));
							processInfo.setTimeStarted(DateStringConverter.stringToDate(rs.getString("STARTED")));
							processInfo.setTimeCompleted(DateStringConverter.stringToDate(rs.getString("COMPLETED")));
							processInfo.setLastModified(DateStringConverter.stringToDate(rs.getString("LASTMODIFIED")));
							processInfo.setTimeSubmitted(DateStringConverter.stringToDate(rs.getString("SUBMITTED")));
							
							processInfo.setState( rs.getString("STATE") );
							// REQUESTEE is null-checked, so a process without a requestee keeps a
							// null requestee DN.
							processInfo.setRequesteeDN(rs.getString("REQUESTEE") == null ? null : new DistinguishedName( rs.getString("REQUESTEE")) );
							processInfo.setRequestee(rs.getString("REQUESTEE_NAME") );
		
							processInfo.setSubject( rs.getString("SUBJECT") );
							processInfo.setSubjectProfile( rs.getString("SUBJECT_PROFILE") );
							processInfo.setSubjectService( rs.getString("SUBJECT_SERVICE") );
							processInfo.setComment( rs.getString("COMMENTS") );
							
							processInfo.setResult( rs.getString("RESULT_SUMMARY") );
							processInfo.setTenantDN( new DistinguishedName(rs.getString("TENANT")) );
							
							// Severity is read only when sorting by RESULT_SUMMARY, compared
							// case-insensitively. For example, "result_summary" matches and reads
							// RESULT_SEVERITY, while "NAME" leaves the severity unset. If the
							// column cannot be read, any Throwable sets the severity to -1 instead
							// of failing the search.
							if ("RESULT_SUMMARY".equalsIgnoreCase(sortColName)) {
								try {
									processInfo.setSeverityCode( rs.getInt("RESULT_SEVERITY") );
								} catch (Throwable ex) {
									processInfo.setSeverityCode(-1);
								}								
							}
							
							// The query must select ROOT_PROCESS_ID, NOTIFY and RESULT_DETAIL.
							// Otherwise the lookup by column name throws SQLException, which ends
							// the whole search as an EJBException.
							if (returnAllFields) {
								processInfo.setRootProcessID( rs.getLong("ROOT_PROCESS_ID") );
								processInfo.setNotify( rs.getInt("NOTIFY") );
								processInfo.setResultDetail( rs.getString("RESULT_DETAIL") );
							}
								
							result = processList.add(processInfo);
		
							SystemLog.getInstance().logDebug(WorkflowSearchManager.class.getName(),
									"ID:" + processInfo.getId());

							i++;
						}
					}
					finally
					{
						// The result set, statement and connection are closed innermost first, and
						// each one closes even if an inner step throws.
						rs.close();
					}
				}
				finally
				{
					statement.close();
				}
			}
			finally
			{
				connection.close();
			}
		}
		catch (SQLException se)
		{
			// SQL errors are logged and then wrapped, while naming errors are wrapped without
			// logging.
			SystemLog.getInstance().logError(WorkflowSearchManager.class.getName(),
					"Uncaught exception.", se);
			throw new EJBException(se);
		}
		catch (javax.naming.NamingException ne)
		{
			throw new EJBException(ne);
		}

		return processList;
	}

	/**
	 * getAssignments - returns a list of Assignment's for a workflow activity based on its id.
	 */
	public static Collection getAssignments(long activityId) throws EntityFailure
	{
		Vector result = new Vector(); 
		// Starts as null so the finally block below closes the connection only if one was
		// obtained.
		java.sql.Connection conn = null;
		try
		{
            conn = DBConnectionManager.getConnection();
            // If prepareStatement throws, ps is never assigned and only the connection is closed
            // by the outer finally.
            java.sql.PreparedStatement ps = conn.prepareStatement(sqlGetAssignments);
            ResultSet rs = null;
            try
            {
                ps.setLong(1,activityId);
                rs = ps.executeQuery();
                
                while (rs.next())
                {
                    Assignment assignment = new Assignment();
                    assignment.setId(rs.getLong(1));
                    // CREATED is parsed from a string, but DUE_DATE is read as epoch milliseconds.
                    // A NULL due date therefore becomes new Date(0).
                    assignment.setTimeCreated(DateStringConverter.stringToDate(rs.getString(2)));
                    assignment.setDueDate(new Date(rs.getLong(3)));
                    assignment.setLockOwner(new DistinguishedName(rs.getString(4)));
                    assignment.setIsLocked(assignment.getLockOwner() != null);
                    assignment.setDescription(rs.getString(5));
                    assignment.setProcessDesignId(rs.getString(6));
                    assignment.setActivityDesignId(rs.getString(7));
                    assignment.setProcessId(rs.getLong(8));
                    assignment.setActivityId(rs.getLong(9));
                    // Positions 10 to 14 are A.SUBTYPE, A.TYPE, P.SUBJECT, P.REQUESTER_NAME and
                    // P.REQUESTEE_NAME, so requester and requestee are set from the name columns,
                    // not the DNs.
                    assignment.setActivitySubType(rs.getString(10));
                    assignment.setActivityType(rs.getString(11));
                    assignment.setSubject(rs.getString(12));
                    assignment.setRequester(rs.getString(13));
                    assignment.setRequestee(rs.getString(14));                   
                    result.add(assignment);
                }
            }
            finally
            {
            	// The result set closes before the statement, and the statement still closes if
            	// rs.close throws.
            	try
            	{
            		if (rs != null) rs.close();
            	}
            	finally
            	{
            		ps.close();
            	}
            }
	    }
		catch (javax.naming.NamingException e) 
		{
			// Naming and SQL failures both become EntityFailure through wrapException.
			throw EntityFailure.wrapException(e);
		}
		catch (SQLException e)
		{
			throw EntityFailure.wrapException(e);
		}
		finally
		{
			// An SQLException thrown while closing the connection is also wrapped, and because it
			// is thrown from finally it replaces any exception already propagating.
			try {	
	            if (null != conn)
	                conn.close();
	        }
			catch (SQLException e) 
			{
				throw EntityFailure.wrapException(e);
			}
		}

	    // Returns an empty Vector when the activity has no work items.
	    return result;
	}
}
