/*
 * Reads rows of COMPANYDB, BUDB, DEPTHEADERDB, EMPLOYEEDB, BPCOMPANYDB, BPEMPLOYEEDB, ENTITYDB and
 * SYSTEMDB over JDBC and writes them as LDIF files, mostly into the migration folder of the data
 * directory. main loads settings, then migrateTables opens one connection and runs one pass per
 * table in a fixed order. Each pass reads a .map file of object classes and column-to-attribute
 * pairs, plus a column layout from DSECTDBDB, and builds each entry's lines in a shared buffer.
 * Finished entries are kept in lists, and later passes find parents and sponsors in the lists that
 * earlier passes filled, so the order matters. A shared jobOk flag stops the chain after a
 * failure.
 */
package com.ibm.itim.migration;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.GUIDGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

/**
 * Migrates data from the eNRole database into LDIF files
 */
public class Enrole2Ldif {

//CONSTANTS
	
	//FILES
    private static final String FILEIN_CONTAINER = "Container.map";
    private static final String FILEIN_COMPANY = "Companydb.map";
    private static final String FILEIN_COMPANY_2 = "Companydb2.map";
    private static final String FILEIN_BUDB = "Budb.map";
    private static final String FILEIN_DEPTH = "Depthead.map";
    private static final String FILEIN_EMPLOYEE = "Employee.map";
    private static final String FILEIN_BPCOMPANY = "BpCompany.map";
    private static final String FILEIN_BPEMPLOYEE = "BpEmployee.map";
    private static final String FILEIN_ENTITY = "Entity.map";
    private static final String FILEIN_AGENT = "enroleagent.map";
    private static final String FILEOUT_COMPANY = "company.ldif";
    private static final String FILEOUT_BUDB = "budb.ldif";
    private static final String FILEOUT_DEPTH = "depth.ldif";
    private static final String FILEOUT_EMPLOYEE = "employee.ldif";
    private static final String FILEOUT_BPCOMPANY = "bpcompany.ldif";
    private static final String FILEOUT_BPEMPLOYEE = "bpemployee.ldif";
    private static final String FILEOUT_ENTITY = "entity.ldif";
    private static final String FILEOUT_AGENT = "enroleagent.ldif";
    private static final String FILEOUT_UNMATCHORG = "unmatchOrg.ldif";
    private static final String FILEOUT_UNMATCHEMP = "unmatchEmp.ldif";
    private static final String FILEOUT_LOG = "Enrole2Ldif.log";
    
    //OTHERS
    private static final String CONST_FILE_SEPARATOR = "file.separator"; 
    private static final String CONST_MIGRATION = "migration";
    private static final String CONST_QUOTE_STR = "'";
    /**
     * Column names looked up in the DSECTDBDB layout. REPORTS_TO gives the slice used for
     * supervisors and sponsors. SYSTEM_SUPPORT and SERVER_NAME give 8-character slices of SYSTEMDB
     * records.
     */
    private static final String CONST_SERVER_NAME = "SERVER_NAME";
    private static final String CONST_SYSTEM_SUPPORT = "SYSTEM_SUPPORT";
    private static final String CONST_REPORTS_TO = "REPORTS_TO";
    private static final String CONST_EQUAL = "=";
    
    //PROPERTIES ID
    private static final String ENROLE = "enrole";
    private static final String ENROLE_MIGRATION = "enrole.migration";
    private static final String SYSTEM_SUPPORT_TYPE = "enrole.system.support.type";
    
    //MISC
    private static final String ORACLE_THIN_DRIVER = "oracle.jdbc.driver.OracleDriver";
	private static final String REMOTE_RESOURCES_DIR_NAME = "remote_resources";
	private static final String IPLANET_DIR_NAME = "iplanet";
             
    //VARIABLES
	private Vector vSchemaDef = new Vector();
    /**
     * Objectclass lines from Container.map, written into every container entry that storeContainer
     * and setErrContainer emit.
     */
    private Vector vContainer = new Vector();
    /**
     * Objectclass lines from the current mapping file, written right after the dn line of each
     * entry of that table.
     */
    private Vector vLdapObj = new Vector();
    /**
     * Lines of the entry being built; storeInMemory appends to it. Each pass hands it to a new
     * OrgInfo or EmpInfo and then clears it before the next row. processAgent instead writes it
     * straight to a file.
     */
    private Vector vLdifInfo = new Vector();
    /**
     * Column layout (Dsect) of the table named by dbTable, rebuilt by storeDsect. Its offsets
     * index into the recVal string made by concatenating all columns of a row.
     */
    private Vector vDsect = new Vector();
    /**
     * Organizations of the level last processed: companies first, then business units after
     * budbQuery, then departments after deptheaderdbQuery. Each pass looks up parents here,
     * appends its own entries and then removes the previous level's.
     */
    private Vector vOrgInfo = new Vector();
    /**
     * Entries built from BPCOMPANYDB. bpEmployeedbQuery searches them through checkOrgCode.
     */
    private Vector vBPOrgInfo = new Vector();
    /**
     * vEmpInfo and vBPEmpInfo hold entries from EMPLOYEEDB and BPEMPLOYEEDB; later steps search
     * them by login for sponsors and by employee number for supervisors. vEntInfo holds ENTITYDB
     * entries and is only written out.
     */
    private Vector vEmpInfo = new Vector();
    private Vector vBPEmpInfo = new Vector();
    private Vector vEntInfo = new Vector();
    /**
     * Concatenated column values of each active WHOARETHEY row of SYSTEMDB. processAgent slices
     * them with the SYSTEMDB layout offsets.
     */
    private Vector vSystemRec = new Vector();
    /**
     * Entries whose parent could not be found, plus the container made by setErrContainer. Both
     * lists are written to unmatchOrg.ldif and unmatchEmp.ldif after all table passes.
     */
    private Vector vErrOrgIn = new Vector();
    private Vector vErrEmpIn = new Vector();

    /**
     * One connection opened in migrateTables and shared by every query. Most methods create and
     * close their own Statement on it.
     */
    private Connection conn;
    private FileWriter fileLog;

    private Properties properties;
    private GUIDGenerator gUID;
    /**
     * Count of people placed by setPeopleDnVal. Every bUserMax people, the bucket advances.
     */
    private long bUserCnt = 0;
    /**
     * Bucket currently being filled. migrateTables sets it to bucketTotal so that the first
     * advance wraps it to 0.
     */
    private int bucketCurr = 0;
    
    //EXTRACT THE RptsToEndIndex 
    private int rptStart = 0;
    private int rptEnd = 0;
    
    //EXTRACT THE ServerName
    private int sysServerStart = 0;
    private int sysServerEnd = 0;
    
    //EXTRACT THE SystemSupport
	private int sysSupportStart = 0;
	private int sysSupportEnd = 0;
	
    private File rsDir = null;
    /**
     * Name of the table being processed. readEnroleMapping and storeDsect read it, and
     * matchEnroleLdap uses it to pick the supervisor or sponsor routine, so each pass must set it
     * before reading its mapping.
     */
    private String dbTable = null;
    /**
     * DN of the entry being built, set by setOrganizationDnVal and setPeopleDnVal. storeContainer,
     * writeReportDn, matchSupervisorDept and fineReportsToBpe read it. Passes reset it to null
     * before their lookups and test for null to see whether a parent was found.
     */
    private String dnVal = null;
    /**
     * Parent path given to rows whose parent cannot be found; set by setErrContainer.
     */
    private String errLdapDn = null;
    /**
     * Company DN under whose services container processAgent places agent entries. It is the root
     * ('M') company if there is one, otherwise the first active company.
     */
    private String serviceDnRoot = null;
    /**
     * Migration directory path ending in a separator, so file names can be appended to it
     * directly.
     */
    private String mapDirName = null;
    /**
     * Value of enrole.system.support.type from the agent mapping file. searchServiceMapFile nulls
     * it before each read to detect whether the file set it.
     */
    private String sysSupportType = null;
    private String fileSeparator = null;   

    /**
     * Failure flag shared by all steps. Once it is false, migrateTables skips the remaining
     * passes, and row loops stop after the current row.
     */
    private boolean jobOk = true;
    /**
     * Set when the WHOAMI record's release number starts with 3. It changes how ENCRYPT_KEY values
     * are decoded in matchEnroleDsml.
     */
    private boolean newVersionSw = false;

//DEFAULT VALUES
    private int bucketTotal = 1;
    /**
     * Number of people placed in a bucket before setPeopleDnVal moves to the next one.
     */
    private long bUserMax = 100000;
    /**
     * Starts as the configured root DN. companydbQuery may replace it with a company DN; after
     * that it is the erParent of container entries and the base of error entries.
     */
    private String ldapRoot = null;
    /**
     * Copy of the configured root. setErrContainer compares it with ldapRoot to learn whether
     * companydbQuery moved the root.
     */
    private String orgLdapRoot = null;
    /**
     * Attribute used as the RDN of every generated DN, with a value from GUIDGenerator. It is also
     * searched for in paths to cut off leading RDNs.
     */
    private String dnAttr = null;
    /**
     * LDAP attribute name whose mapped value is the parent path rather than a column value.
     */
    private String parent = "erParent";
    private String errOrgName = "unmatch entries";
    /**
     * Container RDNs that are put in front of a DN. Each keeps a trailing ', ' so a DN can be
     * appended directly.
     */
    private String containerOrg = "ou=orgChart, ";
    private String containerPeople = "ou=people, ";
    private String containerServices = "ou=services, ";

//DATABASE ACCESS INFORMATION
    private String oracleDriver = null;
    private String serverUrl = null;
    private String serverId = null;
    private String serverPw = null;
    private String dbQual = null;

//ENTRY POINT
  /**
   * Execution entry point.  Runs the Enrole2Ldif migration.
   * @param arguments
   */
    public static void main(String[] arguments) {
        // Migration runs only when every required property was read. main returns normally either
        // way, and closeLogFile prints whether the job succeeded.
        System.out.println("main() - enrole data migration begin...");
        Enrole2Ldif erMigr = new Enrole2Ldif();
        if (erMigr.getAllProperties()) {
            erMigr.migrateTables();
        }
    }

  /**
   * Reads all needed properties into memory
   * @return boolean indicating if the load properties action was successfull
   */
    private boolean getAllProperties() {
        // Runs before the log file is open, so its error messages reach only the console. The root
        // and bucket count come from the enrole group and the rest from enrole.migration. A
        // missing required value returns false, and nothing is migrated.
        fileSeparator = System.getProperty(CONST_FILE_SEPARATOR);
        try {
            PropertiesManager pm = PropertiesManager.gInstance();
            // Example: data directory /d with separator / gives /d/migration/.
            mapDirName = new StringBuffer().append(pm.findDataDir()).append(fileSeparator).append(CONST_MIGRATION).append(fileSeparator).toString();
            ldapRoot = pm.getProperty(ENROLE, "enrole.ldapserver.root");
            String tmp = pm.getProperty(ENROLE, "enrole.ldapserver.buckets");
            if (tmp != null) {
                // A non-positive bucket count becomes 1, so storeContainer always makes at least
                // ou=0.
                bucketTotal = Integer.parseInt(tmp);
                if (bucketTotal <= 0) {
                    bucketTotal = 1;
                }
            }
            serverId = pm.getProperty(ENROLE_MIGRATION, "enrole_serverId");
            serverPw = pm.getProperty(ENROLE_MIGRATION, "enrole_serverPw");
            serverUrl = pm.getProperty(ENROLE_MIGRATION, "enrole_serverUrl");
            dbQual = pm.getProperty(ENROLE_MIGRATION, "enrole_dbQual");
            if (ldapRoot == null || serverId == null || serverPw == null || serverUrl == null || dbQual == null) {
                writeReport("getAllProperties(), Data Missing :\n");
                return false;
            }
            // Snapshot taken before companydbQuery can overwrite ldapRoot.
            orgLdapRoot = ldapRoot;
            oracleDriver = pm.getProperty(ENROLE_MIGRATION, "enrole_oracleDriver");
            if (oracleDriver == null) {
                oracleDriver = ORACLE_THIN_DRIVER;
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_dnAttr");
            if (tmp != null) {
                dnAttr = tmp;
            } else {
                writeReport("getAllProperties(), Data Missing :\n");
                return false;
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_parent");
            if (tmp != null) {
                parent = tmp;
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_errOrgName");
            if (tmp != null) {
                errOrgName = tmp;
            }
            // Container values are made to end in ', ': 'ou=orgChart' becomes 'ou=orgChart, ' and
            // 'ou=orgChart,' becomes 'ou=orgChart, '. A value whose comma is elsewhere, such as
            // 'ou=a,ou=b', only gets a trailing space.
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_containerOrg");
            if (tmp != null) {
                if (tmp.indexOf(",") < 0){
                   containerOrg = new StringBuffer().append(tmp).append(", ").toString();
                } else {
                   containerOrg = new StringBuffer().append(tmp).append(" ").toString();   
                }
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_containerPeople");
            if (tmp != null) {
                if (tmp.indexOf(",") < 0){
                   containerPeople = new StringBuffer().append(tmp).append(", ").toString();
                } else {
                   containerPeople = new StringBuffer().append(tmp).append(" ").toString();   
                }
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_containerServices");
            if (tmp != null) {
                if (tmp.indexOf(",") < 0){
                   containerServices = new StringBuffer().append(tmp).append(", ").toString();
                } else {
                   containerServices = new StringBuffer().append(tmp).append(" ").toString();   
                }
            }
            tmp = pm.getProperty(ENROLE_MIGRATION, "enrole_bUserMax");
            if (tmp != null) {
                bUserMax = Integer.parseInt(tmp);
            }
        } catch (IOException e) {
            writeReport("getAllProperties(), IO Error :\n");
            writeReport(new StringBuffer().append("   ").append(e.toString()).append("\n").toString());
            return false;
        }
        return true;
    }
    
  /**
   * Reads all record from the enrole database
   * Note :  due to corelation between tables data migration is performed in order of tables as to resolve references
   */
    private void migrateTables() {
        // The log opens under mapDirName, so getAllProperties must have set that first.
        openLogFile();
        Calendar t = Calendar.getInstance();
        writeReport(new StringBuffer().append("starting time : ").append(t.getTime()).append("\n").toString());
        writeReport("migrateTables()...\n");
        // Starting at bucketTotal makes the first setPeopleDnVal call wrap to bucket 0.
        bucketCurr = bucketTotal;
        bUserCnt = 0;
        gUID = GUIDGenerator.gInstance();
        // Container.map is read before connecting. A failure there clears jobOk, so the connection
        // is still opened but no pass runs.
        readContainer();
        try {
            writeReport("connecting to the instance...\n");
            // Loads the driver class so that DriverManager can find it. A failure here or in
            // getConnection lands in the catch below.
            Class.forName(oracleDriver);
            conn = DriverManager.getConnection(serverUrl, serverId, serverPw);                                                                                        
            if (jobOk) {
                // Each pass depends on the ones before it. setErrContainer needs the final
                // ldapRoot from companydbQuery. Business units look up companies, departments look
                // up business units, employees look up departments, and partner companies look up
                // employees. Partner employees look up partner companies and employees, and
                // accounts look up both employee lists.
                companydbQuery();
            }
            if (jobOk) {
                setErrContainer();
            }
            if (jobOk) {
                budbQuery();
            }
            if (jobOk) {
                deptheaderdbQuery();
            }
            if (jobOk) {
                employeedbQuery();
            }
            if (jobOk) {
                bpCompanydbQuery();
            }
            if (jobOk) {
                bpEmployeedbQuery();
            }
            if (jobOk) {
                entitydbQuery();
            }
            if (jobOk) {
                // Unmatched entries are written last because the business-unit, department,
                // employee, partner and account passes all add to these lists.
                writeLdifFile(FILEOUT_UNMATCHORG, 0, vErrOrgIn);
            }
            if (jobOk) {
                writeLdifFile(FILEOUT_UNMATCHEMP, 1, vErrEmpIn);
            }
            // Holders are dropped once their files are written. The agent step only needs
            // vSystemRec, vDsect, the schema lists and serviceDnRoot.
            vOrgInfo.removeAllElements();
            vBPOrgInfo.removeAllElements();
            vEmpInfo.removeAllElements();
            vBPEmpInfo.removeAllElements();
            vEntInfo.removeAllElements();
            vErrOrgIn.removeAllElements();
            vErrEmpIn.removeAllElements();
            if (jobOk) {
                // storeSystemdb fills vSystemRec and leaves dbTable as SYSTEMDB, and
                // searchServiceMapFile and processAgent rely on both.
                storeSystemdb();
            }
            if (jobOk) {
                searchServiceMapFile();
            }                            
            vSystemRec.removeAllElements();
            vSchemaDef.removeAllElements();
            vContainer.removeAllElements();
            vLdapObj.removeAllElements();
            vLdifInfo.removeAllElements();
            vDsect.removeAllElements();
        } catch (Exception e) {
            writeReport("   migrateTables(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                // The log is closed before conn.close, and any exception from either is ignored.
                t = Calendar.getInstance();
                writeReport(new StringBuffer().append("ending time : ").append(t.getTime()).append("\n").toString());
                closeLogFile();
                conn.close();
            } catch (Exception ee) {
            }
        }
    }
    
  /**
   * Logfile opening
   */
    private void openLogFile() {
        System.out.println("openLogFile()...");
        try {
            // The log is opened for overwrite in the migration directory. On failure jobOk is
            // cleared, fileLog stays null, and writeReport keeps printing to the console only.
            fileLog = new FileWriter(new StringBuffer().append(mapDirName).append(FILEOUT_LOG).toString());
        } catch (IOException e) {
            System.err.println("openLogFile(), IO Error :");
            System.err.println(new StringBuffer().append("   ").append(e.toString()).toString());
            jobOk = false;
        }
    }   
    
  /**
   * Logfile closing
   */
    private void closeLogFile() {
        System.out.println("closeLogFile()...");
        try {
            // Prints the job result from jobOk after closing the log.
            fileLog.close();
            if (jobOk) {
                System.out.println("Job finish successfully.");
            } else {
                System.out.println("Job failed!!!");
                System.out.println("please check the log...");
            }
        } catch (IOException e) {
            System.err.println("closeLogFile(), IO Error :");
            System.err.println(new StringBuffer().append("   ").append(e.toString()).toString());
        }
    }     
    
    /**
     * Loads one mapping file and then the DSECTDBDB layout for the current dbTable, so dbTable
     * must be set first. A bare file name is taken from mapDirName and logged as a table; a name
     * containing the separator is used as given. Lines are trimmed. Those starting with
     * objectclass: in any case go to vLdapObj, lines starting with # are skipped, and all others
     * go to parseValue. An I/O failure clears jobOk, and the layout is not read.
     */
    private void readEnroleMapping(String FileIn) {
        if (FileIn.indexOf(fileSeparator) < 0) {
            writeReport(new StringBuffer().append("processing the enrole table : ").append(dbTable).append("...\n").toString());
            FileIn = new StringBuffer().append(mapDirName).append(FileIn).toString();
        } else {
            writeReport(new StringBuffer().append("processing file : ").append(FileIn).append("...\n").toString());
        }
        // Clearing both lists here keeps mappings from different tables from mixing.
        vSchemaDef.removeAllElements();
        vLdapObj.removeAllElements();
        FileReader fileIn = null;
        BufferedReader buff = null;
        try {
            fileIn = new FileReader(FileIn);
            buff = new BufferedReader(fileIn);
            String line = null;
            boolean eof = false;
            do {
                if (eof) break;
                line = buff.readLine();
                if (line == null) {
                    eof = true;
                } else {
                    line = line.trim();
                    if (line.toLowerCase().startsWith("objectclass:")) {
                        vLdapObj.add(vLdapObj.size(), line);
                    } else if (!line.startsWith("#")) {
                        parseValue(line);
                    }
                }
            } while (true);
            storeDsect();
        } catch (IOException e) {
            writeReport("   readEnroleMapping(), IO Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.toString()).append("\n").toString());
            jobOk = false;
        } finally {
            try {
                // If the file could not be opened, buff is null and the exception from close is
                // ignored.
                buff.close();
                fileIn.close();
            } catch (Exception e) {
            }
        }
    }
    
    private void parseValue(String inStr) {
        // Splits the line at its first '='. Lines with no '=' or starting with it (pos 0),
        // including blank lines, are ignored. Example: 'NAME = cn' adds an EnroleSchema built from
        // 'NAME' and 'cn', both trimmed.
        int pos = inStr.indexOf(CONST_EQUAL);
        if (pos > 0) {
            // The support-type key is matched case-insensitively and stored instead of becoming a
            // mapping pair, so any agent mapping file can carry it.
            if (inStr.substring(0, pos).trim().toLowerCase().equals(SYSTEM_SUPPORT_TYPE)) {
                sysSupportType = inStr.substring(pos + 1).trim();
            } else {
                EnroleSchema s = new EnroleSchema(inStr.substring(0, pos).trim(),
                                                  inStr.substring(pos + 1).trim());
                vSchemaDef.addElement(s);
            }
        }
    }   
    
    /**
     * Rebuilds vDsect from the active DSECTDBDB rows of dbTable, ordered by start column. It first
     * resets the three special slices, so a table without them leaves empty ranges. COLUMN_START
     * is 1-based and inclusive, while COLUMN_END is used unchanged as the exclusive end. For
     * example, start 5 and end 12 become substring(4, 12), which is eight characters.
     */
    private void storeDsect() {
        vDsect.removeAllElements();
        rptStart = 0;
        rptEnd = 0;
        sysServerStart = 0;
        sysServerEnd = 0; 
        sysSupportStart = 0;
        sysSupportEnd = 0;
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".DSECTDBDB where name_table = '").append(dbTable).append("' and status = 'A' order by column_start").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            while (jobOk && rsQuery.next()) {
                if(rsQuery.getString("NAME_COLUMN").trim().equals(CONST_REPORTS_TO)) {
                    rptStart = rsQuery.getShort("COLUMN_START") - 1;
                    rptEnd = rsQuery.getShort("COLUMN_END");
                } else if (rsQuery.getString("NAME_COLUMN").trim().equals(CONST_SYSTEM_SUPPORT)){
                   sysSupportStart = rsQuery.getShort("COLUMN_START") - 1;
                   // SYSTEM_SUPPORT and SERVER_NAME are taken as eight characters from their
                   // start, whatever COLUMN_END says. Every row, these included, is also stored in
                   // vDsect.
                   sysSupportEnd  =  sysSupportStart + 8;
                } else if (rsQuery.getString("NAME_COLUMN").trim().equals(CONST_SERVER_NAME)){
                   sysServerStart = rsQuery.getShort("COLUMN_START") - 1;
                   sysServerEnd  =  sysServerStart + 8;
                }
                // TYPE_ENCRPYT (spelled as in the table) is handed to Dsect, and matchEnroleDsml
                // later reads it back through getDsctEncryptSw.
                Dsect dsect = new Dsect(rsQuery.getString("NAME_COLUMN").trim(),
                                        (rsQuery.getShort("COLUMN_START") - 1),
                                        rsQuery.getShort("COLUMN_END"),
                                        rsQuery.getString("TYPE_ENCRPYT").trim());
                vDsect.addElement(dsect);
            }
        } catch (Exception e) {
            writeReport("   storeDsect(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }     
    
    private void storeInMemory(String str) {
        // Appends a ready-made LDIF line to the current entry buffer; callers include the newline.
        vLdifInfo.addElement(str);
    }      
    
    /**
     * Creates the parent for rows whose parent cannot be found and records it as the first
     * vErrOrgIn entry. If companydbQuery left ldapRoot unchanged, a new organization named
     * errOrgName is made directly under the root, with its own containers and buckets from
     * storeContainer. Otherwise the error parent is the moved root itself, and only an extra
     * bucket is made under its people container. For example, with bucketTotal 3 that bucket is
     * 'ou=3, ou=people, <root>', beside buckets 0 to 2.
     */
    private void setErrContainer() {
        vErrOrgIn.removeAllElements();
        vErrEmpIn.removeAllElements();
        vLdifInfo.removeAllElements(); 
        if (ldapRoot.equals(orgLdapRoot)) {
            errLdapDn = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).append(", ").append(ldapRoot).toString();
            dnVal = errLdapDn;
            storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
            // In this case no root company switched the mapping to Companydb2.map, so these are
            // the object classes of Companydb.map.
            for (int i=0; i<vLdapObj.size(); i++) {
                storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
            }
            storeInMemory(new StringBuffer().append("o: ").append(errOrgName).append("\n").toString());            
            storeInMemory(new StringBuffer().append(parent).append(": ").append(ldapRoot).append("\n").toString());
            storeContainer();
        } else {
            errLdapDn = ldapRoot;
            int j = bucketTotal;
            dnVal = new StringBuffer().append("ou=").append(j).append(", ").append(containerPeople).append(errLdapDn).toString();
            storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
            for (int i=0; i<vContainer.size(); i++) {
                storeInMemory(new StringBuffer().append(vContainer.elementAt(i)).append("\n").toString());
            }
            // Here erParent is written literally rather than through the configured parent name.
            storeInMemory(new StringBuffer().append("erParent: ").append(ldapRoot).append("\n\n").toString());   
        }
        // The error container's org code is errOrgName.
        OrgInfo orgIn = new OrgInfo(dnVal, errOrgName, vLdifInfo);
        vErrOrgIn.addElement(orgIn); 
        vLdifInfo.removeAllElements();       
    }  
    
    /**
     * Gives a child organization a fresh DN beside its parent inside the same org container. If
     * the parent path already contains containerOrg, everything from the container on is kept:
     * 'uid=b1, ou=orgChart, uid=r1, o=x' gives 'uid=<new>, ou=orgChart, uid=r1, o=x'. Otherwise
     * the container is put in front of the path, so 'uid=r1, o=x' gives the same result. Business
     * units and departments therefore all end up as siblings under their company's container.
     */
    private void setOrganizationDnVal(String path) {
        int pos = path.indexOf(containerOrg);
        if (pos < 0) {
            dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).
            append(", ").append(containerOrg).append(path).toString();         
        } else {
            dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).
            append(", ").append(path.substring(pos)).toString();
        }        
        writeReportDn();
    }    
    
    /**
     * Places an organization under the org container of the company found in a person's DN. The
     * search starts at index i (callers pass 1), so the person's own leading dnAttr RDN is skipped
     * and everything from the next dnAttr on is kept. For example, sponsor 'uid=s1, ou=0,
     * ou=people, uid=r1, o=x' gives path 'uid=r1, o=x' and DN 'uid=<new>, ou=orgChart, uid=r1,
     * o=x'. With no later dnAttr the path is used whole. The returned path serves as the parent
     * attribute value.
     */
    private String setOrganizationDnVal(String path, int i) {
        int pos = path.indexOf(dnAttr, i);
        if (pos > 0) {
            path = path.substring(pos);
        }
        dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).
        append(", ").append(containerOrg).append(path).toString();
        writeReportDn();
        return path;
    }       
    
    /**
     * Builds a person DN in a people bucket and returns the path that bucket hangs from. When the
     * error parent is the root itself, unmatched people (goodSw false) go to the extra bucket
     * ou=bucketTotal, which setErrContainer made. Everyone else is spread round-robin over buckets
     * 0 to bucketTotal-1.
     */
    private String setPeopleDnVal(String path, boolean goodSw) {
        String bStr;
        if (errLdapDn.equals(ldapRoot) && !goodSw) {
            bStr = new StringBuffer().append("ou=").append(bucketTotal).append(", ").toString();
        } else {
            if (bucketTotal > 0) {
                // Worked example with bucketTotal 3 and bUserMax 2. bucketCurr starts at 3. Call 1
                // has count 0, so it advances to 4 and wraps to 0; call 2 (count 1) stays at 0;
                // call 3 (count 2) moves to 1. People land in buckets 0,0,1,1,2,2,0 and so on.
                // Unmatched people also take part in the rotation when the error parent is a
                // separate organization.
                if ((bUserCnt++ % bUserMax) == 0) {
                    if (++bucketCurr >= bucketTotal) {
                        bucketCurr = 0;
                    }
                }
                bStr = new StringBuffer().append("ou=").append(bucketCurr).append(", ").toString();
            } else {
                bStr =  "ou=0, ";
            }
        }
        // Same cut as the two-argument setOrganizationDnVal. From 'uid=d1, ou=orgChart, uid=r1,
        // o=x' the path becomes 'uid=r1, o=x', so the person lands at 'uid=<new>, ou=0, ou=people,
        // uid=r1, o=x'. A path with no dnAttr after its first character is used whole.
        int pos = path.indexOf(dnAttr, 1);
        if (pos > 0) {
            path = path.substring(pos);
        }
        dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).
        append(", ").append(bStr).append(containerPeople).append(path).toString();
        writeReportDn();
        return path;
    }    
    
    private String resetKey(String value) {
        // Doubles every single quote so a key can sit between quotes in the SQL text the callers
        // build; O'Hara becomes O''Hara. A value without quotes is returned unchanged.
        if (value.indexOf(CONST_QUOTE_STR) < 0) {
            return value;
        }
        String keyStr = "";
        int len=value.length();
        for (int pos=0; len>pos; ++pos) {
            if (value.substring(pos, pos+1).equals(CONST_QUOTE_STR)) {
                keyStr = new StringBuffer().append(keyStr).append(value.substring(pos, pos+1)).append(CONST_QUOTE_STR).toString();
            } else {
                keyStr = new StringBuffer().append(keyStr).append(value.substring(pos, pos+1)).toString();
            }
        }
        return keyStr;
    }      

    private void companydbQuery() {
        // Builds company entries in two steps. First, the single row with status 'M' becomes the
        // root company directly under ldapRoot. ldapRoot and serviceDnRoot then point at it, and
        // its containers are emitted; a second 'M' row fails the job. Second, each row with status
        // 'A' is placed under the root company's org container using Companydb2.map. Without an
        // 'M' row, each goes directly under ldapRoot with its own containers. All entries go to
        // vOrgInfo keyed by COMPANY_CODE and are written to company.ldif.
        vOrgInfo.removeAllElements();
        vLdifInfo.removeAllElements();
        dbTable = "COMPANYDB";
        readEnroleMapping(FILEIN_COMPANY);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".COMPANYDB where status = 'M'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int recCnt = 0;
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            boolean containerSw = false;
            // Only the first 'M' row is handled here; the next() further down checks that no
            // second one exists.
            boolean moreQrySw = rsQuery.next();
            if (jobOk && moreQrySw) {
                recCnt++;
                writeReport(new StringBuffer().append("   company code | name ---> ").
                    append(rsQuery.getString("COMPANY_CODE").trim()).append(" | ").
                    append(rsQuery.getString("COMPANY_CODE_NAME").trim()).append("\n").toString());
                recVal = "";
                // recVal concatenates all columns in order so that DSECTDBDB offsets can slice it.
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }
                dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).append(", ").append(ldapRoot).toString();
                writeReportDn();
                storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                for (int i=0; i<vLdapObj.size(); i++) {
                    storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                }
                for (int i = 0; i < vSchemaDef.size(); i++) {
                    matchEnroleLdap(colCount, 0, rsQuery, null, ldapRoot, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                }
                // Set before storeContainer so its container entries name this company as
                // erParent, and so later rows and passes hang from it.
                ldapRoot = dnVal;
                serviceDnRoot = dnVal;
                storeContainer();
                OrgInfo orgIn = new OrgInfo(dnVal, rsQuery.getString("COMPANY_CODE"), vLdifInfo);
                vOrgInfo.addElement(orgIn);
                vLdifInfo.removeAllElements();                
                containerSw = true;
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                    if (moreQrySw) {
                        writeReport("   companydbQuery(), Data Error :\n");
                        writeReport("      more than 1 root found in the COMPANYDB...\n");
                        jobOk = false;
                    }
                }
            }
            if (jobOk) {
                if (containerSw) {
                   // Active companies under a root company use Companydb2.map. Without a root they
                   // keep the mappings already loaded from Companydb.map.
                   readEnroleMapping(FILEIN_COMPANY_2);
                }
                qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".COMPANYDB where status = 'A'").toString();
                // Running a new query on the same Statement closes its previous ResultSet under
                // JDBC rules; the 'M' results are not needed any more.
                rsQuery = stmt.executeQuery(qrySelect);
                moreQrySw = rsQuery.next();
                while (jobOk && moreQrySw) {
                    recCnt++;
                    writeReport(new StringBuffer().append("   company code | name ---> ").append(rsQuery.getString("COMPANY_CODE").trim()).append(" | ").
                    append(rsQuery.getString("COMPANY_CODE_NAME").trim()).append("\n").toString());
                    recVal = "";
                    for (int i=1; i<=colCount; ++i) {
                        recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                    }
                    // With a root company the DN is '<dnAttr>=<guid>, ' + containerOrg + root
                    // company DN. Without one, it sits directly under the configured root.
                    if (containerSw) {
                        dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).append(", ").append(containerOrg).append(ldapRoot).toString();                                
                    } else {
                        dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).append(", ").append(ldapRoot).toString();                                                            
                    }                                
                    writeReportDn();
                    storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                    for (int i=0; i<vLdapObj.size(); i++) {
                        storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                    }
                    for (int i = 0; i < vSchemaDef.size(); i++) {
                        matchEnroleLdap(colCount, 0, rsQuery, null, ldapRoot, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                    }
                    // Without a root company, every active company gets its own orgChart, services
                    // and people containers.
                    if (!containerSw){
                        storeContainer();
                    }                            
                    OrgInfo orgIn = new OrgInfo(dnVal, rsQuery.getString("COMPANY_CODE"), vLdifInfo);
                    vOrgInfo.addElement(orgIn);
                    vLdifInfo.removeAllElements();            
                    writeReport("\n");
                    // The first active company becomes the service root only when no root company
                    // set it.
                    if (serviceDnRoot == null) {
                       serviceDnRoot = dnVal;
                    }
                    if (jobOk) {
                        moreQrySw = rsQuery.next();
                    }
                }
            }
            // A lone active company with no root company is treated as the root. Its DN becomes
            // ldapRoot, which setErrContainer then sees as moved.
            if (recCnt == 1 && !containerSw) {
                ldapRoot = dnVal;
            }
            writeLdifFile(FILEOUT_COMPANY, 0, vOrgInfo);
        } catch (Exception e) {
            writeReport("   companydbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }    
    
    private void budbQuery() {
        // Turns active BUDB rows into organizations beside their company, which is looked up in
        // vOrgInfo by COMPANY_CODE. If no company matches, the unit is put under the error parent
        // and into vErrOrgIn. Matched units are added with key BU_CODE + company code. The
        // companies present before the pass are removed afterwards, so vOrgInfo ends up holding
        // only business units, and budb.ldif contains only them.
        vLdifInfo.removeAllElements();
        dbTable = "BUDB";
        readEnroleMapping(FILEIN_BUDB);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".BUDB where status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            // Size is taken before the loop so that searches cover companies only, and so the
            // removal at the end drops exactly those companies.
            int orgSize = vOrgInfo.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            String orgCode = null;                
            String orgPath = null;
            String currentKey = null;
            String prevKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   company code | name ---> ").append(rsQuery.getString("COMPANY_CODE").trim()).append(" | ").
                append(rsQuery.getString("COMPANY_CODE_NAME").trim()).append("\n").toString());
                writeReport(new StringBuffer().append("   bu code | name ---> ").append(rsQuery.getString("BU_CODE").trim()).append(" | ").
                append(rsQuery.getString("BU_CODE_NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                // Adjacent rows with the same company reuse the previous lookup, carrying over
                // goodSw and orgPath; unmatched rows repeat the warning. The query has no ORDER
                // BY, so only consecutive rows benefit.
                currentKey = rsQuery.getString("COMPANY_CODE");
                if (!currentKey.equals(prevKey)) {
                    goodSw = true;
                    prevKey = currentKey;
                    dnVal = null;
                    for (int i=0; i<orgSize; i++) {
                        OrgInfo orgIn = (OrgInfo)vOrgInfo.elementAt(i);
                        if (orgIn.checkOrgCode(currentKey)) {
                            orgCode = orgIn.getOrgCode();
                            orgPath = orgIn.getOrgDn();
                            setOrganizationDnVal(orgPath);
                            break;
                        }
                    }
                    // No company matched, so orgCode falls back to the row's own company code, and
                    // the key still has its company part.
                    if (dnVal == null) { 
                        goodSw = false;
                        orgCode = currentKey;
                        orgPath = errLdapDn;
                        setOrganizationDnVal(orgPath);
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                     }
                } else {
                    setOrganizationDnVal(orgPath);
                    if (!goodSw) {
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                    }
                }
                storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                for (int i=0; i<vLdapObj.size(); i++) {
                    storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                }
                for (int i = 0; i < vSchemaDef.size(); i++) {
                    matchEnroleLdap(colCount, 0, rsQuery, null, orgPath, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                }
                // Key example: BU_CODE 'B1' under company 'C1' gives 'B1C1', which is the form
                // deptheaderdbQuery rebuilds from BU_CODE + COMPANY_CODE.
                OrgInfo orgIn = new OrgInfo(dnVal, new StringBuffer().append(rsQuery.getString("BU_CODE")).append(orgCode).toString() , vLdifInfo);
                if (goodSw) {
                    vOrgInfo.addElement(orgIn);
                } else {
                    vErrOrgIn.addElement(orgIn);
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            for (int i=orgSize-1; i>=0; --i) {
                vOrgInfo.removeElementAt(i);
            }
            writeLdifFile(FILEOUT_BUDB, 0, vOrgInfo);
        } catch (Exception e) {
            writeReport("   budbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }      
    
    /**
     * Turns active DEPTHEADERDB rows into organizations beside their business unit, looked up by
     * BU_CODE + COMPANY_CODE. When vOrgInfo has no match, the unmatched units in vErrOrgIn are
     * tried, so a department of an unmatched unit sits next to it. Failing that, the department
     * goes under the error parent. Either way an unmatched department goes to vErrOrgIn. Matched
     * departments get key DEPT_CODE + unit key, replace the units in vOrgInfo, and are written
     * later by employeedbQuery.
     */
    private void deptheaderdbQuery() {
        vLdifInfo.removeAllElements();
        dbTable = "DEPTHEADERDB";
        readEnroleMapping(FILEIN_DEPTH);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".DEPTHEADERDB where status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int orgSize = vOrgInfo.size();
            // Snapshot of the vErrOrgIn size, so departments added to it during this loop are not
            // searched.
            int eOrgSize = vErrOrgIn.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            String orgCode = null;                
            String orgPath = null;
            String currentKey = null;
            String prevKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   company code | name ---> ").append(rsQuery.getString("COMPANY_CODE").trim()).append(" | ").
                append(rsQuery.getString("COMPANY_CODE_NAME").trim()).append("\n").toString());
                writeReport(new StringBuffer().append("   bu code | name ---> ").append(rsQuery.getString("BU_CODE").trim()).append(" | ").
                append(rsQuery.getString("BU_CODE_NAME").trim()).append("\n").toString());
                writeReport(new StringBuffer().append("   dept code | name ---> ").append(rsQuery.getString("DEPT_CODE").trim()).append(" | ").
                append(rsQuery.getString("DEPT_CODE_NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                currentKey = new StringBuffer().append(rsQuery.getString("BU_CODE")).append(rsQuery.getString("COMPANY_CODE")).toString();
                if (!currentKey.equals(prevKey)) {
                    goodSw = true;
                    prevKey = currentKey;
                    dnVal = null;
                    for (int i=0; i<orgSize; i++) {
                        OrgInfo orgIn = (OrgInfo)vOrgInfo.elementAt(i);
                        if (orgIn.checkOrgCode(currentKey)) {
                            orgCode = orgIn.getOrgCode();
                            orgPath = orgIn.getOrgDn();
                            setOrganizationDnVal(orgPath);
                            break;
                        }
                    }
                    if (dnVal == null) { 
                        goodSw = false;
                        for (int i=0; i<eOrgSize; i++) {
                            OrgInfo orgIn = (OrgInfo)vErrOrgIn.elementAt(i);
                            if (orgIn.checkOrgCode(currentKey)) {
                                orgCode = orgIn.getOrgCode();
                                orgPath = orgIn.getOrgDn();
                                setOrganizationDnVal(orgPath);
                                break;
                            }
                        }                           
                        if (dnVal == null) { 
                            orgCode = currentKey;
                            orgPath = errLdapDn;
                            setOrganizationDnVal(orgPath);
                        }
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                     }
                } else {
                    setOrganizationDnVal(orgPath);
                    if (!goodSw) {
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                    }
                }
                storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                for (int i=0; i<vLdapObj.size(); i++) {
                    storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                }
                for (int i = 0; i < vSchemaDef.size(); i++) {
                    matchEnroleLdap(colCount, 0, rsQuery, null, orgPath, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                }
                OrgInfo orgIn = new OrgInfo(dnVal, new StringBuffer().append(rsQuery.getString("DEPT_CODE")).append(orgCode).toString() , vLdifInfo);
                if (goodSw) {
                    vOrgInfo.addElement(orgIn);
                } else {
                    vErrOrgIn.addElement(orgIn);                  
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            // Drops the business units, leaving departments for the employee pass to match
            // against.
            for (int i=orgSize-1; i>=0; --i) {
                vOrgInfo.removeElementAt(i);
            }
        } catch (Exception e) {
            writeReport("   deptheaderdbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }     
    
    /**
     * Builds person entries from EMPLOYEEDB rows with status 'A' or 'I'. Each person's department
     * is found in vOrgInfo by DEPARTMENT + BUSINESS_UNIT + COMPANY. Matched people go into a
     * people bucket of their company and into vEmpInfo; the rest go under the error parent and
     * into vErrEmpIn. An optional FONEBOOKPERSONDB row supplies more columns for the mapping. The
     * department and employee files are both written at the end.
     */
    private void employeedbQuery() {
        vEmpInfo.removeAllElements(); 
        vErrEmpIn.removeAllElements();
        vLdifInfo.removeAllElements();
        dbTable = "EMPLOYEEDB";
        readEnroleMapping(FILEIN_EMPLOYEE);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        Statement stmt2 = null;
        int colCount2 = 0;
        String qrySelect2 = null;
        try {
            // A second Statement is used for the per-row phone-book query so that the main
            // ResultSet on stmt stays open.
            stmt2 = conn.createStatement();
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".EMPLOYEEDB where status in ('A', 'I')").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int orgSize = vOrgInfo.size();
            int eOrgSize = vErrOrgIn.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            String orgCode = null;                
            String orgPath = null;
            String currentKey = null;
            String prevKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   employee num | name ---> ").append(rsQuery.getString("EMPLOYEE_NUMBER").trim()).append(" | ").
                append(rsQuery.getString("NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                // Key example: DEPARTMENT 'D1', BUSINESS_UNIT 'B1' and COMPANY 'C1' give 'D1B1C1',
                // the key deptheaderdbQuery stored for that department.
                currentKey = new StringBuffer().
                             append(rsQuery.getString("DEPARTMENT")).
                             append(rsQuery.getString("BUSINESS_UNIT")).
                             append(rsQuery.getString("COMPANY")).toString();
                if (!currentKey.equals(prevKey)) {
                    goodSw = true;
                    prevKey = currentKey;
                    dnVal = null;
                    for (int i=0; i<orgSize; i++) {
                        OrgInfo orgIn = (OrgInfo)vOrgInfo.elementAt(i);
                        if (orgIn.checkOrgCode(currentKey)) {
                            orgCode = orgIn.getOrgCode();
                            orgPath = orgIn.getOrgDn();
                            // The return value is ignored here, so orgPath stays the department DN
                            // and becomes the parent attribute value.
                            setPeopleDnVal(orgPath, goodSw);
                            break;
                        }
                    }
                    if (dnVal == null) { 
                        goodSw = false;
                        orgCode = currentKey;
                        orgPath = errLdapDn;
                        setPeopleDnVal(orgPath, goodSw);
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                     }
                } else {
                    setPeopleDnVal(orgPath, goodSw);
                    if (!goodSw) {
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                    }
                }
                // Phone-book lookup by employee number; only the first active row is used.
                qrySelect2 = new StringBuffer().append("select * from ").append(dbQual).append(".FONEBOOKPERSONDB where employee_number = '").append(resetKey(rsQuery.getString("EMPLOYEE_NUMBER").trim())).append(CONST_QUOTE_STR).append(" and status = 'A'").toString();
                colCount2 = 0;
                ResultSet rsQuery2 = null;
                try {
                    rsQuery2 = stmt2.executeQuery(qrySelect2);
                    // colCount2 stays 0 when there is no row or the query fails, which makes
                    // matchEnroleLdap skip the phone-book columns.
                    if (rsQuery2.next()) {
                        colCount2 = rsQuery2.getMetaData().getColumnCount();
                    }
                } catch (Exception e) {
                    writeReport("   employeedbQuery(), SQL Error on fonebookpersondb :\n");
                    writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString()); 
                    writeReport(new StringBuffer().append("      query : ").append(qrySelect2).append("\n").toString());
                } finally {
                    try {
                        // The entry is built in finally so that a failed phone-book query still
                        // yields the person. The ignored exception covers closing rsQuery2 when
                        // the query failed and it is still null.
                        storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                        for (int i=0; i<vLdapObj.size(); i++) {
                            storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                        }
                        for (int i = 0; i < vSchemaDef.size(); i++) {
                            matchEnroleLdap(colCount, colCount2, rsQuery, rsQuery2, orgPath, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                        }                    
                        rsQuery2.close();
                    } catch (Exception ee){}
                }
                // Stores the person with its department key, trimmed number, name and primary
                // login, so later passes can find it by number or by login.
                EmpInfo empIn = new EmpInfo(dnVal, currentKey, rsQuery.getString("EMPLOYEE_NUMBER").trim(),
                                            rsQuery.getString("NAME").trim(), rsQuery.getString("LOGIN_PRIMARY").trim(),
                                            vLdifInfo);
                if (goodSw) {
                    vEmpInfo.addElement(empIn);
                } else {
                    vErrEmpIn.addElement(empIn);
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            // Departments are written only now, after this pass has called setSupervisorInfo on
            // them through matchSupervisorDept.
            writeLdifFile(FILEOUT_DEPTH, 0, vOrgInfo);  
            writeLdifFile(FILEOUT_EMPLOYEE, 1, vEmpInfo);
        } catch (Exception e) {
            writeReport("   employeedbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt2.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }    
    
    /**
     * Builds an organization for each active BPCOMPANYDB row under the org container of its
     * sponsor's company. The sponsor is the person whose login is INTERNAL_LOGIN, found first
     * through findInternalLogin and then by matching that login against vEmpInfo. Without a
     * sponsor, the row goes under the error parent and into vErrOrgIn. Matched rows go to
     * vBPOrgInfo and bpcompany.ldif, keyed by BP_COMPANY_NUMBER.
     */
    private void bpCompanydbQuery() {
        vBPOrgInfo.removeAllElements();
        vLdifInfo.removeAllElements();
        dbTable = "BPCOMPANYDB";
        readEnroleMapping(FILEIN_BPCOMPANY);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        Statement stmt2 = null;
        int colCount2 = 0;
        String qrySelect2 = null;
        try {
            stmt2 = conn.createStatement();
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".BPCOMPANYDB where status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int empSize = vEmpInfo.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;               
            String orgPath = null;
            String sponsorDn = null;
            String currentKey = null;
            String prevKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   bpcompany code | name ---> ").append(rsQuery.getString("BP_COMPANY_NUMBER").trim()).append(" | ").
                append(rsQuery.getString("NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                currentKey = rsQuery.getString("INTERNAL_LOGIN").trim();
                // Adjacent rows with the same login reuse sponsorDn, or the error path, without
                // new queries.
                if (currentKey.equals(prevKey)) {
                   if (goodSw) {
                      orgPath = setOrganizationDnVal(sponsorDn, 1);
                   } else {
                      // For a repeated unmatched login, orgPath still holds the error path, and a
                      // new DN is made under it.
                      setOrganizationDnVal(orgPath);
                      writeReport("   warning ===> unable to find the organization path!!!\n");
                   }
                } else {
                    goodSw = true;
                    prevKey = currentKey;
                    dnVal = null;
                    // vBPEmpInfo is still empty at this point, so findInternalLogin can only
                    // succeed for owner types starting with E.
                    sponsorDn = findInternalLogin(currentKey);
                    if (sponsorDn != null) {
                        orgPath = setOrganizationDnVal(sponsorDn, 1);
                    }
                    // Fallback when the access lookup gave nothing: the login is matched directly
                    // against the employees already built.
                    if (dnVal == null){
                       for (int i=0; i<empSize; i++) {
                          EmpInfo empIn = (EmpInfo)vEmpInfo.elementAt(i);
                          if (empIn.checkEmpLogin(currentKey)) {
                              sponsorDn = empIn.getEmpDn();
                              orgPath = setOrganizationDnVal(sponsorDn, 1);
                              break;
                          }
                       }
                    }
                    if (dnVal == null) { 
                        goodSw = false;
                        sponsorDn = null;
                        orgPath = errLdapDn;
                        setOrganizationDnVal(orgPath);
                        writeReport("   warning ===> unable to find the organization path!!!\n");
                     }
                }
                // Same phone-book pattern as the employee pass, keyed by BP_COMPANY_NUMBER;
                // colCount2 stays 0 when nothing is found.
                qrySelect2 = new StringBuffer().append("select * from ").append(dbQual).append(".FONEBOOKBPCDB where bp_company_number = '").append(resetKey(rsQuery.getString("BP_COMPANY_NUMBER").trim())).append(CONST_QUOTE_STR).append(" and status = 'A'").toString();
                colCount2 = 0;
                ResultSet rsQuery2 = null;
                try {
                    rsQuery2 = stmt2.executeQuery(qrySelect2);
                    if (rsQuery2.next()) {
                        colCount2 = rsQuery2.getMetaData().getColumnCount();
                    }
                } catch (Exception e) {
                    writeReport("   bpCompanydbQuery(), SQL Error on fonebookbpcdb :\n");
                    writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString()); 
                    writeReport(new StringBuffer().append("      query : ").append(qrySelect2).append("\n").toString());
                } finally {
                    try {
                        storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                        for (int i=0; i<vLdapObj.size(); i++) {
                            storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                        }
                        for (int i = 0; i < vSchemaDef.size(); i++) {
                            // sponsorDn is passed so that an INTERNAL_LOGIN mapping writes the
                            // sponsor's DN.
                            matchEnroleLdap(colCount, colCount2, rsQuery, rsQuery2, orgPath, sponsorDn, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                        }                    
                        rsQuery2.close();
                    } catch (Exception ee){}
                }
                OrgInfo orgIn = new OrgInfo(dnVal, rsQuery.getString("BP_COMPANY_NUMBER"), vLdifInfo);
                if (goodSw) {
                    vBPOrgInfo.addElement(orgIn); 
                } else {
                    vErrOrgIn.addElement(orgIn);
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            writeLdifFile(FILEOUT_BPCOMPANY, 0, vBPOrgInfo);
        } catch (Exception e) {
            writeReport("   bpCompanyQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            if (qrySelect2 != null) {
               writeReport(new StringBuffer().append("      query : ").append(qrySelect2).toString());
            }
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt2.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }    
    
    /**
     * Builds person entries from BPEMPLOYEEDB rows with status 'A' or 'I'. A parent is sought in
     * four steps, stopping at the first hit. The steps are the partner company by
     * BP_COMPANY_NUMBER, the person found by findInternalLogin for BP_INTERNAL_LOGIN, then that
     * login among employees, then among partner employees already built. The DN always goes into a
     * people bucket of the company at the end of the found path. Unmatched rows use the error
     * parent and vErrEmpIn.
     */
    private void bpEmployeedbQuery() {
        vBPEmpInfo.removeAllElements();
        vLdifInfo.removeAllElements();
        dbTable = "BPEMPLOYEEDB";
        readEnroleMapping(FILEIN_BPEMPLOYEE);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        Statement stmt2 = null;
        int colCount2 = 0;
        String qrySelect2 = null;
        try {
            stmt2 = conn.createStatement();
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".BPEMPLOYEEDB where status in ('A', 'I')").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int bpOrgSize = vBPOrgInfo.size();
            int eOrgSize = vErrOrgIn.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            String orgPath = null;
            String currentKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   bpemployee num | name ---> ").append(rsQuery.getString("EMPLOYEE_NUMBER").trim()).append(" | ").
                append(rsQuery.getString("NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                currentKey = rsQuery.getString("BP_COMPANY_NUMBER");
                // goodSw and dnVal are reset for every row, since this pass keeps no previous-key
                // cache.
                goodSw = true;
                dnVal = null;
                for (int i = 0; i < bpOrgSize; i++) {
                    OrgInfo orgIn = (OrgInfo) vBPOrgInfo.elementAt(i);
                    if (orgIn.checkOrgCode(currentKey)) {
                        // The returned path, the company part of the partner company DN, becomes
                        // the parent attribute value.
                        orgPath = setPeopleDnVal(orgIn.getOrgDn(), goodSw);
                        break;
                    }
                }
                if (dnVal == null) {
                    // A null from findInternalLogin leaves dnVal null, so the login search below
                    // runs.
                    orgPath = findInternalLogin(rsQuery.getString("BP_INTERNAL_LOGIN").trim());
                    if (orgPath != null) {
                        orgPath = setPeopleDnVal(orgPath, goodSw);
                    }
                }
                if (dnVal == null) {
                    currentKey = rsQuery.getString("BP_INTERNAL_LOGIN").trim();
                    // Setting j = 2 after a hit ends the outer loop too. The second round searches
                    // partner employees added by earlier rows of this same pass.
                    for (int j=0; j < 2; j++) {
                        int empSize;
                        if (j == 0) {
                            empSize = vEmpInfo.size();
                        } else {
                            empSize = vBPEmpInfo.size();
                        }    
                        for (int i = 0; i < empSize; i++) {
                            EmpInfo empIn;
                            if (j == 0) {
                               empIn = (EmpInfo) vEmpInfo.elementAt(i);
                            } else {
                               empIn = (EmpInfo) vBPEmpInfo.elementAt(i);
                            }    
                            if (empIn.checkEmpLogin(currentKey)) {
                                orgPath = setPeopleDnVal(empIn.getEmpDn(), goodSw);
                                j = 2;
                                break;
                            } 
                        } 
                    }       
                }
                if (dnVal == null) {
                    goodSw = false;
                    orgPath = errLdapDn;
                    setPeopleDnVal(orgPath, goodSw);
                    writeReport("   warning ===> unable to find the organization path!!!\n");
                 }
                qrySelect2 = new StringBuffer().append("select * from ").append(dbQual).append(".FONEBOOKBPEDB where employee_number = '").append(resetKey(rsQuery.getString("EMPLOYEE_NUMBER").trim())).append(CONST_QUOTE_STR).append(" and status = 'A'").toString();
                colCount2 = 0;
                ResultSet rsQuery2 = null;
                try {
                    rsQuery2 = stmt2.executeQuery(qrySelect2);
                    if (rsQuery2.next()) {
                        colCount2 = rsQuery2.getMetaData().getColumnCount();
                    }
                } catch (Exception e) {
                    writeReport("   bpEmployeeQuery(), SQL Error on fonebookbpedb :\n");
                    writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString()); 
                    writeReport(new StringBuffer().append("      query : ").append(qrySelect2).append("\n").toString());
                } finally {
                    try {
                        storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                        for (int i=0; i<vLdapObj.size(); i++) {
                            storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                        }
                        for (int i = 0; i < vSchemaDef.size(); i++) {
                            matchEnroleLdap(colCount, colCount2, rsQuery, rsQuery2, orgPath, null, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                        }                    
                        rsQuery2.close();
                    } catch (Exception ee){}
                }
                // The org key is built from this row's DEPARTMENT, BUSINESS_UNIT and COMPANY.
                EmpInfo empIn = new EmpInfo(dnVal,
                                            new StringBuffer().append(rsQuery.getString("DEPARTMENT")).
                                                append(rsQuery.getString("BUSINESS_UNIT")).
                                                append(rsQuery.getString("COMPANY")).toString(),
                                            rsQuery.getString("EMPLOYEE_NUMBER").trim(),
                                            rsQuery.getString("NAME").trim(),
                                            rsQuery.getString("LOGIN_PRIMARY").trim(), 
                                            vLdifInfo);
                if (goodSw) {
                    vBPEmpInfo.addElement(empIn);
                } else {
                    vErrEmpIn.addElement(empIn);                   
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            writeLdifFile(FILEOUT_BPEMPLOYEE, 1, vBPEmpInfo);
        } catch (Exception e) {
            writeReport("   bpEmployeedbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            if (qrySelect2 != null) {
               writeReport(new StringBuffer().append("      query : ").append(qrySelect2).toString());
            }
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt2.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }    
    
    /**
     * Builds entries from ENTITYDB rows with status 'A' or 'I'. Each goes under the company of its
     * sponsor, the person whose login is LOGINID_SPONSOR. The sponsor is found through
     * findInternalLogin, then by login among employees and then partner employees. Matched rows go
     * to vEntInfo and entity.ldif; the rest go to the error parent and vErrEmpIn.
     */
    private void entitydbQuery() {
        vEntInfo.removeAllElements();
        vLdifInfo.removeAllElements();
        dbTable = "ENTITYDB";
        readEnroleMapping(FILEIN_ENTITY);
        if (!jobOk) {
            return;
        }
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".ENTITYDB where status in ('A', 'I')").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            vEmpInfo.size();
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;               
            String orgPath = null;
            String sponsorDn = null;
            String currentKey = null;
            boolean goodSw = true;
            boolean moreQrySw = rsQuery.next();
            while (jobOk && moreQrySw) {
                writeReport(new StringBuffer().append("   on system | login ---> ").append(rsQuery.getString("ON_SYSTEM").trim()).append(" | ").
                append(rsQuery.getString("LOGINID").trim()).append("\n").toString());
                recVal = "";
                for (int i=1; i<=colCount; ++i) {
                    recVal = new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }  
                // Each row is resolved from scratch, with no reuse of the previous row's lookup.
                currentKey = rsQuery.getString("LOGINID_SPONSOR").trim();
                goodSw = true;
                dnVal = null;
                sponsorDn = findInternalLogin(currentKey);
                if (sponsorDn != null) {
                     // sponsorDn stays set and is passed to matchEnroleLdap, so a LOGINID_SPONSOR
                     // mapping writes it. It is only non-null when found through
                     // findInternalLogin, not through the login search below.
                     orgPath = setPeopleDnVal(sponsorDn, goodSw);
                }
                if (dnVal == null) {
                    for (int j=0; j < 2; j++) {
                        int empSize;
                        if (j == 0) {
                            empSize = vEmpInfo.size();
                        } else {
                            empSize = vBPEmpInfo.size();
                        }    
                        for (int i = 0; i < empSize; i++) {
                            EmpInfo empIn;
                            if (j == 0) {
                                empIn = (EmpInfo) vEmpInfo.elementAt(i);
                            } else {
                                empIn = (EmpInfo) vBPEmpInfo.elementAt(i);
                            }    
                            if (empIn.checkEmpLogin(currentKey)) {
                                orgPath = setPeopleDnVal(empIn.getEmpDn(), goodSw);
                                j = 2;
                                break;
                            } 
                        } 
                    }        
                }                           
                if (dnVal == null) {
                    goodSw = false;
                    sponsorDn = null;
                    orgPath = errLdapDn;
                    setPeopleDnVal(orgPath, goodSw);
                    writeReport("   warning ===> unable to find the organization path!!!\n");
                 }
                storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                for (int i=0; i<vLdapObj.size(); i++) {
                    storeInMemory(new StringBuffer().append(vLdapObj.elementAt(i)).append("\n").toString());
                }
                for (int i = 0; i < vSchemaDef.size(); i++) {
                    matchEnroleLdap(colCount, 0, rsQuery, null, orgPath, sponsorDn, recVal, (EnroleSchema) vSchemaDef.elementAt(i));                   
                }
                // Stored with an empty org key, ON_SYSTEM in the number slot and LOGINID as both
                // name and login.
                EmpInfo empIn = new EmpInfo(dnVal, "", rsQuery.getString("ON_SYSTEM").trim(),
                 rsQuery.getString("LOGINID").trim(), rsQuery.getString("LOGINID").trim(), 
                                            vLdifInfo);
                if (goodSw) {
                    vEntInfo.addElement(empIn);
                } else {
                    vErrEmpIn.addElement(empIn);
                }
                vLdifInfo.removeAllElements();
                writeReport("\n");
                if (jobOk) {
                    moreQrySw = rsQuery.next();
                }
            }
            writeLdifFile(FILEOUT_ENTITY, 1, vEntInfo);
        } catch (Exception e) {
            writeReport("   entitydbQuery(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }
    }    

    /**
     * Adds the LDIF lines for one mapping pair to the current entry, trying the rules in order.
     * REPORTS_TO goes to the supervisor or sponsor routine for the table. INTERNAL_LOGIN and
     * LOGINID_SPONSOR write sponsorDn, the configured parent attribute writes parentPath, and
     * BP_INTERNAL_LOGIN goes to findSponsor. Any other column is taken from the main row by name,
     * else from a DSECTDBDB slice of recVal, else from the phone-book row. A column found nowhere
     * adds nothing. Any exception clears jobOk.
     */
    private void matchEnroleLdap(int colCount, int colCount2, ResultSet rsQuery, ResultSet rsQuery2, String parentPath,
                                 String sponsorDn, String recVal, EnroleSchema erSch) {
        String erCol = erSch.getErCol();
        String address;
        try {
            if (erCol.equals(CONST_REPORTS_TO)) {
               // The REPORTS_TO value is the slice set by storeDsect. Without such a column the
               // slice is empty, and both routines return at once.
               if (dbTable.equals("EMPLOYEEDB")) {
                  fineReportsToEmp(erSch.getLdapAttr(), 
                                new StringBuffer().append(rsQuery.getString("DEPARTMENT")).
                                append(rsQuery.getString("BUSINESS_UNIT")).
                                append(rsQuery.getString("COMPANY")).toString(),
                                rsQuery.getString("EMPLOYEE_NUMBER").trim(), 
                                recVal.substring(rptStart, rptEnd).trim());
               } else if (dbTable.equals("BPEMPLOYEEDB")) {
                  fineReportsToBpe(erSch.getLdapAttr(),
                                new StringBuffer().append(rsQuery.getString("DEPARTMENT")).
                                append(rsQuery.getString("BUSINESS_UNIT")).
                                append(rsQuery.getString("COMPANY")).toString(),
                                rsQuery.getString("EMPLOYEE_NUMBER").trim(),
                                recVal.substring(rptStart, rptEnd).trim()); 
               }
            } else if (erCol.equals("INTERNAL_LOGIN") || erCol.equals("LOGINID_SPONSOR")) {
               // In other tables these two columns add nothing.
               if (dbTable.equals("BPCOMPANYDB") || dbTable.equals("ENTITYDB")) {
                  if (sponsorDn != null) {
                      lastMatch(erCol, erSch.getLdapAttr(), sponsorDn);
                  }    
               }   
            } else if (erSch.getLdapAttr().equals(parent)) {
                lastMatch(erCol, erSch.getLdapAttr(), parentPath);
            } else if (erCol.equals("BP_INTERNAL_LOGIN")) {
                // findSponsor runs only when BP_INTERNAL_LOGIN is also a column of the layout; the
                // login itself is read from the result set.
                Dsect dsect = new Dsect();
                for (int i = 0; i < vDsect.size(); i++) {
                    dsect = (Dsect) vDsect.elementAt(i);
                    if (erCol.equals(dsect.getDsctColName())) {
                       findSponsor(erSch.getLdapAttr(),
                                new StringBuffer().append(rsQuery.getString("DEPARTMENT")).
                                append(rsQuery.getString("BUSINESS_UNIT")).
                                append(rsQuery.getString("COMPANY")).toString(),
                                rsQuery.getString("EMPLOYEE_NUMBER").trim(),
                                rsQuery.getString("BP_INTERNAL_LOGIN").trim());    
                       break;
                    }
                }
            } else {
                int j;
                // The column-name comparison is exact, so mapping names must match the case that
                // the driver's metadata reports.
                for (j = 1; j <= colCount; j++) {
                    if (erCol.equals(rsQuery.getMetaData().getColumnName(j))) {
                        lastMatch(erCol, erSch.getLdapAttr(),
                        rsQuery.getString(rsQuery.getMetaData().getColumnName(j)).trim());
                        return;
                    }
                } 
                Dsect dsect = new Dsect();
                for (j = 0; j < vDsect.size(); j++) {
                    dsect = (Dsect) vDsect.elementAt(j);
                    if (erCol.equals(dsect.getDsctColName())) {
                       // Example: a layout column starting at 5 and ending at 12 yields
                       // recVal.substring(4, 12), trimmed.
                       lastMatch(erCol, erSch.getLdapAttr(), recVal.substring(dsect.getDsctColStart(), dsect.getDsctColEnd()).trim());                            
                        return;
                    }
                }
                for (j = 1; j <= colCount2; j++) {
                    if (erCol.equals(rsQuery2.getMetaData().getColumnName(j))) {
                       // The address is joined with ', ' from its first part plus each non-empty
                       // later part. Parts 'A1', '', 'C', 'P' and '' give 'A1, C, P'.
                       if (erCol.equals("ADDRESS_1")) {
                          address = rsQuery2.getString("ADDRESS_1").trim();
                          if (rsQuery2.getString("ADDRESS_2").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_2").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_CITY").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_CITY").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_POSTAL").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_POSTAL").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_COUNTRY").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_COUNTRY").trim()).toString();
                          }
                          lastMatch(erCol, erSch.getLdapAttr(),address);   
                       } else if (erCol.equals("ADDRESS_1_ALT")) {
                          address = rsQuery2.getString("ADDRESS_1_ALT").trim();
                          if (rsQuery2.getString("ADDRESS_2_ALT").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_2_ALT").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_CITY_ALT").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_CITY_ALT").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_POSTAL_ALT").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_POSTAL_ALT").trim()).toString();
                          }
                          if (rsQuery2.getString("ADDRESS_COUNTRY_AL").trim().length() > 0) {
                             address = new StringBuffer().append(address).append(", ").append(rsQuery2.getString("ADDRESS_COUNTRY_AL").trim()).toString();
                          }
                          lastMatch(erCol, erSch.getLdapAttr(),address);
                       } else {
                          lastMatch(erCol, erSch.getLdapAttr(),rsQuery2.getString(rsQuery2.getMetaData().getColumnName(j)).trim());
                       }    
                       return;
                    }
                }
            }
        } catch (Exception e) {
            writeReport("   matchEnroleLdap(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString()); 
            jobOk = false;
        }
    } 
    
    /**
     * Formats one attribute line and drops empty values. Columns whose names start with DATE are
     * reshaped by length. Any column whose name contains STATUS becomes 1 or 0. All other values
     * are written as they are.
     */
    private void lastMatch(String erCol, String ldapAttr, String erVal) {
       if (erVal.length() == 0) return;
       if (erCol.startsWith("DATE")){
          // Values starting with '0' or a space are skipped. An 8-character value v is written as
          // v followed by '010101Z'. A 16-character value keeps its first 13 characters plus 'Z'.
          // Other lengths are only logged.
          if (!erVal.startsWith("0") && !erVal.startsWith(" ")){
             if (erVal.length() == 8){
                storeInMemory(new StringBuffer().append(ldapAttr).append(": ").append(erVal).append("010101Z\n").toString());
             } else if (erVal.length() == 16 ) {
                storeInMemory(new StringBuffer().append(ldapAttr).append(": ").append(erVal.substring(0,13)).append("Z\n").toString()); 
             } else {
                writeReport(new StringBuffer().append("   lastMatch(), date Error : ").append(erCol).append(", ").append(erVal).toString());
             }   
          }   
       } else if (erCol.indexOf("STATUS") >= 0) {
          if (erVal.equals("A") || erVal.equals("M")){
             storeInMemory(new StringBuffer().append(ldapAttr).append(": 1\n").toString());
          } else {   
             storeInMemory(new StringBuffer().append(ldapAttr).append(": 0\n").toString());
          } 
       } else {
          storeInMemory(new StringBuffer().append(ldapAttr).append(": ").append(erVal).append("\n").toString());
       }   
    }    

    /**
     * Writes the holders in records to mapDirName + outFile, replacing any earlier file. Type 0
     * treats them as OrgInfo and ends each with one newline; any other type treats them as EmpInfo
     * and ends each with two. removeOrgElement or removeEmpElement is called on each holder after
     * it is written. An I/O failure clears jobOk.
     */
    private void writeLdifFile(String outFile, int vectorType, Vector records) {
        writeReport(new StringBuffer().append("   writing ldif file for : ").append(outFile).append("\n\n").toString());
        FileWriter fileOut = null;
        try {
            fileOut = new FileWriter(new StringBuffer().append(mapDirName).append(outFile).toString());
            if (vectorType == 0) {
                int recSize = records.size();
                for (int i = 0; i < recSize; i++) {
                    OrgInfo orgIn = (OrgInfo) records.elementAt(i);
                    for (int j=0; j < orgIn.getElementCount(); j++) {
                        fileOut.write(orgIn.getOrgElement(j));
                    }
                    orgIn.removeOrgElement();
                    fileOut.write("\n");
                }
            } else {    
                int recSize = records.size();
                for (int i = 0; i < recSize; i++) {
                    EmpInfo empIn = (EmpInfo) records.elementAt(i);
                    for (int j=0; j < empIn.getEmpElementCnt(); j++) {
                        fileOut.write(empIn.getEmpElement(j));
                    }
                    empIn.removeEmpElement();
                    fileOut.write("\n\n");
                }
            }
        } catch (IOException e) {
          writeReport("   writeLdifFile(), IO Error :\n");
          writeReport(new StringBuffer().append("      on output file : ").append(outFile).append("\n").toString());
          writeReport(new StringBuffer().append("         ").append(e.toString()).append("\n").toString());
          jobOk = false;
        } finally {
            try {
                fileOut.close();
            }catch (Exception ee){}
        }
    }
    
    private void writeLdifFile(String outFile) {
        writeReport(new StringBuffer().append("   writing ldif file for : ").append(outFile).append("\n\n").toString());
        FileWriter fileOut = null;
        try {
            fileOut = new FileWriter(outFile);
            // The last buffered element is not written. In processAgent, the only caller, that
            // element is the closing blank lines of the last agent entry. The path is used as
            // given, not under mapDirName.
            int ldifSize = vLdifInfo.size() - 1;
            for (int i=0; i < ldifSize; i++) {
                fileOut.write((String)vLdifInfo.elementAt(i));
            }
        } catch (IOException e) {
          writeReport("   writeLdifFile(), IO Error :\n");
          writeReport(new StringBuffer().append("      on output file : ").append(outFile).append("\n").toString());
          writeReport(new StringBuffer().append("         ").append(e.toString()).append("\n").toString());
          jobOk = false;
        } finally {
            try {
                fileOut.close();
           }catch (Exception ee){}
        }
    } 
    
    /**
     * Every report line goes to standard output and, once the log is open, to the log as well. A
     * failed log write clears jobOk.
     */
    private void writeReport(String msg){
        System.out.print(msg);
        try{
            // the log file is not open yet while the properties are read
            if (fileLog != null) {
                fileLog.write(msg);
            }
        } catch (IOException e){
           System.err.println("   writeReport(), IO Error :");
           System.err.println(new StringBuffer().append("      on output file : ").append(fileLog).toString());
           System.err.println(new StringBuffer().append("         ").append(e.toString()).toString());
           jobOk = false;
        }
    }    
    
    /**
     * Logs the current dnVal, so callers must set it first.
     */
    private void writeReportDn(){
          writeReport(new StringBuffer().append("   dn ---> ").append(dnVal).append("\n").toString());
    }
        
    /**
     * Resolves an employee's REPORTS_TO value, the supervisor's employee number. An empty value
     * does nothing. A value equal to the employee's own number marks them as supervisor of their
     * own department. Otherwise the supervisor's active 'RAS' row in ACCESSHEADERDB is read. If
     * its OWNER_TYPE does not start with B, the supervisor's active EMPLOYEEDB row supplies their
     * department key, name and login for matchSupervisorDept. A missing row at either step does
     * nothing.
     */
    private void fineReportsToEmp(String ldapAttr, String empOrgCode, String empNum, String supEmpNum) {
        if (supEmpNum.length() <= 0) return;       
        if (supEmpNum.equals(empNum)) {
            matchSupervisorDept(ldapAttr, empOrgCode, empNum, empOrgCode, supEmpNum, null, null);
            return;
        }    
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".ACCESSHEADERDB where employee_number = '").append(resetKey(supEmpNum)).append(CONST_QUOTE_STR).append(" and access_name = 'RAS'").append(" and status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            boolean moreQrySw = rsQuery.next();
            if (jobOk && moreQrySw){
                if (!rsQuery.getString("OWNER_TYPE").startsWith("B")) {
                     qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".").append("EMPLOYEEDB where employee_number = '").append(resetKey(supEmpNum.trim())).append(CONST_QUOTE_STR).append(" and status = 'A'").toString();
                     // Reuses stmt. This call closes the first ResultSet under JDBC rules, and the
                     // finally block closes the second.
                     rsQuery = stmt.executeQuery(qrySelect);
                     moreQrySw = rsQuery.next();
                     if (jobOk && moreQrySw){        
                         matchSupervisorDept(ldapAttr, empOrgCode, empNum,
                                        new StringBuffer().append(rsQuery.getString("DEPARTMENT")).
                                        append(rsQuery.getString("BUSINESS_UNIT")).
                                        append(rsQuery.getString("COMPANY")).toString(),
                                        supEmpNum, rsQuery.getString("NAME").trim(),
                                        rsQuery.getString("LOGIN_PRIMARY").trim());
                     }
                }
            }
        } catch (Exception e) {
            writeReport("   findReportsTo(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        } 
    }   
    
    /**
     * Records a supervisor on the first department whose key equals supOrgCode. If none is
     * recorded yet, a self-reference stores the current dnVal. Otherwise the supervisor must
     * already be in vEmpInfo, that is, from an earlier row of this pass; if not, a warning says
     * the attribute may need mapping later. If the same supervisor is already recorded, this is
     * only logged. A different one logs a conflict warning and does not replace the recorded one.
     */
    private void matchSupervisorDept(String ldapAttr, String empOrgCode, String empNum, String supOrgCode,
                                     String supEmpNum, String supName, String supLogin) {    
        int deptSize = vOrgInfo.size();
        for (int i = 0; i < deptSize; i++) {
            OrgInfo orgIn = (OrgInfo) vOrgInfo.elementAt(i);
            if (orgIn.getOrgCode().equals(supOrgCode)) {
               if  (orgIn.getOrgSupEmpNum() == null) {                          
                   if (!empNum.equals(supEmpNum)) {
                       int empSize = vEmpInfo.size();
                       boolean foundSw = false; 
                       for (int j = 0; j < empSize; j++){
                           EmpInfo empIn = (EmpInfo) vEmpInfo.elementAt(j);
                           if (empIn.checkEmpNum(supEmpNum)) {
                              orgIn.setSupervisorInfo(supEmpNum, ldapAttr, empIn.getEmpDn());
                              writeReport("   supervisor's emp# / login / name : \n");
                              writeReport(new StringBuffer().append("      ").append(supEmpNum).append(" / ").append(supLogin).append(" / ").append(supName).append("\n").toString());
                              foundSw = true;
                              break;
                           }   
                       }
                       if (!foundSw) {
                            writeReport("   warning ===> will not be assigned a supervisor at this time,\n");
                            writeReport(new StringBuffer().append("                might need to map the ldap attribute '").append(ldapAttr).append("' later!!!\n").toString());
                            writeReport(new StringBuffer().append("                supervisor's emp# : ").append(supEmpNum).append("\n").toString());
                       }    
                       return;
                   }
                   // Self case: empNum equals supEmpNum, and dnVal is the DN of the employee being
                   // built.
                   orgIn.setSupervisorInfo(supEmpNum, ldapAttr, dnVal);
                   writeReport(new StringBuffer().append("   supervisor's emp# : ").append(supEmpNum).append("\n").toString());
               } else if (orgIn.getOrgSupEmpNum().equals(supEmpNum)) {
                   if (supName == null) {
                      writeReport(new StringBuffer().append("   supervisor's emp# : ").append(supEmpNum).append("\n").toString());
                   } else {   
                      writeReport("   supervisor's emp# / login / name : \n");
                      writeReport(new StringBuffer().append("      ").append(supEmpNum).append(" / ").append(supLogin).append(" / ").append(supName).append("\n").toString());
                   }
              } else { 
                  writeReport("   warning ===>\n");
                  writeReport(new StringBuffer().append("      organization (dpt/bu/co) : ").append(orgIn.getOrgCode()).append("\n").toString());
                  writeReport(new StringBuffer().append("      enrole supervisor's emp# : ").append(supEmpNum).append("\n").toString());
                  writeReport(new StringBuffer().append("      ldif   supervisor's emp# : ").append(orgIn.getOrgSupEmpNum()).append("\n").toString());
              }    
              break;
           }
        }          
    }    
    
    /**
     * Resolves a partner employee's REPORTS_TO value as a sponsor employee number. A
     * self-reference writes the attribute with the row's own DN at once. Otherwise the sponsor's
     * active 'RAS' row in ACCESSHEADERDB gives its owner type, and matchSponsor searches the
     * matching list; with no such row a warning is logged. Unlike the employee case, the attribute
     * goes straight into the entry.
     */
    private void fineReportsToBpe(String ldapAttr, String empOrgCode, String empNum, String sponsorEmpNum) {
        if (sponsorEmpNum.length() <= 0) return;       
        if (sponsorEmpNum.equals(empNum)) {
            storeInMemory(new StringBuffer().append(ldapAttr).append(": ").append(dnVal).append("\n").toString());
            return;
        }    
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".ACCESSHEADERDB where employee_number = '").append(resetKey(sponsorEmpNum)).append(CONST_QUOTE_STR).append(" and access_name = 'RAS'").append(" and status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            boolean moreQrySw = rsQuery.next();
            if (jobOk && moreQrySw){
               matchSponsor(ldapAttr, empOrgCode, empNum, rsQuery.getString("OWNER_TYPE").trim(), sponsorEmpNum);
            } else {
               writeReport("   warning ===> will not be assigned a sponsor at this time,\n");
               writeReport(new StringBuffer().append("                might need to map the ldap attribute '").append(ldapAttr).append("' later!!!\n").toString());             
            }   
        } catch (Exception e) {
            writeReport("   findReportsTo(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        } 
    }  
    
    /**
     * Works like fineReportsToBpe but is keyed by login. The active 'RAS' ACCESSHEADERDB row for
     * sponsorLogin supplies both the owner type and the employee number passed to matchSponsor. An
     * empty login or a missing row does nothing.
     */
    private void findSponsor(String ldapAttr, String empOrgCode, String empNum, String sponsorLogin) {
        if (sponsorLogin.length() <= 0) return;       
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".ACCESSHEADERDB where login = '").append(resetKey(sponsorLogin)).append(CONST_QUOTE_STR).append(" and access_name = 'RAS'").append(" and status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            boolean moreQrySw = rsQuery.next();
            if (jobOk && moreQrySw){
               matchSponsor(ldapAttr, empOrgCode, empNum, rsQuery.getString("OWNER_TYPE").trim(), rsQuery.getString("EMPLOYEE_NUMBER").trim());
            } 
        } catch (Exception e) {
            writeReport("   findSponsor(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
            jobOk = false;
        } finally {
            try {
                rsQuery.close();
                stmt.close();
            } catch (Exception ee) {}
        }    
    }    
            
    /**
     * Writes '<ldapAttr>: <sponsor DN>' for the first person with the given employee number.
     * Employees are searched when the owner type starts with E, partner employees otherwise. Only
     * people built before the current row can be found; if none matches, a warning is logged.
     */
    private void matchSponsor(String ldapAttr, String empOrgCode, String empNum, String sponsorOwnerType,
                              String sponsorEmpNum){
       int empSize;
       Vector empList;
       if (sponsorOwnerType.startsWith("E")){
          empSize = vEmpInfo.size();
          // The scan runs over a clone, bounded by the size read just before it.
          empList = (Vector)vEmpInfo.clone();
       } else {
          empSize = vBPEmpInfo.size();
          empList = (Vector)vBPEmpInfo.clone();
       }
       for (int i = 0; i < empSize; i++){
         EmpInfo empIn = (EmpInfo)empList.elementAt(i);
         if (empIn.checkEmpNum(sponsorEmpNum)) {
             String sponsorDn = new StringBuffer().append(empIn.getEmpDn()).append("\n").toString();
             storeInMemory(new StringBuffer().append(ldapAttr).append(": ").append(sponsorDn).toString());
             writeReport(new StringBuffer().append("   sponsor's dn ---> ").append(sponsorDn).toString());
             writeReport(new StringBuffer().append("   sponsor's emp# | name ---> ").
             append(empIn.getEmpNum()).append(" | ").append(empIn.getEmpName()).append("\n").toString());
             return;
         }   
      }        
      writeReport("   warning ===> will not be assigned a sponsor at this time,\n");
      writeReport(new StringBuffer().append("                might need to map the ldap attribute '").append(ldapAttr).append("' later!!!\n").toString());
    }   
    
    /**
     * Returns the DN of the already-built person whose login is sponsorLogin, or null. The active
     * 'RAS' ACCESSHEADERDB row for the login gives an employee number and an owner type. Owner
     * types starting with E are searched in vEmpInfo and all others in vBPEmpInfo, by employee
     * number. An empty login, a missing row or no match gives null, and a query failure also
     * clears jobOk.
     */
    private String findInternalLogin(String sponsorLogin) {
        if (sponsorLogin.length() == 0) return null;
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String empNum = null;
            String empDn = null;   
            String empType = null;    
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".ACCESSHEADERDB where login = '").append(resetKey(sponsorLogin)).append(CONST_QUOTE_STR).append(" and access_name = 'RAS'").append(" and status = 'A'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            boolean moreQrySw = rsQuery.next();
            if (jobOk && moreQrySw){
               empNum = rsQuery.getString("EMPLOYEE_NUMBER").trim();
               empType = rsQuery.getString("OWNER_TYPE").trim();
            }    
            if (empNum != null){
               int empSize;
               Vector empList;
               if (empType.startsWith("E")){
                   empSize = vEmpInfo.size();
                   empList = (Vector)vEmpInfo.clone();
               } else {
                   empSize = vBPEmpInfo.size();
                   empList = (Vector)vBPEmpInfo.clone();
               }               
               for (int i = 0; i < empSize; i++){
                  EmpInfo empIn = (EmpInfo)empList.elementAt(i);
                  if (empIn.checkEmpNum(empNum)) {
                      empDn = empIn.getEmpDn();
                      return empDn;
                  }   
               } 
            }    
        } catch (Exception e) {
           writeReport("   findInternalLogin(), SQL Error :\n");
           writeReport(new StringBuffer().append("      ").append(e.getMessage()).toString());
           jobOk = false;
        } finally {
           try {
                rsQuery.close();
                stmt.close();
           } catch (Exception ee) {}
        }
        return null;
    } 
  
//---------------------------------- Container Tree --------------------------------------------
	private boolean readContainer() {
        // Collects the objectclass lines of Container.map, untrimmed, for container entries, and
        // ignores all other lines. A read failure clears jobOk, which migrateTables checks instead
        // of the return value.
        vContainer.removeAllElements();
        FileReader fileIn = null;
        BufferedReader buff = null;
        try {
            fileIn = new FileReader(new StringBuffer().append(mapDirName).append(FILEIN_CONTAINER).toString());
            buff = new BufferedReader(fileIn);
            String line = null;
            boolean eof = false;
            do {
                if (eof) break;
                line = buff.readLine();
                if (line == null) {
                     eof = true;
                } else {
                    if (line.trim().toLowerCase().startsWith("objectclass:")) {
                        vContainer.add(vContainer.size(), line);
                    }
                }    
            } while (true);
        } catch (IOException e) {
            writeReport("   readContainer(), IO Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.toString()).append("\n").toString());
            jobOk = false;
        } finally {    
            try {
                buff.close();
                fileIn.close();
            } catch (Exception e) {} 
        }
        return jobOk;
    }   
    
    /**
     * Appends the container entries for the organization in dnVal, each with the Container.map
     * object classes and with erParent set to ldapRoot. With bucketTotal 2 and dnVal X it emits
     * 'ou=orgChart, X', 'ou=services, X', 'ou=people, X', 'ou=0, ou=people, X' and 'ou=1,
     * ou=people, X'. The leading newline on the first dn line separates it from the organization's
     * own lines already in the buffer.
     */
    private void storeContainer() {
        String containerDnVal = new StringBuffer().append(containerOrg).append(dnVal).toString();
        storeInMemory(new StringBuffer().append("\ndn: ").append(containerDnVal).append("\n").toString());
        int i;
        for (i=0; i<vContainer.size(); i++) {
            storeInMemory(new StringBuffer().append(vContainer.elementAt(i)).append("\n").toString());
        }
        storeInMemory(new StringBuffer().append("erParent: ").append(ldapRoot).append("\n\n").toString());

        containerDnVal = new StringBuffer().append(containerServices).append(dnVal).toString();
        storeInMemory(new StringBuffer().append("dn: ").append(containerDnVal).append("\n").toString());
        for (i=0; i<vContainer.size(); i++) {
            storeInMemory(new StringBuffer().append(vContainer.elementAt(i)).append("\n").toString());
        }
        storeInMemory(new StringBuffer().append("erParent: ").append(ldapRoot).append("\n\n").toString());
        
        containerDnVal = new StringBuffer().append(containerPeople).append(dnVal).toString();
        storeInMemory(new StringBuffer().append("dn: ").append(containerDnVal).append("\n").toString());
        for (i=0; i<vContainer.size(); i++) {
            storeInMemory(new StringBuffer().append(vContainer.elementAt(i)).append("\n").toString());
        }
        storeInMemory(new StringBuffer().append("erParent: ").append(ldapRoot).append("\n\n").toString());
        for (int j=0; j < bucketTotal; j++) {
            containerDnVal = new StringBuffer().append("ou=").append(j).append(", ").append(containerPeople).append(dnVal).toString();
            storeInMemory(new StringBuffer().append("dn: ").append(containerDnVal).append("\n").toString());
            for (i=0; i<vContainer.size(); i++) {
                storeInMemory(new StringBuffer().append(vContainer.elementAt(i)).append("\n").toString());
            }
            storeInMemory(new StringBuffer().append("erParent: ").append(ldapRoot).append("\n\n").toString());
        }   
    }

    /**
     * Loads what processAgent needs. The WHOAMI record decides newVersionSw, and a failure of that
     * query clears jobOk with no log message. Then every active WHOARETHEY record, ordered by
     * server name, is stored as one concatenated string. Finally storeDsect reads the SYSTEMDB
     * layout, including the SYSTEM_SUPPORT and SERVER_NAME slices.
     */
    private void storeSystemdb() {
        vSystemRec.removeAllElements();
        Statement stmt = null;
        ResultSet rsQuery = null;
        try {
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".SYSTEMDB where RECORD_TYPE = 'WHOAMI'").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            if (rsQuery.next()){
               // Only the first WHOAMI row is read.
               if (rsQuery.getString("RAS_RELEASE_NUMBER").trim().startsWith("3")){
                  newVersionSw = true;
               }   
            }    
        } catch (Exception e) {
            jobOk = false;
            return;
        } finally {    
            try {
               rsQuery.close();
               stmt.close();
            } catch (Exception ee){}    
        }
        try {
            // dbTable stays SYSTEMDB afterwards, so the storeDsect run inside each agent
            // readEnroleMapping rebuilds this same layout.
            dbTable = "SYSTEMDB";
            writeReport(new StringBuffer().append("processing the enrole table : ").append(dbTable).append("...\n").toString());
            writeReport("   store the following server(s) into memory.\n");
            String qrySelect = new StringBuffer().append("select * from ").append(dbQual).append(".SYSTEMDB where status in ('A')").append(" and RECORD_TYPE = 'WHOARETHEY' order by server_name").toString();
            stmt = conn.createStatement();
            rsQuery = stmt.executeQuery(qrySelect);
            int colCount = rsQuery.getMetaData().getColumnCount();
            String recVal = null;
            while (rsQuery.next()) {
                writeReport(new StringBuffer().append("      Server_name---> ").append(rsQuery.getString("SERVER_NAME").trim()).append("\n").toString());
                recVal = "";
                for (int i = 1; i <= colCount; ++i) {
                     recVal= new StringBuffer().append(recVal).append(rsQuery.getString(i)).toString();
                }     
                vSystemRec.addElement(recVal);
            }
            writeReport("\n");
            if (jobOk){
               storeDsect(); 
            }
        } catch (Exception e) {
            writeReport("   storeSystemdb(), SQL Error :\n");
            writeReport(new StringBuffer().append("      ").append(e.getMessage()).append("\n").toString());
            jobOk = false;
        } finally {    
            try {
               rsQuery.close();
               stmt.close();
            } catch (Exception ee){} 
        }    
    }    
    
    /**
     * Looks in each subdirectory of remote_resources in the data directory, except the one named
     * iplanet, for a file named enroleagent.map in any letter case. The first such file is read as
     * a mapping. If it sets the support type, processAgent writes enroleagent.ldif into that
     * subdirectory; otherwise a warning asks for the key. Exceptions here go to standard error
     * only and leave jobOk unchanged.
     */
    private void searchServiceMapFile() {
    // remote_resources -> enroleagent.map & enroleagent.ldif
        try {
            String dataDirPath = PropertiesManager.gInstance().findDataDir();
            rsDir = new File(dataDirPath, REMOTE_RESOURCES_DIR_NAME);
            File[] rsDirs = rsDir.listFiles();
            for (int i = 0; i < rsDirs.length; i++) {
                if (!rsDirs[i].getName().toLowerCase().equals(IPLANET_DIR_NAME)) {
                    File[] sourceFiles = rsDirs[i].listFiles();
                    // Entries that are not directories give a null list and are skipped.
                    for (int j = 0; sourceFiles != null && j < sourceFiles.length; j++) {
                        if (sourceFiles[j].getName().toLowerCase().equals(FILEIN_AGENT)) {
                            sysSupportType = null;
                            // A full path is passed, so readEnroleMapping uses it as given rather
                            // than under mapDirName. The path is built from the fixed lowercase
                            // name, not from the matched file's own name.
                            readEnroleMapping(new StringBuffer().append(rsDirs[i]).append(fileSeparator).append(FILEIN_AGENT).toString());
                            if (sysSupportType != null) {
                                processAgent(new StringBuffer().append(rsDirs[i]).append(fileSeparator).append(FILEOUT_AGENT).toString());
                            } else {
                                writeReport("   warning ===> unable to find enrole system support and system key,\n");
                                writeReport("                need to set enrole.system.support.type in the mapping file!!!\n");
                            }     
                            break;
                        }
                    }
                }  
            }
        } catch (Exception e) {
            System.err.println("searchServiceMapFile(), IO Error :");
            System.err.println(new StringBuffer().append("   ").append(e.getMessage()).toString());
        }
    }   
    
    /**
     * Builds a service entry under containerServices of serviceDnRoot for each stored SYSTEMDB
     * record whose SYSTEM_SUPPORT slice equals sysSupportType. matchEnroleDsml resolves the
     * mapping pairs against that record. If no record matches, nothing is written and the type is
     * reported as not found.
     */
    private void processAgent(String outFile) {
        vLdifInfo.removeAllElements();
        int agentSize = vSystemRec.size();
        int schmaSize = vSchemaDef.size();
        int objSize = vLdapObj.size();           
        for (int i = 0; i < agentSize; i++) {
            String recVal = (String)vSystemRec.elementAt(i);
            // Example: with SYSTEM_SUPPORT starting at column 11, the compared value is
            // recVal.substring(10, 18), trimmed.
            if (recVal.substring(sysSupportStart, sysSupportEnd).trim().equals(sysSupportType)) {
                dnVal = new StringBuffer().append(dnAttr).append("=").append(gUID.guid()).append(", ").append(containerServices).append(serviceDnRoot).toString();
                writeReportDn();
                writeReport(new StringBuffer().append("   server ---> ").append(recVal.substring(sysServerStart, sysServerEnd).trim()).append("\n").toString());
                storeInMemory(new StringBuffer().append("dn: ").append(dnVal).append("\n").toString());
                for (int j=0; j<objSize; j++) {
                    storeInMemory(new StringBuffer().append(vLdapObj.elementAt(j)).append("\n").toString());
                }
                for (int j = 0; j < schmaSize; j++) {
                    matchEnroleDsml(recVal, (EnroleSchema) vSchemaDef.elementAt(j), serviceDnRoot);                   
                }
                storeInMemory("\n\n");
                writeReport("\n");
            }    
        }    
        // vLdifInfo holds lines from this method only, since it was cleared at the start.
        if (vLdifInfo.size() > 0) {
            writeLdifFile(outFile);
        } else {
           writeReport(new StringBuffer().append("   system support and system type : ").append(sysSupportType).append("\n").toString());
           writeReport("   agent not found in this database.\n\n");
        }    
    }    
    
    /**
     * Fills one mapping pair for a SYSTEMDB record. The parent attribute gets parentPath; any
     * other column is sliced from recVal by its layout entry, and a column missing from the layout
     * adds nothing. Columns flagged by getDsctEncryptSw go through RasEncrypt.getDecryptedString,
     * except ENCRYPT_KEY, which uses base64DecodeNative when newVersionSw is set. Values for
     * attributes whose name contains 'password' in any case then go through
     * EncryptionManager.encrypt before lastMatch.
     */
    private void matchEnroleDsml(String recVal, EnroleSchema erSch, String parentPath) {
        String erCol = erSch.getErCol();
        if (erSch.getLdapAttr().equals(parent)) {
            lastMatch(erCol, erSch.getLdapAttr(), parentPath);
        } else {
            for (int j = 0; j < vDsect.size(); j++) {
                Dsect dsect = (Dsect) vDsect.elementAt(j);
                if (erCol.equals(dsect.getDsctColName())) {
                    String value = recVal.substring(dsect.getDsctColStart(), dsect.getDsctColEnd()).trim();
                    if (dsect.getDsctEncryptSw()) {
                        if (!erCol.equals("ENCRYPT_KEY")) {
                            value = RasEncrypt.getDecryptedString(value); 
                        } else {
                            if (newVersionSw) {
                                EsEncryptionWrapper b64Obj = new EsEncryptionWrapper();
                                value = b64Obj.base64DecodeNative(value);
                            } else {
                                value = RasEncrypt.getDecryptedString(value);
                            }    
                        } 
                    }    
                    if (erSch.getLdapAttr().toLowerCase().indexOf("password") < 0) {
                       lastMatch(erCol, erSch.getLdapAttr(), value);
                    } else {
                       lastMatch(erCol, erSch.getLdapAttr(), EncryptionManager.getInstance().encrypt(value));
                    }    
                    break;
                }
            }
        }
    } 
}
