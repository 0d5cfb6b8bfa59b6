/*
 * Each test seeds a three-group tree through the ERMAWrapper handle API and opens a context
 * through RacfERMAContextFactory with SYS1 as the managed group. It then adds users through JNDI
 * and compares the sorted names and CONNECT_ENTRY values that a search returns. The
 * RACF_OWNER_MANAGED flag picks the rule: true keeps entries owned within the managed branch, and
 * false keeps users connected to a managed group.
 */
package com.ibm.erma.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.junit.Test;

import com.ibm.erma.ERMAWrapper;

/**
 * The RACF flavour of the ERMA provider: CONNECT_ENTRY values are expanded into CONNECT_* keywords
 * on the way to the agent and come back from the reconciliation as CONNECT_ENTRY XML, and a search
 * under RACF_GROUP_MANAGED returns only the managed branch of the group tree.
 */
public class RacfERMAContextTest {

    /** Groups have no JNDI path (the provider sends USER entries), so they go in through the library. */
    static void addGroup(String port, String name, String owner, String supgroup) {
        // Handles are plain longs. The properties here use the erma.properties names, NODENAME and
        // PORTNUMBER, not the JNDI keys, and the handles are released in reverse order of
        // creation.
        long ctx = ERMAWrapper.contextCreate();
        ERMAWrapper.contextAddPropertyValue(ctx, "PROTOCOL", "ESP");
        ERMAWrapper.contextAddPropertyValue(ctx, "NODENAME", "localhost");
        ERMAWrapper.contextAddPropertyValue(ctx, "PORTNUMBER", port);
        long conn = ERMAWrapper.connectionCreate(ctx);
        long entry = ERMAWrapper.entryCreate("GROUP", name);
        ERMAWrapper.entryAddAttributeValue(entry, "OWNER", owner);
        // A null supgroup leaves SUPGROUP out, which makes SYS1 the top of the tree.
        if (supgroup != null)
            ERMAWrapper.entryAddAttributeValue(entry, "SUPGROUP", supgroup);
        long result = ERMAWrapper.add(conn, entry);
        // The add succeeded when the condition code in the result's PDU is 0.
        assertEquals(0, ERMAWrapper.pduGetConditionCode(ERMAWrapper.resultGetPdu(result)));
        ERMAWrapper.resultDestroy(result);
        ERMAWrapper.entryDestroy(entry);
        ERMAWrapper.connectionDestroy(conn);
        ERMAWrapper.contextDestroy(ctx);
    }

    /** SYS1 owns DEPT, so DEPT is managed under SYS1; OTHER belongs to a user and is not. */
    static DirContext racf(String port, boolean ownerManaged) throws Exception {
        // DEPT and OTHER both name SYS1 as SUPGROUP, so SYS1 gets two subgroups. U1 is owned by
        // DEPT and U2 by OTHER, and both are connected to DEPT.
        addGroup(port, "SYS1", "IBMUSER", null);
        addGroup(port, "DEPT", "SYS1", "SYS1");
        addGroup(port, "OTHER", "IBMUSER", "SYS1");
        Hashtable<String, Object> env = ERMAContextTest.env(RacfERMAContextFactory.class.getName(), port);
        env.put("ERMAWrapper.RACF_GROUP_MANAGED", "SYS1");
        env.put("ERMAWrapper.RACF_OWNER_MANAGED", Boolean.toString(ownerManaged));
        DirContext ctx = new InitialDirContext(env);
        Attributes u1 = new BasicAttributes("OWNER", "DEPT");
        u1.put("CONNECT_ENTRY", "<CONNECT_ENTRY name=\"DEPT\"><UACC>READ</UACC><AUDIT>FALSE</AUDIT>"
                + "<LOGON_COUNT>4</LOGON_COUNT><REVOKE_DATE>12/05/23</REVOKE_DATE></CONNECT_ENTRY>");
        ctx.createSubcontext("erUid=U1", u1);
        Attributes u2 = new BasicAttributes("OWNER", "OTHER");
        u2.put("CONNECT_ENTRY", "<CONNECT_ENTRY name=\"DEPT\"><SPECIAL>TRUE</SPECIAL><REVOKED>TRUE</REVOKED></CONNECT_ENTRY>");
        ctx.createSubcontext("erUid=U2", u2);
        return ctx;
    }

    @Test
    public void ownerManagedSearchReturnsTheManagedBranchWithConnectData() throws Exception {
        Map<String, Attributes> found = ERMAContextTest.search(racf("45201", true), "");
        // Under the owner rule OTHER and U2 drop out, yet SYS1 still lists OTHER among its two
        // GROUP_SUBGROUP_NAME values. The TreeSet gives a fixed order for the string compare.
        assertEquals("[DEPT, SYS1, U1]", new TreeSet<>(found.keySet()).toString());
        assertEquals("GROUP", found.get("SYS1").get("objectclass").get());
        assertEquals(2, found.get("SYS1").get("GROUP_SUBGROUP_NAME").size());
        // The CONNECT_ENTRY read back is rebuilt, not echoed: children come in name order,
        // LOGON_COUNT is gone, AUDIT comes back as AUDITOR, and REVOKED appears as FALSE.
        assertEquals("<CONNECT_ENTRY name=\"DEPT\"><AUDITOR>FALSE</AUDITOR><REVOKED>FALSE</REVOKED>"
                + "<REVOKE_DATE>12/05/23</REVOKE_DATE><UACC>READ</UACC></CONNECT_ENTRY>",
                found.get("U1").get("CONNECT_ENTRY").get());
    }

    @Test
    public void connectManagedSearchKeepsUsersOfManagedGroups() throws Exception {
        DirContext ctx = racf("45202", false);
        // U3 is owned by DEPT but has no connect, so the connect rule leaves it out, while U2,
        // owned by OTHER, is kept.
        ctx.createSubcontext("erUid=U3", new BasicAttributes("OWNER", "DEPT"));
        Map<String, Attributes> found = ERMAContextTest.search(ctx, "");
        assertEquals("[DEPT, SYS1, U1, U2]", new TreeSet<>(found.keySet()).toString());
        assertEquals("<CONNECT_ENTRY name=\"DEPT\"><REVOKED>TRUE</REVOKED><SPECIAL>TRUE</SPECIAL></CONNECT_ENTRY>",
                found.get("U2").get("CONNECT_ENTRY").get());

        Attributes remove = new BasicAttributes("CONNECT_ENTRY", "<CONNECT_ENTRY name=\"DEPT\"/>");
        // Removing the DEPT connect with an empty element takes U2 off the managed group, so it
        // disappears from the next search.
        ctx.modifyAttributes("erUid=U2", DirContext.REMOVE_ATTRIBUTE, remove);
        assertNull(ERMAContextTest.search(ctx, "").get("U2"));
    }
}
