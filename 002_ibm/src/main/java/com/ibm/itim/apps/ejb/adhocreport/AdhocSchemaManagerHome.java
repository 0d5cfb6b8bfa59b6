package com.ibm.itim.apps.ejb.adhocreport;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the AdhocSchemaManager session bean: create() hands out its remote interface.
 */
public interface AdhocSchemaManagerHome extends EJBHome {

	/**
	 * The locale goes to the bean's matching ejbCreate(Locale) when the bean is created.
	 */
	AdhocSchemaManager create(Locale locale)
			throws CreateException, RemoteException;
}
