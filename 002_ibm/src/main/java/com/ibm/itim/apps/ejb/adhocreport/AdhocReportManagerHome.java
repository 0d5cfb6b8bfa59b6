package com.ibm.itim.apps.ejb.adhocreport;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the AdhocReportManager session bean: create() hands out its remote interface.
 */
public interface AdhocReportManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean.
	 */
	AdhocReportManager create()
			throws CreateException, RemoteException;
}
