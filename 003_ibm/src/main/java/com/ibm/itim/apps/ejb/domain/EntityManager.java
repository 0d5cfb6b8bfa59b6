/*
 * Declares the remote calls a client makes on the entity manager session bean: reading and
 * changing the tenant's object profiles, reading the directory schema behind them, and creating or
 * changing service types together with their schema classes and forms. It also manages a profile's
 * operations and lifecycle rules. In EntityManagerBean, reads need only a signed-in user, while
 * every change, and every rule call apart from getRules and getRuleSpec, needs a system
 * administrator.
 */
package com.ibm.itim.apps.ejb.domain;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.orchestration.lifecycle.LifecycleRuleSpec;
import com.ibm.itim.util.Response;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EntityManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface EntityManager extends EJBObject {

	/**
	 * Adds the profile as a new entry; an existing name fails with PROFILE_EXISTS, a blank name
	 * with PROFILE_NOT_FOUND.
	 */
	void addEntity(AuthenticationObject signedToken, ObjectProfile objProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Replaces the stored profile of the same name; fields left empty are cleared from its entry.
	 */
	void modifyEntity(AuthenticationObject signedToken, ObjectProfile newProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Removes the profile and its form, and for a service type its unshared account profile,
	 * refusing while entries of the class exist.
	 */
	void removeEntity(AuthenticationObject signedToken, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Profiles of every category, in the order ObjectProfileCategory lists the categories.
	 */
	Collection getAllEntity(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	ObjectProfile getDetails(AuthenticationObject signedToken, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Found by scanning all the tenant's profiles for this DN; no match fails with
	 * PROFILE_NOT_FOUND.
	 */
	ObjectProfile getDetails(AuthenticationObject signedToken, DistinguishedName profileDN)
			throws ApplicationException, RemoteException;

	ObjectProfile getObjectProfileByCustomClass(AuthenticationObject signedToken, String customClass)
			throws ApplicationException, RemoteException;

	/**
	 * The profiles ProfileLocator finds for one category in the caller's tenant.
	 */
	Collection getObjectProfilesByCategory(AuthenticationObject signedToken, String category)
			throws ApplicationException, RemoteException;

	/**
	 * The distinct object class names of the tenant's profiles, compared ignoring case.
	 */
	Collection getCustomClasses(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	Collection getLDAPClasses(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	Collection getAllSchemaAttributes(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Every attribute the class allows, inherited ones included; an unknown class fails with
	 * AppProcessingException.
	 */
	Collection getAllAttributes(AuthenticationObject signedToken, String customClassName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Only the attributes the named class adds over its own superior.
	 */
	Collection getAllAttributesExcludeSuperior(AuthenticationObject signedToken, String superiorClassName)
			throws ApplicationException, RemoteException;

	/**
	 * An unknown class is reported as SchemaEntryNotFoundException, unchanged.
	 */
	SchemaClass getSchemaClass(AuthenticationObject signedToken, String className)
			throws ApplicationException, SchemaEntryNotFoundException, RemoteException;

	Collection getSearchAttributes(AuthenticationObject signedToken, String className)
			throws ApplicationException, SchemaEntryNotFoundException, RemoteException;

	/**
	 * Writes the class to the schema, then adds the profile and, if it has none, a generated form;
	 * the response carries the schema write's result.
	 */
	Response createEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile, SchemaClass schemaClass, Collection searchAttributes, Locale locale)
			throws ApplicationException, RemoteException;

	/**
	 * A service type: the service profile is saved first, then the account profile; the list holds
	 * their two responses in that order.
	 */
	List createEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile, SchemaClass objectSchemaClass, Collection objectProfileSearchAttributes, ServiceProfile serviceProfile, SchemaClass serviceSchemaClass, Collection serviceProfileSearchAttributes, Locale locale)
			throws ApplicationException, RemoteException;

	/**
	 * As the create call, but the profile must already exist and is replaced.
	 */
	Response modifyEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile, SchemaClass schemaClass, Collection searchAttributes, Locale locale)
			throws ApplicationException, RemoteException;

	List modifyEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile, SchemaClass objectSchemaClass, Collection objectProfileSearchAttributes, ServiceProfile serviceProfile, SchemaClass serviceSchemaClass, Collection serviceProfileSearchAttributes, Locale locale)
			throws ApplicationException, RemoteException;

	/**
	 * The names of the class's required attributes, objectclass left out.
	 */
	Collection getRdnAttributes(AuthenticationObject signedToken, String category, String customClassName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Empty when the category has no model class.
	 */
	Collection getEnroleAttributes(AuthenticationObject signedToken, String category)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	Collection getAllCategory(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Only the Service-category profiles that are service types.
	 */
	Collection getServiceProfileNames(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Every Service-category profile name, service types or not.
	 */
	Collection getAllServiceProfileNames(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * The keys whose mapped attribute the schema lacks; empty when all are found.
	 */
	Vector isValidMapping(AuthenticationObject signedToken, Map map)
			throws AppProcessingException, ApplicationException, RemoteException;

	Collection getOperations(AuthenticationObject signedToken, String categoryName, String profileName)
			throws AuthorizationException, ApplicationException, RemoteException;

	/**
	 * Adds the operation with an empty process; an existing name fails with ENTRY_ALREADY_EXIST.
	 */
	void addOperation(AuthenticationObject signedToken, ObjectProfileOperation operation, String categoryName, String profileName)
			throws AppProcessingException, AuthorizationException, ApplicationException, RemoteException;

	/**
	 * Saves the operation again with its stored process, which must already exist.
	 */
	void modifyOperation(AuthenticationObject signedToken, ObjectProfileOperation operation, String categoryName, String profileName)
			throws AppProcessingException, AuthorizationException, ApplicationException, RemoteException;

	void removeOperation(AuthenticationObject signedToken, String categoryName, String profileName, String operationName)
			throws AuthorizationException, ApplicationException, RemoteException;

	Collection getRules(AuthenticationObject signedToken, String categoryName, String profileName)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * The rule with this id; an unknown id fails with RULE_NOT_FOUND.
	 */
	LifecycleRuleSpec getRuleSpec(AuthenticationObject signedToken, String categoryName, String profileName, long ruleID)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * The rule's id is read from its own XML; an id already stored fails with RULE_EXISTS.
	 */
	void addRule(AuthenticationObject signedToken, String categoryName, String profileName, LifecycleRuleSpec ruleSpec)
			throws ApplicationException, AuthorizationException, RemoteException;

	void modifyRule(AuthenticationObject signedToken, String categoryName, String profileName, LifecycleRuleSpec ruleSpec)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * Ids not stored are ignored.
	 */
	void removeRules(AuthenticationObject signedToken, String categoryName, String profileName, Collection rulesIDs)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * Every id must be stored before any rule runs; each then runs as an operation of the profile.
	 */
	void evaluateRules(AuthenticationObject signedToken, String categoryName, String profileName, Collection rulesIDs)
			throws ApplicationException, AuthorizationException, RemoteException;

	/**
	 * True when at least one entry of the class exists anywhere under the tenant.
	 */
	boolean isDataExist(AuthenticationObject signedToken, String customClass)
			throws AppProcessingException, ApplicationException, RemoteException;

	/**
	 * The attribute names of the profile's entries, objectclass left out; an unknown profile fails
	 * with PROFILE_NOT_FOUND.
	 */
	Collection getAttributesForProfile(AuthenticationObject signedToken, String serviceProfile)
			throws RemoteException, ApplicationException, AppProcessingException;

	Collection getCustomClassesExcludingSuper(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
}
