/*
 * Keeps one mediator's reconciliation schedule in two database tables keyed by PROVIDER_ID and
 * keeps the provisioning server scheduler in step with it. Public methods load the stored units
 * with loadReconUnits, which fills each unit's queries through getReconciliationQuery. They then
 * cancel scheduler entries for units being replaced or dropped, register the kept or new units
 * through registerRecons, and finally rewrite the tables with storeReconUnits. registerRecons must
 * run before storeReconUnits, because a unit with ID 0 gets its identifier only from the scheduler
 * submit, and that identifier becomes its RECON_ID. Query attributes are stored as gzip-compressed
 * MIME Base64 text and are read back either in that form or as plain XML. An empty or unreadable
 * attribute list falls back to all attributes of the account class that the constructor found.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.reconciliation.AvailableReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.ejb.reconciliation.xml.ReconciliationAttributesParser;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.scheduling.RecurringTimeSchedule;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.Scheduler;
import com.ibm.itim.scheduling.SchedulerBean;
import com.ibm.itim.scheduling.SchedulerHome;
import com.ibm.itim.scheduling.SchedulingException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

import org.xml.sax.SAXException;

/**
 * Data Access Object for reading and writing the reconciliation schedule,
 * queries, and attributes required by the provisioning server to support
 * remote service reconciliation. 
 *
 */

public class ReconciliationDAO {

	private static final int DO_NOT_LOCK = 0;
	/**
	 * Value stored in LOCK_SERVICE for a unit that locks the service. Both loaders treat only this
	 * value as true, so any other stored number reads back as false, and storeReconUnits writes 1
	 * or 0.
	 */
	private static final int LOCK = 1;
	/**
	 * Column names of REMOTE_RESOURCES_RECON_QUERIES read by getReconciliationQuery. The inserts
	 * in storeReconUnits spell the same names inline, so a rename must change both places.
	 */
	private static final String QUERY_ID = "QUERY_ID";
	private static final String RECON_FILTER = "RECON_FILTER";
	private static final String RECON_BASE = "RECON_BASE";
	private static final String ATTRIBUTES = "ATTRIBUTES";

	/**
	 * The Class object is cached in reconciliationDAOClass through classForName, and the null
	 * check means it is looked up at most once for this logger and CLASS_NAME together. The field
	 * is declared later without an initializer, so that declaration does not reset the cached
	 * value.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger( ReconciliationDAO.reconciliationDAOClass == null ? ( ReconciliationDAO.reconciliationDAOClass = classForName( "com.ibm.itim.remoteservices.ejb.mediation.ReconciliationDAO" ) ) : ReconciliationDAO.reconciliationDAOClass );
	private static final String CLASS_NAME = ( ReconciliationDAO.reconciliationDAOClass == null ? ( ReconciliationDAO.reconciliationDAOClass = classForName( "com.ibm.itim.remoteservices.ejb.mediation.ReconciliationDAO" ) ) : ReconciliationDAO.reconciliationDAOClass ).getName();

	/**
	 * Bound to PROVIDER_ID in every SQL statement here, so each instance reads and replaces only
	 * this mediator's rows.
	 */
	private final String mediatorId;
	/**
	 * Used by the constructor to find the account class, and passed as a string into every
	 * scheduled reconciliation message that registerRecons builds.
	 */
	private final DistinguishedName serviceDN;
	/**
	 * Account class of the service profile. It stays null when the constructor's lookup hits
	 * ObjectNotFoundException, and is then handed on as null to AvailableReconciliationAttributes
	 * in getReconciliationAttributes.
	 */
	private String entityClassName;

	ReconciliationDAO( String mediatorId, DistinguishedName serviceDN )
	throws RemoteServicesException, ModelCommunicationException, ModelIntegrityException {
		// Resolves the account class in steps. The service entry's organization's parent supplies
		// the tenant DN, the profile named by the service is looked up under that DN, and the
		// account class is read from the profile. An ObjectNotFoundException is logged and
		// swallowed, so the object is still built with entityClassName null; other model
		// exceptions propagate to the caller.
		this.mediatorId = mediatorId;
		this.serviceDN = serviceDN;
		try{
			ServiceSearch serviceSearch = new ServiceSearch();
			ServiceEntity serviceEntity = serviceSearch.lookup( serviceDN );
			DistinguishedName tenantDN = serviceEntity.getOrganization().getParent().getDistinguishedName();
			Service service = (Service)serviceEntity.getDirectoryObject();
			String serviceProfileName = service.getServiceProfileName();
			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "ReconciliationDAO", "mediatorId: " + mediatorId +
					", serviceProfileName: " + serviceProfileName + ", tenantDN: " + tenantDN  );
			ServiceProfile serviceProfile = (ServiceProfile) ProfileLocator.getProfileByName( tenantDN, serviceProfileName );
			entityClassName = serviceProfile.getAccountClass();
		} catch( ObjectNotFoundException e ) {
			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "ReconciliationDAO", "ObjectNotFoundException for mediatorId: " + mediatorId +
					" (expected for ITIM system accounts): " + e.getMessage() );
		}
	}

	/**
	 * Get all of the mediators scheduled reconciliations.
	 * @return units of scheduled reconciliations
	 * @throws RemoteServicesException
	 */
	public Vector getReconUnits() throws RemoteServicesException {
		// Each call reads the database afresh into a new Vector. Changing the returned Vector does
		// not change the stored schedule until it is passed to setReconciliationUnits.
		return loadReconUnits();
	}

	/**
	 * Add a single reconciliation unit for a particular service. Persists the
	 * schedule and queries and registers the events with the provisioning server
	 * scheduler.
	 * @param newReconUnit
	 * @throws RemoteServicesException
	 */
	public void addReconciliationUnit( ReconciliationUnit newReconUnit, IReconCompleteCallback reconCompleteCallback ) throws RemoteServicesException {
		// Every stored unit whose toString equals the new unit's is dropped from the list and
		// cancelled in the scheduler. The new unit is then registered, getting a scheduler ID if
		// its ID is 0, appended, and the whole list is written back. Identity therefore rests on
		// whatever ReconciliationUnit.toString includes.
		final String methodName = "addReconciliationUnit";
		try {
			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Adding new recon unit " + newReconUnit.toString()  );

			Collection reconUnits = loadReconUnits();
			if( reconUnits != null ) {
				Iterator it = reconUnits.iterator();
				while( it.hasNext() ){
					ReconciliationUnit reconUnit = (ReconciliationUnit)it.next();
					// All matches are removed, not just the first, so duplicates that are already
					// stored collapse into the single new unit.
					if (reconUnit.toString().equals(newReconUnit.toString())){
						traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Recon unit " + newReconUnit.toString() + " already exists, removing the old one." );
						// it.remove is used instead of removing from the collection, so the
						// ongoing iteration stays valid while the list shrinks.
						it.remove(); // remove the recon unit
						Scheduler scheduler = null;
						try {
							// A scheduler session is created for each cancelled unit. A
							// SchedulingException from cancel leaves through the catch below as a
							// RemoteServicesException, before anything is registered or stored.
							scheduler = this.getScheduler();
							scheduler.cancel(reconUnit.getID());
							scheduler.remove();
						} finally {
							if( scheduler != null ) {
								scheduler.remove();
							}
						}
					}
				}
			}
			else {
				reconUnits = new ArrayList( 1 );
			}
			Collection newReconUnits = new ArrayList(1);
			newReconUnits.add( newReconUnit );
			// Registration comes before the add and the store, so a new unit with ID 0 already
			// holds its scheduler-assigned ID when storeReconUnits writes it as RECON_ID. If
			// registration throws, nothing is stored, although any cancellation above has already
			// taken effect.
			registerRecons( newReconUnits , reconCompleteCallback );
			reconUnits.add( newReconUnit );

			// Rewrites all of this mediator's rows, not only the new unit's.
			storeReconUnits( reconUnits );

			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Recon unit " + newReconUnit.toString() + " added" );
		} catch ( RemoveException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		} catch ( RemoteException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		} catch ( SchedulingException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		}
	}

	/**
	 * Persist a set of reconciliation units to the database and register them with the
	 * provisioning server scheduler.
	 * @param units
	 * @throws RemoteServicesException
	 */
	public void setReconciliationUnits( Collection units ) throws RemoteServicesException {
		try {
			// Treats the submitted collection as the complete schedule. Stored units whose ID
			// matches no submitted unit are cancelled, all submitted units are registered, and the
			// tables are rewritten to hold only the submitted units. Example: with stored IDs 5
			// and 7 and submitted IDs 7 and 0, unit 5 is cancelled, 7 is updated in the scheduler,
			// and 0 is submitted and receives a new ID.
			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "setReconciliationUnits", units.size() + " units submitted"  );

			//remove no longer scheduled recon units from the prov server scheduler
			Scheduler scheduler = getScheduler();
			// One scheduler session serves every cancel below and is removed after the loop. A
			// RemoteServicesException from getScheduler propagates unchanged.
			Vector reconUnits = loadReconUnits();
			if ( reconUnits != null && reconUnits.size() > 0 ) {
				Iterator itor = reconUnits.iterator();
				//for each previous recon unit
				while ( itor.hasNext() ) {
					boolean unitFound = false;
					ReconciliationUnit reconUnit = (ReconciliationUnit)itor.next();
					long existingID = reconUnit.getID();

					//for each submitted recon unit
					for ( Iterator unitsItor = units.iterator(); unitsItor.hasNext(); ) {
						ReconciliationUnit unit = (ReconciliationUnit)unitsItor.next();
						long newID = unit.getID();

						if ( newID == existingID ) {
							unitFound = true;
						}
					}
					if ( unitFound ) {
						traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "setReconciliationUnits", "Unit found for existingID = " + existingID  );
					}
					else {
						traceLogger.text( Level.DEBUG_MID, CLASS_NAME, "setReconciliationUnits",
								"Unit not found for existingID = " + existingID +  ". Canceling previous recon unit: " + reconUnit  );
						// A failed cancel is logged and skipped, so one stale scheduler entry does
						// not stop registration and storing of the rest.
						try {
							scheduler.cancel( existingID );
						} 
						catch ( SchedulingException e ) {
							//The recon unit may have been removed for some reason, just log the error
							traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "setReconciliationUnits", e, "Cancel failed for recon unit ID = " + existingID  );
						}
					}
				}
			}
			scheduler.remove();

			// A null callback makes registerRecons use the message constructor without a callback
			// for every unit set here.
			registerRecons( units, null );

			//Update the database
			//Remove all queries and recon units
			storeReconUnits( units );
		} catch ( RemoveException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "setReconciliationUnits", e );
			throw new RemoteServicesException( e.getMessage(), e );
		} catch ( RemoteException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "setReconciliationUnits", e );
			throw new RemoteServicesException( e.getMessage(), e );
		}
	}

	/**
	 * Remove a single reconciliation unit based on equality checking of the reconciliation unit string representation.
	 * @param reconUnit
	 * @throws RemoteServicesException
	 */

	public void removeReconciliationUnit( ReconciliationUnit reconUnit ) throws RemoteServicesException {
		// Drops every stored unit whose toString equals the argument's and cancels each in the
		// scheduler, then rewrites the tables. Identity rests on toString alone, as in
		// addReconciliationUnit.
		final String methodName = "removeReconciliationUnit";
		try {
			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Removing recon unit " + reconUnit.toString()  );

			Collection reconUnits = loadReconUnits();
			boolean foundReconUnit = false;
			if( reconUnits != null ) {
				Iterator it = reconUnits.iterator();
				while( it.hasNext() ){
					// delete recon unit from prov server scheduler
					ReconciliationUnit unit = (ReconciliationUnit)it.next();
					if (unit.toString().equals(reconUnit.toString())){
						foundReconUnit = true;
						traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Recon unit " + reconUnit.toString() + " exists, removing the unit." );
						it.remove(); // remove the recon unit
						Scheduler scheduler = null;
						try {
							scheduler = this.getScheduler();
							scheduler.cancel(unit.getID());
							scheduler.remove();
						} finally {
							if( scheduler != null ) {
								scheduler.remove();
							}
						}
					}
				}
			}

			// When nothing matched, the not-found message key is thrown before any store. Neither
			// the database nor the scheduler has changed at that point, since cancels run only for
			// matches.
			if ( reconUnits == null || foundReconUnit != true ){
				throw new RemoteServicesException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND");
			}

			// remove recon unit from database
			storeReconUnits( reconUnits );

			traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, methodName, "Recon unit " + reconUnit.toString() + " was removed." );
		} catch ( RemoveException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		} catch ( RemoteException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		} catch ( SchedulingException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, methodName, e );
			throw new RemoteServicesException( e.getMessage(), e );
		}
	}

	/**
	 * Loads the recon unit corresponding to a previously scheduled recon.
	 * @param reconID
	 * @return ReconciliationUnit
	 * @throws RemoteServicesException
	 */
	ReconciliationUnit loadReconUnit( long reconID ) throws RemoteServicesException {
		// Always returns a unit carrying the requested ID. When no row matches, the schedule
		// fields and queries are left as a newly constructed ReconciliationUnit has them, and no
		// exception is raised.
		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "loadReconUnit", "reconID=" + reconID );
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ConnectionManager connectionManager = new ConnectionManager();

		try { 
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement( "SELECT * FROM REMOTE_RESOURCES_RECONS" +
					" WHERE PROVIDER_ID = ? AND RECON_ID = ?" );
			stmt.setString( 1, mediatorId );
			stmt.setLong( 2, reconID );
			rs = stmt.executeQuery();
			ReconciliationUnit reconUnit = new ReconciliationUnit();
			reconUnit.setID( reconID );
			// PROVIDER_ID and RECON_ID together select the row read here; only the first row
			// returned is used.
			if( rs.next() ){
				reconUnit.setMinute( rs.getInt( "MINUTE_NUM" ) );
				reconUnit.setHour( rs.getInt( "HOUR_NUM" ) );
				reconUnit.setMonth( rs.getInt( "MONTH_NUM" ) );
				reconUnit.setDayOfWeek( rs.getInt( "DAY_OF_WEEK" ) );
				reconUnit.setDayOfMonth( rs.getInt( "DAY_OF_MONTH" ) );
				reconUnit.setMaxDuration( rs.getLong( "MAX_DURATION" ) );
				reconUnit.setLockService( rs.getInt( "LOCK_SERVICE" ) == LOCK ); 
				// getReconciliationQuery gets its own connection from a new ConnectionManager
				// while this result set is still open.
				Collection reconQueries = getReconciliationQuery( reconID );
				reconUnit.setReconQueries( reconQueries );
			}
			return reconUnit;
		}
		catch ( SQLException e ){
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "loadReconUnit", e, e.getMessage() );
			throw new RemoteServicesException( e.getMessage(), e );
		}
		finally {
			// The connection, statement and result set reach safeClose on every exit path,
			// including when the query lookup throws.
			connectionManager.safeClose(conn, stmt, rs);
		}
	}

	/**
	 * Load all of the reconciliation units for a service.
	 * @return a collection of reconciliation units
	 * @throws RemoteServicesException
	 */
	Vector loadReconUnits() throws RemoteServicesException {
		// Builds one unit per REMOTE_RESOURCES_RECONS row of this mediator, in whatever order the
		// database returns, since there is no ORDER BY. It returns an empty Vector, never null,
		// when no rows exist.
		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "loadReconUnits", "mediatorID=" + mediatorId  );
		Vector reconUnits = new Vector();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ConnectionManager connectionManager = new ConnectionManager();

		try { 
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement( "SELECT * FROM REMOTE_RESOURCES_RECONS" +
					" WHERE PROVIDER_ID = ?" );
			stmt.setString( 1, mediatorId );
			rs = stmt.executeQuery();
			while( rs.next() ){
				ReconciliationUnit reconUnit = new ReconciliationUnit();
				long unitID = rs.getLong( "RECON_ID" );
				reconUnit.setID( unitID );
				reconUnit.setMinute( rs.getInt( "MINUTE_NUM" ) );
				reconUnit.setHour( rs.getInt( "HOUR_NUM" ) );
				reconUnit.setMonth( rs.getInt( "MONTH_NUM" ) );
				reconUnit.setDayOfWeek( rs.getInt( "DAY_OF_WEEK" ) );
				reconUnit.setDayOfMonth( rs.getInt( "DAY_OF_MONTH" ) );
				reconUnit.setMaxDuration( rs.getLong( "MAX_DURATION" ) );
				reconUnit.setLockService( rs.getInt( "LOCK_SERVICE" ) == LOCK ); 

				reconUnits.addElement( reconUnit );
			}
			// Queries are attached after all unit rows are read, and each unit costs one further
			// query through getReconciliationQuery.
			loadReconQueries( reconUnits );
		}
		catch ( SQLException e ){
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "loadReconUnits", e, e.getMessage() );
			throw new RemoteServicesException( e.getMessage(), e );
		}
		finally {
			connectionManager.safeClose(conn, stmt, rs);
		}
		return reconUnits;
	}

	/**
	 * Persist a collection of reconciliation units including the reconciliation queries to be performed.
	 * @param reconUnits
	 * @throws RemoteServicesException
	 */
	void storeReconUnits( Collection reconUnits ) throws RemoteServicesException {
		// Replaces the stored schedule rather than merging into it. All query rows of this
		// mediator are deleted, then all unit rows, then each unit and its queries are inserted.
		// An empty collection therefore clears the mediator's schedule from both tables.
		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "storeReconUnits", "mediatorId = " + mediatorId );

		Connection conn = null;
		PreparedStatement stmt = null;
		int rowsDeleted = 0;
		int rowsInserted = 0;
		ConnectionManager connectionManager = new ConnectionManager();

		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement( "DELETE FROM REMOTE_RESOURCES_RECON_QUERIES" +
					" WHERE PROVIDER_ID = ?" );
			stmt.setString( 1, mediatorId );
			rowsDeleted = stmt.executeUpdate();
			// A count of zero is normal when nothing was stored before; the count is only logged.
			logSQLWarnings( rowsDeleted, stmt.getWarnings(), "Deleting recon queries" );

			stmt = conn.prepareStatement( "DELETE FROM REMOTE_RESOURCES_RECONS" +
					" WHERE PROVIDER_ID = ?" );
			stmt.setString( 1, mediatorId );
			rowsDeleted = stmt.executeUpdate();
			logSQLWarnings( rowsDeleted, stmt.getWarnings(), "Deleting recon units" );

			for( Iterator unitItor = reconUnits.iterator(); unitItor.hasNext(); ){
				ReconciliationUnit reconUnit = (ReconciliationUnit)unitItor.next();
				traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "storeReconUnits", "ID: " + reconUnit.getID() + ": " +
						reconUnit );

				stmt = conn.prepareStatement( "INSERT INTO REMOTE_RESOURCES_RECONS" +
						" (PROVIDER_ID,RECON_ID, DAY_OF_MONTH, MONTH_NUM, DAY_OF_WEEK, HOUR_NUM, MINUTE_NUM, MAX_DURATION, LOCK_SERVICE)" +
						" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)" );
				stmt.setString( 1, mediatorId );
				stmt.setLong( 2, reconUnit.getID() );
				stmt.setInt( 3, reconUnit.getDayOfMonth() );
				stmt.setInt( 4, reconUnit.getMonth() );
				stmt.setInt( 5, reconUnit.getDayOfWeek() );
				stmt.setInt( 6, reconUnit.getHour() );
				stmt.setInt( 7, reconUnit.getMinute() );
				stmt.setLong( 8, reconUnit.getMaxDuration() );
				// LOCK_SERVICE is written as 1 or 0, and 1 matches the LOCK value the loaders
				// compare against.
				stmt.setLong( 9, reconUnit.isLockService() ? 1 : 0 );

				rowsInserted = stmt.executeUpdate();
				logSQLWarnings( rowsInserted, stmt.getWarnings(), "Inserting recon units" );

				// QUERY_ID restarts at 0 for each unit and counts up in the collection's iteration
				// order. A unit with three queries therefore stores IDs 0, 1 and 2, renumbered on
				// every store.
				long queryID = 0;
				Collection queries = reconUnit.getReconQueries(); 
				// A unit with null queries is stored without query rows and reloads with an empty
				// query collection.
				if( queries != null ){
					for( Iterator queryItor = queries.iterator(); queryItor.hasNext(); ){
						ReconciliationQuery reconQuery = (ReconciliationQuery)queryItor.next();
						// The length logged is that of the uncompressed attribute text. The guard
						// skips building the message unless DEBUG_MAX is enabled.
						if( traceLogger.isLoggable( Level.DEBUG_MAX ) ){
							traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "storeReconUnits", "filter: \"" +
									reconQuery.getFilter() + "\"" + ", attributes length=" +
									reconQuery.getAttributes().toString().length() );
						}

						stmt =  conn.prepareStatement( "INSERT INTO REMOTE_RESOURCES_RECON_QUERIES" +
								" (PROVIDER_ID, RECON_ID, QUERY_ID, RECON_FILTER, RECON_BASE," +
								"ATTRIBUTES)" +
								" VALUES (?, ?, ?, ?, ?, ?)" );
						stmt.setString( 1, mediatorId );
						stmt.setLong( 2, reconUnit.getID() );
						stmt.setLong( 3, queryID );
						stmt.setString( 4, reconQuery.getFilter() );
						stmt.setString( 5, reconQuery.getBase() );
						// getAttributes must be non-null here. Its toString is what gets
						// compressed and encoded, and getReconciliationAttributes later parses
						// that text back.
						String attributeData = createReconciliationAttributesField( reconQuery.getAttributes().toString() );
						Reader reader = new StringReader( attributeData );
						// The length passed is the char count of the encoded text, which is
						// exactly what the StringReader holds.
						stmt.setCharacterStream( 6, reader, attributeData.length() );

						int rows = stmt.executeUpdate();
						logSQLWarnings( rows, stmt.getWarnings(), "Inserting recon queries" );
						queryID++;
					}
				}
			}
		}
		catch ( SQLException e ){
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "storeReconUnits", e, e.getMessage() );
			throw new RemoteServicesException( e.getMessage(), e );
		}
		finally {
			connectionManager.safeClose(conn, stmt, (ResultSet) null);
		}
	}

	/**
	 * Creates a string in compressed, Base 64 format which contains the compressed
	 * recon attribute information to be saved in the ATTRIBUTES field of the database table.
	 * @param queryAttributes
	 * @return compressed string containing the recon query attributes
	 * @throws RemoteServicesException
	 */
	private String createReconciliationAttributesField( String queryAttributes ) throws RemoteServicesException {

		try {
			// Converts the attribute text to UTF-8 bytes, gzips them and MIME Base64 encodes the
			// result, so the stored field is ASCII text broken into lines.
			// getReconciliationAttributes reverses exactly these steps.
			ByteArrayOutputStream writer = new ByteArrayOutputStream();  //Create a GZIPOutputStream,  which compress the data written to it using the GZIP compression format
			GZIPOutputStream zipWriter = new GZIPOutputStream( writer );
			zipWriter.write( queryAttributes.getBytes( "UTF-8" ) );
			// close finishes the gzip stream and writes its trailer. It must run before
			// toByteArray, or the read side would see truncated compressed data.
			zipWriter.close();
			// Create and return a MIME Base64 encoder (76-character lines), to do all the encoding work
			String encodedData = Base64.getMimeEncoder( 76, System.lineSeparator().getBytes() ).encodeToString( writer.toByteArray() );
			// An oversized value is only logged, not rejected. Either length above 4095 characters
			// produces a debug message, and the full encoded value is still returned.
			if( encodedData.length() > 4095 || queryAttributes.length() > 4095 )
				traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "createReconciliationAttributesField", "Recon " +
						"attributes list size = " + encodedData.length() + " (uncompressed size=" +
						queryAttributes.length() + ')' );
			return encodedData;
		}
		catch ( IOException e ){
			traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "createReconciliationAttributesField", "Error encoding attribute list: " +
					e.getMessage() );
			throw new RemoteServicesException ( e.getMessage(), e );
		}
	}

	/**
	 * Register the service reconciliations with the provisioning server scheduler.
	 * @param reconUnits
	 * @throws RemoteServicesException
	 */

	private void registerRecons( Collection reconUnits, IReconCompleteCallback reconCompleteCallback ) throws RemoteServicesException {
		try {
			// Builds one recurring schedule per unit, wraps it with the service DN and the unit in
			// a message, and then either submits it (ID 0) or replaces the existing scheduler
			// entry under the unit's ID. This works through a directly created SchedulerBean, not
			// the session from getScheduler used for cancels.
			SchedulerBean scheduler = new SchedulerBean();

			for( Iterator itor = reconUnits.iterator(); itor.hasNext(); ){
				ReconciliationUnit reconUnit = (ReconciliationUnit)itor.next();

				traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "registerRecons", "Scheduling reconciliation,  ID: " +
						reconUnit.getID() + ", scheduled time: " + reconUnit );
				// The RecurringTimeSchedule arguments go minute, hour, day of month, month, day of
				// week, which differs from the column order of the insert in storeReconUnits. Keep
				// each order as it is when changing either call.
				RecurringTimeSchedule timeSchedule = new RecurringTimeSchedule( 
						reconUnit.getMinute(),
						reconUnit.getHour(), 
						reconUnit.getDayOfMonth(),
						reconUnit.getMonth(),
						reconUnit.getDayOfWeek() );
				traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "registerRecons", "serviceDN: " + serviceDN );
				ServiceProviderReconciliationMessageObject reconMesgObj;

				// addReconciliationUnit passes its caller's callback, which may itself be null.
				// setReconciliationUnits always passes null, so only the callback-free constructor
				// is used for its units.
				if ( reconCompleteCallback != null ) {
					reconMesgObj = new ServiceProviderReconciliationMessageObject( serviceDN.toString(), reconUnit, reconCompleteCallback);
				} else {
					reconMesgObj = new ServiceProviderReconciliationMessageObject( serviceDN.toString(), reconUnit);
				}

				ScheduledMessage msg = new ScheduledMessage( timeSchedule, reconMesgObj  );

				// ID 0 marks a unit that has never been registered. The ID returned by submit is
				// set on the unit itself, which is how storeReconUnits later writes it.
				if( reconUnit.getID() == 0 ){
					long id = scheduler.submit( msg );
					reconUnit.setID( id );

					// Must update the message object holding the recon unit now that we
					// have the identifier so that we write it into the scheduled message.
					scheduler.update( id, msg );
				}
				else {
					// A non-zero ID is taken as an existing scheduler entry, and its message is
					// replaced with the newly built one.
					scheduler.update(  reconUnit.getID(), msg );
				}
			}
		} catch ( SchedulingException e ) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "registerRecons", e, e.getMessage() );
			throw new RemoteServicesException( e.getMessage(), e );
		}
	}

	/**
	 * Helper method to log the number of affected rows and SQL warnings for an
	 * update operation.
	 * @param rowsAffected
	 * @param warning
	 * @param action
	 */
	private void logSQLWarnings( final int rowsAffected, SQLWarning warning, final String action ){
		// The count line is raised to DEBUG_MIN whenever a warning exists, so it shows beside the
		// warnings. Each chained warning is then logged in turn.
		traceLogger.text( ( warning != null ? Level.DEBUG_MIN : Level.DEBUG_MAX ), CLASS_NAME, "logSQLWarnings", action +
				": " + rowsAffected + " row(s) affected" );
		while( warning != null ){
			traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "logSQLWarnings", action + " , sql warning: " +
					warning.getMessage() );
			warning = warning.getNextWarning();
		}
	}

	/**
	 * Unschedule the service reconciliations from the provisioning server
	 * scheduler.
	 * @throws RemoteServicesException
	 */
	public void clearReconMessages() throws RemoteServicesException {
		try {
			// Cancels the scheduler entry for every RECON_ID stored for this mediator but leaves
			// the database rows in place, so loadReconUnits still returns them afterwards. A new
			// scheduler session is made and removed for each ID, and the first failing cancel
			// aborts the rest.
			Collection ids = getScheduledReconMessageIDs();

			for (Iterator itor = ids.iterator(); itor.hasNext();) {
				Long id = (Long) itor.next();

				Scheduler scheduler = getScheduler();
				scheduler.cancel(id);
				scheduler.remove();
			}
		} catch (RemoveException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "clearReconMessages", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (SchedulingException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "clearReconMessages", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "clearReconMessages", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		}
	}

	/**
	 * Returns all of the reconciliation queries corresponding to a particular recon unit.
	 * @param reconciliationUnitID
	 * @return the reconciliation queries of the unit
	 * @throws RemoteServicesException
	 */
	Collection getReconciliationQuery( long reconciliationUnitID )
	throws RemoteServicesException {
		// Returns a Vector of queries holding filter, base and parsed attributes, empty when the
		// unit has no query rows. QUERY_ID is read only for the trace and is not kept on the
		// query, and the order is whatever the database returns.
		ConnectionManager connectionManager = new ConnectionManager();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getReconciliationQuery", "reconciliationUnitID = " + reconciliationUnitID );

		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement( "SELECT * FROM " + 
					"REMOTE_RESOURCES_RECON_QUERIES" + " WHERE PROVIDER_ID = ? AND RECON_ID = ?" );
			stmt.setString( 1, mediatorId );
			stmt.setLong( 2, reconciliationUnitID );
			rs = stmt.executeQuery();
			Vector reconQueries = new Vector();
			while( rs.next() ){
				long queryID = rs.getLong( QUERY_ID );
				String filter = rs.getString( RECON_FILTER );
				String base = rs.getString( RECON_BASE );
				Reader reader = rs.getCharacterStream( ATTRIBUTES );
				// Undecodable attribute data does not fail the load, because
				// getReconciliationAttributes falls back to all available attributes.
				ReconciliationAttributes reconciliationAttributes = getReconciliationAttributes( reader );

				if( traceLogger.isLoggable( Level.DEBUG_MAX ) ){
					traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getReconciliationQuery", "queryID = " + 
							queryID + " filter: \"" + filter + "\"" + ", reconciliationAttributes length=" +
							reconciliationAttributes.toString().length() );
				}

				ReconciliationQuery reconQuery = new ReconciliationQuery();
				reconQuery.setFilter( filter );
				reconQuery.setBase( base );
				reconQuery.setAttributes( reconciliationAttributes );
				reconQueries.addElement( reconQuery );
			}
			// Result set warnings are read after all rows are consumed, and are logged under the
			// method name loadReconQueries rather than this one.
			for( SQLWarning warning = rs.getWarnings(); warning != null; warning = warning.getNextWarning() )
				traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "loadReconQueries", "sql warning: " +
						warning.getMessage() );

			return reconQueries;
		}
		catch ( SQLException e ){
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getReconciliationQuery", e, e.getMessage() );
			throw new RemoteServicesException( e.getMessage(), e );
		}
		finally {
			connectionManager.safeClose( conn, stmt, rs);
		}
	}

	/**
	 * Find the IDs for all previously scheduled reconciliations.
	 * @return a list of the scheduled Ids
	 * @throws RemoteServicesException
	 */
	private Collection getScheduledReconMessageIDs() throws RemoteServicesException {
		// Reads only RECON_ID, by column index 1, for this mediator and boxes each value into a
		// Long for clearReconMessages. An empty Vector is returned when nothing is stored.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector ids = new Vector();
		ConnectionManager connectionManager = new ConnectionManager();

		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement("SELECT RECON_ID FROM "
					+ "REMOTE_RESOURCES_RECONS" + " WHERE PROVIDER_ID = ?");
			stmt.setString(1, mediatorId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long id = rs.getLong(1);
				ids.addElement(new Long(id));
			}
			return ids;
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getScheduledReconMessageIDs", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			connectionManager.safeClose(conn, stmt, rs);
		}
	}

	/**
	 * Lookup the Scheduler interface for the provisioning server scheduler.
	 * @return the scheduler interface
	 * @throws RemoteServicesException
	 */
	private Scheduler getScheduler() throws RemoteServicesException {
		try {	    
			// Looks up the scheduler home through EJBFactory under a fixed name and creates a new
			// session on each call. Callers own the returned session and end it with remove. The
			// home's Class is cached in schedulerHomeClass on first use.
			SchedulerHome schedulerHome = (SchedulerHome) EJBFactory.getHome("wf_ejb.enroleejb.SchedulerHome", schedulerHomeClass == null ? ( schedulerHomeClass = classForName( "com.ibm.itim.scheduling.SchedulerHome" ) ) : schedulerHomeClass );
			return schedulerHome.create();
		} catch (CreateException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getScheduler", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (NamingException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getScheduler", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getScheduler", e, e.getMessage() );
			throw new RemoteServicesException(e.getMessage(), e);
		}
	}

	/**
	 * Load all of the persisted queries into a reconciliation unit.
	 * @param reconUnits
	 * @throws RemoteServicesException
	 */

	private void loadReconQueries( Collection reconUnits ) throws RemoteServicesException
	{
		// Replaces each unit's query collection in place with what the database holds for its ID,
		// using one query per unit.
		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "loadReconQueries", "mediatorID = " + mediatorId  );
		for( Iterator itor = reconUnits.iterator(); itor.hasNext(); )
		{
			ReconciliationUnit reconUnit = (ReconciliationUnit)itor.next();
			Collection reconQueries = getReconciliationQuery( reconUnit.getID() );
			reconUnit.setReconQueries( reconQueries );
		}
	}

	/**
	 * Reads the Reader to construct a ReconciliationAttributes tree from the format
	 * retrieved from the database.  If the reconciliation attributes list is empty, then
	 * the query will return all available attributes.
	 * @param reader
	 * @return ReconciliationAttributes tree containing the attribute names to reconcile
	 * @throws RemoteServicesException
	 */

	private ReconciliationAttributes getReconciliationAttributes( Reader reader ) throws RemoteServicesException
	{
		// A null reader, which JDBC returns for a NULL ATTRIBUTES column, goes straight to the
		// fallback at the end.
		if( reader != null )
		{
			try {
				// Check to see if the input is XML or compressed, Base64 string.
				// XML is parsed directly; otherwise the data is decoded and decompressed first.
				PushbackReader pbRdr = new PushbackReader( new BufferedReader( reader ) );
				// One character is peeked and pushed back, so whichever path is chosen still reads
				// it. Text starting with '<' is parsed as XML as it stands, and anything else is
				// taken as the Base64 form written by createReconciliationAttributesField.
				int ch = pbRdr.read();
				pbRdr.unread( ch );

				if( ch == '<' )
				{
					reader = pbRdr;
				}
				else
				{
					StringWriter sWrt = new StringWriter( 4000 );
					char[] buffer = new char[500];
					// Copies all remaining text in chunks of 500 chars and stops once read returns
					// -1 at the end of the stream.
					for ( int len = pbRdr.read(buffer,0, buffer.length); len > 0; len = pbRdr.read(buffer, 0, buffer.length))
					{
						sWrt.write( buffer, 0, len );
					}
					if( sWrt.getBuffer().length() > 4095 )
						traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getReconciliationAttributes", "Compressed recon" +
								" attribute list size = " + sWrt.getBuffer().length() );

					// Read the string and use a MIME Base64 decoder which will effectively decode
					// the data into a byte array, which in turn is written to a ByteArrayInputStream
					// which the GZIPInputStream is based.  The GZIPInputStream decompresses the
					// information before returning a reader to the attributes. 
					byte b[] = Base64.getMimeDecoder().decode( sWrt.toString() );
					GZIPInputStream gzin = new GZIPInputStream( new ByteArrayInputStream( b  ) );
					// The bytes are decoded as UTF-8, the same charset used when compressing.
					reader = new InputStreamReader( gzin, "UTF-8" );
				}
				ReconciliationAttributesParser parser = new ReconciliationAttributesParser();
				( parser ).parse( reader );
				ReconciliationAttributes reconciliationAttributes = parser.getReconciliationAttributes();
				// An empty parsed set is swapped for all available attributes of entityClassName,
				// which is null when the constructor could not find the service.
				if( !reconciliationAttributes.isEmpty() )
					return reconciliationAttributes;
				else
					return new AvailableReconciliationAttributes( entityClassName );
			}
			catch( SAXException e ){
				// Parse errors are logged and not rethrown, so a corrupt stored value loads as all
				// attributes instead of failing the whole unit.
				traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getReconciliationAttributes", e, e.getMessage() );
			}
			catch( IOException | IllegalArgumentException e ){
				// IllegalArgumentException comes from the Base64 decoder on malformed input, and
				// IOException covers a bad gzip stream. Both end in the same fallback.
				traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getReconciliationAttributes", e, e.getMessage() );
			}
		}
		// Fall back to all available attributes of the entity class.
		return new AvailableReconciliationAttributes( entityClassName );
	}

	static Class classForName( final String className ){
		// Turns a missing class into NoClassDefFoundError, which is an Error rather than a checked
		// exception, so it can be called from static field initializers. Both cached Class fields
		// are filled through it.
		try{
			return Class.forName( className );
		}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Null until first needed; it is filled by the static initializers of traceLogger and
	 * CLASS_NAME.
	 */
	static Class reconciliationDAOClass;

	/**
	 * Filled on the first getScheduler call and reused afterwards.
	 */
	static Class schedulerHomeClass;

}
