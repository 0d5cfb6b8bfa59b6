/*
 * Builds and holds, in static state, a map of which directory profiles and attributes are stored
 * in which reporting tables, read from the ENTITY_COLUMN table and the profile locator, and hands
 * out cached JDBC statements that write to those tables. initializeCache opens one JDBC
 * connection, loads categories with their profiles, then the profiles that have their own tables,
 * then the Person and BPPerson relationship attributes, and the getters expose these collections.
 * The statement builders derive INSERT, UPDATE and DELETE SQL from a category's, profile's or
 * attribute's table and columns, and keep each prepared statement in a map keyed by an operation
 * prefix plus the table name, all on the shared connection. clearCache closes the statements and
 * the connection and drops the collections. The two flags let each of initializeCache and
 * clearCache run once until the other has run, and the builders need initializeCache to have run
 * and clearCache not yet.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.crystal.DatabaseUtility;
import com.ibm.itim.apps.ejb.adhocreport.SynchronizationHelper;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the private constructor blocks instances.
 */
public class ProfileAttributeCache {

    /**
     * Set by initializeCache and reset by clearCache; while true, initializeCache returns at once
     * without reloading.
     */
    protected static boolean initialized = false;
    /**
     * Set by clearCache and reset by initializeCache; while true, clearCache returns at once, so
     * the connection is closed once per load.
     */
    protected static boolean cleared = false;
    /**
     * The one JDBC connection opened by initializeCache, on which every cached and one-off
     * statement here is prepared; clearCache closes it but leaves the reference set.
     */
    protected static Connection m_connect = null;
    /**
     * Category and profile INSERT and UPDATE statements, keyed by "i." or "r." plus the table
     * name; category and profile builders share this key space, so a category and a profile with
     * the same table name get the same statement.
     */
    private static Map m_profileStatements = null;
    /**
     * Child-table statements keyed by "i.", "dv." or "d." plus the table name only; the column is
     * not part of the key.
     */
    private static Map m_attributeStatements = null;
    /**
     * Reads the reportable non-DN attributes of one entity; prepared at the start of
     * initializeCache and closed at its end, so addMappedAttributes works only during that call.
     */
    private static PreparedStatement m_getAttributesStatement = null;
    /**
     * Profile categories whose profiles are all gathered under the single OrganizationalContainer
     * category; getProfileCategory maps the same five names.
     */
    private static String[] CONTAINER_PROFILES = {"Organization", "Location", "BusinessPartnerOrganization", "OrganizationUnit", "SecurityDomain"};
    /**
     * Profile categories whose profiles are gathered under the Role category.
     */
    private static String[] ROLE_PROFILES = {"DynamicRole", "Role"};
    /**
     * Profiles that have their own reporting table, from the second ENTITY_COLUMN query; each
     * carries its table name and mapped attributes.
     */
    private static Profiles m_mappedProfiles = null;
    /**
     * Entity name to Category, holding only categories that have a DN row in ENTITY_COLUMN and,
     * for the generic branch, at least one profile.
     */
    private static Map m_mappedCategories = null;
    /**
     * Person and BPPerson profiles carrying only the relationship attributes (supervisor, sponsor,
     * parent) added at the end of initializeCache.
     */
    private static Profiles m_otherProfiles = null;

    private static final String CLASS_NAME = ProfileAttributeCache.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ProfileAttributeCache.class);
    private static final SystemLog messageLogger = SystemLog.getInstance();

    private ProfileAttributeCache() {
    }

    /**
     * Runs the shared attribute query for entityName and appends one ProfileAttribute per row to
     * pAttrs, with that row's column, table and multi-valued flag. When attributeMap is given, it
     * translates the stored attribute name to the profile's LDAP name: for a row with
     * ATTRIBUTE_NAME x and a map holding x to y, the attribute gets name x and LDAP name y, and
     * with no entry it gets x for both. Categories pass null, so both names stay equal.
     */
    private static void addMappedAttributes(String entityName, ProfileAttributes pAttrs, Map attributeMap) throws SQLException {

        m_getAttributesStatement.setString(1, entityName);

        ResultSet attrRS = m_getAttributesStatement.executeQuery();
        try {
            while (attrRS.next()) {
                String attributeName = attrRS.getString(1);
                String ldapAttributeName = attributeName;

                if (attributeMap != null) {
                    ldapAttributeName = (String) attributeMap.get(attributeName);
                    if (ldapAttributeName == null) {
                        ldapAttributeName = attributeName;
                    }
                }

                // The LDAP name is null only when ATTRIBUTE_NAME itself is null, and such rows are
                // skipped.
                if (ldapAttributeName != null) {
                    // MULTI_VALUED must be a non-empty string: only a first character of 'Y' marks
                    // the attribute multi-valued, and an empty or null value throws here.
                    pAttrs.add(new ProfileAttribute(attributeName, ldapAttributeName, attrRS.getString(2), attrRS.getString(3), (attrRS.getString(4).charAt(0) == 'Y')));
                }
            }

            if (entityName.equalsIgnoreCase("OrganizationalContainer")) { // container naming attributes share the name column
                // The three naming attributes all point at column name of table
                // OrganizationalCont0 and are single-valued; the category statement builders skip
                // o, l and ou, so that column is not listed once for each of them.
                ProfileAttribute oAttr = new ProfileAttribute("o", "o", "name", "OrganizationalCont0", false);
                pAttrs.add(oAttr);
                ProfileAttribute lAttr = new ProfileAttribute("l", "l", "name", "OrganizationalCont0", false);
                pAttrs.add(lAttr);
                ProfileAttribute ouAttr = new ProfileAttribute("ou", "ou", "name", "OrganizationalCont0", false);
                pAttrs.add(ouAttr);
            }
        } finally {
            // The result set is closed on every path, but the prepared statement stays open for
            // the next entity.
            DBConnectionManager.safeClose(attrRS);

        }
    }

    /**
     * Maps an ObjectProfile's category to the ENTITY_COLUMN entity name used as a key in the
     * categories map: the five container categories become OrganizationalContainer, DynamicRole
     * and DefaultRole become Role, SystemUser becomes Account, and any other category is returned
     * as is. For example, Location gives OrganizationalContainer and Person gives Person.
     */
    public static String getProfileCategory(ObjectProfile objProfile) {
        String profileCategory = null;
        if (objProfile.getCategory().equals("Organization") || objProfile.getCategory().equals("OrganizationUnit") || objProfile.getCategory().equals("Location") || objProfile.getCategory().equals("BusinessPartnerOrganization") || objProfile.getCategory().equals("SecurityDomain")) {
            profileCategory = "OrganizationalContainer";
        } else if (objProfile.getCategory().equals("DynamicRole") || objProfile.getCategory().equals("DefaultRole")) {
            profileCategory = "Role";
        } else if (objProfile.getCategory().equals("SystemUser")) {
            profileCategory = "Account";
        } else {
            profileCategory = objProfile.getCategory();
        }
        return profileCategory;
    }

    /**
     * Loads all cache state in two passes over ENTITY_COLUMN and then adds the Person and BPPerson
     * relationship profiles; it does nothing while initialized is true. The first pass builds the
     * categories and the second attaches own-table profiles to them, so the order matters: the
     * second pass looks up Profile objects the first one created.
     */
    public static void initializeCache() throws SQLException {

        if (!initialized) {

            // Both flags are flipped before loading, so the next clearCache will run.
            initialized = true;
            cleared = false;
            DistinguishedName tenantDN = SynchronizationHelper.getTenantDN();
            m_profileStatements = new HashMap();
            m_attributeStatements = new HashMap();
            // Every statement prepared later in this class uses this connection.
            m_connect = DatabaseUtility.createJdbcConnection();

            Statement stat = null;
            ResultSet rs = null;

            m_mappedProfiles = new Profiles();
            m_mappedCategories = new HashMap();
            m_otherProfiles = new Profiles();
            Profiles catProfiles = null;

            String entityName = null;
            Category cat = null;
            Profile p = null;
            Collection objPColl = null;
            Iterator itr = null;
            ObjectProfile objProfile = null;

            final String thisMethod = "initializeCache";

            try {
                // Reused by addMappedAttributes for every entity in both passes; DN is excluded
                // because each statement builder writes DN as its own column.
                m_getAttributesStatement = m_connect.prepareStatement("select ATTRIBUTE_NAME, COLUMN_NAME," +
                        "TABLE_NAME, MULTI_VALUED from ENTITY_COLUMN where AVAILABLE_FOR_REPORTING = 'available' " +
                        "and ENTITY_NAME = ? AND ATTRIBUTE_NAME <> 'DN'");

                stat = m_connect.createStatement();

                // First pass: one row per category entity that has a reportable DN column,
                // together with the table that holds it.
                rs = stat.executeQuery("select distinct ENTITY_NAME, TABLE_NAME from ENTITY_COLUMN where " +
                        "AVAILABLE_FOR_REPORTING = 'available' AND ATTRIBUTE_NAME = 'DN' AND ENTITY_NAME " +
                        "IN ('Account', 'Service', 'OrganizationalContainer', 'Role', 'Person')");

                while (rs.next()) {
                    entityName = rs.getString(1);
                    cat = new Category(entityName, rs.getString(2));

                    // Containers and roles gather profiles from several profile categories, so
                    // they are always registered, even with no profiles, and they skip the generic
                    // branch below.
                    if (entityName.equals("OrganizationalContainer")) {

                        //add Profiles to this Category
                        catProfiles = cat.profiles();

                        //add Category Attributes to this Category
                        addMappedAttributes(entityName, cat.getAttributes(), null);
                        m_mappedCategories.put(entityName, cat);

                        // Walks each container profile category in turn and adds every profile
                        // found to the one category, tagged with the category entity name.
                        int i = 0;
                        while (i < CONTAINER_PROFILES.length) {

                            //Add as many profiles as needed
                            objPColl = ProfileLocator.getProfileByCategory(tenantDN, CONTAINER_PROFILES[i]);

                            itr = objPColl.iterator();
                            while (itr.hasNext()) {
                                objProfile = (ObjectProfile) itr.next();
                                p = new Profile(entityName, objProfile.getName(), objProfile.getCustomClass());
                                catProfiles.add(p);
                            }
                            i = i + 1;
                        }
                        continue;

                    } else if (entityName.equals("Role")) {
                        catProfiles = cat.profiles();

                        addMappedAttributes(entityName, cat.getAttributes(), null);
                        m_mappedCategories.put(entityName, cat);

                        // Same walk as for containers, over ROLE_PROFILES.
                        int i = 0;
                        while (i < ROLE_PROFILES.length) {

                            //Add as many profiles as needed
                            objPColl = ProfileLocator.getProfileByCategory(tenantDN, ROLE_PROFILES[i]);

                            itr = objPColl.iterator();
                            while (itr.hasNext()) {
                                objProfile = (ObjectProfile) itr.next();
                                p = new Profile(entityName, objProfile.getName(), objProfile.getCustomClass());
                                catProfiles.add(p);
                            }
                            i = i + 1;
                        }
                        continue;

                    }
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Loading Category : " + entityName);

                    //add Profiles to this Category
                    catProfiles = cat.profiles();

                    // Account, Service and Person take their profiles from the profile category of
                    // the same name.
                    objPColl = ProfileLocator.getProfileByCategory(tenantDN, entityName);

                    itr = objPColl.iterator();
                    while (itr.hasNext()) {
                        objProfile = (ObjectProfile) itr.next();
                        // The profile named Person is stored as InetOrgPerson, the same name the
                        // second pass and the other-profiles loop use for it.
                        if (entityName.equalsIgnoreCase("Person") && objProfile.getName().equalsIgnoreCase("Person")) {
                            catProfiles.add(new Profile(entityName, "InetOrgPerson", objProfile.getCustomClass()));
                        } else {
                            catProfiles.add(new Profile(entityName, objProfile.getName(), objProfile.getCustomClass()));
                        }
                    }

                    // Accounts also take the SystemUser profiles, matching getProfileCategory's
                    // SystemUser-to-Account mapping.
                    if (entityName.equalsIgnoreCase("Account")) {
                        objPColl = ProfileLocator.getProfileByCategory(tenantDN, "SystemUser");

                        itr = objPColl.iterator();
                        while (itr.hasNext()) {
                            objProfile = (ObjectProfile) itr.next();
                            catProfiles.add(new Profile(entityName, objProfile.getName(), objProfile.getCustomClass()));
                        }
                    }

                    // A generic category with no profiles is neither given attributes nor
                    // registered, so its own-table profiles in the second pass are built as
                    // standalone profiles.
                    if (catProfiles.size() > 0) {
                        //add Category Attributes to this Category
                        addMappedAttributes(entityName, cat.getAttributes(), null);
                        m_mappedCategories.put(entityName, cat);
                    }
                }
                // Closed explicitly before stat runs the second query.
                DBConnectionManager.safeClose(rs);

                // Second pass: entities outside the five category names, that is, profiles with
                // their own reportable table.
                rs = stat.executeQuery("select distinct ENTITY_NAME, TABLE_NAME from ENTITY_COLUMN where " +
                        "AVAILABLE_FOR_REPORTING = 'available' AND ATTRIBUTE_NAME = 'DN'" +
                        "AND ENTITY_NAME NOT IN ('Account', 'Service', 'OrganizationalContainer', 'Role', 'Person')");

                while (rs.next()) {

                    entityName = rs.getString(1);

                    // InetOrgPerson rows are looked up as the Person profile, reversing the
                    // renaming done in the first pass.
                    if (entityName.equalsIgnoreCase("InetOrgPerson")) {
                        objProfile = ProfileLocator.getProfileByName(tenantDN, "Person");
                    } else {
                        objProfile = ProfileLocator.getProfileByName(tenantDN, entityName);
                    }

                    // Finds the category the profile belongs to through getProfileCategory, e.g. a
                    // profile in category SystemUser looks up Account.
                    cat = (Category) m_mappedCategories.get(getProfileCategory(objProfile));
                    if (cat != null) {

                        // Reuses the Profile object the first pass created under that category,
                        // giving it its table and adding it as a mapped profile of the category,
                        // so the same object is reachable from both the category and
                        // m_mappedProfiles.
                        p = cat.profiles().getByName(entityName);
                        p.setTableName(rs.getString(2));
                        cat.addMappedProfile(p);
                    } else {

                        // Without a registered category, a standalone Profile is built with its
                        // table name, again renaming Person to InetOrgPerson.
                        if (objProfile.getName().equalsIgnoreCase("Person")) {
                            p = new Profile(getProfileCategory(objProfile), "InetOrgPerson", objProfile.getCustomClass(), rs.getString(2));
                        } else {
                            p = new Profile(getProfileCategory(objProfile), objProfile.getName(), objProfile.getCustomClass(), rs.getString(2));
                        }

                    }
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Loading Profile : " + entityName);
                    // The profile's attribute map converts stored attribute names to its LDAP
                    // names.
                    addMappedAttributes(entityName, p.getAttributes(), objProfile.getAttributeMap());
                    m_mappedProfiles.add(p);
                }

            } finally {
                // Closing m_getAttributesStatement here ends the window in which
                // addMappedAttributes can run.
                DBConnectionManager.safeClose(rs);
                DBConnectionManager.safeClose(stat);
                DBConnectionManager.safeClose(m_getAttributesStatement);
            }

            // These loops use only the profile locator, not the JDBC connection. Each
            // Person-category profile gets the supervisor attribute under the profile's mapped
            // LDAP name and erparent unmapped, with no table or column.
            objPColl = ProfileLocator.getProfileByCategory(tenantDN, "Person");
            itr = objPColl.iterator();
            while (itr.hasNext()) {
                objProfile = (ObjectProfile) itr.next();
                if (objProfile.getName().equalsIgnoreCase("Person")) {
                    p = new Profile("Person", "InetOrgPerson", objProfile.getCustomClass());
                } else {
                    p = new Profile("Person", objProfile.getName(), objProfile.getCustomClass());
                }

                p.getAttributes().add(new ProfileAttribute("ersupervisor", objProfile.getMappedAttribute("ersupervisor"), null, null, false));
                p.getAttributes().add(new ProfileAttribute("erparent", "erparent", "", "", false));
                m_otherProfiles.add(p);
            }

            // BPPerson profiles get sponsor and parent, both under the profile's mapped LDAP
            // names, with empty table and column.
            objPColl = ProfileLocator.getProfileByCategory(tenantDN, "BPPerson");
            itr = objPColl.iterator();
            while (itr.hasNext()) {
                objProfile = (ObjectProfile) itr.next();
                p = new Profile("BPPerson", objProfile.getName(), objProfile.getCustomClass());
                p.getAttributes().add(new ProfileAttribute("ersponsor", objProfile.getMappedAttribute("ersponsor"), "", "", false));
                p.getAttributes().add(new ProfileAttribute("erparent", objProfile.getMappedAttribute("erparent"), "", "", false));
                m_otherProfiles.add(p);

            }

        }
    }

    /**
     * Closes every cached statement, drops the three collections and closes the connection; it
     * does nothing while cleared is true, and it resets initialized so the next initializeCache
     * reloads.
     */
    public static void clearCache() throws SQLException {

        final String thisMethod = "clearCache";

        if (!cleared) {
            cleared = true;
            initialized = false;

            try {
                // Any failure while closing statements is logged as a warning and ends this block,
                // leaving the remaining statements and maps in place; the collections below are
                // still dropped.
                try {
                    if (m_profileStatements != null) {

                        Iterator itr = m_profileStatements.values().iterator();
                        while (itr.hasNext()) {
                            PreparedStatement pps = (PreparedStatement) itr.next();
                            pps.close();
                        }

                        m_profileStatements.clear();
                        m_profileStatements = null;
                    }

                    if (m_attributeStatements != null) {

                        Iterator itr = m_attributeStatements.values().iterator();
                        while (itr.hasNext()) {
                            PreparedStatement pps = (PreparedStatement) itr.next();
                            pps.close();
                        }

                        m_attributeStatements.clear();
                        m_attributeStatements = null;
                    }

                    if (m_getAttributesStatement != null) {
                        m_getAttributesStatement.close();
                        m_getAttributesStatement = null;
                    }
                } catch (Throwable t) {
                    messageLogger.logWarning(CLASS_NAME, thisMethod, "com.ibm.itim.adhocreport.RESOURCE_COULD_NOT_BE_CLOSED");
                }

                if (m_mappedProfiles != null) {
                    m_mappedProfiles.clear();
                    m_mappedProfiles = null;
                }

                if (m_mappedCategories != null) {
                    m_mappedCategories.clear();
                    m_mappedCategories = null;
                }

                if (m_otherProfiles != null) {
                    m_otherProfiles.clear();
                    m_otherProfiles = null;
                }

            } finally {
                // The connection is closed even if dropping the collections fails.
                if (m_connect != null) {
                    DatabaseUtility.closeJdbcConnection(m_connect);
                }
            }
        }
    }

    /**
     * These getters return the shared objects themselves; they are null before the first
     * initializeCache and after clearCache.
     */
    public static Profiles getStagedProfiles() {
        return m_mappedProfiles;
    }

    public static Map getStagedCategories() {
        return m_mappedCategories;
    }

    public static Profiles getOtherProfiles() {
        return m_otherProfiles;
    }

    /**
     * Builds, or returns the cached, INSERT for one child-table value: parameter 1 is the DN and
     * parameter 2 the value. For table T and column C the SQL is INSERT INTO T (DN, C ) VALUES ( ?
     * , ? ). The cache key uses the table alone, so every later attribute in table T gets the
     * statement built with the first one's column.
     */
    public static PreparedStatement getAttributeInsertStatement(ProfileAttribute attr) throws SQLException {

        final String thisMethod = "getAttributeInsertStatement";

        PreparedStatement stat = (PreparedStatement) m_attributeStatements.get("i." + attr.getTableName());

        if (stat == null) {
            //construct attr insert statement
            StringBuffer strBuild = new StringBuffer(40);
            strBuild.append("INSERT INTO ");
            strBuild.append(attr.getTableName());
            strBuild.append(" (DN, ");
            strBuild.append(attr.getColumnName());
            strBuild.append(" ) VALUES ( ? , ? )");

            stat = m_connect.prepareStatement(strBuild.toString());
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing child insert statement-> " + strBuild.toString());

            m_attributeStatements.put("i." + attr.getTableName(), stat);
        }

        return stat;
    }

    /**
     * Builds, or returns the cached, UPDATE of a category row by DN. Parameters run CONTAINERDN,
     * SUPERVISOR, TARGETCLASS, then each single-valued attribute column in list order, then DN
     * last; for two attributes A and B the SQL is UPDATE T SET CONTAINERDN=?, SUPERVISOR=?,
     * TARGETCLASS=?, A=?, B=? WHERE DN = ? with DN as parameter 6.
     */
    public static PreparedStatement getCategoryReplaceStatement(Category cat) throws SQLException {

        final String thisMethod = "getCategoryReplaceStatement";

        PreparedStatement stat = (PreparedStatement) m_profileStatements.get("r." + cat.getTableName());

        if (stat != null) {
            return stat;
        }

        //construct r statement
        StringBuffer strBuild = new StringBuffer(40);
        strBuild.append("UPDATE ");
        strBuild.append(cat.getTableName());
        strBuild.append(" SET CONTAINERDN=?, SUPERVISOR=?, ");
        strBuild.append("TARGETCLASS");
        strBuild.append("=?");

        // Only single-valued attributes get a column in the category row.
        List sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
        int length = sProfileAttrs.size();

        for (int index = 0; index < length; index++) {
            // For containers, o, l and ou are left out; all three share the name column added by
            // addMappedAttributes.
            if (cat.getName().equalsIgnoreCase("OrganizationalContainer") && (((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("o") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("l") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("ou"))) {
                continue;
            }
            strBuild.append(", ");
            strBuild.append(((ProfileAttribute) sProfileAttrs.get(index)).getColumnName());
            strBuild.append("=?");
        }

        strBuild.append(" WHERE DN = ?");

        stat = m_connect.prepareStatement(strBuild.toString());
        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Category replace statement-> " + strBuild.toString());

        m_profileStatements.put("r." + cat.getTableName(), stat);

        return stat;
    }

    /**
     * Builds, or returns the cached, INSERT of a category row. Columns run DN, CONTAINERDN,
     * SUPERVISOR, TARGETCLASS, then the single-valued attribute columns with the same container
     * skips as the replace form, so two attributes give six columns and six placeholders.
     */
    public static PreparedStatement getCategoryInsertStatement(Category cat) throws SQLException {

        final String thisMethod = "getCategoryInsertStatement";

        PreparedStatement stat = (PreparedStatement) m_profileStatements.get("i." + cat.getTableName());

        if (stat != null) {
            return stat;
        }

        //construct i statement
        StringBuffer strBuild = new StringBuffer(40);
        strBuild.append("INSERT INTO ");
        strBuild.append(cat.getTableName());
        strBuild.append(" ( DN, CONTAINERDN, SUPERVISOR, ");
        strBuild.append("TARGETCLASS");

        List sProfileAttrs = cat.getAttributes().getSingleValuedAttributeList();
        int length = sProfileAttrs.size();

        for (int index = 0; index < length; index++) {
            if (cat.getName().equalsIgnoreCase("OrganizationalContainer") && (((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("o") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("l") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("ou"))) {
                continue;
            }
            strBuild.append(", ");
            strBuild.append(((ProfileAttribute) sProfileAttrs.get(index)).getColumnName());
        }

        strBuild.append(" ) VALUES ( ?, ?, ?, ? ");

        // This loop must skip exactly the attributes the column loop skipped, or the placeholder
        // count would not match the column count.
        for (int index = 0; index < length; index++) {
            if (cat.getName().equalsIgnoreCase("OrganizationalContainer") && (((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("o") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("l") ||
                    ((ProfileAttribute) sProfileAttrs.get(index)).getLdapName().equals("ou"))) {
                continue;
            }
            strBuild.append(", ?");
        }

        strBuild.append(" )");

        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Category insert statement-> " + strBuild.toString());

        stat = m_connect.prepareStatement(strBuild.toString());
        m_profileStatements.put("i." + cat.getTableName(), stat);

        return stat;
    }

    /**
     * Like the category insert, but without TARGETCLASS and without skipping any attribute:
     * columns DN, CONTAINERDN, SUPERVISOR, then each single-valued attribute, so n attributes give
     * n + 3 placeholders, e.g. 5 for two attributes. It shares the "i." key space with category
     * inserts.
     */
    public static PreparedStatement getProfileInsertStatement(Profile p) throws SQLException {

        final String thisMethod = "getProfileInsertStatement";

        PreparedStatement stat = (PreparedStatement) m_profileStatements.get("i." + p.getTableName());

        if (stat != null) {
            return stat;
        }

        //construct i statement
        StringBuffer strBuild = new StringBuffer(40);
        strBuild.append("INSERT INTO ");
        strBuild.append(p.getTableName());
        strBuild.append(" ( DN, CONTAINERDN, SUPERVISOR");

        List sProfileAttrs = p.getAttributes().getSingleValuedAttributeList();
        int length = sProfileAttrs.size();

        for (int index = 0; index < length; index++) {
            strBuild.append(", ");
            strBuild.append(((ProfileAttribute) sProfileAttrs.get(index)).getColumnName());
        }

        strBuild.append(" ) VALUES ( ?, ?, ? ");

        for (int index = 0; index < length; index++) {
            strBuild.append(", ?");
        }

        strBuild.append(" )");

        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Profile Insert statement-> " + strBuild.toString());

        stat = m_connect.prepareStatement(strBuild.toString());
        m_profileStatements.put("i." + p.getTableName(), stat);

        return stat;
    }

    /**
     * Counts the rows in the attribute's table for one DN, preparing and closing a fresh statement
     * on each call instead of caching it; a missing result row leaves the count at 0.
     */
    public static int getAttributeRowCount(String dn, ProfileAttribute pAttr) throws SQLException {

        int count = 0;
        PreparedStatement stat = m_connect.prepareStatement("SELECT COUNT(*) FROM " + pAttr.getTableName() + " WHERE DN = ?");
        ResultSet rs = null;

        try {
            stat.setString(1, dn);
            rs = stat.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } finally {
            DBConnectionManager.safeClose(rs);
            DBConnectionManager.safeClose(stat);
        }

        return count;
    }

    /**
     * Builds, or returns the cached, DELETE of one value: parameter 1 is the DN and parameter 2
     * the value in the attribute's column. It is cached per table like the insert, so the first
     * attribute's column is used for the whole table.
     */
    public static PreparedStatement getAttributeValueDeleteStatement(ProfileAttribute attr) throws SQLException {

        final String thisMethod = "getAttributeValueDeleteStatement";

        PreparedStatement stat = (PreparedStatement) m_attributeStatements.get("dv." + attr.getTableName());

        if (stat == null) {
            //construct value delete statements
            StringBuffer strBuild = new StringBuffer(40);
            strBuild.append("DELETE FROM ");
            strBuild.append(attr.getTableName());
            strBuild.append(" WHERE DN=? AND ");
            strBuild.append(attr.getColumnName());
            strBuild.append("=?");

            stat = m_connect.prepareStatement(strBuild.toString());
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Attribute value delete statement-> " + strBuild.toString());

            m_attributeStatements.put("dv." + attr.getTableName(), stat);
        }

        return stat;
    }

    /**
     * Builds, or returns the cached, DELETE of every row for a DN in the attribute's table; it
     * names no column, so sharing it per table changes nothing.
     */
    public static PreparedStatement getAttributeDeleteDNStatement(ProfileAttribute attr) throws SQLException {

        final String thisMethod = "getAttributeDeleteDNStatement";

        PreparedStatement stat = (PreparedStatement) m_attributeStatements.get("d." + attr.getTableName());

        if (stat == null) {
            //construct dn delete statements
            StringBuffer strBuild = new StringBuffer(40);
            strBuild.append("DELETE FROM ");
            strBuild.append(attr.getTableName());
            strBuild.append(" WHERE DN=?");

            stat = m_connect.prepareStatement(strBuild.toString());
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Attribute delete dn statement-> " + strBuild.toString());

            m_attributeStatements.put("d." + attr.getTableName(), stat);
        }

        return stat;
    }

    /**
     * Builds, or returns the cached, UPDATE of a profile row: CONTAINERDN and SUPERVISOR, then
     * each single-valued attribute, then DN, so n attributes put DN at parameter n + 3. Unlike the
     * category form it has no TARGETCLASS and skips no attribute, and it shares the "r." key space
     * with category replace statements.
     */
    public static PreparedStatement getProfileReplaceStatement(Profile p) throws SQLException {

        final String thisMethod = "getProfileReplaceStatement";

        PreparedStatement stat = (PreparedStatement) m_profileStatements.get("r." + p.getTableName());

        if (stat != null) {
            return stat;
        }

        //construct r statement
        StringBuffer strBuild = new StringBuffer(40);
        strBuild.append("UPDATE ");
        strBuild.append(p.getTableName());
        strBuild.append(" SET CONTAINERDN=?, SUPERVISOR=?");

        List sProfileAttrs = p.getAttributes().getSingleValuedAttributeList();
        int length = sProfileAttrs.size();

        for (int index = 0; index < length; index++) {
            strBuild.append(", ");
            strBuild.append(((ProfileAttribute) sProfileAttrs.get(index)).getColumnName());
            strBuild.append("=?");
        }

        strBuild.append(" WHERE DN = ?");

        stat = m_connect.prepareStatement(strBuild.toString());
        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Preparing Profile replace statement-> " + strBuild.toString());

        m_profileStatements.put("r." + p.getTableName(), stat);

        return stat;
    }

}
