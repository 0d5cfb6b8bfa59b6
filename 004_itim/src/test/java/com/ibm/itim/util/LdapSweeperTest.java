/*
 * Runs the recycle bin sweep end to end against an in-memory LDAP directory. Setup starts the
 * directory on a loopback port the system picks and loads a container holding two person entries
 * with different last-modified times. It then writes a data directory of properties files whose
 * connection settings point at that port and puts the directory first on java.class.path, calling
 * PropertiesManager.clear() afterwards. The test calls LdapSweeper.main with the container and a
 * yyyymmdd cut-off. Teardown restores the old class path before calling clear() again, then shuts
 * the directory down.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.itim.common.properties.PropertiesManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The recycle bin sweep against a directory on a free loopback port, with its settings read from
 * a data directory as the server reads them.
 */
public class LdapSweeperTest {
    /**
     * The container that is swept; both test entries sit directly under it, and it is the first
     * argument given to main.
     */
    private static final String BIN = "ou=recycleBin,dc=example,dc=com";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InMemoryDirectoryServer directory;
    private String classPath;

    @Before
    public void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=root", "secret");
        // the shipped schema, whose erlastmodifiedtime orders the server's yyyyMMddHHmm'Z' against a yyyymmdd date
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("directory/schema.ldif")) {
            // Merging with the default standard schema keeps classes such as inetOrgPerson and
            // domain, which the entries added below use alongside erPersonItem from the shipped
            // file.
            config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), Schema.getSchema(in)));
        }
        // Port 0 lets the listener take any free port; the real port is read back with
        // getListenPort when the connection settings are written.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), 0, null));
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: " + BIN, "objectClass: top", "objectClass: organizationalUnit", "ou: recycleBin");
        // Entry 1's timestamp 200412312359Z falls before the cut-off 20050101 passed to main, and
        // entry 2's 200501021200Z falls after it, so the sweep should remove only entry 1.
        directory.add("dn: erglobalid=1," + BIN, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "cn: One",
                "sn: One", "erglobalid: 1", "erlastmodifiedtime: 200412312359Z");
        directory.add("dn: erglobalid=2," + BIN, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "cn: Two",
                "sn: Two", "erglobalid: 2", "erlastmodifiedtime: 200501021200Z");

        File dataDir = folder.newFolder("data");
        // This top-level file names the two other files by key, so all three must sit in the same
        // data directory.
        write(new File(dataDir, "Properties.properties"),
                "enrole=enRole.properties\nenrole.ldap.connection=ldapConnection.properties\n");
        // Sets the encrypted flag for the directory password to false.
        write(new File(dataDir, "enRole.properties"), "enrole.password.ldap.encrypted=false\n");
        // the shipped connection settings, pointed at this directory
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("enRoleLDAPConnection.properties")) {
            write(new File(dataDir, "ldapConnection.properties"), new String(in.readAllBytes(), "ISO-8859-1")
                    .replace("127.0.0.1:1389", "127.0.0.1:" + directory.getListenPort()));
        }
        classPath = System.getProperty("java.class.path");
        // The original value is kept in classPath so teardown can put it back; otherwise later
        // tests would run with this temporary folder on the path.
        System.setProperty("java.class.path", dataDir.getPath() + File.pathSeparator + classPath);
        PropertiesManager.clear();
    }

    @After
    public void stopDirectory() {
        // Restored before clear(), so nothing read after teardown comes from the deleted data
        // directory.
        System.setProperty("java.class.path", classPath);
        PropertiesManager.clear();
        directory.shutDown(true);
    }

    /**
     * Replaces any existing file and writes the text in the platform default charset.
     */
    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void removesOnlyEntriesLastModifiedByTheDate() throws Exception {
        LdapSweeper.main(new String[] { BIN, "20050101" });

        assertNull(directory.getEntry("erglobalid=1," + BIN));
        assertNotNull(directory.getEntry("erglobalid=2," + BIN));
        // Three entries remain: the base entry, the container and entry 2.
        assertEquals(3, directory.countEntriesBelow("dc=example,dc=com"));
    }
}
