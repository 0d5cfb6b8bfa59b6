package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.crystal.DatabaseUtility;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the ENTITY_COLUMN schema table and turns its per-attribute status flags into a list of
 * profile changes, one UpdatedProfile per entity name that needs work.
 */
class SchemaAnalyzer {
    
    private static final String CLASS_NAME = SchemaAnalyzer.class.getName() ;
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( SchemaAnalyzer.class ) ;
    private static final SystemLog messageLogger = SystemLog.getInstance();
    private boolean implicitOnly = false;
    
    public void setImplicitOnly(boolean implicitOnly) {
        this.implicitOnly = implicitOnly;
    }

    /**
     * Rows come back ordered by ENTITY_NAME, so a profile's operation is decided once, on its
     * first row, and every later row with the same name reuses pOperation and pAttrs. Returns an
     * empty Profiles when the implicit-only query finds no profiles.
     */
    public Profiles getProfileUpdates() throws SQLException {
        final String thisMethod = "getProfileUpdates" ;
        Profiles profileUpdates = new Profiles();
        String oldProfileName = "";
        String afrFlag = null;
        ProfileOperation pOperation = null;
        ProfileAttributeOperation attrOperation = null;
        ProfileAttributes pAttrs = null;
        boolean profileAvailable = false;
        // Create a Jdbc connection
        Connection connect = DatabaseUtility.createJdbcConnection();
        Statement stat = null;
        PreparedStatement getParentTableName = null;
        PreparedStatement countAttributeOfStatusExcept = null;
        PreparedStatement detectImplicitNew = null;
        PreparedStatement implicitProfileSelection = null;
        ResultSet result = null;
        try {
            stat = connect.createStatement();
            String sqlQuery = null;
            boolean mappedImpProfilesAvailable = false;
            // In the full scan, rows marked 'deleted_new' are removed and committed before the
            // reads below, so they never show up in the scan or in the status counts.
            if (!implicitOnly) {
                // When setting up, variable or prepared statements to be fired repeatedly in a program loop,
                // define the statement object outside of the loop and fire/repeat it within
                // the loop
                // Be sure to close result sets, etc. at the end of the loop (or as quickly as possible after
                // the operations are finished within each iteration)
                // purge table of entries already processed
                stat.executeUpdate( "DELETE FROM ENTITY_COLUMN WHERE AVAILABLE_FOR_REPORTING = 'deleted_new'" );
                connect.commit();
                // get count of fields in a profile whose attribute flag differs from the given status
                // when that count is 0, all non-DN fields of the profile share the same status
                countAttributeOfStatusExcept = connect.prepareStatement( "SELECT COUNT(*) FROM ENTITY_COLUMN WHERE ENTITY_NAME = ? AND AVAILABLE_FOR_REPORTING <> ? AND ATTRIBUTE_NAME <> 'DN'" );
                // get dn field of profile, to get the parent table name
                getParentTableName = connect.prepareStatement( "SELECT TABLE_NAME FROM ENTITY_COLUMN WHERE ENTITY_NAME = ? AND ATTRIBUTE_NAME = 'DN'" );
                // The DN attribute is left out of the scan and is only looked up separately, to
                // find the profile's parent table name.
                sqlQuery = "SELECT ENTITY_NAME, COLUMN_NAME, ATTRIBUTE_NAME, MULTI_VALUED, AVAILABLE_FOR_REPORTING, TABLE_NAME FROM ENTITY_COLUMN WHERE "
                + "AVAILABLE_FOR_REPORTING IN ('new', 'deleted_available', 'table_created', 'available') AND ATTRIBUTE_NAME <> 'DN' ORDER BY ENTITY_NAME";
            } else {    // if this is a Map request
                // Map request: only profiles that have at least one implicitly mapped 'new' column
                // are considered.
                implicitProfileSelection = connect.prepareStatement( "SELECT DISTINCT ENTITY_NAME FROM ENTITY_COLUMN WHERE IMPLICITLY_MAPPED = 'Y' AND AVAILABLE_FOR_REPORTING = 'new'" );
                String queryPrefix = "SELECT ENTITY_NAME, COLUMN_NAME, ATTRIBUTE_NAME, MULTI_VALUED, AVAILABLE_FOR_REPORTING, TABLE_NAME FROM ENTITY_COLUMN WHERE ENTITY_NAME IN (";
                StringBuffer queryBuffer = new StringBuffer( queryPrefix );
                ResultSet rs = implicitProfileSelection.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        if (!mappedImpProfilesAvailable)
                        mappedImpProfilesAvailable = true;
                        // Entity names are pasted into the IN list as quoted literals, one per
                        // row, each followed by a comma.
                        queryBuffer.append( " '" );
                        queryBuffer.append( rs.getString( 1 ) );
                        queryBuffer.append( "'" );
                        queryBuffer.append( "," );
                    }
                    // Drops the trailing comma, but only when at least one name was appended. With
                    // no names the list stays as "IN ( )", and that query is never run because of
                    // the check below.
                    if (mappedImpProfilesAvailable)
                    queryBuffer.deleteCharAt( queryBuffer.length() - 1 );
                    DBConnectionManager.safeClose( rs ); //close rs
                }
                queryBuffer.append( " ) " );
                String querySuffix = "AND ATTRIBUTE_NAME <> 'DN' AND IMPLICITLY_MAPPED = 'Y' AND AVAILABLE_FOR_REPORTING = 'new' ORDER BY ENTITY_NAME";
                queryBuffer.append( querySuffix );
                sqlQuery = queryBuffer.toString();
                detectImplicitNew = connect.prepareStatement( "SELECT COUNT(*) FROM ENTITY_COLUMN WHERE ENTITY_NAME = ? AND ATTRIBUTE_NAME = 'DN' AND IMPLICITLY_MAPPED = 'Y' AND AVAILABLE_FOR_REPORTING = 'new'" );
                // get dn field of profile, to get the parent table name
                getParentTableName = connect.prepareStatement( "SELECT TABLE_NAME FROM ENTITY_COLUMN WHERE ENTITY_NAME = ? AND ATTRIBUTE_NAME = 'DN'" );
                // This replaces the IN-list query built above, so the query actually run is a
                // filter on IMPLICITLY_MAPPED = 'Y' with the same four status values as the full
                // scan. The IN-list build is kept only for its side effect of setting
                // mappedImpProfilesAvailable.
                sqlQuery = "select ENTITY_NAME, COLUMN_NAME, ATTRIBUTE_NAME, MULTI_VALUED, AVAILABLE_FOR_REPORTING, TABLE_NAME  from ENTITY_COLUMN where "
                + "AVAILABLE_FOR_REPORTING IN ('new', 'deleted_available', 'table_created', 'available') AND ATTRIBUTE_NAME <> 'DN' AND "
                + "IMPLICITLY_MAPPED = 'Y' ORDER BY ENTITY_NAME";
            }
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, thisMethod, "SQL Query for ENTITY_COLUMN scan: " + sqlQuery);
            result = null;
            if (!implicitOnly) {
                result = stat.executeQuery( sqlQuery );
            } else if (mappedImpProfilesAvailable) {
                result = stat.executeQuery( sqlQuery );
            } else {
                // Returns early without running the scan. The finally block still closes the
                // statements and the connection.
                return profileUpdates;
            }
            try {
                while (result.next()) {
                    String profileName = result.getString(1);
                    afrFlag = result.getString(5);
                    // A new entity name starts a new profile. oldProfileName starts out as "", so
                    // the first row always lands here.
                    if (!profileName.equals(oldProfileName)) {
                        profileAvailable = false;
                        oldProfileName = profileName;
                        // *** Determine the status count used to classify the profile
                        ResultSet countResult = null;
                        if (implicitOnly) {
                            detectImplicitNew.setString(1, profileName);
                            countResult = detectImplicitNew.executeQuery();
                        } else {
                            countAttributeOfStatusExcept.setString(1, profileName);
                            // afrFlag here comes from the profile's first row. A count of 0 means
                            // every non-DN column shares that flag, so the flag describes the
                            // whole profile. For example, flags new, new, new give 0 and the
                            // profile becomes MAP, while new, available give 1 and it becomes
                            // MODIFY.
                            countAttributeOfStatusExcept.setString(2, afrFlag);
                            countResult = countAttributeOfStatusExcept.executeQuery();
                        }
                        try {
                            if (implicitOnly) {
                                // A count of exactly 1 means the profile's own DN row is
                                // implicitly mapped and still 'new', so the whole profile is
                                // mapped.
                                if (countResult.next()
                                && countResult.getInt(1) == 1) {
                                    // These profiles will be mapped
                                    pOperation = ProfileOperation.MAP;
                                    UpdatedProfile uProfile = new UpdatedProfile(profileName, pOperation);
                                    // Find the parent table name
                                    getParentTableName.setString(1, profileName);
                                    ResultSet tableNameRS = getParentTableName.executeQuery();
                                    try{
                                        if (tableNameRS.next()) {
                                            uProfile.setTableName(tableNameRS.getString(1));
                                        }
                                    } finally {
                                        DBConnectionManager.safeClose(tableNameRS);
                                    }
                                    // Set pAttrs to this profiles attributes
                                    pAttrs = uProfile.getAttributes();
                                    // Now add new Profile to the Profiles vector
                                    profileUpdates.add(uProfile);
                                } else {  // profile is not completely new, so we'll check to see if only the dn is 'new'.
                                    PreparedStatement newExplicitProfile= null;
                                    PreparedStatement updateImplicitDN= null;
                                    try{
                                        newExplicitProfile = connect
                                        .prepareStatement( "SELECT COUNT(*) FROM ENTITY_COLUMN WHERE ENTITY_NAME = ? AND ATTRIBUTE_NAME = 'DN' AND IMPLICITLY_MAPPED = 'N' AND "
                                                + "(AVAILABLE_FOR_REPORTING = 'new' OR AVAILABLE_FOR_REPORTING = 'deleted_new')" );
                                        updateImplicitDN = connect
                                        .prepareStatement( "UPDATE ENTITY_COLUMN SET IMPLICITLY_MAPPED = 'Y', AVAILABLE_FOR_REPORTING = 'new' WHERE ENTITY_NAME = ? AND "
                                                + "ATTRIBUTE_NAME = 'DN'" );
                                        newExplicitProfile.setString(1, profileName);
                                        ResultSet innerRS = newExplicitProfile.executeQuery();
                                        if (innerRS != null) {
                                            // Exactly one explicitly mapped DN that is 'new' or
                                            // 'deleted_new' is switched to implicitly mapped
                                            // 'new', and the profile is treated as a MAP. Any
                                            // other count gives MODIFY. If innerRS is null,
                                            // pOperation keeps its value from the previous
                                            // profile.
                                            if(innerRS.next() && innerRS.getInt(1) == 1) {   // then we want to make this field implicitly mapped
                                                updateImplicitDN.setString(1, profileName);
                                                updateImplicitDN.executeUpdate();
                                                pOperation = ProfileOperation.MAP;
                                            } else {
                                                pOperation = ProfileOperation.MODIFY;
                                            }
                                            DBConnectionManager.safeClose(innerRS);
                                        }
                                    } finally {
                                        DBConnectionManager.safeClose(newExplicitProfile);
                                        DBConnectionManager.safeClose(updateImplicitDN);
                                    }
                                    UpdatedProfile uProfile = new UpdatedProfile(profileName, pOperation);
                                    // Find the parent table name
                                    getParentTableName.setString(1, profileName);
                                    ResultSet tableNameRS = getParentTableName.executeQuery();
                                    try {
                                        if (tableNameRS.next()) {
                                            uProfile.setTableName(tableNameRS.getString(1));
                                        }
                                    } finally{
                                        DBConnectionManager.safeClose(tableNameRS);
                                    }
                                    // Set pAttrs to this profiles attributes
                                    pAttrs = uProfile.getAttributes();
                                    // Now add new Profile to the Profiles vector
                                    profileUpdates.add(uProfile);
                                }
                            } else if (countResult.next() && countResult.getInt(1) > 0) {
                                // then Modify the Profile
                                pOperation = ProfileOperation.MODIFY;
                                // Create the Profile
                                UpdatedProfile uProfile = new UpdatedProfile(profileName, pOperation);
                                // Find the parent table name
                                getParentTableName.setString(1, profileName);
                                ResultSet tableNameRS = getParentTableName.executeQuery();
                                try{
                                    if (tableNameRS.next()) {
                                        uProfile.setTableName(tableNameRS.getString(1));
                                    }
                                } finally{
                                    DBConnectionManager.safeClose(tableNameRS);
                                }
                                // Set pAttrs to this profiles attributes
                                pAttrs = uProfile.getAttributes();
                                // Now add new Profile to the Profiles vector
                                profileUpdates.add(uProfile);
                            } else {
                                // When afrFlag is 'available', profileAvailable is set and no
                                // profile is created, so all of that profile's rows are skipped
                                // below.
                                if (afrFlag.equals("available")) {
                                    // All attributes of this profile are available, nothing to update
                                    profileAvailable = true;
                                } else {
                                    if (afrFlag.equals("new") ) {
                                        // These profiles will be mapped
                                        pOperation = ProfileOperation.MAP;
                                    } else if (afrFlag.equals("deleted_available")) {
                                        // These profiles will be unmapped
                                        pOperation = ProfileOperation.UNMAP;
                                    } else {
                                        // These profiles will need all their attributes re-synced
                                        pOperation = ProfileOperation.RESYNC;
                                    }
                                    UpdatedProfile uProfile = new UpdatedProfile(profileName, pOperation);
                                    // Find the parent table name
                                    getParentTableName.setString(1, profileName);
                                    ResultSet tableNameRS = getParentTableName.executeQuery();
                                    try{
                                        if (tableNameRS.next()) {
                                            uProfile.setTableName(tableNameRS.getString(1));
                                        }
                                    } finally {
                                        DBConnectionManager.safeClose(tableNameRS);
                                    }
                                    // Set pAttrs to this profiles attributes
                                    pAttrs = uProfile.getAttributes();
                                    // Now add new Profile to the Profiles vector
                                    profileUpdates.add(uProfile);
                                }
                            }
                        } finally {
                            //end inner try
                            DBConnectionManager.safeClose(countResult);
                        }
                    }
                    // Add the attribute unless the whole profile is already available
                    if (!profileAvailable) {
                        // pOperation is only read when profileAvailable is false, and in that case
                        // it was set for the current profile. Cases 0 and 1 fall through to case
                        // 3, so all three add plain attributes. Case 2, reached for MODIFY
                        // profiles, tags each attribute with its own operation, decided from that
                        // row's flag.
                        switch (pOperation.getId()) {
                            case(0):
                                ;
                            case(1):
                                ;
                            case(3):
                                // Add a ProfileAttribute
                                pAttrs.add(new ProfileAttribute(
                                result.getString(3),
                                result.getString(2),
                                result.getString(6),
                                (result.getString(4).charAt(0) == 'Y') ) );
                                break;
                            case(2):
                                // Determine if take-this as is, if new, map it, if deleted, unmap and delete it - finally if <other status> then resync it
                                if (afrFlag.equals("available") ) {
                                    // Add a ProfileAttribute
                                    pAttrs.add(new ProfileAttribute(
                                    result.getString(3),
                                    result.getString(2),
                                    result.getString(6),
                                    (result.getString(4).charAt(0) == 'Y') ) );
                                } else {
                                    // Here afrFlag is the current row's flag, because it is
                                    // refreshed on every row. Any flag other than 'new' or
                                    // 'deleted_available', such as 'table_created', gives RESYNC.
                                    if (afrFlag.equals("new") ) {
                                        // This attribute will be mapped
                                        attrOperation = ProfileAttributeOperation.MAP;
                                    } else if (afrFlag.equals("deleted_available")) {
                                        // This attribute will be unmapped
                                        attrOperation = ProfileAttributeOperation.UNMAP;
                                    } else {
                                        // This attribute will need to be re-synced
                                        attrOperation = ProfileAttributeOperation.RESYNC;
                                    }
                                    // We have encountered either a "new" or a "deleted_available" or "resync" attribute
                                    // Add a UpdatedProfileAttribute
                                    pAttrs.add(new UpdatedProfileAttribute(
                                    result.getString(3),
                                    result.getString(2),
                                    result.getString(6),
                                    (result.getString(4).charAt(0) == 'Y'),
                                    attrOperation ) );
                                }
                                break;
                        }
                    }
                }
            } finally {
                DBConnectionManager.safeClose ( result ) ;
            }
        } finally {
            // Statements that were never prepared in this branch are still null when they reach
            // safeClose.
            DBConnectionManager.safeClose(stat);
            DBConnectionManager.safeClose(getParentTableName);
            DBConnectionManager.safeClose(countAttributeOfStatusExcept);
            DBConnectionManager.safeClose(detectImplicitNew);
            DBConnectionManager.safeClose(implicitProfileSelection);
            DatabaseUtility.closeJdbcConnection(connect);
        }
        return profileUpdates;
    }
}
