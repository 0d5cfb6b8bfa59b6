package com.ibm.dsml.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DSML file JNDI provider, started as a JNDI client starts it.
 */
public class DSMLFileContextTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DirContext open(String dsml) throws Exception {
        File file = tmp.newFile("feed.dsml");
        Files.write(file.toPath(), dsml.getBytes(StandardCharsets.UTF_8));
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, DSMLFileContextFactory.class.getName());
        env.put(DSMLFileContext.DSML_FILE_NAME, file.getPath());
        return new InitialDirContext(env);
    }

    private static String entry(String dn, String oc, String cn, String... mail) {
        StringBuilder sb = new StringBuilder("<dsml:entry dn=\"" + dn + "\">"
            + "<dsml:objectclass><dsml:oc-value>top</dsml:oc-value><dsml:oc-value>" + oc
            + "</dsml:oc-value></dsml:objectclass>"
            + "<dsml:attr name=\"cn\"><dsml:value>" + cn + "</dsml:value></dsml:attr>");
        if (mail.length > 0) {
            sb.append("<dsml:attr name=\"mail\">");
            for (String m : mail)
                sb.append("<dsml:value>").append(m).append("</dsml:value>");
            sb.append("</dsml:attr>");
        }
        return sb.append("</dsml:entry>").toString();
    }

    private static String dsml(String entries) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<dsml:dsml xmlns:dsml=\"http://www.dsml.org/DSML\"><dsml:directory-entries>"
            + entries + "</dsml:directory-entries></dsml:dsml>";
    }

    @Test(timeout = 20000)
    public void searchReturnsEveryEntryOfTheFile() throws Exception {
        DirContext ctx = open(dsml(entry("uid=jdoe,ou=people", "inetOrgPerson", "John Doe",
            "jdoe@example.com", "john@example.com")
            + entry("uid=asmith,ou=people", "inetOrgPerson", "Ann Smith")
            + entry("cn=admins,ou=groups", "groupOfNames", "admins")));

        NamingEnumeration<SearchResult> results = ctx.search("", "(objectclass=*)", new SearchControls());
        Map<String, SearchResult> byName = new HashMap<String, SearchResult>();
        while (results.hasMore()) {
            SearchResult sr = results.next();
            byName.put(sr.getName(), sr);
        }
        results.close();

        assertEquals(3, byName.size());
        SearchResult jdoe = byName.get("uid=jdoe,ou=people");
        assertEquals("top", jdoe.getClassName());
        assertEquals("John Doe", jdoe.getAttributes().get("cn").get());
        assertEquals(2, jdoe.getAttributes().get("mail").size());
        assertEquals("Ann Smith", byName.get("uid=asmith,ou=people").getAttributes().get("cn").get());
        assertEquals("admins", byName.get("cn=admins,ou=groups").getAttributes().get("cn").get());
    }

    @Test(timeout = 20000)
    public void malformedFileEndsTheSearchWithAnError() throws Exception {
        // the second entry is never closed
        DirContext ctx = open(dsml(entry("uid=jdoe,ou=people", "inetOrgPerson", "John Doe")
            + "<dsml:entry dn=\"uid=broken\"><dsml:attr name=\"cn\"><dsml:value>x</dsml:value>"));

        NamingEnumeration<SearchResult> results = ctx.search("", "(objectclass=*)", new SearchControls());
        assertEquals("uid=jdoe,ou=people", results.next().getName());
        try {
            while (results.hasMore())
                results.next();
            fail("the parse error must end the search");
        } catch (NamingException expected) {
            assertTrue(expected instanceof DSMLNamingException);
        }
    }

    @Test(timeout = 20000)
    public void malformedFileFailsThePlainEnumeration() throws Exception {
        DirContext ctx = open(dsml(entry("uid=jdoe,ou=people", "inetOrgPerson", "John Doe")
            + "<dsml:entry dn=\"uid=broken\"><dsml:attr name=\"cn\"><dsml:value>x</dsml:value>"));

        NamingEnumeration<SearchResult> results = ctx.search("", "(objectclass=*)", new SearchControls());
        try {
            while (results.hasMoreElements())
                results.nextElement().getName();
            fail("the parse error must end the iteration");
        } catch (NoSuchElementException expected) {
            assertTrue(expected.getCause() instanceof DSMLNamingException);
        }
    }

    @Test
    public void missingFileFailsAtContextCreation() throws Exception {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, DSMLFileContextFactory.class.getName());
        env.put(DSMLFileContext.DSML_FILE_NAME, new File(tmp.getRoot(), "none.dsml").getPath());
        try {
            new InitialDirContext(env);
            fail("a missing file must be refused");
        } catch (NamingException expected) {
            assertTrue(expected instanceof DSMLFileNotFoundException);
        }
    }
}
