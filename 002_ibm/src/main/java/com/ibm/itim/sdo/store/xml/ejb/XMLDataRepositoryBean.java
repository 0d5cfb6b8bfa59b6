package com.ibm.itim.sdo.store.xml.ejb;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.StoreUtils;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Session Bean that provides XML persistence for bulk data in the
 * service, store and index tables. This bean also provides the 
 * unload, load, and getXML method for client to unload, load, and get bulk 
 * data from the XML repository.
 */
public class XMLDataRepositoryBean implements SessionBean
{
	private static final String CLASS_NAME = XMLDataRepositoryBean.class.getName();

	private final static PDLogger traceLogger = JLogUtil.getTraceLogger( XMLDataRepositoryBean.class );

	/** Table name for the XML Service table */
	private static final String SERVICE_TABLE_NAME = DBConnectionManager.DBOWNER + ".BULK_DATA_SERVICE";

	/** Table name for the XML store table */
	private static final String STORE_TABLE_NAME = DBConnectionManager.DBOWNER + ".BULK_DATA_STORE";
	
	/** Table name for the XML index table */
	private static final String INDEX_TABLE_NAME = DBConnectionManager.DBOWNER + ".BULK_DATA_INDEX";

	/** Prefix of the xml file which represent the entire system */	
	private static final String ENTIRE_SYSTEM = "EXPORTENTIRESYSTEM";

	/** Prefix of the xml file which represent a portion of the system */
	private static final String PARTIAL_SYSTEM = "EXPORTPARTIALSYSTEM";

	/** SessionContext object */
    private SessionContext sessionCtx;

	/** Get method for the SessionContext object */
    public SessionContext getSessionContext()
    {
        return sessionCtx;
    }
    
	/** Set method for the SessionContext object */
    public void setSessionContext(SessionContext ctx)
    {
        sessionCtx = ctx;
    } 

	/** EJB required method */
	public void ejbCreate() throws CreateException
	{
		
	}
	
	/** EJB required method */
	public void ejbActivate()
	{
		
	}
	
	/** EJB required method */
	public void ejbPassivate()
	{
		
	}
	
	/** EJB required method */
	public void ejbRemove()
	{
		
	}
	
	
	/**
	 * This method deletes the service record for the service specified by serviceId.
	 * 
	 * @param serviceId the ID for the service for which the data is to be unloaded
     * @throws SDOException if an error occurs.
	 */
	public void unload( long serviceId ) throws SDOException
	{		
		final String METHOD_NAME = "unload";		
		
		try
		{
			Connection conn = getConnection();
		
			try
			{
				Statement stmt = conn.createStatement();
	
				try

				{
					// Delete the service record with the given id
					String sqlString = "DELETE FROM " + SERVICE_TABLE_NAME + " where id = " + serviceId;
					
					stmt.executeUpdate( sqlString );					
				}
			
				finally
				{
					DBConnectionManager.safeClose( stmt );
				}
			}
							
			finally
			{
				DBConnectionManager.safeClose( conn );
			}
		}
		catch ( NamingException e)
		{			
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );
							
			throw new SDOException(e.getMessage(), e);
		}		
		catch (SQLException e)
		{			
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );
							
			throw new SDOException(e.getMessage(), e);
		}			
	}
	
	/**
	 * The method streams each xml file in the specified jar file into a record
	 * in the Data Services Store XML Store Table
	 *
	 * @param serviceId the ID for the service for which the data is to be loaded
	 * @param jis a JarInputStream from which XML records are read.
     * @throws SDOException if an error occurs.
	 */
	public void load( long serviceId, JarInputStream jis) throws SDOException				
	{
		final String METHOD_NAME = "load";
		
		JarEntry entry;
		
		// Starts as the entire-system prefix and switches permanently to the partial-system prefix
		// once any .xml entry name begins with it, so all index lookups after the loop use one
		// prefix for the whole archive.
		String fileName = ENTIRE_SYSTEM;		
		
		try
		{
			 // The first entry is read before a connection is opened, so an unreadable jar fails
			 // without touching the database.
			 entry = jis.getNextJarEntry();
			 
			 Connection conn = getConnection();
			 
			 PreparedStatement pstmt = null;
			 
			 Properties prop = new Properties();									
			 
			 // Maps each .xml entry name to the store id it was inserted under; the index pass
			 // below resolves file names through this map.
			 HashMap xmlFilesStoreId = new HashMap();												
			 
			 try
			 {
				 while ( entry != null )						 
				 { 

					String name = entry.getName();
													 					 
					// Only .xml and .properties entries are used; any other entry is skipped and
					// the loop moves on to the next one.
					if (name.endsWith(".xml"))
					{
						 if ( name.startsWith( PARTIAL_SYSTEM ) )
						 {
							 fileName = PARTIAL_SYSTEM;
						 }
						 
						try
						{
						 long id = GUIDGenerator.gInstance().guid();                    
						 
						 ByteArrayOutputStream bos = new ByteArrayOutputStream();
						 
						 int read = -1; 						 
						 // Reading stops at -1, the end of the current jar entry, not the end of
						 // the jar, so each entry is buffered on its own.
						 byte[] bytes = new byte[65536]; 						 
						 
						 while ((read = jis.read(bytes)) != -1)
						 {							 
							bos.write(bytes, 0, read);							 
						 }	
						 
						 String sqlString = "INSERT INTO " + STORE_TABLE_NAME + " (ID,SERVICEID,XML) VALUES (?,?,?)";					 						 						 						 												
						 
						 pstmt = conn.prepareStatement( sqlString );					 
						 
						 pstmt.setLong( 1, id );
						 
						 pstmt.setLong( 2, serviceId );
						 
						 // By make inputStream around byte array the inputStream will have knowledge
						 // about the length of the data
						 byte[] compressedBytes = StoreUtils.deflate(new String(bos.toByteArray())).getBytes();
						
						 InputStream inputStream = new ByteArrayInputStream( compressedBytes );
						 
						 // The length passed here must equal the array length or the driver may
						 // read too little or wait for more data.
						 pstmt.setBinaryStream( 3, inputStream, compressedBytes.length );
						 
						 pstmt.execute();
						 
						 // A repeated entry name overwrites the earlier store id, so only the last
						 // row inserted for that name gets indexed.
						 xmlFilesStoreId.put( name, new Long( id ) );
							
							}
							finally
							{
							 DBConnectionManager.safeClose(pstmt);
							}
					}
					
					else if (name.endsWith(".properties"))
					{
						// Properties are accumulated across every .properties entry; a key that
						// appears again keeps its last value.
						prop.load(jis);
					}
					
					entry = jis.getNextJarEntry( );
				 }
	
				 // Import file is loaded
				 // Now extract dataobjectid and resource keys from the properties in prop,
				 // construct the file names like this EXPORTENTIRESYSTEM+resourcekey+.xml,
				 // then look up the storeid for the above file names and pair
				 // the storeid with the dataobjectid in the index table
				 Enumeration keys = prop.keys();
				 
				 while (keys.hasMoreElements())
				 {
					String DataObjectId = (String)keys.nextElement();
					 
					// Each property value is a resource key; with the entire-system prefix, a
					// value of "A1" gives the file key "EXPORTENTIRESYSTEMA1.xml".
					String fileKey = fileName + prop.getProperty(DataObjectId) + ".xml";										

					Long storeId = (Long)xmlFilesStoreId.get( fileKey );

					// if there is a value of null for storeId, there is a problem with the
					// import file
					if (storeId == null)
					{
						String msg = "No storeId found for " + fileKey;							
						
						traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, msg );

						// The store rows already inserted stay in place here, because this method
						// does no rollback of its own.
						throw new IllegalArgumentException( msg );
					}										
						
					try
					{
						long id = GUIDGenerator.gInstance().guid();                                                            						
							
						String sqlString = "INSERT INTO " + INDEX_TABLE_NAME + " (ID,STOREID,DATAOBJECTID) VALUES (?,?,?)";

						pstmt = conn.prepareStatement( sqlString );
							
						pstmt.setLong( 1, id );
							
						pstmt.setLong( 2, storeId );												
						
						pstmt.setString( 3, DataObjectId );
							
						pstmt.execute();
					}
					finally
					{
						DBConnectionManager.safeClose(pstmt);
					}
				 }
			 }
			 
			finally
			{
				DBConnectionManager.safeClose( conn );													
			
				// The caller's stream is always closed, on success or failure.
				jis.close();
			}
		}
		catch( IOException e )
		{
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );			
			StandardExceptionParameters params = new StandardExceptionParameters(e);
			// IllegalArgumentException is not caught here, so a missing store id reaches the
			// caller unwrapped.
			throw new SDOException(params.getMessageId(), params.getTokens(), e);
		}
		catch( NamingException e )
		{
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );			
			StandardExceptionParameters params = new StandardExceptionParameters(e);
			throw new SDOException(params.getMessageId(), params.getTokens(), e);
		}
		catch( SQLException e )
		{
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );			
			StandardExceptionParameters params = new StandardExceptionParameters(e);
			throw new SDOException(params.getMessageId(), params.getTokens(), e);
		}				
	}
	
	/**
	 * This method reads an XML buffer from the store.
	 * 
     * @param serviceId ID of the service for which the data was previously loaded
	 * @param id object id of the instance for which the XML buffer is to be read.
     * @throws SDOException if an error occurs.
	 * @return the stored, deflated XML of the object together with its store id
	 */
	public RawXMLBuffer getXML( long serviceId, String id ) throws SDOException
	{
		final String METHOD_NAME = "getXML";					
		
		byte[] bytes = null;		
		Long domKey = null;
		
		try
		{
			Connection conn = getConnection();
			
			try 
			{
				// Get the XML records from the Data Service Store
				// that are associated with the supplied service id
				// that match the supplied resource key.		
				String sqlString = "SELECT s1.xml, s2.storeid FROM " + STORE_TABLE_NAME + " s1,"+ INDEX_TABLE_NAME + " s2 WHERE dataobjectid=? AND ";
				sqlString += "s1.id = s2.storeid ";
				// The service id is a long, so concatenating it produces only digits.
				sqlString += " AND s1.serviceId =" + serviceId;

				PreparedStatement pstmt = conn.prepareStatement( sqlString );

				try
				{
					pstmt.setString( 1, id );

					ResultSet rs = pstmt.executeQuery();

					try
					{

						// Only the first matching row is read; if several rows match, which one
						// comes back depends on the database's ordering.
						if ( rs.next() )
						{							
							bytes = rs.getBytes( 1 );
							// bytes contain the deflated data
							domKey = new Long( rs.getLong( 2 ) );

							return new RawXMLBuffer(domKey, bytes );
						}
						else
						{
							// A missing object is reported as an unchecked exception, not as
							// SDOException.
							throw new IllegalArgumentException( "Record set empty for data object " + id );
						}
					}
					finally
					{
						DBConnectionManager.safeClose( rs );
					}
				}
				finally
				{
					DBConnectionManager.safeClose( pstmt );
				}
			}
			finally
			{
				DBConnectionManager.safeClose( conn );			
			}
		}
		
		catch ( NamingException e)
		{			
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );
							
			StandardExceptionParameters params = new StandardExceptionParameters(e);
			throw new SDOException(params.getMessageId(), params.getTokens(), e);
		}		
		catch (SQLException e)
		{			
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e );
							
			StandardExceptionParameters params = new StandardExceptionParameters(e);
			throw new SDOException(params.getMessageId(), params.getTokens(), e);
		}		
	}	
	
	/**
	 * This returns a new database Connection object.
	 * @return a new database Connection object.
	 * @throws NamingException if an error occurs.
	 * @throws SQLException if an error occurs.
	 */
	private Connection getConnection() throws NamingException, SQLException
	{
		return DBConnectionManager.getConnection();
	}
}
