/*
 * Every public call first resolves the caller's tenant from the signed-in user's DN through tenant
 * or admin, the latter also requiring a system administrator, and then works inside that tenant.
 * Directory reads and writes go through directory, which borrows a pooled LDAP connection, runs
 * one piece of work, returns the connection in a finally block and turns any failure into an
 * ApplicationException through failure. Profiles are written by insert and update from the
 * attributes built by attributes, and read back through ProfileLocator. A service type is saved by
 * save, first for the service profile and then for the account profile. Rules are read into a map
 * by rules, changed in memory and written back whole by storeRules.
 */
package com.ibm.itim.apps.ejb.domain;

import com.ibm.directory.ClassDefinition;
import com.ibm.directory.Schema;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerBean;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerBean;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.LifecycleRule;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.orchestration.lifecycle.LifecycleRuleSpec;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.SchemaLoaderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * The entity manager: the object profiles of the tenant (entries of ou=objectProfile, as
 * ProfileLocator reads them), the directory schema classes behind them, and the service types the
 * console's Manage Service Types task creates, changes and deletes (a service profile, its account
 * profile, their schema classes and their forms). Reading is for any signed-in user; changes are
 * for system administrators. The operations of a profile are the workflow designer's; its
 * lifecycle rules are kept on the profile's entry, one erproperties value each
 * (<code>lifecycle.rule.&lt;id&gt;=&lt;serialized rule&gt;</code>).
 */
public class EntityManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Message ids of the exceptions thrown here; their tokens are the profile name or the rule id,
	 * with the profile name after a rule id.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String FAILED = "com.ibm.itim.apps.ejb.domain.ENTITY_OPERATION_FAILED";
	static final String PROFILE_NOT_FOUND = "com.ibm.itim.apps.ejb.domain.PROFILE_NOT_FOUND";
	static final String PROFILE_EXISTS = "com.ibm.itim.apps.ejb.domain.PROFILE_EXISTS";
	static final String PROFILE_IN_USE = "com.ibm.itim.apps.ejb.domain.PROFILE_IN_USE";
	static final String RULE_NOT_FOUND = "com.ibm.itim.apps.ejb.domain.RULE_NOT_FOUND";
	static final String RULE_EXISTS = "com.ibm.itim.apps.ejb.domain.RULE_EXISTS";
	/**
	 * Marks a properties value as a lifecycle rule: the id runs from after the prefix to the first
	 * '=', and the Base64 of the serialized rule follows; values without the prefix are left alone
	 * by the rule methods.
	 */
	static final String RULE_PREFIX = "lifecycle.rule.";

	// ---- who calls


	/** The tenant of the signed-in user. */
	private static DistinguishedName tenant(AuthenticationObject token) throws ApplicationException {
		// The tenant comes from the DN of the signed-in user's entry, not from any argument, so a
		// caller cannot pick another tenant.
		return DirectoryStore.tenantOf(signedUser(token).getDistinguishedName());
	}

	/** The tenant of the signed-in user, who must be a system administrator. */
	private static DistinguishedName admin(AuthenticationObject token) throws ApplicationException {
		SystemUserEntity user = signedUser(token);
		try {
			// The check has to pass before the tenant is returned, so each change method is
			// refused before it reads or writes anything.
			if (!user.isSystemAdmin())
				throw new AuthorizationException(NOT_ALLOWED);
		} catch (ITIMException e) {
			throw failure(e);
		}
		return DirectoryStore.tenantOf(user.getDistinguishedName());
	}

	/**
	 * ApplicationException is tested first so it is passed on, never wrapped again; an
	 * ITIMException keeps its message id and tokens; anything else becomes FAILED with the
	 * exception as cause.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(FAILED, e);
	}

	// ---- profiles

	private static ObjectProfile profile(DistinguishedName tenant, String name) throws AppProcessingException {
		// A missing profile becomes PROFILE_NOT_FOUND with the requested name as its token.
		ObjectProfile profile = ProfileLocator.getProfileByName(tenant, name);
		if (profile == null)
			throw new AppProcessingException(PROFILE_NOT_FOUND, new Object[] { name });
		return profile;
	}

	private static DistinguishedName profileDN(DistinguishedName tenant, String name) {
		// The tenant's ObjectProfile container from the DIT layout, plus an RDN of the name
		// attribute; escapeValue keeps a name with a comma or plus sign a single RDN value.
		return DITLayoutManager.getInstance().getLayout().getPhysicalContext(new CompoundDN(tenant), "ObjectProfile")
				.createChild(ProfileLocator.ATTR_NAME + "=" + DistinguishedName.escapeValue(name));
	}

	/**
	 * A non-empty value is set; a null or empty one is left out when adding, but with replace it
	 * becomes an attribute with no values, which a JNDI REPLACE_ATTRIBUTE removes from the entry.
	 */
	private static void put(BasicAttributes attributes, String id, String value, boolean replace) {
		if (value != null && value.length() > 0)
			attributes.put(id, value);
		else if (replace)
			attributes.put(new BasicAttribute(id));
	}

	/** The entry attributes of a profile, as ProfileLocator reads them back. */
	private static BasicAttributes attributes(ObjectProfile profile, boolean replace) {
		// Attribute ids are compared ignoring case, so two spellings of one id do not become two
		// attributes.
		BasicAttributes attributes = new BasicAttributes(true);
		put(attributes, ProfileLocator.ATTR_CATEGORY, profile.getCategory(), replace);
		put(attributes, ProfileLocator.ATTR_CUSTOM_CLASS, profile.getCustomClass(), replace);
		put(attributes, ProfileLocator.ATTR_RDN, profile.getNameAttribute(), replace);
		put(attributes, ProfileLocator.ATTR_SEARCH, profile.getSearchAttribute(), replace);
		// Each map entry is stored as one "key=value" value, for example key email with value mail
		// as "email=mail".
		Attribute map = new BasicAttribute(ProfileLocator.ATTR_MAP);
		for (Iterator it = profile.getAttributeMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry pair = (Map.Entry) it.next();
			map.add(pair.getKey() + "=" + pair.getValue());
		}
		// An empty map is written only on replace, where it clears the stored mapping; an add
		// carries no empty attribute.
		if (map.size() > 0 || replace)
			attributes.put(map);
		if (profile instanceof ServiceProfile) {
			ServiceProfile service = (ServiceProfile) profile;
			put(attributes, ProfileLocator.ATTR_ACCOUNT_CLASS, service.getAccountClass(), replace);
			put(attributes, ProfileLocator.ATTR_ACCOUNT_PROFILE, service.getAccountProfileName(), replace);
			put(attributes, ProfileLocator.ATTR_PROVIDER_FACTORY, service.getServiceProviderFactory(), replace);
			// Service properties are stored the same way, one "name=value" value per property.
			Attribute properties = new BasicAttribute(ProfileLocator.ATTR_PROPERTIES);
			Properties values = service.getProperties();
			// stringPropertyNames also yields keys that come only from the Properties defaults, so
			// those are stored as well.
			for (Iterator it = values.stringPropertyNames().iterator(); it.hasNext();) {
				String name = (String) it.next();
				properties.add(name + "=" + values.getProperty(name));
			}
			if (properties.size() > 0 || replace)
				attributes.put(properties);
		}
		return attributes;
	}

	/**
	 * One unit of directory work run on a borrowed connection; its result is passed back through
	 * directory.
	 */
	private interface DirectoryWork {
		Object run(LdapContext ctx) throws Exception;
	}

	/**
	 * Borrows a pooled connection, runs the work and hands the result back; any exception, checked
	 * or not, leaves through failure.
	 */
	private static Object directory(DirectoryWork work) throws ApplicationException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			ctx = pool.getConnection();
			return work.run(ctx);
		} catch (Exception e) {
			throw failure(e);
		} finally {
			// In finally, so the connection goes back to the pool whether the work succeeded or
			// threw.
			pool.returnConnection(ctx);
		}
	}

	private static void insert(final DistinguishedName tenant, final ObjectProfile profile) throws ApplicationException {
		// A null or blank name is refused before the directory is touched, since it would give an
		// entry with an empty RDN value.
		if (profile.getName() == null || profile.getName().trim().length() == 0)
			throw new ApplicationException(PROFILE_NOT_FOUND, new Object[] { profile.getName() });
		directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				// Built without replace: empty fields are left out, as a new entry cannot carry
				// attributes without values.
				BasicAttributes attributes = attributes(profile, false);
				// top and the profile class always; a ServiceProfile also gets the service profile
				// class, which is what getServiceProfileNames later relies on through instanceof.
				Attribute objectClass = new BasicAttribute("objectclass");
				objectClass.add("top");
				objectClass.add(ProfileLocator.PROFILE_CLASS);
				if (profile instanceof ServiceProfile)
					objectClass.add(ProfileLocator.SERVICE_PROFILE_CLASS);
				attributes.put(objectClass);
				attributes.put(ProfileLocator.ATTR_NAME, profile.getName());
				try {
					// The DN string is escaped for JNDI before use; the context createSubcontext
					// returns is closed at once as only the entry is needed.
					ctx.createSubcontext(LdapUtil.escapeJNDIChars(profileDN(tenant, profile.getName()).getAsString()),
							attributes).close();
				} catch (NameAlreadyBoundException e) {
					throw new ApplicationException(PROFILE_EXISTS, new Object[] { profile.getName() }, e);
				}
				return null;
			}
		});
	}

	private static void update(DistinguishedName tenant, final ObjectProfile profile)
			throws ApplicationException, AppProcessingException {
		// The stored profile is looked up by the new profile's name to get the DN of its entry, so
		// an unknown name fails with PROFILE_NOT_FOUND and a profile cannot be renamed here.
		final ObjectProfile stored = profile(tenant, profile.getName());
		directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				ctx.modifyAttributes(LdapUtil.escapeJNDIChars(stored.getDistinguishedName().getAsString()),
						DirContext.REPLACE_ATTRIBUTE, attributes(profile, true));
				return null;
			}
		});
	}

	public void addEntity(AuthenticationObject signedToken, ObjectProfile objProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		insert(admin(signedToken), objProfile);
	}

	public void modifyEntity(AuthenticationObject signedToken, ObjectProfile newProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		update(admin(signedToken), newProfile);
	}

	/**
	 * Removes the profile, its stored form and, for a service type, its account profile when no
	 * other service type names it; refused while entries of the profile's class exist.
	 */
	public void removeEntity(AuthenticationObject signedToken, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// Order: the administrator check, then the profile lookup, then the in-use check, so
		// nothing is removed while entries of its class exist.
		DistinguishedName tenant = admin(signedToken);
		ObjectProfile profile = profile(tenant, profileName);
		// Any entry of the profile's class anywhere under the tenant blocks the removal with
		// PROFILE_IN_USE.
		if (dataExists(tenant, profile.getCustomClass()))
			throw new AppProcessingException(PROFILE_IN_USE, new Object[] { profileName });
		List names = new ArrayList();
		names.add(profileName);
		if (profile instanceof ServiceProfile) {
			String account = ((ServiceProfile) profile).getAccountProfileName();
			boolean shared = false;
			// Another service type shares the account profile when it names the same account
			// profile name; for example, service types A and B both naming X: removing A keeps X
			// for B.
			for (Iterator it = ProfileLocator.getProfileByCategory(tenant, "Service").iterator(); it.hasNext();) {
				ObjectProfile other = (ObjectProfile) it.next();
				// The profile itself is skipped by identity and by name, so a second object for
				// the same entry does not count as sharing.
				shared |= other != profile && !profileName.equals(other.getName()) && other instanceof ServiceProfile
						&& account != null && account.equals(((ServiceProfile) other).getAccountProfileName());
			}
			ObjectProfile accountProfile = account == null ? null : ProfileLocator.getProfileByName(tenant, account);
			// The account profile is removed only if it exists, is not shared and has no entries
			// of its own class left.
			if (accountProfile != null && !shared && !dataExists(tenant, accountProfile.getCustomClass()))
				names.add(account);
		}
		// For each name, service profile first, the stored form is removed before the profile's
		// entry.
		FormManagerBean forms = new FormManagerBean();
		try {
			for (Iterator it = names.iterator(); it.hasNext();) {
				String name = (String) it.next();
				forms.removeFormTemplate(signedToken, name);
				new ObjectProfileSearch().lookup(tenant, name).remove();
			}
		} catch (ApplicationException e) {
			throw e;
		} catch (AppProcessingException e) {
			throw e;
		} catch (ITIMException e) {
			throw failure(e);
		}
	}

	/** All the profiles of the tenant, category by category. */
	public Collection getAllEntity(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		DistinguishedName tenant = tenant(signedToken);
		Collection profiles = new ArrayList();
		// Categories are taken in ObjectProfileCategory's order, which is the order of the result.
		String[] categories = ObjectProfileCategory.getCategories();
		for (int i = 0; i < categories.length; i++)
			profiles.addAll(ProfileLocator.getProfileByCategory(tenant, categories[i]));
		return profiles;
	}

	public ObjectProfile getDetails(AuthenticationObject signedToken, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		return profile(tenant(signedToken), profileName);
	}

	public ObjectProfile getDetails(AuthenticationObject signedToken, DistinguishedName profileDN)
			throws ApplicationException, RemoteException {
		try {
			// A linear scan of all the tenant's profiles; a null DN never matches and ends in
			// PROFILE_NOT_FOUND with the token "null".
			for (Iterator it = getAllEntity(signedToken).iterator(); it.hasNext();) {
				ObjectProfile profile = (ObjectProfile) it.next();
				if (profileDN != null && profileDN.equals(profile.getDistinguishedName()))
					return profile;
			}
		} catch (AppProcessingException e) {
			throw failure(e);
		}
		throw new ApplicationException(PROFILE_NOT_FOUND, new Object[] { String.valueOf(profileDN) });
	}

	public ObjectProfile getObjectProfileByCustomClass(AuthenticationObject signedToken, String customClass)
			throws ApplicationException, RemoteException {
		return ProfileLocator.getProfileByClass(tenant(signedToken), customClass);
	}

	public Collection getObjectProfilesByCategory(AuthenticationObject signedToken, String category)
			throws ApplicationException, RemoteException {
		return ProfileLocator.getProfileByCategory(tenant(signedToken), category);
	}

	public Collection getAllCategory(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// Called only for its check of a signed-in user; the categories do not depend on the
		// tenant.
		tenant(signedToken);
		return new ArrayList(Arrays.asList(ObjectProfileCategory.getCategories()));
	}

	/** The names of the tenant's service types (erServiceProfile entries). */
	public Collection getServiceProfileNames(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		Collection names = new ArrayList();
		for (Iterator it = ProfileLocator.getProfileByCategory(tenant(signedToken), "Service").iterator(); it.hasNext();) {
			ObjectProfile profile = (ObjectProfile) it.next();
			// Only ServiceProfile objects count, unlike getAllServiceProfileNames, which takes
			// every Service-category profile.
			if (profile instanceof ServiceProfile)
				names.add(profile.getName());
		}
		return names;
	}

	/** The names of all the tenant's profiles of the Service category, service types or not. */
	public Collection getAllServiceProfileNames(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException {
		Collection names = new ArrayList();
		for (Iterator it = ProfileLocator.getProfileByCategory(tenant(signedToken), "Service").iterator(); it.hasNext();)
			names.add(((ObjectProfile) it.next()).getName());
		return names;
	}

	// ---- schema

	private static SchemaClass schemaClass(String name) throws ApplicationException, SchemaEntryNotFoundException {
		try {
			return new LDAPSchema().getClassSchema(name);
		} catch (SchemaEntryNotFoundException e) {
			throw e;
		} catch (SchemaException e) {
			throw failure(e);
		}
	}

	private static Collection names(Collection attributes) {
		Collection names = new ArrayList();
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			String name = ((SchemaAttribute) it.next()).getName();
			// objectclass is left out, compared ignoring case, as every class carries it.
			if (!LdapDao.ATTRDEF_OBJCLASS.equalsIgnoreCase(name))
				names.add(name);
		}
		return names;
	}

	/** The class with only the attributes it adds over its superior. */
	private static SchemaClass ownPart(SchemaClass schemaClass) throws ApplicationException, SchemaEntryNotFoundException {
		// A copy in the original order, so the class passed in is not changed.
		Map own = new LinkedHashMap(schemaClass.getAttributeDefinitions());
		String superior = schemaClass.getSuperior();
		// Nothing is removed when there is no superior, when it is top, or when it names the class
		// itself; otherwise a class with a, b and c whose superior defines b keeps a and c.
		if (superior != null && !"top".equalsIgnoreCase(superior) && !superior.equalsIgnoreCase(schemaClass.getName()))
			own.keySet().removeAll(schemaClass(superior).getAttributeDefinitions().keySet());
		return new SchemaClass(schemaClass.getName(), superior, schemaClass.getType(), own);
	}

	/** The object classes of the tenant's profiles. */
	private static Collection customClasses(AuthenticationObject token) throws ApplicationException {
		Collection classes = new ArrayList();
		try {
			// Called on a new bean because this method is static; the first spelling of each class
			// wins, and later ones that differ only in case are skipped.
			for (Iterator it = new EntityManagerBean().getAllEntity(token).iterator(); it.hasNext();) {
				String name = ((ObjectProfile) it.next()).getCustomClass();
				if (name != null && !LdapUtil.containsIgnoreCase(classes, name))
					classes.add(name);
			}
		} catch (AppProcessingException | RemoteException e) {
			throw failure(e);
		}
		return classes;
	}

	public Collection getCustomClasses(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		return customClasses(signedToken);
	}

	/** The names of the object classes of the tenant's profiles that the schema holds (the class search lists them). */
	public Collection getCustomClassesExcludingSuper(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		Collection classes = new ArrayList();
		for (Iterator it = customClasses(signedToken).iterator(); it.hasNext();) {
			String name = (String) it.next();
			try {
				// A class is kept only if the schema lookup succeeds; other schema failures still
				// end the call through failure.
				schemaClass(name);
				classes.add(name);
			} catch (SchemaEntryNotFoundException e) {
				// a profile whose class is not in the schema has no class to show
			}
		}
		return classes;
	}

	public Collection getLDAPClasses(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		tenant(signedToken);
		try {
			return new LDAPSchema().getClassNames();
		} catch (SchemaException e) {
			throw failure(e);
		}
	}

	/** Every attribute type of the directory schema (SchemaAttribute). */
	public Collection getAllSchemaAttributes(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException {
		tenant(signedToken);
		// Attribute names are listed through JNDI's schema tree on one pooled connection, which is
		// returned before each name is read through LDAPSchema.
		Collection names = (Collection) directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				Collection result = new ArrayList();
				for (NamingEnumeration e = ctx.getSchema("").list("AttributeDefinition"); e.hasMore();)
					result.add(((javax.naming.NameClassPair) e.next()).getName());
				return result;
			}
		});
		LDAPSchema schema = new LDAPSchema();
		Collection attributes = new ArrayList();
		try {
			for (Iterator it = names.iterator(); it.hasNext();)
				attributes.add(schema.getAttributeSchema((String) it.next()));
		} catch (SchemaException e) {
			throw failure(e);
		}
		return attributes;
	}

	/** The attributes (SchemaAttribute) the class allows, inherited ones included. */
	public Collection getAllAttributes(AuthenticationObject signedToken, String customClassName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		tenant(signedToken);
		try {
			return schemaClass(customClassName).getAttributes();
		} catch (SchemaEntryNotFoundException e) {
			// A missing class is passed on as AppProcessingException with its message id and
			// tokens.
			throw new AppProcessingException(e.getMessageId(), e.getTokens());
		}
	}

	/** The attributes (SchemaAttribute) the class adds over its superior. */
	public Collection getAllAttributesExcludeSuperior(AuthenticationObject signedToken, String superiorClassName)
			throws ApplicationException, RemoteException {
		tenant(signedToken);
		try {
			// The class named by the argument is reduced to what it adds over its own superior.
			return ownPart(schemaClass(superiorClassName)).getAttributes();
		} catch (SchemaEntryNotFoundException e) {
			throw failure(e);
		}
	}

	public SchemaClass getSchemaClass(AuthenticationObject signedToken, String className)
			throws ApplicationException, SchemaEntryNotFoundException, RemoteException {
		tenant(signedToken);
		return schemaClass(className);
	}

	/** The attributes (SchemaAttribute) a search over the class uses. */
	public Collection getSearchAttributes(AuthenticationObject signedToken, String className)
			throws ApplicationException, SchemaEntryNotFoundException, RemoteException {
		tenant(signedToken);
		// The class's index attributes, as SchemaClass gives them.
		return schemaClass(className).getIndexAttributes();
	}

	/** The attributes that may name the entries of the class: the names of those it requires. */
	public Collection getRdnAttributes(AuthenticationObject signedToken, String category, String customClassName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		tenant(signedToken);
		try {
			// The required attributes, objectclass left out by names.
			return names(schemaClass(customClassName).getRequiredAttributes());
		} catch (SchemaEntryNotFoundException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens());
		}
	}

	/** The names of the attributes of the category's own class (Person: erPersonItem, ...). */
	public Collection getEnroleAttributes(AuthenticationObject signedToken, String category)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		tenant(signedToken);
		// ModelSchema maps the category to its model class; an unknown category gives null and so
		// an empty list.
		String modelClass = new ModelSchema().getModelClass(category);
		if (modelClass == null)
			return new ArrayList();
		try {
			return names(schemaClass(modelClass).getAttributes());
		} catch (SchemaEntryNotFoundException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens());
		}
	}

	/** The names of the attributes the entries of the profile may hold. */
	public Collection getAttributesForProfile(AuthenticationObject signedToken, String serviceProfile)
			throws RemoteException, ApplicationException, AppProcessingException {
		try {
			return names(new ModelSchema().getObjectSchemaAttributes(tenant(signedToken), serviceProfile));
		} catch (SchemaEntryNotFoundException e) {
			// A missing schema entry is reported as the profile not being found, with the profile
			// name as token.
			throw new AppProcessingException(PROFILE_NOT_FOUND, new Object[] { serviceProfile });
		} catch (SchemaException e) {
			throw failure(e);
		}
	}

	/** The entries of an attribute map (model name to directory name) whose directory attribute the schema lacks. */
	public Vector isValidMapping(AuthenticationObject signedToken, Map map)
			throws AppProcessingException, ApplicationException, RemoteException {
		tenant(signedToken);
		// Keys, not values, are collected: for a map of x to nosuch and y to mail, where the
		// schema lacks nosuch, the result is [x].
		Vector invalid = new Vector();
		LDAPSchema schema = new LDAPSchema();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry pair = (Map.Entry) it.next();
			try {
				// String.valueOf turns a null value into the name "null", which is looked up like
				// any other.
				schema.getAttributeSchema(String.valueOf(pair.getValue()));
			} catch (SchemaEntryNotFoundException e) {
				// Only a missing attribute marks the key; any other schema failure ends the whole
				// call.
				invalid.add(pair.getKey());
			} catch (SchemaException e) {
				throw failure(e);
			}
		}
		return invalid;
	}

	private static boolean dataExists(final DistinguishedName tenant, final String customClass) throws ApplicationException {
		// No class means no entries can be of it, so the directory is not queried.
		if (customClass == null)
			return false;
		return ((Boolean) directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				SearchControls controls = new SearchControls();
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// One result is enough to answer and no attributes are returned; the class name
				// goes in as a filter argument, which JNDI escapes.
				controls.setCountLimit(1);
				controls.setReturningAttributes(new String[0]);
				try {
					return Boolean.valueOf(ctx.search(LdapUtil.escapeJNDIChars(tenant.getAsString()),
							"(objectclass={0})", new Object[] { customClass }, controls).hasMore());
				} catch (SizeLimitExceededException e) {
					// Hitting the count limit means more than one entry matched, so the answer is
					// still true.
					return Boolean.TRUE;
				}
			}
		})).booleanValue();
	}

	/** Whether the tenant has entries of the class. */
	public boolean isDataExist(AuthenticationObject signedToken, String customClass)
			throws AppProcessingException, ApplicationException, RemoteException {
		return dataExists(tenant(signedToken), customClass);
	}

	// ---- service types: schema class, profile and form together

	/**
	 * Writes the class to the directory schema (its required attributes as MUST, the others as
	 * MAY, leaving out what its superior already has); the response lists the schema's errors
	 * (I18NMessageException).
	 */
	private static Response writeSchema(final SchemaClass schemaClass) throws ApplicationException {
		// The schema write runs on one pooled connection, as do the probes for the class's OID and
		// attributes.
		Response response = (Response) directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				SchemaClass own = schemaClass;
				// A class without a superior is written as a subclass of top.
				String superior = schemaClass.getSuperior() == null ? "top" : schemaClass.getSuperior();
				try {
					// ownPart on a copy with the superior filled in, so the MUST and MAY lists
					// leave out what the superior already defines.
					own = ownPart(new SchemaClass(schemaClass.getName(), superior, schemaClass.getType(),
							schemaClass.getAttributeDefinitions()));
				} catch (SchemaEntryNotFoundException e) {
					// a superior not in the schema yet: every attribute is the class's own
				}
				ClassDefinition definition = new ClassDefinition();
				definition.setName(schemaClass.getName());
				definition.setSuperior(superior);
				// An existing class keeps its OID, so writing it again changes it in place rather
				// than adding a second one.
				definition.setOid(oid(ctx, schemaClass.getName()));
				// The type name is mapped to ClassDefinition's code: AUXILIARY to 2, ABSTRACT to
				// 1, and anything else, null included, to 0.
				definition.setType("AUXILIARY".equalsIgnoreCase(schemaClass.getType()) ? 2
						: "ABSTRACT".equalsIgnoreCase(schemaClass.getType()) ? 1 : 0);
				// Required attributes go to MUST and optional ones to MAY, objectclass left out of
				// both.
				definition.getRequiredAttributeNames().addAll(names(own.getRequiredAttributes()));
				definition.getAllowedAttributeNames().addAll(names(own.getOptionalAttributes()));
				Schema schema = new Schema();
				schema.add(definition);
				// the class's attributes the schema does not have yet are written with it
				for (java.util.Iterator it = own.getAttributeDefinitions().values().iterator(); it.hasNext();) {
					com.ibm.itim.dataservices.schema.SchemaAttribute attribute =
							(com.ibm.itim.dataservices.schema.SchemaAttribute) it.next();
					try {
						// A lookup used only as a probe: NameNotFoundException means the attribute
						// is new, and any other NamingException ends the write.
						ctx.getSchema("").getAttributes("AttributeDefinition/" + attribute.getName());
					} catch (javax.naming.NameNotFoundException e) {
						// A new attribute type gets its name, syntax, equality and single-value
						// flag from the class's definition, and an OID derived from its name.
						com.ibm.directory.AttributeTypeDefinition type = new com.ibm.directory.AttributeTypeDefinition();
						type.setName(attribute.getName());
						type.setOid(attribute.getName().toLowerCase() + "-oid");
						type.setSyntax(attribute.getSyntax());
						type.setEquality(attribute.getEquality());
						type.setSingleValue(attribute.isSingleValued());
						schema.add(type);
					}
				}
				// The Response of the schema loader is what directory returns to the caller.
				return new SchemaLoaderUtil(ctx).writeLDAPSchema(schema);
			}
		});
		// each connection keeps the schema it read; the pool's connections are opened anew to see the change
		LdapConnectionPoolManager.reset();
		return response;
	}

	/** The OID of the class in the schema; for a new class, its name with "-oid". */
	private static String oid(LdapContext ctx, String className) {
		try {
			// The class's NUMERICOID from the live schema, when the class is there and has one.
			Attribute oid = ctx.getSchema("").getAttributes("ClassDefinition/" + className).get("NUMERICOID");
			if (oid != null && oid.size() > 0)
				return String.valueOf(oid.get());
		} catch (NamingException e) {
			// not in the schema yet
		}
		// For example, a new class erColorAccount gets the OID ercoloraccount-oid.
		return className.toLowerCase() + "-oid";
	}

	private static void searchAttribute(ObjectProfile profile, Collection searchAttributes) {
		// The first search attribute given wins; with none, an existing search attribute stays,
		// and only a profile with none falls back to its name attribute.
		if (searchAttributes != null && !searchAttributes.isEmpty())
			profile.setSearchAttribute(String.valueOf(searchAttributes.iterator().next()));
		else if (profile.getSearchAttribute() == null)
			profile.setSearchAttribute(profile.getNameAttribute());
	}

	/** Writes the class, adds or changes the profile, and stores the profile's generated form when it has none. */
	private static Response save(AuthenticationObject token, ObjectProfile profile, SchemaClass schemaClass,
			Collection searchAttributes, Locale locale, boolean create) throws ApplicationException {
		// Administrator check first, and on create a name already taken is refused before the
		// schema is written.
		DistinguishedName tenant = admin(token);
		if (create && ProfileLocator.getProfileByName(tenant, profile.getName()) != null)
			throw new ApplicationException(PROFILE_EXISTS, new Object[] { profile.getName() });
		// The schema is written before the profile, so its class exists when the profile entry is
		// added; a null class skips the write and gives a successful response.
		Response response = schemaClass == null ? new Response(true) : writeSchema(schemaClass);
		searchAttribute(profile, searchAttributes);
		FormManagerBean forms = new FormManagerBean();
		try {
			if (create)
				insert(tenant, profile);
			else
				update(tenant, profile);
			// A form is generated and saved only when none is stored for the profile in this
			// locale, so an existing form is kept on a modify.
			if (forms.getFormTemplate(token, profile.getName(), locale) == null)
				forms.saveFormTemplate(token, profile.getName(), forms.resetFormTemplate(token, profile.getName(), locale));
		} catch (AppProcessingException | RemoteException e) {
			throw failure(e);
		}
		return response;
	}

	private static List saveServiceType(AuthenticationObject token, ObjectProfile accountProfile, SchemaClass accountClass,
			Collection accountSearch, ServiceProfile serviceProfile, SchemaClass serviceClass, Collection serviceSearch,
			Locale locale, boolean create) throws ApplicationException {
		List responses = new ArrayList();
		// The account profile's name and class are copied into the service profile only where the
		// service profile leaves them null.
		if (accountProfile != null && accountProfile.getName() != null) {
			if (serviceProfile.getAccountProfileName() == null)
				serviceProfile.setAccountProfileName(accountProfile.getName());
			if (serviceProfile.getAccountClass() == null)
				serviceProfile.setAccountClass(accountProfile.getCustomClass());
		}
		// The service part is saved first, so its response is always the first of the two.
		responses.add(save(token, serviceProfile, serviceClass, serviceSearch, locale, create));
		if (accountProfile == null || accountProfile.getName() == null)
			responses.add(new Response(true));
		else
			responses.add(save(token, accountProfile, accountClass, accountSearch, locale,
					create && ProfileLocator.getProfileByName(tenant(token), accountProfile.getName()) == null));
		return responses;
	}

	public Response createEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile,
			SchemaClass schemaClass, Collection searchAttributes, Locale locale) throws ApplicationException, RemoteException {
		return save(signedToken, objectProfile, schemaClass, searchAttributes, locale, true);
	}

	/** Creates a service type; the responses of its service part and of its account part, in that order. */
	public List createEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile,
			SchemaClass objectSchemaClass, Collection objectProfileSearchAttributes, ServiceProfile serviceProfile,
			SchemaClass serviceSchemaClass, Collection serviceProfileSearchAttributes, Locale locale)
			throws ApplicationException, RemoteException {
		return saveServiceType(signedToken, objectProfile, objectSchemaClass, objectProfileSearchAttributes, serviceProfile,
				serviceSchemaClass, serviceProfileSearchAttributes, locale, true);
	}

	public Response modifyEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile,
			SchemaClass schemaClass, Collection searchAttributes, Locale locale) throws ApplicationException, RemoteException {
		return save(signedToken, objectProfile, schemaClass, searchAttributes, locale, false);
	}

	public List modifyEntitySchemaAndGenerateXMLForm(AuthenticationObject signedToken, ObjectProfile objectProfile,
			SchemaClass objectSchemaClass, Collection objectProfileSearchAttributes, ServiceProfile serviceProfile,
			SchemaClass serviceSchemaClass, Collection serviceProfileSearchAttributes, Locale locale)
			throws ApplicationException, RemoteException {
		return saveServiceType(signedToken, objectProfile, objectSchemaClass, objectProfileSearchAttributes, serviceProfile,
				serviceSchemaClass, serviceProfileSearchAttributes, locale, false);
	}

	// ---- operations: the workflow designer's processes of the profile

	private interface DesignerWork {
		Object run(WfDesignerManagerBean designer) throws Exception;
	}

	/**
	 * Runs one call on a new workflow designer bean: its authorization refusal becomes
	 * AuthorizationException with NOT_ALLOWED, AppProcessingException passes unchanged, and
	 * anything else goes through failure.
	 */
	private static Object designer(DesignerWork work) throws ApplicationException, AppProcessingException {
		try {
			return work.run(new WfDesignerManagerBean());
		} catch (EnroleAuthorizationException e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		} catch (AppProcessingException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	private static CustomProcess operationProcess(final AuthenticationObject token, final DistinguishedName tenant,
			final String operation, final String category, final String profile) throws ApplicationException,
			AppProcessingException {
		return (CustomProcess) designer(new DesignerWork() {
			public Object run(WfDesignerManagerBean designer) throws Exception {
				// The stored process of the operation, from the workflow designer.
				return designer.getOperationCustomProcess(token, tenant, operation, category, profile);
			}
		});
	}

	public Collection getOperations(final AuthenticationObject signedToken, final String categoryName,
			final String profileName) throws AuthorizationException, ApplicationException, RemoteException {
		final DistinguishedName tenant = tenant(signedToken);
		try {
			return (Collection) designer(new DesignerWork() {
				public Object run(WfDesignerManagerBean designer) throws Exception {
					return designer.getOperationsFromDirectory(signedToken, tenant, categoryName, profileName);
				}
			});
		} catch (AppProcessingException e) {
			throw failure(e);
		}
	}

	/** Adds the operation with an empty process, which the workflow designer fills in. */
	public void addOperation(final AuthenticationObject signedToken, final ObjectProfileOperation operation,
			final String categoryName, final String profileName)
			throws AppProcessingException, AuthorizationException, ApplicationException, RemoteException {
		final DistinguishedName tenant = admin(signedToken);
		designer(new DesignerWork() {
			public Object run(WfDesignerManagerBean designer) throws Exception {
				// An operation whose name is already used in the profile is refused with
				// ENTRY_ALREADY_EXIST.
				if (!designer.isNewOperation(signedToken, tenant, operation.getName(), categoryName, profileName))
					throw new AppProcessingException(DirectoryStore.ENTRY_ALREADY_EXIST, new Object[] { operation.getName() });
				// Saved with an empty process definition, to be filled in by the workflow
				// designer.
				return designer.saveOperation(signedToken, tenant, operation.getName(), "", categoryName, profileName);
			}
		});
	}

	/** Stores the operation again with its process, which must exist. */
	public void modifyOperation(final AuthenticationObject signedToken, final ObjectProfileOperation operation,
			final String categoryName, final String profileName)
			throws AppProcessingException, AuthorizationException, ApplicationException, RemoteException {
		final DistinguishedName tenant = admin(signedToken);
		// Fetched before saving so the stored definition is written back; only the operation's
		// name is taken from the argument.
		final CustomProcess process = operationProcess(signedToken, tenant, operation.getName(), categoryName, profileName);
		designer(new DesignerWork() {
			public Object run(WfDesignerManagerBean designer) throws Exception {
				return designer.saveOperation(signedToken, tenant, operation.getName(), process.getProcessDefinition(),
						categoryName, profileName);
			}
		});
	}

	public void removeOperation(final AuthenticationObject signedToken, String categoryName, String profileName,
			String operationName) throws AuthorizationException, ApplicationException, RemoteException {
		try {
			// The administrator check runs inside the try, so its AppProcessingException, like the
			// lookup's, is mapped by failure.
			final CustomProcess process = operationProcess(signedToken, admin(signedToken), operationName, categoryName,
					profileName);
			designer(new DesignerWork() {
				public Object run(WfDesignerManagerBean designer) throws Exception {
					// The operation is removed through its process's DN.
					designer.removeWfDef(signedToken, process.getDistinguishedName());
					return null;
				}
			});
		} catch (AppProcessingException e) {
			throw failure(e);
		}
	}

	// ---- lifecycle rules, on the profile's entry

	/** The id of a rule, as its XML gives it. */
	private static long ruleId(LifecycleRuleSpec spec) {
		// The id from the first id attribute in the XML: for <rule id="42" ...> the digits after
		// id=" up to the next quote, giving 42.
		String xml = spec.getRule().toXML();
		int start = xml.indexOf("id=\"") + 4;
		return Long.parseLong(xml.substring(start, xml.indexOf('"', start)));
	}

	/** The rules of the profile by id, in the order stored. */
	private static Map rules(final ObjectProfile profile) throws ApplicationException {
		// Rules by id in a LinkedHashMap, so the stored order is kept for getRules and storeRules.
		return (Map) directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				Map rules = new LinkedHashMap();
				Attribute values = ctx.getAttributes(LdapUtil.escapeJNDIChars(profile.getDistinguishedName().getAsString()),
						new String[] { ProfileLocator.ATTR_PROPERTIES }).get(ProfileLocator.ATTR_PROPERTIES);
				// An entry without the properties attribute gives an empty map.
				for (NamingEnumeration e = values == null ? null : values.getAll(); e != null && e.hasMore();) {
					String value = String.valueOf(e.next());
					// Values without the rule prefix are service properties and are skipped.
					if (!value.startsWith(RULE_PREFIX))
						continue;
					// For a value lifecycle.rule.42=<Base64>, the id is 42 and the Base64 after
					// the first '=' holds the serialized rule.
					int eq = value.indexOf('=');
					try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
							Base64.getDecoder().decode(value.substring(eq + 1)))) {
						// Each class named in the stream is checked by ruleClass before it is
						// loaded; a refused class ends the read with InvalidClassException, which
						// failure maps to FAILED.
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!ruleClass(desc.getName()))
								throw new InvalidClassException(desc.getName(), "not a rule class");
							return super.resolveClass(desc);
						}
					}) {
						// If two values carry the same id, the later one replaces the earlier in
						// the map.
						rules.put(Long.valueOf(value.substring(RULE_PREFIX.length(), eq)), in.readObject());
					}
				}
				return rules;
			}
		});
	}

	/** Whether a class, or the element class of an array, may be read back as part of a stored rule. */
	private static boolean ruleClass(String name) {
		String element = name.replaceFirst("^\\[+(L(.*);|[ZBCSIJFD])$", "$2");
		// An empty element means an array of a primitive type, which is accepted; other names must
		// start with one of the three package prefixes.
		return element.isEmpty() || element.startsWith("com.ibm.itim.") || element.startsWith("java.lang.")
				|| element.startsWith("java.util.");
	}

	/** Replaces the rule values of the profile's entry by the rules given. */
	private static void storeRules(final ObjectProfile profile, final Map rules) throws ApplicationException {
		directory(new DirectoryWork() {
			public Object run(LdapContext ctx) throws Exception {
				String dn = LdapUtil.escapeJNDIChars(profile.getDistinguishedName().getAsString());
				// The current values are read first so the values that are not rules can be kept.
				Attribute values = ctx.getAttributes(dn, new String[] { ProfileLocator.ATTR_PROPERTIES })
						.get(ProfileLocator.ATTR_PROPERTIES);
				Attribute kept = new BasicAttribute(ProfileLocator.ATTR_PROPERTIES);
				for (NamingEnumeration e = values == null ? null : values.getAll(); e != null && e.hasMore();) {
					Object value = e.next();
					// Non-rule values are kept as they are; every old rule value is dropped and
					// written again from the map.
					if (!String.valueOf(value).startsWith(RULE_PREFIX))
						kept.add(value);
				}
				for (Iterator it = rules.entrySet().iterator(); it.hasNext();) {
					Map.Entry rule = (Map.Entry) it.next();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
						out.writeObject(rule.getValue());
					}
					// Each rule is serialized, Base64-encoded and stored as prefix, id, '=' and
					// the encoded bytes, the same layout rules reads.
					kept.add(RULE_PREFIX + rule.getKey() + "=" + Base64.getEncoder().encodeToString(bytes.toByteArray()));
				}
				BasicAttributes change = new BasicAttributes(true);
				change.put(kept);
				// A single replace writes the whole attribute; with no values left it removes the
				// attribute from the entry.
				ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, change);
				return null;
			}
		});
	}

	private static ObjectProfile ruleProfile(DistinguishedName tenant, String profileName) throws ApplicationException {
		try {
			// The rule methods do not declare AppProcessingException, so a missing profile leaves
			// through failure.
			return profile(tenant, profileName);
		} catch (AppProcessingException e) {
			throw failure(e);
		}
	}

	public Collection getRules(AuthenticationObject signedToken, String categoryName, String profileName)
			throws ApplicationException, AuthorizationException, RemoteException {
		// The rules in stored order, as a new list the caller may change.
		return new ArrayList(rules(ruleProfile(tenant(signedToken), profileName)).values());
	}

	public LifecycleRuleSpec getRuleSpec(AuthenticationObject signedToken, String categoryName, String profileName,
			long ruleID) throws ApplicationException, AuthorizationException, RemoteException {
		// Looked up by a Long key, as rules builds its map.
		LifecycleRuleSpec spec = (LifecycleRuleSpec) rules(ruleProfile(tenant(signedToken), profileName)).get(Long.valueOf(ruleID));
		if (spec == null)
			throw new ApplicationException(RULE_NOT_FOUND, new Object[] { String.valueOf(ruleID), profileName });
		return spec;
	}

	public void addRule(AuthenticationObject signedToken, String categoryName, String profileName,
			LifecycleRuleSpec ruleSpec) throws ApplicationException, AuthorizationException, RemoteException {
		ObjectProfile profile = ruleProfile(admin(signedToken), profileName);
		Map rules = rules(profile);
		// The id comes from the rule's own XML, so the stored id always matches the rule it holds.
		Long id = Long.valueOf(ruleId(ruleSpec));
		// An id already stored is refused; modifyRule is the call that replaces it.
		if (rules.containsKey(id))
			throw new ApplicationException(RULE_EXISTS, new Object[] { id.toString(), profileName });
		rules.put(id, ruleSpec);
		storeRules(profile, rules);
	}

	public void modifyRule(AuthenticationObject signedToken, String categoryName, String profileName,
			LifecycleRuleSpec ruleSpec) throws ApplicationException, AuthorizationException, RemoteException {
		ObjectProfile profile = ruleProfile(admin(signedToken), profileName);
		Map rules = rules(profile);
		Long id = Long.valueOf(ruleId(ruleSpec));
		// Only a rule already stored may be replaced.
		if (!rules.containsKey(id))
			throw new ApplicationException(RULE_NOT_FOUND, new Object[] { id.toString(), profileName });
		rules.put(id, ruleSpec);
		storeRules(profile, rules);
	}

	public void removeRules(AuthenticationObject signedToken, String categoryName, String profileName,
			Collection rulesIDs) throws ApplicationException, AuthorizationException, RemoteException {
		ObjectProfile profile = ruleProfile(admin(signedToken), profileName);
		Map rules = rules(profile);
		for (Iterator it = rulesIDs.iterator(); it.hasNext();)
			rules.remove(Long.valueOf(String.valueOf(it.next())));
		// The map is written back even when no id was found.
		storeRules(profile, rules);
	}

	/**
	 * Runs each rule: its operation, as a process of the profile (the Orchestrator's class-level
	 * operation) that gets the rule as its input, for the signed-in administrator.
	 */
	public void evaluateRules(AuthenticationObject signedToken, String categoryName, String profileName,
			Collection rulesIDs) throws ApplicationException, AuthorizationException, RemoteException {
		// The user is read separately because the orchestration context needs the user's own DN.
		SystemUserEntity user = signedUser(signedToken);
		ObjectProfile profile = ruleProfile(admin(signedToken), profileName);
		Map rules = rules(profile);
		List run = new ArrayList();
		// Every id is resolved before any rule runs, so one unknown id stops the call with nothing
		// executed.
		for (Iterator it = rulesIDs.iterator(); it.hasNext();) {
			Object id = it.next();
			LifecycleRuleSpec spec = (LifecycleRuleSpec) rules.get(Long.valueOf(String.valueOf(id)));
			if (spec == null)
				throw new ApplicationException(RULE_NOT_FOUND, new Object[] { String.valueOf(id), profileName });
			run.add(spec.getRule());
		}
		try {
			for (Iterator it = run.iterator(); it.hasNext();) {
				LifecycleRule rule = (LifecycleRule) it.next();
				// The operation's name is the operation attribute of the rule's XML, and the rule
				// is passed as the operation's only argument.
				new Orchestrator(profile).executeOperation(xmlAttribute(rule.toXML(), "operation"), new Object[] { rule },
						new UserOrchestrationContext(user.getDistinguishedName()));
			}
		} catch (OrchestrationException e) {
			throw failure(e);
		}
	}

	/** The value of an attribute of the first element of the XML, its entities read back. */
	private static String xmlAttribute(String xml, String name) {
		// The leading space keeps a longer name ending in the same letters, such as myoperation,
		// from matching; a match after the first '>' lies outside the first start tag, so it gives
		// null.
		int start = xml.indexOf(" " + name + "=\"");
		if (start < 0 || start > xml.indexOf('>'))
			return null;
		// Skips the space, the name, '=' and the quote, so the value starts right after the quote.
		start += name.length() + 3;
		// &amp; is replaced last, so &amp;lt; becomes &lt; and not <; for operation="a&amp;b" the
		// result is a&b.
		return xml.substring(start, xml.indexOf('"', start)).replace("&quot;", "\"")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
