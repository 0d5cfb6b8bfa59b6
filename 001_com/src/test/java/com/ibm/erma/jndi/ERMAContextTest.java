/*
 * Each test opens an InitialDirContext through ERMAContextFactory on a port of its own, so each
 * starts on a separate agent. It drives accounts through createSubcontext, modifyAttributes,
 * search and destroySubcontext. The env and search helpers are package-visible and reused by
 * RacfERMAContextTest. Results are keyed by the erUid value, so an account created as erUid=jdoe
 * comes back as jdoe.
 */
package com.ibm.erma.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchResult;

import org.junit.Test;

/**
 * The ERMA JNDI provider over the ESP protocol, against the agent that the stand-in of the native
 * library plays on this machine (each port number is an agent of its own).
 */
public class ERMAContextTest {

    /**
     * Takes the factory as a class name, which lets RacfERMAContextTest swap in its own factory.
     * The connection keys carry the ERMAWrapper. prefix, and the port goes in as a String.
     */
    static Hashtable<String, Object> env(String factory, String port) {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        env.put("ERMAWrapper.PROTOCOL", "ESP");
        env.put("ERMAWrapper.HOSTNAME", "localhost");
        env.put("ERMAWrapper.PORT_NUMBER", port);
        return env;
    }

    /**
     * Searches with null matching attributes, so every entry the agent returns under name is
     * collected. A later result with the same name replaces the earlier one in the map.
     */
    static Map<String, Attributes> search(DirContext ctx, String name) throws NamingException {
        Map<String, Attributes> found = new HashMap<>();
        NamingEnumeration<SearchResult> results = ctx.search(name, (Attributes) null);
        while (results.hasMore()) {
            SearchResult r = results.next();
            if (r == null)
                break; // the RACF enumeration ends with null when only unmanaged entries were left
            found.put(r.getName(), r.getAttributes());
        }
        return found;
    }

    @Test
    public void addsModifiesSearchesAndDeletesAccounts() throws Exception {
        DirContext ctx = new InitialDirContext(env(ERMAContextFactory.class.getName(), "45101"));
        Attributes attrs = new BasicAttributes("FULLNAME", "John Doe");
        attrs.put("INSTDATA", "first");
        // jdoe is created with ou=payroll in its name, and the search later returns that ou as an
        // attribute, so the provider keeps it from the name.
        ctx.createSubcontext("erUid=jdoe, ou=payroll", attrs);
        ctx.createSubcontext("erUid=asmith", new BasicAttributes("FULLNAME", "Ann Smith"));
        // Later operations name the account by erUid alone, without the ou it was created with.
        ctx.modifyAttributes("erUid=jdoe", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("FULLNAME", "Jane Doe"));
        // ADD_ATTRIBUTE appends to INSTDATA rather than replacing it, giving two values: first and
        // second.
        ctx.modifyAttributes("erUid=jdoe", new ModificationItem[] {
            new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttributes("INSTDATA", "second").get("INSTDATA")) });

        // The search under ou=payroll still returns asmith, which was created with no ou, so the
        // name does not narrow the result. objectclass USER is supplied by the provider; the test
        // never sets it.
        Map<String, Attributes> found = search(ctx, "ou=payroll");
        assertEquals(found.keySet().toString(), 2, found.size());
        Attributes jdoe = found.get("jdoe");
        assertEquals("Jane Doe", jdoe.get("FULLNAME").get());
        assertEquals("payroll", jdoe.get("ou").get());
        assertEquals(2, jdoe.get("INSTDATA").size());
        assertEquals("USER", jdoe.get("objectclass").get());

        ctx.destroySubcontext("erUid=jdoe");
        found = search(ctx, "");
        assertEquals(found.keySet().toString(), 1, found.size());
        assertTrue(found.containsKey("asmith"));
        ctx.close();
    }

    @Test
    public void attributeTheAgentRefusesIsReturnedAsUnexecuted() throws Exception {
        DirContext ctx = new InitialDirContext(env(ERMAContextFactory.class.getName(), "45102"));
        ctx.createSubcontext("erUid=jdoe", new BasicAttributes("FULLNAME", "John Doe"));
        Attributes mods = new BasicAttributes("LOGON_COUNT", "7");
        mods.put("FULLNAME", "Jane Doe");
        try {
            // LOGON_COUNT is refused and FULLNAME is not. The exception lists only the refused
            // item, with its original operation, and the accepted change is still applied, as the
            // search after the catch shows.
            ctx.modifyAttributes("erUid=jdoe", DirContext.REPLACE_ATTRIBUTE, mods);
            fail("the read-only attribute was accepted");
        } catch (AttributeModificationException e) {
            ModificationItem[] unexecuted = e.getUnexecutedModifications();
            assertEquals(1, unexecuted.length);
            assertEquals("LOGON_COUNT", unexecuted[0].getAttribute().getID());
            assertEquals(DirContext.REPLACE_ATTRIBUTE, unexecuted[0].getModificationOp());
        }
        assertEquals("Jane Doe", search(ctx, "").get("jdoe").get("FULLNAME").get());
    }

    @Test
    public void failedAgentTransactionsAndBadNamesAreNamingExceptions() throws Exception {
        DirContext ctx = new InitialDirContext(env(ERMAContextFactory.class.getName(), "45103"));
        try {
            // Agent-side failures surface as a NamingException whose message carries the agent's
            // text: here first for a missing account and then for a duplicate add.
            ctx.modifyAttributes("erUid=nobody", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("FULLNAME", "x"));
            fail("modify of an unknown account succeeded");
        } catch (NamingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("entry not found"));
        }
        ctx.createSubcontext("erUid=jdoe", new BasicAttributes("FULLNAME", "John Doe"));
        try {
            ctx.createSubcontext("erUid=jdoe", new BasicAttributes("FULLNAME", "John Doe"));
            fail("a second add of the same account succeeded");
        } catch (NamingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("already exists"));
        }
        try {
            // A name with no erUid is rejected with ErmaConfigurationException, and jdoe is still
            // there afterwards.
            ctx.destroySubcontext("ou=payroll");
            fail("a name without erUid was accepted");
        } catch (ErmaConfigurationException e) {
            assertFalse(search(ctx, "").isEmpty());
        }
    }

    @Test
    public void missingMandatoryPropertyFailsTheConnect() throws Exception {
        Hashtable<String, Object> env = env(ERMAContextFactory.class.getName(), "45104");
        // Without HOSTNAME the InitialDirContext constructor itself fails, with an
        // ErmaCommunicationException that names the missing key.
        env.remove("ERMAWrapper.HOSTNAME");
        try {
            new InitialDirContext(env);
            fail("connected without a host name");
        } catch (ErmaCommunicationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ERMAWrapper.HOSTNAME"));
        }
    }
}
