/*
 * Serves the workflow designer as a stateless session bean. Each public method starts by calling
 * signedUser with the authentication object. It then searches or changes CustomProcess directory
 * entries, checking the returned user's class or attribute rights through AccessAuthority.
 * Failures other than authorization refusals go through failure or processingFailure, so the
 * client gets an ApplicationException or AppProcessingException that keeps the message id and
 * tokens of an ITIMException. A removal first gathers the provisioning policies whose entitlements
 * point at the definition and the definitions whose XML names it in a SUBFLOW DEF_ID. Operation
 * lookups match a definition by name and profile under the tenant.
 */
package com.ibm.itim.apps.ejb.workflow.designer;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.workflow.model.type.ProcessStore;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.ejb.EJBException;
import javax.ejb.Handle;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The workflow designer's manager: lists, reads, adds, changes and removes the workflow
 * definitions (CustomProcess entries in the workflow container of an organization) where the
 * signed-in user's rights on erWorkflowDefinition allow it; a definition that a provisioning
 * policy's entitlement or another definition (as a SUBFLOW) names is not removed. The operations
 * of an object profile are the tenant's definitions named as the operation (erprocessname) for the
 * profile (erobjectprofilename), as the orchestrator runs them.
 */
public class WfDesignerManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Message id of the EnroleAuthorizationException raised by check when a rights answer is
	 * false, and by people when signedUser fails.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	/**
	 * Fallback message id for a failure that carries no message id of its own, meaning it is
	 * neither the target exception type nor an ITIMException.
	 */
	static final String FAILED = "com.ibm.itim.apps.ejb.workflow.designer.WORKFLOW_OPERATION_FAILED";
	/**
	 * Message id for a refused removal; its single token is the printed set of dependent names,
	 * e.g. "[Policy A, Main flow]".
	 */
	static final String IN_USE = "com.ibm.itim.apps.ejb.organization.DELETE_CONTAINER_WITH_DEPENDENCIES_ERROR";
	/**
	 * Category stored with people's search request, so the search authority treats the results it
	 * pages as persons.
	 */
	static final String PERSON_CATEGORY = "Person";


	/**
	 * An ApplicationException is returned unchanged. An ITIMException is rewrapped with its own
	 * message id and tokens and kept as the cause. Any other exception becomes FAILED, with the
	 * exception as cause.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(FAILED, e);
	}

	/**
	 * Same mapping as failure, but the target type is AppProcessingException, which the reading
	 * and changing methods declare.
	 */
	private static AppProcessingException processingFailure(Exception e) {
		if (e instanceof AppProcessingException)
			return (AppProcessingException) e;
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException(FAILED, e);
	}

	/**
	 * Callers catch EnroleAuthorizationException ahead of their generic Exception handler, so this
	 * refusal reaches the client as is instead of being wrapped as a processing failure.
	 */
	private static void check(boolean allowed) throws EnroleAuthorizationException {
		if (!allowed)
			throw new EnroleAuthorizationException(NOT_ALLOWED);
	}

	/**
	 * Shared lookup of the stored entry at a definition DN, used by the reads, the changes and the
	 * per-entry rights checks.
	 */
	private static CustomProcessEntity definition(DistinguishedName dn) throws Exception {
		return new CustomProcessSearch().lookup(dn);
	}

	/** The container entry of a container DN; the tenant stands for its organization. */
	private static DirectoryObjectEntity container(DistinguishedName dn) throws Exception {
		// Only a DN that is its own tenant is mapped by the naming authority to the organization
		// DN; a DN below the tenant is looked up unchanged.
		if (dn.equals(DirectoryStore.tenantOf(dn)))
			dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(dn);
		return new OrganizationalContainerSearch().lookup(dn);
	}

	/** The container of a logical context; without one, the organization of the user's tenant. */
	private static DistinguishedName last(CompoundDN context, SystemUserEntity user) {
		// Both a null context and a context whose last() is null fall back to the user's tenant
		// DN, which container() later maps to the organization.
		return context == null || context.last() == null ? DirectoryStore.tenantOf(user.getDistinguishedName())
				: context.last();
	}

	private static boolean classAllowed(SystemUserEntity user, DirectoryObjectEntity container, String operation)
			throws Exception {
		// Checks the right on the CustomProcess object class within a container rather than on an
		// entry, so it works before a definition exists, as for add.
		return new AccessAuthority().isClassOperationAllowed(user, container, CustomProcess.OBJECT_CLASS, operation);
	}

	/**
	 * A true flag gives subtree scope and a false flag gives one level, so false lists only
	 * definitions placed directly in the context.
	 */
	private static SearchParameters scope(boolean subtree) {
		SearchParameters params = new SearchParameters();
		params.setScope(subtree ? SearchParameters.SUBTREE_SCOPE : SearchParameters.ONELEVEL_SCOPE);
		return params;
	}

	/** The definitions the user may see, within the context, that match the filter. */
	private static Collection definitions(SystemUserEntity user, CompoundDN context, String filter,
			SearchParameters params) throws Exception {
		// Rights are checked per found entry: a definition the user may not search is dropped, and
		// the call does not fail. The result holds directory objects, not entities.
		Collection result = new ArrayList();
		AccessAuthority authority = new AccessAuthority();
		for (Iterator it = new CustomProcessSearch().searchByFilter(context, filter, params).toCollection().iterator(); it
				.hasNext();) {
			CustomProcessEntity entity = (CustomProcessEntity) it.next();
			if (authority.isClassOperationAllowed(user, entity, "search"))
				result.add(entity.getDirectoryObject());
		}
		return result;
	}

	public Collection getWfDefList(AuthenticationObject authObj, CompoundDN logicalContext, String serviceProfileName,
			boolean isSearchSubtree) throws RemoteException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// A null or blank profile name, e.g. "  ", gives a null filter, so every definition in
			// scope is listed; otherwise only definitions whose service-profile attribute matches
			// are listed.
			String filter = serviceProfileName == null || serviceProfileName.trim().length() == 0 ? null
					: FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, serviceProfileName);
			return definitions(user, logicalContext, filter, scope(isSearchSubtree));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public CustomProcess getWfDef(AuthenticationObject authObj, DistinguishedName wfDefDN)
			throws RemoteException, AppProcessingException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			CustomProcessEntity entity = definition(wfDefDN);
			// Reading needs the search right on this particular entry, checked after the lookup.
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "search"));
			return (CustomProcess) entity.getDirectoryObject();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** Whether a definition of the name stands in the context. */
	public boolean isWfDefExist(AuthenticationObject authObj, CompoundDN logicalContext, String wfName)
			throws RemoteException, ApplicationException, EnroleAuthorizationException {
		signedUser(authObj);
		try {
			// True when at least one definition of that name is found in the context with default
			// search parameters; the user's rights on the match are not checked.
			return !new CustomProcessSearch().searchByFilter(logicalContext,
					FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, wfName), new SearchParameters())
					.toCollection().isEmpty();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public CustomProcess addWfDef(AuthenticationObject authObj, CompoundDN logicalContext, CustomProcess workflowDef)
			throws RemoteException, AppProcessingException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The right is checked on the target container by object class, because the definition
			// does not exist yet. The created entry's directory object is what the caller gets
			// back.
			DistinguishedName containerDN = last(logicalContext, user);
			check(classAllowed(user, container(containerDN), "add"));
			return (CustomProcess) new CustomProcessFactory().create(containerDN, workflowDef).getDirectoryObject();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public void modifyWfDef(AuthenticationObject authObj, CustomProcess workflowDef)
			throws RemoteException, AppProcessingException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// Rights are checked against the entry stored at the passed definition's DN, and only
			// then is the passed object written over it.
			check(new AccessAuthority().isClassOperationAllowed(user, definition(workflowDef.getDistinguishedName()),
					"modify"));
			new CustomProcessEntity(workflowDef).update();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** Removes the definition unless a provisioning policy or another definition names it. */
	public void removeWfDef(AuthenticationObject authObj, DistinguishedName wfDefDN)
			throws RemoteException, AppProcessingException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			CustomProcessEntity entity = definition(wfDefDN);
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "remove"));
			// Both name sets are LinkedHashSets: policies come first, then parent definitions, and
			// a name found twice is listed once. The entry is removed only when both sets are
			// empty.
			Collection users = policyNames(wfDefDN);
			users.addAll(parentNames(wfDefDN));
			if (!users.isEmpty())
				throw new AppProcessingException(IN_USE, new Object[] { users.toString() });
			entity.remove();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/**
	 * The people matching the filter in the context, those with a system user account only where
	 * systemUsersOnly; given a search authority's handle, they become its results to page.
	 */
	private static Collection people(AuthenticationObject authObj, CompoundDN context, String filter, Handle handle,
			boolean systemUsersOnly) throws EnroleAuthorizationException {
		// A failing signedUser is reported as a NOT_ALLOWED authorization error, because the
		// public callers declare only RemoteException and EnroleAuthorizationException.
		try {
			signedUser(authObj);
		} catch (ApplicationException e) {
			throw new EnroleAuthorizationException(NOT_ALLOWED);
		}
		try {
			// Two parallel lists are built: the entities go to the search authority, and the
			// directory objects go back to the caller.
			Collection entities = new ArrayList();
			Collection people = new ArrayList();
			for (Iterator it = new PersonSearch().searchByFilter(context, filter, new SearchParameters()).toCollection()
					.iterator(); it.hasNext();) {
				PersonEntity person = (PersonEntity) it.next();
				// With systemUsersOnly, a person is kept only if at least one system user is found
				// by owner for their DN. This costs one extra search per person.
				if (systemUsersOnly && new SystemUserSearch().searchByOwner(person.getDistinguishedName(),
						new SearchParameters()).toCollection().isEmpty())
					continue;
				entities.add(person);
				people.add(person.getDirectoryObject());
			}
			// Without a handle the people are only returned. With a handle, the same entities, the
			// filter and the context are also stored in the search authority bean for paging.
			if (handle != null) {
				SearchRequest request = new SearchRequest();
				request.setCategory(PERSON_CATEGORY);
				request.setFilter(filter);
				request.setLogicalContext(context);
				((SearchAuthority) handle.getEJBObject()).setSearchResults(authObj, entities, request);
			}
			return people;
		} catch (Exception e) {
			// Any failure here, including one from the remote search authority, reaches the client
			// as an EJBException and not as an application exception.
			throw new EJBException(e);
		}
	}

	public Collection getSysUserPersonByFilter(AuthenticationObject authObj, CompoundDN logicalContext, String filter,
			Handle searchAuthHandle) throws RemoteException, EnroleAuthorizationException {
		return people(authObj, logicalContext, filter, searchAuthHandle, true);
	}

	public Collection getWorkOrderPersonByFilter(AuthenticationObject authObj, CompoundDN logicalContext,
			String filter, Handle searchAuthHandle) throws RemoteException, EnroleAuthorizationException {
		return people(authObj, logicalContext, filter, searchAuthHandle, false);
	}

	/** Whether the user may do the operation on workflow definitions in the context's container. */
	public boolean isOperationAllowed(AuthenticationObject authObj, CompoundDN logicalContext, String operation)
			throws RemoteException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The rights check runs on the context's container, or on the organization of the
			// user's tenant when there is no context.
			return classAllowed(user, container(last(logicalContext, user)), operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The names of the provisioning policies (drafts too) of the tenant whose entitlements run the process. */
	private static Collection policyNames(DistinguishedName wfDN) throws Exception {
		Collection names = new LinkedHashSet();
		// Every provisioning policy of the definition's tenant is searched with an empty filter
		// and Boolean.TRUE. A policy's name is added when any of its entitlements has this process
		// DN.
		for (Iterator it = new ProvisioningPolicySearch().searchByFilter(new CompoundDN(DirectoryStore.tenantOf(wfDN)),
				"", Boolean.TRUE, new SearchParameters()).toCollection().iterator(); it.hasNext();) {
			ProvisioningPolicy policy = (ProvisioningPolicy) ((ProvisioningPolicyEntity) it.next()).getDirectoryObject();
			for (Iterator e = policy.getEntitlements().iterator(); e.hasNext();)
				if (wfDN.equals(((Entitlement) e.next()).getProcessDN()))
					names.add(policy.getName());
		}
		return names;
	}

	/** The names of the tenant's definitions that run the process as a subflow (SUBFLOW DEF_ID). */
	private static Collection parentNames(DistinguishedName wfDN) throws Exception {
		Collection names = new LinkedHashSet();
		// The parser is configured not to load external entities or external DTDs, not to follow
		// XInclude and not to expand entity references, so parsing uses only the stored definition
		// text.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		for (Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(DirectoryStore.tenantOf(wfDN)), null,
				new SearchParameters()).toCollection().iterator(); it.hasNext();) {
			CustomProcess process = (CustomProcess) ((CustomProcessEntity) it.next()).getDirectoryObject();
			String xml = process.getProcessDefinition();
			// The substring test skips parsing definitions whose text cannot contain a SUBFLOW
			// element; a definition with no XML is skipped as well.
			if (xml == null || xml.indexOf("SUBFLOW") < 0)
				continue;
			// A new builder is made for each definition. XML that fails to parse throws, which
			// fails the whole lookup and therefore any removal that depends on it.
			NodeList subflows = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
					.getElementsByTagName("SUBFLOW");
			for (int i = 0; i < subflows.getLength(); i++) {
				String id = ((Element) subflows.item(i)).getAttribute("DEF_ID");
				// A missing DEF_ID attribute reads as an empty string and is skipped; any other
				// value is trimmed and compared to the process DN as a DistinguishedName.
				if (id.trim().length() > 0 && wfDN.equals(new DistinguishedName(id.trim())))
					names.add(process.getName());
			}
		}
		return names;
	}

	public Collection getPolicyNamesByWfProcess(AuthenticationObject authObj, DistinguishedName wfDN)
			throws RemoteException, ApplicationException, AppProcessingException {
		signedUser(authObj);
		try {
			// Copies the set into an ArrayList for the caller; no rights check is made beyond
			// signedUser.
			return new ArrayList(policyNames(wfDN));
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public Collection getParentWfNamesByWfProcess(AuthenticationObject authObj, DistinguishedName wfDN)
			throws RemoteException, ApplicationException, AppProcessingException {
		signedUser(authObj);
		try {
			return new ArrayList(parentNames(wfDN));
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public DistinguishedName getWfOrganizationDN(AuthenticationObject authObj, DistinguishedName wfDN)
			throws RemoteException, ApplicationException, AppProcessingException {
		signedUser(authObj);
		// Asks the naming authority for the organization DN of the definition's DN; no directory
		// lookup and no rights check is made.
		return DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(wfDN);
	}

	/** The account profile of the service profile of the user's tenant (null where it has none). */
	public String getAccountProfileName(AuthenticationObject authObj, String serviceProfileName)
			throws RemoteException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The profile is looked up by name in the user's tenant. A missing profile, or one
			// that is not a ServiceProfile, becomes OBJECT_NOT_FOUND with the name as token, and
			// failure() keeps that message id.
			ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(user.getDistinguishedName()),
					serviceProfileName);
			if (!(profile instanceof ServiceProfile))
				throw new AppProcessingException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { serviceProfileName });
			return ((ServiceProfile) profile).getAccountProfileName();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public boolean isClassOpAllowed(AuthenticationObject authObj, DistinguishedName wfDN, String operation)
			throws RemoteException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// Asks about the stored entry at the definition DN, so a DN with no entry fails the
			// call instead of answering false.
			return new AccessAuthority().isClassOperationAllowed(user, definition(wfDN), operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public boolean isAttributeOpAllowed(AuthenticationObject authObj, DistinguishedName wfDN, String attributeName,
			String operation) throws RemoteException, ApplicationException, EnroleAuthorizationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// Same as isClassOpAllowed, but for one attribute of the stored entry.
			return new AccessAuthority().isAttributeOperationAllowed(user, definition(wfDN), attributeName, operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the user may do the operation on the attribute of workflow definitions in the container. */
	public boolean isAttributeOpAllowedAtContainer(AuthenticationObject authObj, DistinguishedName containerDN,
			String attributeName, String operation)
			throws EnroleAuthorizationException, ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// Asks the attribute right by object class within the container, or within the
			// organization when a tenant DN is passed.
			return new AccessAuthority().isAttributeOperationAllowed(user, container(containerDN),
					CustomProcess.OBJECT_CLASS, attributeName, operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	// ---- the operations of an object profile (entityName) or of a category (entityTypeName)

	private static String profile(String entityTypeName, String entityName) {
		// A non-blank entity (object profile) name wins; otherwise the category is used, e.g.
		// ("Person", "  ") gives "Person".
		return entityName != null && entityName.trim().length() > 0 ? entityName : entityTypeName;
	}

	/**
	 * An operation's profile is kept in the same service-profile attribute that getWfDefList
	 * filters on.
	 */
	private static String operationFilter(String profile) {
		return FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profile);
	}

	/** The tenant's definition of the operation for the profile, or null. */
	private static CustomProcessEntity operation(DistinguishedName tenantDN, String operationName, String profile)
			throws Exception {
		// Name and profile are joined with an LDAP AND under the tenant. When several definitions
		// match, only the first one returned is used.
		Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(tenantDN), "(&"
				+ FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, operationName) + operationFilter(profile) + ")",
				new SearchParameters()).toCollection().iterator();
		return it.hasNext() ? (CustomProcessEntity) it.next() : null;
	}

	private static CustomProcessEntity existingOperation(DistinguishedName tenantDN, String operationName,
			String profile) throws Exception {
		CustomProcessEntity entity = operation(tenantDN, operationName, profile);
		// A missing definition becomes OBJECT_NOT_FOUND with the operation name as token, which
		// callers see as an AppProcessingException.
		if (entity == null)
			throw new AppProcessingException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { operationName });
		return entity;
	}

	public CustomProcess getOperationCustomProcess(AuthenticationObject authObj, DistinguishedName tenantDN,
			String operationName, String entityTypeName, String entityName) throws RemoteException, ApplicationException,
			EnroleAuthorizationException, AppProcessingException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The lookup comes before the rights check, so a missing operation reports
			// OBJECT_NOT_FOUND rather than a refusal.
			CustomProcessEntity entity = existingOperation(tenantDN, operationName, profile(entityTypeName, entityName));
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "search"));
			return (CustomProcess) entity.getDirectoryObject();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public ObjectProfileOperation getOperation(AuthenticationObject authObj, DistinguishedName tenantDN,
			String operationName, String entityTypeName, String entityName) throws RemoteException, ApplicationException,
			EnroleAuthorizationException, AppProcessingException {
		signedUser(authObj);
		try {
			// Only the definition's name is wrapped as an ObjectProfileOperation; no per-entry
			// rights check is made.
			return new ObjectProfileOperation(((CustomProcess) existingOperation(tenantDN, operationName,
					profile(entityTypeName, entityName)).getDirectoryObject()).getName());
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** Stores the process of the operation (a new definition, or the existing one changed); gives its DN. */
	public DistinguishedName saveOperation(AuthenticationObject authObj, DistinguishedName tenantDN,
			String operationName, String customProcessXML, String entityTypeName, String entityName)
			throws RemoteException, EnroleAuthorizationException, AppProcessingException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			String profile = profile(entityTypeName, entityName);
			// The right needed depends on whether the definition exists: add when none is found,
			// modify when one is. Both are checked on the tenant container, which container() maps
			// to the organization.
			CustomProcessEntity entity = operation(tenantDN, operationName, profile);
			check(classAllowed(user, container(tenantDN), entity == null ? "add" : "modify"));
			if (entity != null) {
				((CustomProcess) entity.getDirectoryObject()).setProcessDefinition(customProcessXML);
				entity.update();
				return entity.getDistinguishedName();
			}
			// A new definition starts from empty attributes, is given the operation name, the
			// chosen profile and the XML, and is created directly under the tenant DN.
			CustomProcess process = new CustomProcess(new AttributeValues());
			process.setName(operationName);
			process.setServiceProfileName(profile);
			process.setProcessDefinition(customProcessXML);
			return new CustomProcessFactory().create(tenantDN, process).getDistinguishedName();
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** Whether the tenant has no process yet for the operation of the profile. */
	public boolean isNewOperation(AuthenticationObject authObj, DistinguishedName tenantDN, String operationName,
			String entityTypeName, String entityName) throws RemoteException, ApplicationException,
			EnroleAuthorizationException, AppProcessingException {
		signedUser(authObj);
		try {
			// True only when no definition under the tenant matches both the operation name and
			// the profile.
			return operation(tenantDN, operationName, profile(entityTypeName, entityName)) == null;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** The operations the tenant has a process for, of the profile. */
	public Collection getOperationsFromDirectory(AuthenticationObject authObj, DistinguishedName tenantDN,
			String entityTypeName, String entityName)
			throws RemoteException, AppProcessingException, ApplicationException {
		signedUser(authObj);
		try {
			Collection operations = new ArrayList();
			// Each definition under the tenant with the chosen profile becomes one operation named
			// after it; the list is not filtered by the user's rights.
			for (Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(tenantDN),
					operationFilter(profile(entityTypeName, entityName)), new SearchParameters()).toCollection()
					.iterator(); it.hasNext();)
				operations.add(new ObjectProfileOperation(((CustomProcessEntity) it.next()).getDirectoryObject().getName()));
			return operations;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** Whether a process of the definition has not yet closed. */
	public boolean isProcessRunning(AuthenticationObject authObj, DistinguishedName wfDefDN)
			throws RemoteException, ApplicationException {
		signedUser(authObj);
		try {
			// The definition DN's string form is used to find active processes; any process found
			// means the definition counts as running.
			return !ProcessStore.getInstance().findActive(wfDefDN.getAsString()).isEmpty();
		} catch (Exception e) {
			throw failure(e);
		}
	}
}
