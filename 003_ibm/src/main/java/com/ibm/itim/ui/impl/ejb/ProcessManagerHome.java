/*
 * Implements the workflow process manager home interface around a security subject and a wrapped
 * home. create hands both to a new ProcessManager, while remove, getEJBMetaData and getHomeHandle
 * call the wrapped home directly and do not apply the subject.
 */
package com.ibm.itim.ui.impl.ejb;

public class ProcessManagerHome implements
		com.ibm.itim.workflow.admin.ejb.ProcessManagerHome {
	/**
	 * Read only by create; the forwarding methods never use it.
	 */
	private javax.security.auth.Subject securitySubject;
	private com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home;

    /**
     * Package-private; neither argument is checked for null.
     */
    ProcessManagerHome(
            javax.security.auth.Subject securitySubject,
            com.ibm.itim.workflow.admin.ejb.ProcessManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    public com.ibm.itim.workflow.admin.ejb.ProcessManager create()
    throws javax.ejb.CreateException,
    java.rmi.RemoteException {
        // Makes no call on the wrapped home; each call returns a separate wrapper sharing the same
        // two references.
        return new ProcessManager(
                securitySubject, home);
    }

    public void remove(javax.ejb.Handle handle)
            throws java.rmi.RemoteException,
            javax.ejb.RemoveException {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException,
    javax.ejb.RemoveException {
        home.remove(primaryKey);
    }

    public javax.ejb.EJBMetaData getEJBMetaData()
            throws java.rmi.RemoteException {
        return home.getEJBMetaData();
    }

    public javax.ejb.HomeHandle getHomeHandle()
            throws java.rmi.RemoteException {
        return home.getHomeHandle();
    }

}
