/*
 * Runs the migration tool's main against an in-memory H2 database loaded from legacy.sql, with
 * settings that the test directory registers and mapping files copied into the data directory's
 * migration folder. The LDIF files that main writes there are loaded into the in-memory LDAP
 * server in the listed order. That order must put each parent before its children, since the
 * server rejects an entry whose parent is missing. The assertions then follow the links between
 * companies, departments, people and a service. The finally block deletes the copied folders and
 * closes the directory whatever the outcome.
 */
package com.ibm.itim.migration;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.util.EncryptionManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;
import org.junit.Test;

/**
 * Enrole2Ldif run from its main on a legacy database made here (legacy.sql), with the shipped
 * mapping files: the LDIF files it writes load into the directory, under the shipped schema, with
 * the links between the entries.
 */
public class Enrole2LdifTest {
    /**
     * Each name is copied from migration/<name>.map on the test class path into the data folder.
     */
    private static final String[] MAPS = { "Container", "Companydb", "Companydb2", "Budb", "Depthead", "Employee",
            "BpCompany", "BpEmployee", "Entity" };
    /**
     * Each name is read back as <name>.ldif from the migration folder; the last name climbs out of
     * it into the agent's folder.
     */
    private static final String[] LDIFS = { "company", "budb", "depth", "employee", "bpcompany", "bpemployee",
            "entity", "unmatchOrg", "unmatchEmp", "../remote_resources/DamlService/enroleagent" };

    @Test
    public void migratesTheLegacyTablesIntoLdifTheDirectoryTakes() throws Exception {
        TestDirectory directory = new TestDirectory();
        File data = new File(PropertiesManager.gInstance().findDataDir());
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the
        // connection main opens with the same URL sees the tables loaded here; MODE=Oracle makes
        // H2 accept Oracle syntax.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:enrole32;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "")) {
            RunScript.execute(db, new InputStreamReader(getClass().getResourceAsStream("legacy.sql"), "UTF-8"));
            // The searches below use this same root as their base.
            directory.setEnroleProperty("enrole.ldapserver.root", "ou=acme,dc=com");
            // The URL, user and empty password point the tool at the H2 database above, with
            // ENROLE as the qualifier and erglobalid as the naming attribute.
            directory.addProperties("enrole.migration", "enrole_oracleDriver=org.h2.Driver\n"
                    + "enrole_serverUrl=jdbc:h2:mem:enrole32\nenrole_serverId=sa\nenrole_serverPw=\n"
                    + "enrole_dbQual=ENROLE\nenrole_dnAttr=erglobalid\n");
            File maps = new File(data, "migration");
            // Files.copy throws if a map already exists, so this step needs the previous run's
            // finally block to have removed the folder.
            maps.mkdir();
            for (String name : MAPS)
                try (InputStream in = getClass().getClassLoader().getResourceAsStream("migration/" + name + ".map")) {
                    Files.copy(in, new File(maps, name + ".map").toPath());
                }
            File agent = new File(data, "remote_resources/DamlService");
            agent.mkdirs();
            // The agent map sets the service type and object classes and maps legacy fields to
            // service attributes: the name, the password, the description taken from ENCRYPT_KEY,
            // and the parent link.
            Files.write(new File(agent, "enroleagent.map").toPath(), ("enrole.system.support.type=DAML\n"
                    + "objectclass: top\nobjectclass: erDamlService\nSERVER_NAME=erservicename\n"
                    + "ADMIN_PASSWORD=erpassword\nENCRYPT_KEY=description\nPARENT=erParent\n").getBytes("UTF-8"));

            Enrole2Ldif.main(new String[0]);

            InMemoryDirectoryServer server = directory.getServer();
            for (String name : LDIFS)
                try (LDIFReader reader = new LDIFReader(new File(maps, name + ".ldif"))) {
                    // Entries are added one at a time in file order, so an entry whose parent is
                    // not yet in the server makes add throw and fails the test.
                    for (Entry entry = reader.readEntry(); entry != null; entry = reader.readEntry())
                        server.add(entry);
                }
            Entry ann = find(server, "(uid=ALEE)");
            Entry department = find(server, "(ou=Field Sales)");
            Entry company = find(server, "(o=Initech)");
            // erparent holds the department's DN, and the department's ersupervisor points back at
            // Ann, so the link resolves in both directions.
            assertEquals(department.getDN(), ann.getAttributeValue("erparent"));
            assertEquals("1 Main St, Springfield, 12345, US", ann.getAttributeValue("postalAddress"));
            assertEquals(ann.getDN(), department.getAttributeValue("ersupervisor"));
            String bob = find(server, "(uid=BROE)").getDN();
            // Bob sponsors both a partner company and a partner person, while Ann sponsors the
            // BATCH01 entry.
            assertEquals(bob, find(server, "(o=Partner Co)").getAttributeValue("ersponsor"));
            assertEquals(bob, find(server, "(uid=PKIM)").getAttributeValue("ersponsor"));
            assertEquals(ann.getDN(), find(server, "(uid=BATCH01)").getAttributeValue("ersponsor"));
            // Cy's department is unknown: the extra people bucket of the company
            assertEquals(new DN("ou=1,ou=people," + company.getDN()), find(server, "(uid=CDOE)").getParentDN());
            Entry service = find(server, "(erservicename=SYSA)");
            // The service sits under the company's ou=services entry; its description keeps the
            // key value, and its password is stored encrypted and decrypts back to the legacy
            // value.
            assertEquals(new DN("ou=services," + company.getDN()), service.getParentDN());
            assertEquals("key-1", service.getAttributeValue("description"));
            assertEquals("secret", EncryptionManager.getInstance().decrypt(service.getAttributeValue("erpassword")));
        } finally {
            delete(new File(data, "migration"));
            delete(new File(data, "remote_resources"));
            directory.close();
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                delete(f);
        file.delete();
    }

    private static Entry find(InMemoryDirectoryServer server, String filter) throws Exception {
        // Takes the first match under the tenant root, so each filter must match an entry; get(0)
        // throws when none does.
        return server.search("ou=acme,dc=com", SearchScope.SUB, filter).getSearchEntries().get(0);
    }
}
