package com.ibm.itim.apps.ejb.role;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the OrgRoleManager session bean; getBusinessUnit maps each role DN to the
 * name of its business unit.
 */
public interface OrgRoleManager extends EJBObject {

	/**
	 * A role with no parent unit gets no entry, so the map can hold fewer keys than roleDNs.
	 */
	Map getBusinessUnit(AuthenticationObject signedToken, Collection roleDNs)
			throws RemoteException, ApplicationException, AppProcessingException;
}
