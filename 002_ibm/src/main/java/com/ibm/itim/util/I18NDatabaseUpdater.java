package com.ibm.itim.util;

import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.NamingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Updates database with I18N resources
 */
public class I18NDatabaseUpdater extends I18NMessageUpdater {

    // Constants for the namings of the database table fields
    private static final String PROFILE_COLUMN = "profile";
    /**
     * The update statements match rows on this column together with the name column (and the
     * profile column in the profile variants), so the pair acts as the row key even though nothing
     * here enforces uniqueness.
     */
    private static final String KEY_COLUMN = "messagekey";
    private static final String VALUE_COLUMN = "message";
    private static final String NAME_COLUMN = "name";
    private static final String I18N_TABLE = "I18NMESSAGES";

    // SQL insert command for a property into the distinguished database table
    private static final String QUERY_STRING_INSERT =
        "insert into " + I18N_TABLE + "(" +
        NAME_COLUMN + ", " +
        KEY_COLUMN + ", " +
        VALUE_COLUMN + ") values (?,?,?)";

    // SQL update command for a property in the distinguished database table
    private static final String QUERY_STRING_UPDATE =
        "update " + I18N_TABLE + " set " +
        NAME_COLUMN + "=? , " +
        KEY_COLUMN + "=? , " +
        VALUE_COLUMN + "=? where " +
        NAME_COLUMN + "=? and " +
        KEY_COLUMN + "=?";

    // SQL insert command for a property into the distinguished database table (with profile)
    private static final String QUERY_STRING_INSERT_PROFILE =
        "insert into " + I18N_TABLE + " values (?,?,?,?)";

    // SQL update command for a property in the distinguished database table (with profile)
    private static final String QUERY_STRING_UPDATE_PROFILE =
        "update " + I18N_TABLE + " set " + PROFILE_COLUMN + "=? , " +
        NAME_COLUMN + "=? , " +
        KEY_COLUMN + "=? , " +
        VALUE_COLUMN + "=? where " +
        PROFILE_COLUMN + "=? and " +
        NAME_COLUMN + "=? and " +
        KEY_COLUMN + "=?";
    
    // SQL delete command for a I18N properties for a profile from the database table (with profile)
    private static final String QUERY_STRING_DELETE_PROFILE =
        "DELETE FROM " + "ENROLE." + I18N_TABLE + " where " +
        PROFILE_COLUMN + "=?";

    /**
     * Statements are prepared lazily inside a call and closed and nulled at the end of it, so they
     * never outlive the connection they were prepared on.
     */
    private PreparedStatement query_insert;
    private PreparedStatement query_update;
    private PreparedStatement query_insert_profile;
    private PreparedStatement query_update_profile;
    private PreparedStatement query_delete_profile;

    private String messageType;
    private String name;

    /**
     * The constructor of the class which has to be called before any property
     * can be set.
     * @param name the name of the application part
     */
    public I18NDatabaseUpdater(String name) {
        // The name is the prefix of every stored message name; the locale suffix is added per
        // call.
        this.name = name;
    }

    /**
     * Store the look up table into the database table.
     * @param props a properties object with all translated texts (key-value pairs)
     * @param loc the access language related to the properties object
     * @throws IOException if the properties cannot be set because of the IO
     * @throws SQLException if an SQL error occurs while updating the database
     */
    public void updateMessages(Properties props, Locale loc)
        throws IOException, SQLException {

        // The last part of the message name is based on the translated language
        String n = name;
        // Only non-empty locale parts are appended, in language, country, variant order. For name
        // "ui" and Locale("de","CH") the stored name is "ui_de_CH"; a null locale stores plain
        // "ui".
        if (loc != null) {
            if (loc.getLanguage() != null
                && !loc.getLanguage().equals("")) {
                n = n + "_" + loc.getLanguage();
            }

            if (loc.getCountry() != null
                && !loc.getCountry().equals("")) {
                n = n + "_" + loc.getCountry();
            }

            if (loc.getVariant() != null
                && !loc.getVariant().equals("")) {
                n = n + "_" + loc.getVariant();
            }
        }

        Connection connection = null;
        try {
            DBConnectionFactory connFactory = DBConnectionFactory.newInstance();

            if (connFactory != null) {
                connection = connFactory.createConnection();

                // Each key is written as an upsert: update first, insert only when no row matched.
                // Nothing makes the pair atomic, so two concurrent writers can both miss the
                // update and both insert.
                for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                    // try update first, if update fails, insert
                    if (query_update == null) {
                        query_update = connection.prepareStatement(I18NDatabaseUpdater.QUERY_STRING_UPDATE);
                    }

                    // The cast assumes every key is a String; a Properties object holding a
                    // non-String key fails here with ClassCastException.
                    String property = (String) it.next();
                    String value = props.getProperty(property);

                    // substitute parts of the query with the values
                    query_update.setString(1, n);
                    query_update.setString(2, property);
                    query_update.setString(3, value);
                    query_update.setString(4, n);
                    query_update.setString(5, property);

                    int rowsAffected = query_update.executeUpdate();
                    // Zero rows affected means the name and key pair is absent; a count above one
                    // means duplicates already exist and all of them were overwritten.
                    if (rowsAffected < 1) {
                        // try inserting a new entry
                        if (query_insert == null) {
                            query_insert = connection.prepareStatement(I18NDatabaseUpdater.QUERY_STRING_INSERT);
                        }

                        query_insert.setString(1, n);
                        query_insert.setString(2, property);
                        query_insert.setString(3, value);

                        rowsAffected = query_insert.executeUpdate();

                    }

                }
                // These closes run only on success; when an SQL call throws, the statements stay
                // open until the connection close in the finally block.
                if (query_update != null) {
                    query_update.close();
                    query_update = null;
                }
                if (query_insert != null) {
                    query_insert.close();
                    query_insert = null;
                }

            }
        } catch (SQLException ex) {
            // All failures, including SQLException, leave as the unchecked
            // MissingResourceException, so the declared SQLException is never thrown from this
            // method.
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } catch (IllegalStateException ex) {
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } catch (NamingException ex) {
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } finally {
            query_update = null;
            query_insert = null;
            // An exception thrown while closing replaces any exception already propagating from
            // the try block.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException sqle) {
                    throw new MissingResourceException(sqle.getMessage(),
                                                       "updateMessages", null);
                }
            }
        }
    }


    /**
     * Store the look up table into the database table (with profile).
     * @param props a properties object with all translated texts (key-value pairs)
     * @param loc the access language related to the properties object
     * @param pname the profile name
     * @throws IOException if the properties cannot be set because of the IO
     * @throws SQLException if an SQL error occurs while updating the database
     */
    public void updateMessages(Properties props, Locale loc, String pname)
        throws IOException, SQLException {

        // The last part of the message name is based on the translated language
        String n = name;
        if (loc != null) {
            if (loc.getLanguage() != null
                && !loc.getLanguage().equals("")) {
                n = n + "_" + loc.getLanguage();
            }

            if (loc.getCountry() != null
                && !loc.getCountry().equals("")) {
                n = n + "_" + loc.getCountry();
            }

            if (loc.getVariant() != null
                && !loc.getVariant().equals("")) {
                n = n + "_" + loc.getVariant();
            }
        }

        Connection connection = null;
        try {
            DBConnectionFactory connFactory = DBConnectionFactory.newInstance();

            if (connFactory != null) {
                connection = connFactory.createConnection();

                // Same upsert as the profile-less variant, with the profile name as an extra part
                // of the row key; a null pname binds as the string parameter and matches no row in
                // the update.
                for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                    // try update first, if update fails, insert
                    if (query_update_profile == null) {
                        query_update_profile = connection.prepareStatement(I18NDatabaseUpdater.QUERY_STRING_UPDATE_PROFILE);
                    }

                    String property = (String) it.next();
                    String value = props.getProperty(property);

                    // substitute parts of the query with the values
                    query_update_profile.setString(1, pname);
                    query_update_profile.setString(2, n);
                    query_update_profile.setString(3, property);
                    query_update_profile.setString(4, value);
                    query_update_profile.setString(5, pname);
                    query_update_profile.setString(6, n);
                    query_update_profile.setString(7, property);

                    int rowsAffected = query_update_profile.executeUpdate();
                    if (rowsAffected < 1) {
                        // try inserting a new entry
                        if (query_insert_profile == null) {
                            query_insert_profile = connection.prepareStatement(I18NDatabaseUpdater.QUERY_STRING_INSERT_PROFILE);
                        }

                        // Insert parameters rely on the table's column order because the insert
                        // statement lists no columns.
                        query_insert_profile.setString(1, pname);
                        query_insert_profile.setString(2, n);
                        query_insert_profile.setString(3, property);
                        query_insert_profile.setString(4, value);

                        rowsAffected = query_insert_profile.executeUpdate();

                    }

                }
                if (query_update_profile != null) {
                    query_update_profile.close();
                    query_update_profile = null;
                }
                if (query_insert_profile != null) {
                    query_insert_profile.close();
                    query_insert_profile = null;
                }

            }
        } catch (SQLException ex) {
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } catch (IllegalStateException ex) {
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } catch (NamingException ex) {
            throw new MissingResourceException(ex.getMessage(),
                                               "updateMessages", null);
        } finally {
            query_update_profile = null;
            query_insert_profile = null;
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException sqle) {
                    throw new MissingResourceException(sqle.getMessage(),
                                                       "updateMessages", null);
                }
            }
        }
    }
    
    /**
     * Removes every message row of one profile regardless of name or locale. Failures are printed
     * and logged, never thrown, so callers cannot tell a failure from an empty delete.
     */
    public void deleteProfileFromDB(String profileName)
    {	
        Connection connection = null;
    	int rowsAffected = 0;
    	String mname = "deleteProfileFromDB";
        try {
            DBConnectionFactory connFactory = DBConnectionFactory.newInstance();

            if (connFactory != null) {
                connection = connFactory.createConnection();

                // The statement is stored in a field but not closed here; it is released only when
                // the connection closes.
                query_delete_profile = connection.prepareStatement(I18NDatabaseUpdater.QUERY_STRING_DELETE_PROFILE);
            	query_delete_profile.setString(1, profileName);
            	rowsAffected = query_delete_profile.executeUpdate();	 	
            	
        		// A zero count is reported as a missing profile, which also covers a profile that
        		// never had messages stored.
        		if(rowsAffected > 0){
        	    		System.out.println(profileName + " removed successfully from database.");
        	    	}	
        	     	else{
        	     		System.out.println(profileName + " does not exist in the database.");	     	
        	    	}
            }
        }
        
        catch (SQLException ex) {
    		System.out.println("Could not remove profile from database. Exception occurred:" + ex.getMessage());
            StandardExceptionParameters ple = new StandardExceptionParameters(ex);
            SystemLog.getInstance().logError(this, mname, ple.getMessageId(),
                    ple.getTokens());
        } catch (IllegalStateException ex) {
    		System.out.println("Could not remove profile from database. Exception occurred:" + ex.getMessage());
            StandardExceptionParameters ple = new StandardExceptionParameters(ex);
            SystemLog.getInstance().logError(this, mname, ple.getMessageId(),
                    ple.getTokens());
        } catch (NamingException ex) {
    		System.out.println("Could not remove profile from database. Exception occurred:" + ex.getMessage());
            StandardExceptionParameters ple = new StandardExceptionParameters(ex);
            SystemLog.getInstance().logError(this, mname, ple.getMessageId(),
                    ple.getTokens());
    	} finally {
    		if (connection != null) {
    			try {
    				connection.close();
    			} catch (SQLException sqle) {
    				System.out.println("Could not remove profile from database. Exception occurred:" + sqle.getMessage());
                    StandardExceptionParameters ple = new StandardExceptionParameters(sqle);
                    SystemLog.getInstance().logError(this, mname, ple.getMessageId(),
                            ple.getTokens());
    			}
    		}
    	}
    }
    
    
}
