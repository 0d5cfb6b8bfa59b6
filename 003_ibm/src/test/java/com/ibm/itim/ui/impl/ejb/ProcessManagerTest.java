package com.ibm.itim.ui.impl.ejb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.security.auth.Subject;

import org.junit.Test;

/**
 * A process manager bean that cannot be created is reported as a communication failure that
 * carries the creation failure.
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
            assertTrue(e.getCause() == failure);
        }
    }
}
