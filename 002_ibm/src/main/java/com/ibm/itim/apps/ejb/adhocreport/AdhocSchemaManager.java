/*
 * Declares the remote calls for editing and reading the report schema of entities, attributes and
 * report columns, each taking the caller's signed token. mapColumn and unmapColumn only stage a
 * change in the session, and it is written when saveColumns is called later in the same session.
 * The other calls read what is stored, or read the object profiles and the directory schema.
 */
package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.adhocreport.ColumnInUseException;
import com.ibm.itim.adhocreport.ColumnWrapper;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBObject;
import javax.naming.NamingException;

/**
 * Remote interface of the AdhocSchemaManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface AdhocSchemaManager extends EJBObject {

	/**
	 * Stages the column for mapping under the entity; it replaces any earlier staged change for
	 * the same entity and attribute, ignoring case.
	 */
	void mapColumn(AuthenticationObject signedToken, String entity, ColumnWrapper column)
			throws RemoteException, ApplicationException, SQLException, NamingException;

	void unmapColumn(AuthenticationObject signedToken, String entity, ColumnWrapper column)
			throws RemoteException, ApplicationException, SQLException, NamingException;

	/**
	 * Writes every staged change in one transaction; ColumnInUseException means a report still
	 * names a column being unmapped, and then nothing is written.
	 */
	void saveColumns(AuthenticationObject signedToken)
			throws SQLException, NamingException, RemoteException, ColumnInUseException, ApplicationException;

	/**
	 * Only columns whose status is 'available' are returned when onlyAvailableForReporting is
	 * true.
	 */
	Collection getColumns(AuthenticationObject signedToken, String entityName, boolean onlyAvailableForReporting)
			throws RemoteException, ApplicationException, SQLException, NamingException;

	HashMap getColumns(AuthenticationObject signedToken, boolean onlyAvailableForReporting)
			throws RemoteException, ApplicationException, SQLException, NamingException;

	Collection getEntities(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	Collection getAttributes(AuthenticationObject signedToken, String entityName)
			throws RemoteException, SchemaException, ApplicationException;

	boolean columnUsedForReporting(AuthenticationObject signedToken, String entityName, ColumnWrapper colWrapper)
			throws RemoteException, SQLException, NamingException, ApplicationException;

	/**
	 * Tests the column's stored TABLE.COLUMN against the stored report definitions.
	 */
	boolean columnBeingUsedInReportOrAciFilter(AuthenticationObject signedToken, String entity, ColumnWrapper column)
			throws RemoteException, SQLException, NamingException, ApplicationException;

	String getResolvedDataSource(AuthenticationObject signedToken, String entityName, String attribName)
			throws SQLException, NamingException, RemoteException, ApplicationException;

	ColumnWrapper getResolvedEntityAttribute(AuthenticationObject signedToken, String tableName, String columnName)
			throws SQLException, NamingException, RemoteException, ApplicationException;

	/**
	 * Resolves the table to its entity, then returns that entity's DN table.
	 */
	String getParentTable(AuthenticationObject signedToken, String tableName)
			throws SQLException, NamingException, ApplicationException, RemoteException;
}
