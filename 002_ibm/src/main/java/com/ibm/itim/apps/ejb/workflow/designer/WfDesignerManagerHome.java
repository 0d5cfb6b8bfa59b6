package com.ibm.itim.apps.ejb.workflow.designer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the WfDesignerManager session bean: create() hands out its remote interface.
 */
public interface WfDesignerManagerHome extends EJBHome {

	/**
	 * CreateException means the container could not make the bean; RemoteException means the call
	 * failed on the way.
	 */
	WfDesignerManager create()
			throws CreateException, RemoteException;
}
