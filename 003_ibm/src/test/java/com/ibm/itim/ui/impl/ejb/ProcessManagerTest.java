/*
 * Drives the ProcessManager wrapper against proxied EJB home and bean interfaces, built with a
 * Subject and the home. One proxied home throws a CreateException on every call, and the test
 * expects getProcesses to surface it as a RemoteException whose cause is that same instance. The
 * other home hands out a bean proxy whose remove succeeds once and throws NoSuchObjectException on
 * any later call.
 */
package com.ibm.itim.ui.impl.ejb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.security.auth.Subject;

import org.junit.Test;

/**
 * A process manager bean that cannot be created is reported as a communication failure that
 * carries the creation failure; removing the wrapper removes the bean it made once.
 */
public class ProcessManagerTest {

    @Test(timeout = 10000)
    public void aFailedCreateComesAsARemoteExceptionWithItsCause() throws Exception {
        CreateException failure = new CreateException("no bean");
        com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home = (com.ibm.itim.workflow.admin.ejb.ProcessManagerHome) Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class[] { com.ibm.itim.workflow.admin.ejb.ProcessManagerHome.class },
                        (p, m, a) -> { throw failure; });
        try {
            new ProcessManager(new Subject(), home).getProcesses("(erprocessid=1)");
            fail("no exception");
        } catch (RemoteException e) {
            // The check is by identity: the cause must be the very exception thrown above, not a
            // copy.
            assertTrue(e.getCause() == failure);
        }
    }

    @Test(timeout = 10000)
    public void removeRemovesItsBeanOnce() throws Exception {
        // A one-slot array serves as a counter the lambda can change.
        int[] removals = { 0 };
        com.ibm.itim.workflow.admin.ejb.ProcessManager bean = (com.ibm.itim.workflow.admin.ejb.ProcessManager) Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class[] { com.ibm.itim.workflow.admin.ejb.ProcessManager.class },
                        (p, m, a) -> {
                            // Post-increment lets the first remove through (0 becomes 1) and makes
                            // any later one throw.
                            if (m.getName().equals("remove") && removals[0]++ > 0)
                                throw new NoSuchObjectException("removed");
                            return null;
                        });
        com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home = (com.ibm.itim.workflow.admin.ejb.ProcessManagerHome) Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class[] { com.ibm.itim.workflow.admin.ejb.ProcessManagerHome.class },
                        (p, m, a) -> bean);

        // One wrapper remove must not throw. A second bean remove would raise
        // NoSuchObjectException here unless the wrapper handled it.
        new ProcessManager(new Subject(), home).remove();
    }
}
