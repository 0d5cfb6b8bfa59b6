package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.model.ActivityResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed object for a work item (an assignment of a workflow activity to its owners): completes,
 * delegates, locks and unlocks it through the RequestManager session bean, as the logged-in user
 * of the subject.
 */
public class WorkflowAssignmentMO implements ManagedObject {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final PlatformContext platform;
	private final Subject subject;
	private final long id;

	public WorkflowAssignmentMO(PlatformContext platform, Subject subject, long id) throws ApplicationException {
		this.platform = platform;
		this.subject = subject;
		this.id = id;
	}

	public long getID() {
		return id;
	}

	/** Completes the work item with the given result. */
	public void complete(ActivityResult result) throws ApplicationException, RemoteException {
		// A bean is created for this one call and always released, whether the call succeeds or
		// throws.
		RequestManager bean = bean();
		try {
			bean.completeAssignment(authObj(), id, result);
		} finally {
			release(bean);
		}
	}

	/** Hands the work item over to the person. */
	public void delegate(PersonMO person) throws ApplicationException, RemoteException {
		RequestManager bean = bean();
		try {
			// The person's DN is read inside the try, so a failure there still releases the bean.
			bean.delegate(authObj(), id, person.getDistinguishedName());
		} finally {
			release(bean);
		}
	}

	public void lock() throws ApplicationException, RemoteException {
		RequestManager bean = bean();
		try {
			bean.lock(authObj(), id);
		} finally {
			release(bean);
		}
	}

	public void unlock() throws ApplicationException, RemoteException {
		RequestManager bean = bean();
		try {
			bean.unlock(authObj(), id);
		} finally {
			release(bean);
		}
	}

	/** The people who may take the work item, as person managed objects. */
	public Collection getPotentialOwners() throws ApplicationException, RemoteException {
		return getPotentialOwners(false);
	}

	/**
	 * The people who may take the work item; with onlyExisting, only those the directory still
	 * holds.
	 */
	public Collection getPotentialOwners(boolean onlyExisting) throws ApplicationException, RemoteException {
		RequestManager bean = bean();
		try {
			Collection owners = new ArrayList();
			// onlyExisting is passed through to the bean unchanged. A null result gives an empty
			// collection.
			Collection dns = bean.getPotentialOwners(authObj(), id, onlyExisting);
			if (dns != null)
				for (Iterator it = dns.iterator(); it.hasNext();) {
					Object dn = it.next();
					// The bean may return DistinguishedName objects or their string forms. Both
					// become a PersonMO. Any other object is taken by its String.valueOf text.
					owners.add(new PersonMO(platform, subject,
							dn instanceof DistinguishedName ? (DistinguishedName) dn : new DistinguishedName(String.valueOf(dn))));
				}
			return owners;
		} finally {
			release(bean);
		}
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Creates a new RequestManager session bean through its home. Every caller, including the
	 * activity and process managed objects, must hand it to release() in a finally. Naming and
	 * create failures both become SESSION_BEAN_CREATION_ERROR; a RemoteException from create()
	 * passes through.
	 */
	static RequestManager bean() throws ApplicationException, RemoteException {
		try {
			return ((RequestManagerHome) EJBFactory.getHome("enroleejb.RequestManagerHome", RequestManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Called from finally blocks. Errors from remove() are swallowed so they never replace the
	 * exception of the call being finished.
	 */
	static void release(RequestManager bean) {
		try {
			bean.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
