package com.ibm.itim.apps.ejb.passwordretrieval;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.PasswordRetrievalInfo;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PasswordRetrievalManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface PasswordRetrievalManager extends EJBObject {

	/**
	 * Both calls name the retrieval by transId alone; neither takes an AuthenticationObject.
	 */
	PasswordRetrievalInfo getPasswordRetrievalInfo(long transId)
			throws AppProcessingException, RemoteException;

	void completeTransaction(long transId, String ownerName, long processId, long activityId)
			throws AppProcessingException, RemoteException;
}
