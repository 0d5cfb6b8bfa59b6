package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the RequestSearchManager session bean, which counts the work items waiting
 * for a participant.
 */
public interface RequestSearchManager extends EJBObject {

	Integer getNumWorks(AuthenticationObject token, DistinguishedName participantDN)
			throws RemoteException, AppProcessingException, EnroleAuthorizationException;
}
