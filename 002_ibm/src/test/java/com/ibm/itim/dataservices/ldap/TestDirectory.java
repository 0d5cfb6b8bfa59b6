/*
 * Starts an in-memory directory server on a loopback port and loads it with a merged schema and a
 * seed tree. It then writes a temporary data directory of properties files whose connection
 * settings name that port and bind entry. The constructor prepends the data directory to the class
 * path and clears the properties and pool managers last. setEnroleProperty and addProperties
 * rewrite files and clear the properties manager again, and close undoes each step.
 */
package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.common.properties.PropertiesManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * An in-memory directory on a free loopback port, loaded with the schema and seed tree of the
 * data services, and a data directory whose properties point the server's connection pool at it.
 */
public class TestDirectory {
	private final InMemoryDirectoryServer server;
	private final File dataDir;
	/**
	 * The class path as it was before the constructor changed it; close puts it back.
	 */
	private final String classPath;

	public TestDirectory() throws Exception {
		this(0);
	}

	/** A directory that answers at most maxSizeLimit entries a search (0: no bound). */
	public TestDirectory(int maxSizeLimit) throws Exception {
		// The schema resource is first copied to a temporary file because Schema.getSchema reads
		// files. Merging keeps the standard object classes alongside the resource's own.
		Schema schema = Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema(resource("directory/schema.ldif")));
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com");
		config.setSchema(schema);
		config.addAdditionalBindCredentials("cn=root", "secret");
		// Zero or a negative value leaves the server's size limit unset, so searches come back
		// whole.
		if (maxSizeLimit > 0)
			config.setMaxSizeLimit(maxSizeLimit);
		config.setMaxChangeLogEntries(1000);
		// Port 0 lets the server take a free port when it starts listening; the port is read back
		// after that.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("directory/seed.ldif")) {
			// The true argument clears any existing entries before the seed is imported.
			server.importFromLDIF(true, new LDIFReader(in));
		}
		// Must run before the connection file is written, since getListenPort has a port only once
		// the server is listening.
		server.startListening();

		dataDir = Files.createTempDirectory("itimdata").toFile();
		write("Properties.properties", "enrole=enRole.properties\n"
				+ "enrole.ldap.connection=enRoleLDAPConnection.properties\n"
				+ "enrole.policy=enrolepolicies.properties\n"
				+ "enrole.label=label.properties\n"
				+ "enrole.hiddenattributes=enroleHiddenAttributes.properties\n"
				+ "enrole.hiddensearchattributes=enroleHiddenSearchAttributes.properties\n");
		write("enRole.properties", "enrole.ldapserver.root=dc=com\n"
				+ "enrole.password.ldap.encrypted=false\n"
				+ "enrole.connectionpool.initialpoolsize=1\n"
				+ "enrole.connectionpool.maxpoolsize=4\n"
				+ "enrole.connectionpool.incrementcount=1\n"
				+ "enrole.search.paging.enable=true\n"
				+ "enrole.search.paging.pagesize=5\n"
				+ "enrole.search.sss.enable=true\n"
				+ "enrole.search.vlv.enable=false\n"
				+ "enrole.platform.contextFactory=com.ibm.itim.apps.InitialPlatformContext\n"
				+ "enrole.appServer.url=local\n"
				+ "enrole.appServer.ejbuser.principal=itimejb\n");
		// The principal and credentials match the extra bind credentials configured above, so a
		// connection can bind as that entry.
		write("enRoleLDAPConnection.properties", "java.naming.provider.url=ldap://127.0.0.1:"
				+ server.getListenPort() + "\n"
				+ "java.naming.security.authentication=simple\n"
				+ "java.naming.security.principal=cn=root\n"
				+ "java.naming.security.credentials=secret\n");
		for (String name : new String[] { "enRoleModel.xml", "enrolepolicies.properties", "label.properties",
				"enroleHiddenAttributes.properties", "enroleHiddenSearchAttributes.properties" })
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
				if (in != null)
					Files.copy(in, new File(dataDir, name).toPath());
			}
		System.setProperty("enrole.encryption.keyfile", new File(dataDir, "encryption.key").getPath());
		classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", dataDir.getPath() + File.pathSeparator + classPath);
		PropertiesManager.clear();
		// Both managers are cleared only after every file and system property is in place.
		LdapConnectionPoolManager.reset();
	}

	private File resource(String name) throws Exception {
		File file = File.createTempFile("resource", ".ldif");
		file.deleteOnExit();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name);
				OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		return file;
	}

	/**
	 * Every file is written in ISO-8859-1, the same charset setEnroleProperty reads with, so a
	 * rewrite keeps the other lines unchanged.
	 */
	private void write(String name, String text) throws Exception {
		try (PrintWriter w = new PrintWriter(new File(dataDir, name), "ISO-8859-1")) {
			w.print(text);
		}
	}

	/** Sets a property of enRole.properties (the manager reads the file anew). */
	public void setEnroleProperty(String name, String value) throws Exception {
		File file = new File(dataDir, "enRole.properties");
		// Drops every line that starts with the name and an equals sign; the name is quoted so its
		// dots match literally. For pagesize set to 10, the line ending in =5 goes and the new
		// line is appended at the end.
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1")
				.replaceAll("(?m)^" + java.util.regex.Pattern.quote(name) + "=.*\n", "");
		write("enRole.properties", text + name + "=" + value + "\n");
		PropertiesManager.clear();
	}

	/** Adds a properties file to the data directory under the given name (e.g. enrole.database). */
	public void addProperties(String name, String text) throws Exception {
		String file = name + ".properties";
		write(file, text);
		File list = new File(dataDir, "Properties.properties");
		// For name enrole.database, this writes enrole.database.properties and appends
		// enrole.database=enrole.database.properties to the list file.
		write("Properties.properties", new String(Files.readAllBytes(list.toPath()), "ISO-8859-1") + name + "=" + file + "\n");
		PropertiesManager.clear();
	}

	public InMemoryDirectoryServer getServer() {
		return server;
	}

	public void close() {
		// The pool is reset before the server shuts down. Then the class path is restored and the
		// flat data directory is emptied and removed.
		LdapConnectionPoolManager.reset();
		server.shutDown(true);
		System.setProperty("java.class.path", classPath);
		PropertiesManager.clear();
		for (File f : dataDir.listFiles())
			f.delete();
		dataDir.delete();
	}
}
