/*
 * Each operation creates its own ServiceManager bean with bean(), calls it with an authentication
 * object built from the subject at call time, and removes the bean in a finally block, so no bean
 * outlives a call. Between calls the object keeps only its immutable platform, subject and name.
 * The package's ServiceManager class also uses the static bean() and release() pair for its
 * container-level calls.
 */
package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed object for a service: reads, changes and removes it through the ServiceManager session
 * bean, as the logged-in user of the subject.
 */
public class ServiceMO implements ManagedObject {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final PlatformContext platform;
	private final Subject subject;
	private final DistinguishedName name;

	public ServiceMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	public Service getData() throws ApplicationException, RemoteException {
		ServiceManager bean = bean();
		try {
			// The bean looks the service up by the string form of the name, while remove passes
			// the DistinguishedName itself.
			return bean.getService(authObj(), name.toString());
		} finally {
			release(bean);
		}
	}

	public void update(Service service) throws ApplicationException, RemoteException {
		ServiceManager bean = bean();
		try {
			// The service to change is identified by the given Service object; this object's name
			// plays no part here.
			bean.updateService(authObj(), service);
		} finally {
			release(bean);
		}
	}

	public void remove() throws ApplicationException, RemoteException {
		ServiceManager bean = bean();
		try {
			bean.removeService(authObj(), name);
		} finally {
			release(bean);
		}
	}

	/** Whether making the service what the given one holds would make it depend on itself. */
	public boolean isCircularDependent(Service service) throws ApplicationException, RemoteException {
		ServiceManager bean = bean();
		try {
			// A null answer counts as false, so a cycle is reported only when the bean answers
			// TRUE.
			Boolean circular = bean.isCircularDependent(authObj(), service, name);
			return circular != null && circular.booleanValue();
		} finally {
			release(bean);
		}
	}

	/**
	 * This runs inside each caller's try block, after the bean exists, so the finally block still
	 * releases the bean when extraction throws.
	 */
	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Lookup and creation failures both become an ApplicationException with the same message id; a
	 * RemoteException from create passes through unchanged.
	 */
	static ServiceManager bean() throws ApplicationException, RemoteException {
		try {
			return ((ServiceManagerHome) EJBFactory.getHome("enroleejb.ServiceManagerHome", ServiceManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Removal failures are swallowed so that release, called from finally blocks, never replaces
	 * the result or exception of the call it wraps.
	 */
	static void release(ServiceManager bean) {
		try {
			bean.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
