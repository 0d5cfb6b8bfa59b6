package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Finds the object profiles of a tenant. Each profile is an entry (object class
 * <code>erObjectProfile</code>, <code>erServiceProfile</code> for the profile of a kind of
 * service) in the tenant's profile container (<code>ou=objectProfile,ou=itim,&lt;tenant&gt;</code>),
 * named by <code>erobjectprofilename</code>; it gives the category (<code>ercategory</code>), the
 * object class of the entries (<code>ercustomclass</code>), the attribute that names them
 * (<code>errdnattr</code>), the attribute searches match (<code>ersearchattr</code>), the map from
 * the model's attribute names to the directory's (<code>erattrmap</code>, values
 * <code>model=directory</code>) and, for a service profile, the account class and profile
 * (<code>eraccountclass</code>, <code>eraccountname</code>), the provider factory
 * (<code>erserviceproviderfactory</code>) and the provider's properties (<code>erproperties</code>,
 * values <code>name=value</code>). Profiles are read anew on every call.
 */
public class ProfileLocator {
	public static final String PROFILE_CLASS = "erObjectProfile";
	public static final String SERVICE_PROFILE_CLASS = "erServiceProfile";
	public static final String ATTR_NAME = "erobjectprofilename";
	public static final String ATTR_CATEGORY = "ercategory";
	public static final String ATTR_CUSTOM_CLASS = "ercustomclass";
	public static final String ATTR_RDN = "errdnattr";
	public static final String ATTR_SEARCH = "ersearchattr";
	public static final String ATTR_MAP = "erattrmap";
	public static final String ATTR_PROPERTIES = "erproperties";
	public static final String ATTR_ACCOUNT_CLASS = "eraccountclass";
	public static final String ATTR_ACCOUNT_PROFILE = "eraccountname";
	public static final String ATTR_PROVIDER_FACTORY = "erserviceproviderfactory";

	/** The category of the profile containers in the tree layout. */
	static final String PROFILE_CATEGORY = "ObjectProfile";
	static final String READ_FAILED = "com.ibm.itim.dataservices.model.PROFILE_READ_FAILED";
	static final String DEFAULT_TENANT_PROPERTY = "enrole.defaulttenant.id";

	public ProfileLocator() {
	}

	/** The entry that holds the profiles of the tenant. */
	static DistinguishedName getProfileContainer(DistinguishedName tenantDN) {
		// The container comes from the tree layout for the ObjectProfile category; it is not built
		// from the tenant DN text.
		return DITLayoutManager.getInstance().getLayout().getPhysicalContext(new CompoundDN(tenantDN),
				PROFILE_CATEGORY);
	}

	/** The profile of the given name; null when the tenant has none of that name. */
	public static ObjectProfile getProfileByName(DistinguishedName tenantDN, String name) {
		// Null input gives null without a search.
		if (tenantDN == null || name == null)
			return null;
		// The results are ordered by name ignoring case, so of several matches the first in that
		// order is returned.
		return first(find(tenantDN, term(ATTR_NAME, name)));
	}

	/** The profiles (ObjectProfile) of a category (Person, Account, Service, ...). */
	public static Collection getProfileByCategory(DistinguishedName tenantDN, String category) {
		// A new list each time, which the caller may change.
		if (tenantDN == null || category == null)
			return new ArrayList();
		// A directory failure is logged and gives an empty list, the same as no profiles.
		return find(tenantDN, term(ATTR_CATEGORY, category));
	}

	/** The profile whose entries are of the given object class; null when none is. */
	public static ObjectProfile getProfileByClass(DistinguishedName tenantDN, String objectClass) {
		if (tenantDN == null || objectClass == null)
			return null;
		// Of several profiles with this class, the first by name wins.
		return first(find(tenantDN, term(ATTR_CUSTOM_CLASS, objectClass)));
	}

	/**
	 * The profile of the category whose object class is one of the object classes given (those of
	 * an entry); null when none is.
	 */
	public static ObjectProfile getProfileByClass(DistinguishedName tenantDN, String category, Collection objectClasses) {
		// A null category gives an empty list in the loop, and so null.
		if (objectClasses == null)
			return null;
		for (Iterator it = getProfileByCategory(tenantDN, category).iterator(); it.hasNext();) {
			ObjectProfile profile = (ObjectProfile) it.next();
			// Classes match ignoring case; profiles are tried in name order, so the first match by
			// name wins.
			if (LdapUtil.containsIgnoreCase(objectClasses, profile.getCustomClass()))
				return profile;
		}
		return null;
	}

	/**
	 * The names of the profiles of a category in the default tenant (enrole.defaulttenant.id of the
	 * "enrole" properties, below the directory root).
	 */
	public static Collection getDefaultProfileNames(String category) throws SchemaException {
		DistinguishedName tenant;
		try {
			PropertiesManager properties = PropertiesManager.gInstance();
			String id = properties.getProperty("enrole", DEFAULT_TENANT_PROPERTY);
			// A missing property stops the lookup, and its name is the token of the error.
			if (id == null)
				throw new SchemaException(READ_FAILED, new Object[] { DEFAULT_TENANT_PROPERTY });
			// The tenant is the child ou=<id> of the directory root; the id is escaped so that
			// characters like ',' stay part of the value. For example, id "org" gives ou=org below
			// the root.
			tenant = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getRootDN()
					.createChild("ou=" + DistinguishedName.escapeValue(id));
		} catch (IOException e) {
			throw new SchemaException(READ_FAILED, new Object[] { e.getMessage() }, e);
		}
		Collection names = new ArrayList();
		try {
			// This uses read, not find, so a directory failure reaches the caller (as a
			// SchemaException) instead of giving an empty list.
			for (Iterator it = read(tenant, term(ATTR_CATEGORY, category)).iterator(); it.hasNext();)
				names.add(((ObjectProfile) it.next()).getName());
		} catch (ModelCommunicationException e) {
			// Keeps the message id and tokens of the directory failure.
			throw new SchemaException(e.getMessageId(), e.getTokens(), e);
		}
		return names;
	}

	/** The profile of the given name; null when the tenant has none of that name. */
	static ObjectProfile readByName(DistinguishedName tenantDN, String name) throws ModelCommunicationException {
		// Unlike getProfileByName, nulls are not checked and directory failures are thrown.
		return first(read(tenantDN, term(ATTR_NAME, name)));
	}

	/** The profile whose entries are of the given object class; null when none is. */
	static ObjectProfile readByClass(DistinguishedName tenantDN, String objectClass) throws ModelCommunicationException {
		return first(read(tenantDN, term(ATTR_CUSTOM_CLASS, objectClass)));
	}

	private static String term(String attribute, String value) {
		// Every filter also asks for erObjectProfile entries. The value goes through the filter
		// escaping helper before it is put into the filter.
		return "(&(objectclass=" + PROFILE_CLASS + ")(" + attribute + "="
				+ LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(value) + "))";
	}

	private static ObjectProfile first(Collection profiles) {
		// Empty gives null.
		return profiles.isEmpty() ? null : (ObjectProfile) profiles.iterator().next();
	}

	/** As read, with a directory failure logged and taken as no profile. */
	private static Collection find(DistinguishedName tenantDN, String filter) {
		try {
			return read(tenantDN, filter);
		} catch (ModelCommunicationException e) {
			// Logged under the method name "find"; the caller then sees an empty collection.
			SystemLog.getInstance().logError(ProfileLocator.class.getName(), "find", e.getMessageId(), e.getTokens());
			return new ArrayList();
		}
	}

	/** The profiles of the tenant that match the filter, ordered by name. */
	static Collection read(DistinguishedName tenantDN, String filter) throws ModelCommunicationException {
		ArrayList profiles = new ArrayList();
		// Found before the try so that the error message below can name it.
		DistinguishedName container = getProfileContainer(tenantDN);
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			// The finally block hands the connection back on every path; ctx is still null there
			// if getConnection failed.
			ctx = pool.getConnection();
			SearchControls controls = new SearchControls();
			// Only the container's direct children are read as profiles; entries below them are
			// not.
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The container DN is escaped for JNDI before it is used as the search base.
			NamingEnumeration results = ctx.search(LdapUtil.escapeJNDIChars(container.getAsString()), filter, controls);
			while (results.hasMore()) {
				SearchResult result = (SearchResult) results.next();
				profiles.add(toProfile(new DistinguishedName(result.getNameInNamespace()), result.getAttributes()));
			}
		} catch (NameNotFoundException e) {
			// a tenant without a profile container has no profiles
		} catch (NamingException e) {
			// The tokens are the container and the text of the directory error.
			throw new ModelCommunicationException(READ_FAILED, new Object[] { container.toString(), e.toString() }, e);
		} finally {
			pool.returnConnection(ctx);
		}
		// Ordered by name ignoring case, so "account" comes before "Person"; a null name sorts as
		// the text "null".
		profiles.sort((a, b) -> String.valueOf(((ObjectProfile) a).getName())
				.compareToIgnoreCase(String.valueOf(((ObjectProfile) b).getName())));
		return profiles;
	}

	private static String text(Attributes attributes, String id) throws NamingException {
		Attribute a = attributes.get(id);
		// Only the first value, as text; an absent attribute or one with no values gives null.
		return a == null || a.size() == 0 ? null : String.valueOf(a.get());
	}

	private static Collection values(Attributes attributes, String id) throws NamingException {
		Collection result = new ArrayList();
		Attribute a = attributes.get(id);
		// An absent attribute gives an empty collection; each value is taken as text.
		if (a != null)
			for (NamingEnumeration e = a.getAll(); e.hasMore();)
				result.add(String.valueOf(e.next()));
		return result;
	}

	/** The profile an entry holds: a ServiceProfile for an erServiceProfile entry. */
	static ObjectProfile toProfile(DistinguishedName dn, Attributes attributes) throws NamingException {
		HashMap attributeMap = new HashMap();
		for (Iterator it = values(attributes, ATTR_MAP).iterator(); it.hasNext();) {
			String pair = (String) it.next();
			// A value splits at its first '=', so the directory side may itself hold '='. For
			// example, " mail = email " maps "mail" to "email".
			int eq = pair.indexOf('=');
			// Values with no '=' or with it first are skipped; a later value for the same model
			// name replaces an earlier one.
			if (eq > 0)
				attributeMap.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		String name = text(attributes, ATTR_NAME);
		String customClass = text(attributes, ATTR_CUSTOM_CLASS);
		String nameAttribute = text(attributes, ATTR_RDN);
		String searchAttribute = text(attributes, ATTR_SEARCH);
		ObjectProfile profile;
		// The service class is matched ignoring case. For service profiles ercategory is not read;
		// the category is always "Service".
		if (LdapUtil.containsIgnoreCase(values(attributes, "objectclass"), SERVICE_PROFILE_CLASS)) {
			ServiceProfile service = new ServiceProfile(name, customClass, nameAttribute, attributeMap,
					searchAttribute, text(attributes, ATTR_ACCOUNT_CLASS), text(attributes, ATTR_ACCOUNT_PROFILE),
					text(attributes, ATTR_PROVIDER_FACTORY));
			for (Iterator it = values(attributes, ATTR_PROPERTIES).iterator(); it.hasNext();) {
				String pair = (String) it.next();
				int eq = pair.indexOf('=');
				// Parsed like the attribute map: "timeout=30" sets timeout to "30", and a later
				// value for a name replaces an earlier one.
				if (eq > 0)
					service.getProperties().setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
			profile = service;
		} else {
			profile = new ObjectProfile(text(attributes, ATTR_CATEGORY), name, customClass, nameAttribute,
					attributeMap, searchAttribute);
		}
		// The DN is set after construction, for both kinds of profile.
		profile.setDistinguishedName(dn);
		return profile;
	}
}
