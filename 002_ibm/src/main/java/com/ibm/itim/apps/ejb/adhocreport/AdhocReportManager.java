package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.ColumnDeletedException;
import com.ibm.itim.adhocreport.InvalidReportColumnException;
import com.ibm.itim.adhocreport.ReportNotFoundException;
import com.ibm.itim.adhocreport.ReportWrapper;
import com.ibm.itim.adhocreport.ReportXML;
import com.ibm.itim.adhocreport.util.ldaptosql.FilterConversionSQLException;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

/**
 * Remote business interface containing the adhoc reporting business methods.  
 *
 */
public interface AdhocReportManager extends EJBObject {

	/**
	 * Generates the CSV report in steps. The caller passes back the state returned by the previous
	 * call and asks for num_records_to_gen records per call;
	 * CSVReportState.m_reportGenerationFinished marks the end.
	 */
	public abstract CSVReportState generateCSVReport(
			AuthenticationObject auth_token, 
			CSVReportState state, int num_records_to_gen, AdhocReportTemplate template, 
			Locale locale, Vector columns, Vector filters, Vector sort_columnNames_toDisplay, Double ID)
	throws AdhocReportException, NamingException, CreateException, 
	       RemoteException, RemoveException, SQLException, IOException, 
	       MissingResourceException, ApplicationException, FilterConversionSQLException;

	/**
	 * Generates the whole report in one call. reportId chooses the stored report; adminReport is
	 * passed through to the implementation.
	 */
	public abstract String generateReport(AuthenticationObject auth_token, 
			  int reportId, 
			  AdhocReportTemplate template, 
			  Locale locale, 
			  boolean adminReport,
			  Vector columns, 
			  Vector filters, 
			  Vector sort_columnNames_toDisplay,
			  Double ID)
	    			  throws AdhocReportException, NamingException, CreateException, 
	    			  RemoteException, RemoveException, SQLException, IOException, 
	    			  MissingResourceException, ApplicationException, FilterConversionSQLException;

	/**
	 * Persists a new template. ColumnDeletedException signals that the template uses a column that
	 * is no longer available.
	 */
	public abstract void saveReportTemplate(AuthenticationObject auth_token, AdhocReportTemplate template, HashMap additionalParam) 
	throws AdhocReportException, ColumnDeletedException, SQLException, IOException, NamingException, RemoteException, ApplicationException;

	/**
	 * Same contract as saveReportTemplate, but for a template that is already stored.
	 */
	public abstract void updateReportTemplate(AuthenticationObject auth_token, AdhocReportTemplate template, HashMap additionalParam)
	throws AdhocReportException, ColumnDeletedException, SQLException, IOException, NamingException, RemoteException, ApplicationException;

	/**
	 * Removes the stored template with the given id.
	 */
	public abstract void deleteReportTemplate(AuthenticationObject auth_token, int reportId)
	throws SQLException, NamingException, RemoteException, ApplicationException;

	/**
	 * Returns the stored report definition for reportId. InvalidReportColumnException signals that
	 * a stored column is no longer valid.
	 */
	public abstract ReportXML getReportXML(AuthenticationObject auth_token, int reportId)
	throws AdhocReportException, SQLException, NamingException, InvalidReportColumnException, IOException, RemoteException, ApplicationException;

	/**
	 * Returns the reports visible to the caller identified by auth_token.
	 */
	public abstract Collection getReportList(AuthenticationObject auth_token)
	throws SQLException, NamingException, RemoteException, ApplicationException;

	/**
	 * Returns the raw stored report bytes. ReportNotFoundException is thrown when reportId has no
	 * record.
	 */
	public abstract byte[] getReportBytes(AuthenticationObject auth_token, int reportId)
	throws ReportNotFoundException, RemoteException, ApplicationException;

	/**
	 * Builds a template object from the stored report reportId.
	 */
	public abstract AdhocReportTemplate getReportTemplate(AuthenticationObject auth_token, int reportId)
	throws AdhocReportException, SQLException, NamingException, InvalidReportColumnException, IOException, RemoteException, ApplicationException;

	/**
	 * Lists the stylesheets available for currLocale.
	 */
	public abstract Collection getStylesheetList(AuthenticationObject auth_token, Locale currLocale)
	throws RemoteException, MissingResourceException, IOException, FileNotFoundException, NamingException, ApplicationException;

	/**
	 * Resolves a stylesheet by name for the locale. FileNotFoundException covers a name with no
	 * file.
	 */
	public abstract File getStylesheet(AuthenticationObject auth_token, String requestedStylesheetName, Locale currLocale)
	throws RemoteException, MissingResourceException, IOException, FileNotFoundException, NamingException, ApplicationException;
	
	/**
	 * Creates a Crystal Report Template (including the Crystal Report object and
	 * the associated metadata for the template) and persist the Crystal Report
	 * object and the associated metadata in the ITIM db.
	 * 
	 * @param auth_token
	 * 			Authorization token of the user
	 * @param name 
	 * 			Name of the Crystal Report Template to be Created
	 * @param description 
	 * 			Description of the Crystal Report Template to be Created
	 * @param crystalReportData 
	 * 			Crystal Report Data (binary)
	 * @param columns
	 * 			Columns used by the report
	 * @param additionalParams
	 *  		HashMap filled with additional parameters such as column descriptions.
	 * @return
	 * 			Report Id of the newly persisted record in the ITIMDB.
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 * @throws ColumnDeletedException
	 * @throws NamingException
	 * @throws ApplicationException
	 */
	public abstract int saveCrystalReportTemplate(AuthenticationObject auth_token, String name, 
			String description, byte[] crystalReportData, 
			HashMap columns, HashMap additionalParams)
	throws RemoteException, SQLException, ColumnDeletedException, NamingException, ApplicationException;

	/**
	 * Updates a Crystal Report Template with the parameters provided.
	 * 
	 * @param auth_token
	 * 			Authorization token of the user
	 * @param repId
	 * 			Id of the report to be modified
	 * @param name
	 * 			Name of the Crystal Report Template to be Updated/Created
	 * @param description
	 * 			Description of the Crystal Report Template
	 * @param crystalReportData
	 * 			Crystal Report Data (binary)
	 * @param columns
	 * 			Columns used by the report
	 * @param additionalParams
	 *  		HashMap filled with additional parameters such as column descriptions.
	 * @throws RemoteException
	 * @throws SQLException
	 * @throws ColumnDeletedException
	 * @throws NamingException
	 * @throws ApplicationException
	 */
	public abstract void updateCrystalReportTemplate(AuthenticationObject auth_token, int repId, String name,
			String description,byte[] crystalReportData,
			HashMap columns, HashMap additionalParams)
	throws RemoteException, SQLException, ColumnDeletedException, NamingException, ApplicationException;

	/**
	 * Queries the ITIM db and returns the report columns for a particular repId.
	 * 
	 * @param auth_token
	 * @param repId
	 * 			Id of the report
	 * @return 
	 * 			HashMap filled with the report columns.
	 * @throws SQLException
	 * @throws RemoteException
	 * @throws NamingException
	 * @throws ApplicationException
	 */
	public abstract HashMap getReportColumns(AuthenticationObject auth_token, int repId)
	throws SQLException, RemoteException, NamingException, ApplicationException;
	
	/**
	 * Queries the ITIM db and returns the report details for a particular repId.
	 * 
	 * @param authToken
	 * @param repId
	 * 			Id of the report
	 * @return
	 * 			ReportWrapper containing the details of the report
	 * 		
	 * @throws SQLException
	 * @throws NamingException
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public abstract ReportWrapper getReportInfo(AuthenticationObject authToken, int repId)
	throws SQLException, NamingException, RemoteException, ApplicationException;

}
