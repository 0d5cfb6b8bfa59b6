package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Creates and finds the services of organizational containers and tests their communication with
 * the managed systems, through the ServiceManager session bean, as the logged-in user of the
 * subject.
 */
public class ServiceManager {
	/**
	 * The platform and subject are handed on to every ServiceMO made here, so each acts as the
	 * same logged-in user.
	 */
	private final PlatformContext platform;
	private final Subject subject;

	public ServiceManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/** Adds the service to the container. */
	public ServiceMO createService(OrganizationalContainerMO container, Service service)
			throws ApplicationException, RemoteException {
		// The bean is created before the try, so release runs only for a bean that exists; a
		// failure to create one propagates without a release.
		com.ibm.itim.apps.ejb.service.ServiceManager bean = ServiceMO.bean();
		try {
			// The returned managed object holds only the DN the bean hands back for the new
			// service.
			DistinguishedName dn = bean.addService(authObj(), container.getDistinguishedName(), service);
			return new ServiceMO(platform, subject, dn);
		} finally {
			ServiceMO.release(bean);
		}
	}

	/** The services of the profile whose name matches (with * wildcards) in the container and below it. */
	public Collection getServices(OrganizationalContainerMO container, String profileName, String name)
			throws ApplicationException, RemoteException {
		com.ibm.itim.apps.ejb.service.ServiceManager bean = ServiceMO.bean();
		try {
			// SUBTREE_SCOPE takes in the container and every container below it.
			Collection services = bean.getServiceInstances(authObj(), new CompoundDN(container.getDistinguishedName()),
					name, null, profileName, SearchParameters.SUBTREE_SCOPE);
			Collection result = new ArrayList();
			for (Iterator it = services.iterator(); it.hasNext();) {
				Object service = it.next();
				// A result that is not a DirectoryObject has its string form taken as the DN.
				result.add(new ServiceMO(platform, subject, service instanceof DirectoryObject
						? ((DirectoryObject) service).getDistinguishedName() : new DistinguishedName(String.valueOf(service))));
			}
			return result;
		} finally {
			ServiceMO.release(bean);
		}
	}

	/**
	 * Tests the communication with the managed system the service (with the values it holds)
	 * stands for; the profile name defaults to the service's own.
	 */
	public ServiceTestResult testCommunications(String profileName, Service service) throws RemoteException {
		// The outer try turns ApplicationException and RemoteServicesException into a FAILURE
		// result carrying the cause, including those raised while creating the bean;
		// RemoteException still propagates.
		try {
			com.ibm.itim.apps.ejb.service.ServiceManager bean = ServiceMO.bean();
			try {
				// A null profile name falls back to the one the service holds.
				boolean ok = bean.test(authObj(), profileName != null ? profileName : service.getProfileName(), service);
				// A plain false from the test gives FAILURE with a null cause.
				return new ServiceTestResult(ok ? ServiceTestResult.SUCCESS : ServiceTestResult.FAILURE, null);
			} finally {
				ServiceMO.release(bean);
			}
		} catch (ApplicationException e) {
			return new ServiceTestResult(ServiceTestResult.FAILURE, e);
		} catch (RemoteServicesException e) {
			return new ServiceTestResult(ServiceTestResult.FAILURE, e);
		}
	}

	/**
	 * The authentication object is extracted from the subject on every call rather than held.
	 */
	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
}
