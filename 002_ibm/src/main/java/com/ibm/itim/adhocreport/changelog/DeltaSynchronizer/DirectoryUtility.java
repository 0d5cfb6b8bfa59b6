package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.apps.ejb.adhocreport.SynchronizationHelper;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/** Reads what the synchronization needs of an entity from the directory, through the server's connection pool. */
public class DirectoryUtility {
	private DirectoryUtility() {
	}

	/** The object classes of the entry; NameNotFoundException when it is gone. */
	public static Collection getObjectClassOf(String dn) throws NamingException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = pool.getConnection();
		try {
			// Parsed as an LdapName; a malformed DN throws InvalidNameException, a
			// NamingException.
			Attributes attrs = ctx.getAttributes(new javax.naming.ldap.LdapName(dn), new String[] { "objectclass" });
			Collection classes = new ArrayList();
			Attribute oc = attrs.get("objectclass");
			if (oc != null) {
				for (NamingEnumeration values = oc.getAll(); values.hasMore();)
					classes.add(values.next().toString());
			}
			return classes;
		} finally {
			pool.returnConnection(ctx);
		}
	}

	/**
	 * The report profile of the entry, found by its object classes among the profiles the report
	 * tables map, then the others the synchronization follows, then the categories' profiles, and
	 * last among the tenant's object profiles (an unmapped profile).
	 */
	public static Profile getProfileOf(String dn) throws NamingException, ITIMException {
		Collection classes = getObjectClassOf(dn);
		Profile p = null;
		// The order of the lookups decides which profile wins when the classes match more than
		// one. A source that is null is skipped.
		Profiles staged = ProfileAttributeCache.getStagedProfiles();
		if (staged != null)
			p = staged.getByClass(classes);
		Profiles others = ProfileAttributeCache.getOtherProfiles();
		if (p == null && others != null)
			p = others.getByClass(classes);
		if (p == null && ProfileAttributeCache.getStagedCategories() != null) {
			for (Iterator itr = ProfileAttributeCache.getStagedCategories().values().iterator(); p == null && itr.hasNext();)
				p = ((Category) itr.next()).profiles().getByClass(classes);
		}
		if (p != null)
			return p;
		// Fallback: the first class, in directory order, that the tenant has a profile for wins.
		// The Profile built here has no table, so it is not mapped.
		for (Iterator itr = classes.iterator(); itr.hasNext();) {
			ObjectProfile profile = ProfileLocator.getProfileByClass(SynchronizationHelper.getTenantDN(), (String) itr.next());
			if (profile != null)
				return new Profile(ProfileAttributeCache.getProfileCategory(profile), profile.getName(), profile.getCustomClass());
		}
		// Thrown when no object class matches any profile.
		throw new ITIMException("com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.NO_PROFILE", new Object[] { dn }, null);
	}
}
