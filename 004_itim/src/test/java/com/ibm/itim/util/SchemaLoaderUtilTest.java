/*
 * Tests SchemaLoaderUtil against an in-memory directory on a free loopback port, reached through
 * the JDK's JNDI LDAP provider with a bind account. One test writes a DSML schema to a temporary
 * file, lets the loader read it and write it to the server, then inspects the server's own schema.
 * The other checks the text form that OCattr2LdifStr gives for an object class built from
 * attributes. Each test gets a fresh directory and context, and both are closed afterwards.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DSML schema file written into a directory on a free loopback port.
 */
public class SchemaLoaderUtilTest {
    /**
     * The schema has two attribute types, only the first single-valued, and one structural class
     * that requires the first and allows the second. The test checks that the OID, the
     * single-value flag and the required/optional split reach the server.
     */
    private static final String SCHEMA_DSML = "<dsml>\n"
        + " <directory-schema>\n"
        + "  <attribute-type id=\"erdemouid\" single-value=\"true\">\n"
        + "   <name>erDemoUid</name><description>account id</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.1.1</object-identifier>\n"
        + "   <syntax>1.3.6.1.4.1.1466.115.121.1.15</syntax>\n"
        + "  </attribute-type>\n"
        + "  <attribute-type id=\"erdemocount\">\n"
        + "   <name>erDemoCount</name><description>login count</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.1.2</object-identifier>\n"
        + "   <syntax>1.3.6.1.4.1.1466.115.121.1.27</syntax>\n"
        + "  </attribute-type>\n"
        + "  <class id=\"erdemoaccount\" superior=\"top\" type=\"structural\">\n"
        + "   <name>erDemoAccount</name><description>demo account</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.2.1</object-identifier>\n"
        + "   <attribute ref=\"erDemoUid\" required=\"true\"/>\n"
        + "   <attribute ref=\"erDemoCount\" required=\"false\"/>\n"
        + "  </class>\n"
        + " </directory-schema>\n"
        + "</dsml>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InMemoryDirectoryServer directory;
    private DirContext ctx;

    @Before
    public void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // The server accepts this extra bind DN and password; the JNDI context below binds with
        // the same pair, so the two must match.
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), 0, null));
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + directory.getListenPort());
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, "secret");
        // The context binds at creation, so a wrong URL or credential fails here in setup rather
        // than in a test.
        ctx = new InitialDirContext(env);
    }

    @After
    public void stopDirectory() throws Exception {
        ctx.close();
        directory.shutDown(true);
    }

    @Test
    public void dsmlSchemaReachesTheDirectory() throws Exception {
        File dsml = folder.newFile("schema.dsml");
        FileWriter writer = new FileWriter(dsml);
        writer.write(SCHEMA_DSML);
        writer.close();
        FileInputStream in = new FileInputStream(dsml);
        // The stream is closed right after the constructor, so the loader is expected to read it
        // fully while being constructed.
        SchemaLoaderUtil loader = new SchemaLoaderUtil(ctx, Arrays.asList(new Object[]{in}));
        in.close();

        // getSchema gives the schema the loader read, and writeLDAPSchema sends it through ctx to
        // the server.
        Response response = loader.writeLDAPSchema(loader.getSchema());

        // The result text is the failure message, shown only when getStatus is false.
        assertTrue(String.valueOf(response.getResult()), response.getStatus());
        assertEquals("1.3.6.1.4.1.9999.1.1", directory.getSchema().getAttributeType("erDemoUid").getOID());
        assertTrue(directory.getSchema().getAttributeType("erDemoUid").isSingleValued());
        ObjectClassDefinition account = directory.getSchema().getObjectClass("erDemoAccount");
        assertNotNull(account);
        // Each list must hold exactly one name, spelt as in the DSML name and ref elements,
        // erDemoUid and erDemoCount.
        assertEquals(Arrays.asList("erDemoUid"), Arrays.asList(account.getRequiredAttributes()));
        assertEquals(Arrays.asList("erDemoCount"), Arrays.asList(account.getOptionalAttributes()));
    }

    @Test
    public void anAbstractClassIsWrittenWithABareFlag() throws Exception {
        // true makes attribute IDs case-insensitive.
        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put("NUMERICOID", "1.3.6.1.4.1.9999.2.2");
        attrs.put("NAME", "erdemobase");
        attrs.put("SUP", "top");
        // A BasicAttribute with no value stands for a flag; the expected text shows it as the bare
        // keyword ABSTRACT with no quoted value.
        attrs.put(new BasicAttribute("ABSTRACT"));

        // BasicAttributes does not promise an enumeration order, so the fixed order here (bare
        // OID, quoted NAME, bare SUP, then the flag) has to come from OCattr2LdifStr itself.
        assertEquals("( 1.3.6.1.4.1.9999.2.2 NAME 'erdemobase' SUP top ABSTRACT )",
                new SchemaLoaderUtil(ctx).OCattr2LdifStr(attrs));
    }
}
