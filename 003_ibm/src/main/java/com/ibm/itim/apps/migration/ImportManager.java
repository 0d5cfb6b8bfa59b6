/*
 * Installs an agent profile JAR from the bulk data store into the tenant of the subject's user.
 * executeAgentProfileInstallation checks the stored file and returns a MigrationProcessInfo right
 * away, and a daemon thread does the work, reporting progress and messages through that shared
 * object. installAgentProfile reads the whole JAR into an ordered map of path to bytes. It unpacks
 * the map to disk, loads the schema from the unpacked files, writes the profile and form entries
 * over one pooled LDAP connection, resets the pool, and finally stores the labels.
 */
package com.ibm.itim.apps.migration;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.migration.BulkDataDescriptor;
import com.ibm.itim.apps.ejb.migration.MigrationProcessInfo;
import com.ibm.itim.apps.ejb.migration.MigrationProcessStatus;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.form.FormTemplate;
import com.ibm.itim.remoteservices.transformation.ServiceDefDescriptor;
import com.ibm.itim.remoteservices.transformation.ServiceDefTransformer;
import com.ibm.itim.util.I18NDatabaseUpdater;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.SchemaLoaderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;

/**
 * Imports data held in the bulk data store (see BulkDataServiceManager) for the logged-in user of
 * the subject. An agent profile (service type) JAR holds a service.def naming the profile, its
 * service and account classes, schema files, forms and properties; the installation runs in the
 * background and
 * <ul>
 * <li>unpacks the JAR into &lt;data dir&gt;/remote_resources/&lt;profile name&gt;,</li>
 * <li>loads the DSML schema files the service.def names into the directory schema,</li>
 * <li>adds (or replaces) the service profile and the account profile in the tenant's profile
 * container,</li>
 * <li>adds (or replaces) the form templates of the service and account classes, and</li>
 * <li>stores the CustomLabels*.properties labels of the JAR for the profile.</li>
 * </ul>
 */
public class ImportManager {
	/**
	 * Message keys of the ApplicationExceptions thrown here; the lookup of their text happens
	 * elsewhere.
	 */
	static final String NO_SERVICE_DEF = "com.ibm.itim.apps.migration.NO_SERVICE_DEF";
	static final String NO_PROFILE_NAME = "com.ibm.itim.apps.migration.NO_PROFILE_NAME";
	static final String INCOMPLETE_DATA = "com.ibm.itim.apps.migration.INCOMPLETE_DATA";

	private static final String SERVICE_DEF = "service.def";
	private static final String LABELS = "CustomLabels";
	private static final String REMOTE_RESOURCES = "remote_resources";
	/**
	 * RDN attribute of the service profile when the service.def gives no rdnattribute.
	 */
	private static final String DEFAULT_SERVICE_RDN = "erservicename";
	/**
	 * The account profile always gets this RDN attribute, whatever the service.def says.
	 */
	private static final String DEFAULT_ACCOUNT_RDN = "eruid";

	private static final Logger LOGGER = Logger.getLogger(ImportManager.class.getName());

	private final PlatformContext platform;
	private final Subject subject;

	public ImportManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/**
	 * Starts the installation of the agent profile JAR the descriptor names, into the tenant of the
	 * subject's user; the returned information (SUBMITTED at first) follows its progress.
	 */
	public MigrationProcessInfo executeAgentProfileInstallation(BulkDataDescriptor descriptor)
			throws ApplicationException, RemoteException {
		// The tenant DN is read here, on the caller's thread, because the background thread only
		// gets the captured value.
		final DistinguishedName tenantDN = AuthenticationObjectExtractor.getAuthenticationObject(subject).getTenantDN();
		final File data = BulkDataServiceManager.file(descriptor);
		// A size that differs from the descriptor's means the write through
		// BulkDataServiceManager.write did not finish; for example, 4096 bytes on disk against a
		// declared 5000 ends here with INCOMPLETE_DATA and starts no thread.
		if (data.length() != descriptor.getLength())
			throw new ApplicationException(INCOMPLETE_DATA, new Object[] { descriptor.getName(),
					String.valueOf(data.length()), String.valueOf(descriptor.getLength()) });
		final MigrationProcessInfo info = new MigrationProcessInfo();
		// The caller keeps the returned info and the thread updates it, so the status moves from
		// SUBMITTED to COMPLETED or FAILED only once installAgentProfile returns or throws.
		Thread job = new Thread(new Runnable() {
			public void run() {
				try {
					installAgentProfile(data, tenantDN, info);
					info.setStatus(MigrationProcessStatus.COMPLETED);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "agent profile installation failed", e);
					info.addMessage(e.toString());
					info.setStatus(MigrationProcessStatus.FAILED);
				} finally {
					// The stored file is deleted on success and on failure alike, so the same
					// descriptor cannot be installed twice.
					data.delete();
				}
			}
		}, "agent-profile-import-" + descriptor.getName());
		// As a daemon the job does not keep the JVM running; a shutdown can stop an installation
		// halfway.
		job.setDaemon(true);
		job.start();
		return info;
	}

	private void installAgentProfile(File data, DistinguishedName tenantDN, MigrationProcessInfo info)
			throws Exception {
		// The whole JAR is held in memory from here on; every later step reads this map, not the
		// JAR.
		Map files = readJar(data);
		byte[] serviceDef = find(files, SERVICE_DEF);
		if (serviceDef == null)
			throw new ApplicationException(NO_SERVICE_DEF, data.getName());
		ServiceDefDescriptor def = new ServiceDefTransformer(
				new InputStreamReader(new ByteArrayInputStream(serviceDef), "UTF-8")).getDescriptor();
		// profilename wins over serviceprofile when both are given.
		String profileName = def.getParameter("profilename");
		if (profileName == null)
			profileName = def.getParameter("serviceprofile");
		if (profileName == null || profileName.trim().length() == 0)
			throw new ApplicationException(NO_PROFILE_NAME, data.getName());

		File dir = new File(new File(PropertiesManager.gInstance().findDataDir(), REMOTE_RESOURCES), profileName);
		// The profile name must resolve to a direct child of remote_resources. For example, "../x"
		// gives a canonical directory whose parent is the data directory, not remote_resources, so
		// the install fails with NO_PROFILE_NAME.
		if (!dir.getParentFile().getCanonicalFile().equals(dir.getCanonicalFile().getParentFile()))
			throw new ApplicationException(NO_PROFILE_NAME, data.getName());
		// Files are written in JAR order and overwrite any of the same path from an earlier
		// install; each one adds one to the processed count.
		for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
			Map.Entry file = (Map.Entry) it.next();
			File target = new File(dir, (String) file.getKey());
			target.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(target)) {
				out.write((byte[]) file.getValue());
			}
			info.addProcessed();
		}

		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = pool.getConnection();
		try {
			// The schema goes in before any profile or form entry is written, on the same
			// connection.
			loadSchema(ctx, dir, files, def, info);
			DistinguishedName profiles = DITLayoutManager.getInstance().getLayout()
					.getPhysicalContext(new CompoundDN(tenantDN), "ObjectProfile");
			String serviceClass = def.getParameter("serviceclass");
			String accountClass = def.getParameter("accountclass");
			String accountProfile = def.getParameter("accountprofile");
			String rdn = def.getParameter("rdnattribute");
			if (rdn == null || rdn.trim().length() == 0)
				rdn = DEFAULT_SERVICE_RDN;
			BasicAttributes service = profile(profileName, "Service", serviceClass, rdn);
			// Only the service profile gets the extra service profile class; the account profile
			// keeps just top and the profile class.
			service.get("objectclass").add(ProfileLocator.SERVICE_PROFILE_CLASS);
			put(service, ProfileLocator.ATTR_ACCOUNT_CLASS, accountClass);
			put(service, ProfileLocator.ATTR_ACCOUNT_PROFILE, accountProfile);
			put(service, ProfileLocator.ATTR_PROVIDER_FACTORY, def.getParameter("providerfactory"));
			// The flag makes the attribute ordered. Each service.def property becomes one
			// "id=value" value, taking only the property's first value.
			Attribute properties = new BasicAttribute(ProfileLocator.ATTR_PROPERTIES, true);
			for (NamingEnumeration e = def.properties.getAll(); e.hasMore();) {
				Attribute property = (Attribute) e.next();
				properties.add(property.getID() + "=" + property.get());
			}
			// With no properties the attribute is left out rather than stored empty.
			if (properties.size() > 0)
				service.put(properties);
			putEntry(ctx, profiles.createChild(ProfileLocator.ATTR_NAME + "=" + DistinguishedName.escapeValue(profileName)), service);
			// The account profile is written only when both its name and its class are given.
			if (accountProfile != null && accountClass != null)
				putEntry(ctx, profiles.createChild(ProfileLocator.ATTR_NAME + "=" + DistinguishedName.escapeValue(accountProfile)),
						profile(accountProfile, "Account", accountClass, DEFAULT_ACCOUNT_RDN));

			DistinguishedName forms = DITLayoutManager.getInstance().getLayout()
					.getPhysicalContext(new CompoundDN(tenantDN), "FormTemplate");
			// A form is looked up by path or by base name; a class or form that is not found skips
			// that form silently.
			putForm(ctx, forms, serviceClass, find(files, def.getParameter("serviceform")));
			putForm(ctx, forms, accountClass, find(files, def.getParameter("accountform")));
		} finally {
			pool.returnConnection(ctx);
		}
		// each connection keeps the schema it read; the pool's connections are opened anew to see the new classes
		LdapConnectionPoolManager.reset();
		// Labels are stored after the directory work and outside its try, so a label failure still
		// marks the job FAILED after the profiles were written.
		storeLabels(files, profileName);
	}

	/** The files of the JAR by their path in it, in JAR order; folders are left out. */
	private static Map readJar(File data) throws IOException {
		// LinkedHashMap keeps JAR order, which findName relies on when several files share a base
		// name.
		Map files = new LinkedHashMap();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(data))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				String name = entry.getName().replace('\\', '/');
				// Wrapping the name in slashes catches a ".." segment anywhere. For example,
				// "x/../y" becomes "/x/../y/" and is skipped, as is any absolute path.
				if (entry.isDirectory() || name.startsWith("/") || ("/" + name + "/").contains("/../"))
					continue;
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// The loop stops at -1 at the end of the current entry; getNextEntry then moves to
				// the next one.
				for (int n; (n = in.read(buffer)) > 0;)
					content.write(buffer, 0, n);
				files.put(name, content.toByteArray());
			}
		}
		return files;
	}

	/** The content of the file of that path, or of that file name in any folder; null if none. */
	private static byte[] find(Map files, String location) {
		String name = findName(files, location);
		return name == null ? null : (byte[]) files.get(name);
	}

	/** The path in the JAR of the file of that path, or of that file name in any folder; null if none. */
	private static String findName(Map files, String location) {
		if (location == null)
			return null;
		String wanted = location.replace('\\', '/');
		// An exact path wins. Otherwise the first file in JAR order with the same base name,
		// ignoring case, is used. For example, "schema\x.dsml" can match "lib/X.DSML".
		if (files.containsKey(wanted))
			return wanted;
		String base = wanted.substring(wanted.lastIndexOf('/') + 1);
		for (Iterator it = files.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (name.substring(name.lastIndexOf('/') + 1).equalsIgnoreCase(base))
				return name;
		}
		return null;
	}

	/** Loads the service and account schema files (DSML) the service.def names, as unpacked in dir. */
	private static void loadSchema(DirContext ctx, File dir, Map files, ServiceDefDescriptor def, MigrationProcessInfo info)
			throws NamingException, IOException {
		Collection streams = new ArrayList();
		try {
			List loaded = new ArrayList();
			// When both parameters name the same file, the loaded list makes sure it is read only
			// once.
			String[] locations = { def.getParameter("serviceschema"), def.getParameter("accountschema") };
			for (int i = 0; i < locations.length; i++) {
				String name = findName(files, locations[i]);
				if (name != null && !loaded.contains(name)) {
					loaded.add(name);
					// The schema is read from the unpacked copy on disk, so this must run after
					// the files are written.
					streams.add(new FileInputStream(new File(dir, name)));
				}
			}
			// With no schema file found, SchemaLoaderUtil is not created at all.
			if (streams.isEmpty())
				return;
			SchemaLoaderUtil loader = new SchemaLoaderUtil(ctx, streams);
			Response response = loader.writeLDAPSchema(loader.getSchema());
			// A failed schema write only adds its messages to info; the installation goes on.
			if (!response.getStatus() && response.getResult() instanceof Collection)
				for (Iterator it = ((Collection) response.getResult()).iterator(); it.hasNext();)
					info.addMessage(String.valueOf(it.next()));
		} finally {
			// The streams are closed even when loading throws.
			for (Iterator it = streams.iterator(); it.hasNext();)
				((InputStream) it.next()).close();
		}
	}

	private static BasicAttributes profile(String name, String category, String customClass, String rdn) {
		// true makes attribute ids case-insensitive, so "objectclass" matches however the class
		// names it.
		BasicAttributes attributes = new BasicAttributes(true);
		Attribute objectClass = new BasicAttribute("objectclass");
		objectClass.add("top");
		objectClass.add(ProfileLocator.PROFILE_CLASS);
		attributes.put(objectClass);
		put(attributes, ProfileLocator.ATTR_NAME, name);
		put(attributes, ProfileLocator.ATTR_CATEGORY, category);
		put(attributes, ProfileLocator.ATTR_CUSTOM_CLASS, customClass);
		put(attributes, ProfileLocator.ATTR_RDN, rdn);
		// The RDN attribute also serves as the search attribute.
		put(attributes, ProfileLocator.ATTR_SEARCH, rdn);
		return attributes;
	}

	private static void put(BasicAttributes attributes, String id, String value) {
		// Null or empty values are skipped, so a service.def parameter that is not given leaves
		// its attribute out.
		if (value != null && value.length() > 0)
			attributes.put(id, value);
	}

	private static void putForm(DirContext ctx, DistinguishedName forms, String className, byte[] xml)
			throws NamingException, IOException {
		if (className == null || xml == null)
			return;
		BasicAttributes attributes = new BasicAttributes(true);
		Attribute objectClass = new BasicAttribute("objectclass");
		objectClass.add("top");
		objectClass.add("erFormTemplate");
		attributes.put(objectClass);
		attributes.put(FormTemplate.ATTR_NAME, className);
		// The form XML is decoded as UTF-8 whatever its own declaration says.
		attributes.put(FormTemplate.ATTR_XML, new String(xml, "UTF-8"));
		putEntry(ctx, forms.createChild(FormTemplate.ATTR_NAME + "=" + DistinguishedName.escapeValue(className)), attributes);
	}

	/** Adds the entry, or replaces the attributes given when it is there already. */
	private static void putEntry(DirContext ctx, DistinguishedName dn, BasicAttributes attributes) throws NamingException {
		// The DN string is escaped for JNDI before use, since JNDI treats some characters
		// specially in names.
		String name = LdapUtil.escapeJNDIChars(dn.getAsString());
		try {
			// The context returned by createSubcontext is closed at once; only the entry matters.
			ctx.createSubcontext(name, attributes).close();
		} catch (NameAlreadyBoundException e) {
			// Only the attributes given are replaced on an existing entry; any others it holds
			// stay as they were.
			ctx.modifyAttributes(name, DirContext.REPLACE_ATTRIBUTE, attributes);
		}
	}

	/** Stores CustomLabels.properties and CustomLabels_&lt;locale&gt;.properties for the profile. */
	private static void storeLabels(Map files, String profileName) throws Exception {
		for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
			Map.Entry file = (Map.Entry) it.next();
			String name = (String) file.getKey();
			name = name.substring(name.lastIndexOf('/') + 1);
			// Only the base name counts, so label files are found in any folder of the JAR.
			if (!name.startsWith(LABELS) || !name.endsWith(".properties"))
				continue;
			// "CustomLabels_fr_CA.properties" gives "_fr_CA" and the locale fr-CA;
			// "CustomLabels.properties" gives "" and a null locale. "CustomLabelsX.properties"
			// gives "X" and is skipped.
			String suffix = name.substring(LABELS.length(), name.length() - ".properties".length());
			if (suffix.length() > 0 && !suffix.startsWith("_"))
				continue;
			Properties labels = new Properties();
			try (InputStream in = new ByteArrayInputStream((byte[]) file.getValue())) {
				labels.load(in);
			}
			Locale locale = suffix.length() == 0 ? null : Locale.forLanguageTag(suffix.substring(1).replace('_', '-'));
			// Each label file is stored under the profile name in its own call, in JAR order.
			new I18NDatabaseUpdater(LABELS).updateMessages(labels, locale, profileName);
		}
	}
}
