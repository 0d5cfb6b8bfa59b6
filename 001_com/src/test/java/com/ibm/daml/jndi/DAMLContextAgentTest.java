package com.ibm.daml.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.damlagent.DamlAgent;

/**
 * The DAML JNDI provider run from its start, new InitialDirContext, against the stand-in agent over
 * plain HTTP: HTTP/1.1 with pooled connections, chunked answers, HTTP/1.0 and the JDK's handler.
 */
public class DAMLContextAgentTest {

    private static final String BASE = "ou=people,o=example";

    private DamlAgent agent;

    @Before
    public void startAgent() throws Exception {
        agent = new DamlAgent("agent", "secret");
    }

    @After
    public void stopAgent() throws Exception {
        agent.close();
    }

    static Hashtable<String, String> env(String url, String password) {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, DAMLContextFactory.class.getName());
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_PRINCIPAL, "agent");
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put(DamlHttpConnection.READ_TIMEOUT, "20000");
        return env;
    }

    private DirContext connect() throws Exception {
        return new InitialDirContext(env("http://127.0.0.1:" + agent.getPort() + "/", "secret"));
    }

    static BasicAttributes person(String cn, String sn, String city, String password) {
        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put(new BasicAttribute("objectclasses", "inetOrgPerson"));
        attrs.put(new BasicAttribute("cn", cn));
        attrs.put(new BasicAttribute("sn", sn));
        attrs.put(new BasicAttribute("l", city));
        attrs.put(new BasicAttribute("erpassword", password));
        return attrs;
    }

    /** The names of the entries a search returns, in order. */
    static List<String> search(DirContext ctx, String filter, int scope) throws Exception {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(scope);
        NamingEnumeration<?> results = ctx.search(BASE, filter, controls);
        List<String> names = new ArrayList<String>();
        while (results.hasMore())
            names.add(((SearchResult) results.next()).getName());
        return names;
    }

    /** Adds three people and checks them through a subtree search with a three-term filter. */
    static void addAndSearchPeople(DirContext ctx) throws Exception {
        ctx.createSubcontext("cn=Ann," + BASE, person("Ann", "Doe", "Paris", "a1"));
        ctx.createSubcontext("cn=Bob," + BASE, person("Bob", "Doe", "Rome", "b1"));
        ctx.createSubcontext("cn=Cid," + BASE, person("Cid", "Roe", "Paris", "c1"));
        assertEquals(List.of("cn=Ann," + BASE),
                search(ctx, "(&(objectclass=inetOrgPerson)(sn=Doe)(l=Paris))", SearchControls.SUBTREE_SCOPE));
    }

    @Test
    public void bindWithGoodAndBadCredentials() throws Exception {
        agent.start(0, null, null, null, null);
        connect().close();
        try {
            new InitialDirContext(env("http://127.0.0.1:" + agent.getPort() + "/", "wrong"));
            fail("a bind with a wrong password must fail");
        } catch (AuthenticationException expected) {
            assertTrue(expected instanceof com.ibm.daml.exception.DAMLAuthenticationException);
        }
    }

    @Test
    public void createModifyDeleteOverPooledHttp11() throws Exception {
        agent.start(0, null, null, null, null);
        DirContext ctx = connect();
        String dn = "cn=Ann," + BASE;
        ctx.createSubcontext(dn, person("Ann", "Doe", "Paris", "a1"));
        try {
            ctx.createSubcontext(dn, person("Ann", "Doe", "Paris", "a1"));
            fail("a second add of the same entry must fail");
        } catch (NameAlreadyBoundException expected) {
        }

        BasicAttributes city = new BasicAttributes(true);
        city.put(new BasicAttribute("l", "Oslo"));
        ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, city);
        // the compound name form: delimiter|object classes<delimiter>DN
        ctx.modifyAttributes("#|inetOrgPerson#" + dn, new ModificationItem[] {
                new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("mail", "ann@example.org")),
                new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("sn")) });
        // the plain DN form, as the server's request handler passes it
        ctx.modifyAttributes(dn, new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("sn", "Poe")) });
        assertEquals(List.of(dn), search(ctx, "(&(l=Oslo)(mail=ann@example.org)(sn=Poe))", SearchControls.SUBTREE_SCOPE));
        assertEquals(List.of(), search(ctx, "(sn=Doe)", SearchControls.SUBTREE_SCOPE));

        ctx.destroySubcontext(dn);
        try {
            ctx.destroySubcontext("#|inetOrgPerson#" + dn);
            fail("deleting a missing entry must fail");
        } catch (NameNotFoundException expected) {
        }
        assertEquals(List.of(), search(ctx, "(cn=Ann)", SearchControls.SUBTREE_SCOPE));
        // eleven requests over three connections: the pool hands a connection back after each
        // operation; a search keeps the one it took, so the next request opens a new one
        assertEquals(3, agent.getConnectionCount());
    }

    @Test
    public void searchPipelinedAndNot() throws Exception {
        agent.start(0, null, null, null, null);
        DirContext ctx = connect();
        addAndSearchPeople(ctx);
        assertEquals(List.of("cn=Ann," + BASE, "cn=Bob," + BASE, "cn=Cid," + BASE),
                search(ctx, "(|(l=Rome)(l=Paris)(sn=Nobody))", SearchControls.ONELEVEL_SCOPE));
        assertEquals(List.of("cn=Bob," + BASE, "cn=Cid," + BASE), search(ctx, "(!(cn=Ann))", SearchControls.SUBTREE_SCOPE));
        assertEquals(List.of("cn=Cid," + BASE), search(ctx, "(cn:=cid)", SearchControls.SUBTREE_SCOPE));
        assertEquals(List.of("cn=Ann," + BASE), search(ctx, "(cn=*n*)", SearchControls.SUBTREE_SCOPE));

        ctx.addToEnvironment(DAMLContext.SEARCH_PIPELINE, "false");
        assertEquals(List.of("cn=Ann," + BASE, "cn=Bob," + BASE), search(ctx, "(sn=Doe)", SearchControls.SUBTREE_SCOPE));
    }

    @Test
    public void compareIsAnObjectSearchWithoutAttributes() throws Exception {
        agent.start(0, null, null, null, null);
        DirContext ctx = connect();
        ctx.createSubcontext("cn=Ann," + BASE, person("Ann", "Doe", "Paris", "a1"));
        SearchControls compare = new SearchControls();
        compare.setSearchScope(SearchControls.OBJECT_SCOPE);
        compare.setReturningAttributes(new String[0]);

        NamingEnumeration<?> match = ctx.search("cn=Ann," + BASE, "(erpassword=a1)", compare);
        assertTrue(match.hasMore());
        assertEquals("cn=Ann," + BASE, ((SearchResult) match.next()).getName());
        assertTrue(!match.hasMore());
        match.close();
        NamingEnumeration<?> noMatch = ctx.search("cn=Ann," + BASE, "(erpassword=zz)", compare);
        assertTrue(!noMatch.hasMore());
    }

    @Test
    public void chunkedAnswers() throws Exception {
        agent.setChunked(true);
        agent.start(0, null, null, null, null);
        DirContext ctx = connect();
        addAndSearchPeople(ctx);
        ctx.destroySubcontext("cn=Bob," + BASE);
        assertEquals(List.of("cn=Ann," + BASE), search(ctx, "(sn=Doe)", SearchControls.SUBTREE_SCOPE));
    }

    @Test
    public void http10ClosesEachConnection() throws Exception {
        agent.setHttp10(true);
        agent.start(0, null, null, null, null);
        DirContext ctx = connect();
        addAndSearchPeople(ctx);
        assertEquals(5, agent.getConnectionCount());
    }

    @Test
    public void jdkProtocolHandler() throws Exception {
        agent.start(0, null, null, null, null);
        Hashtable<String, String> env = env("http://127.0.0.1:" + agent.getPort() + "/", "secret");
        env.put(DAMLContext.USE_DEFAULT_PROTOCOL_HANDLER, "true");
        DirContext ctx = new InitialDirContext(env);
        addAndSearchPeople(ctx);
        ctx.destroySubcontext("cn=Ann," + BASE);
        assertEquals(List.of("cn=Bob," + BASE), search(ctx, "(sn=Doe)", SearchControls.SUBTREE_SCOPE));
    }

    @Test
    public void responseCodeBeforeTheResponseStream() throws Exception {
        agent.start(0, null, null, null, null);
        DamlHttpConnection connection = new DamlHttpConnection(
                new URL("http://127.0.0.1:" + agent.getPort() + "/"), env("", "secret"));
        connection.setRequestMethod("POST");
        connection.connect();
        OutputStream body = connection.getOutputStream();
        body.write(("<LDAPMessage ID=\"1\"><BindRequest Name=\"agent\">"
                + "<SimpleAuthentication Password=\"secret\"/></BindRequest></LDAPMessage>").getBytes(StandardCharsets.UTF_8));
        body.close();
        assertEquals(200, connection.getResponseCode());
        assertEquals("OK", connection.getResponseMessage());
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        connection.close();
    }
}
