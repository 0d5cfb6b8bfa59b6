package com.ibm.itim.common;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts, in the server's own JVM and before the rest of the web application, the hosts the
 * server runs on: the directory (an in-memory LDAP server loaded with directory/schema.ldif and
 * directory/seed.ldif, keeping a change log, when the enrole.ldap.connection URL names this machine), the bean container
 * with the database's data source (the settings of the enrole.appServer properties are its
 * initial context environment) and the database tables (sql/workflow.sql, db/scheduling.sql),
 * made when the data source has none yet, and the SMTP server the mail goes to (in memory, when the
 * mail.smtp.host of the enrole properties is this machine; a port another program holds is left to
 * it), kept in the servlet context under its class name. The data folder (the one holding Properties.properties)
 * is put on the class path the properties manager searches when it is not there yet.
 */
public class ServerHostsListener implements ServletContextListener {
	private static final String ENROLE = "enrole";
	private static final String LDAP_CONNECTION = "enrole.ldap.connection";
	private static final String APP_SERVER = "enrole.appServer";
	private static final String SEED_PASSWORD = "enrole.directory.seed.password";
	private static final String URL_PKGS = Context.URL_PKG_PREFIXES;
	private static final String LOGIN_CONFIG = "java.security.auth.login.config";
	private static final int CHANGE_LOG_ENTRIES = 100000;

	private InMemoryDirectoryServer directory;
	private GreenMail mail;

	public void contextInitialized(ServletContextEvent event) {
		try {
			// Order matters: the directory first, then the container, whose data source the tables
			// need, then the mail.
			PropertiesManager props = properties();
			startDirectory(props);
			startContainer(props);
			createTables();
			startMail(props, event);
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, "the server's hosts did not start: " + e, e);
			// Thrown out of the listener, the error stops the web application from starting.
			throw new IllegalStateException("the server's hosts did not start: " + e, e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		// Each host is cleared once stopped, so a second call does nothing.
		if (mail != null) {
			mail.stop();
			mail = null;
		}
		if (directory != null) {
			// True closes the open client connections as well.
			directory.shutDown(true);
			directory = null;
		}
	}

	/** The properties manager, with the data folder put on the class path it searches if need be. */
	private PropertiesManager properties() throws Exception {
		try {
			return PropertiesManager.gInstance();
		} catch (FileNotFoundException e) {
			URL url = Thread.currentThread().getContextClassLoader().getResource("Properties.properties");
			if (url == null || !"file".equals(url.getProtocol()))
				throw e;
			String dir = new File(url.toURI()).getParent();
			// The folder goes first on java.class.path, which the properties manager searches. The
			// manager is then cleared so the next gInstance looks again.
			System.setProperty("java.class.path", dir + File.pathSeparator + System.getProperty("java.class.path"));
			PropertiesManager.clear();
			return PropertiesManager.gInstance();
		}
	}

	/** The SMTP server on the host and port of the mail settings, when the host is this machine. */
	private void startMail(PropertiesManager props, ServletContextEvent event) throws Exception {
		String host = props.getProperty(ENROLE, "mail.smtp.host");
		// Only a host that resolves to a loopback address gets an in-memory server; any other is
		// left alone.
		if (host == null || !InetAddress.getByName(host).isLoopbackAddress())
			return;
		String port = props.getProperty(ENROLE, "mail.smtp.port");
		// Port 25 when none is set. A port that is not a number throws and stops the whole start.
		mail = new GreenMail(new ServerSetup(port == null ? 25 : Integer.parseInt(port), host, ServerSetup.PROTOCOL_SMTP));
		try {
			mail.start();
		} catch (RuntimeException e) {
			SystemLog.getInstance().logWarning(this, "no SMTP server started on " + host + ":" + port, e);
			mail = null;
			return;
		}
		// Put here only once started, so a GreenMail in the context is a running server.
		event.getServletContext().setAttribute(GreenMail.class.getName(), mail);
	}

	/** The in-memory directory on the port of the connection URL, when its host is this machine. */
	private void startDirectory(PropertiesManager props) throws Exception {
		Properties connection = props.getProperties(LDAP_CONNECTION);
		URI uri = new URI(connection.getProperty(Context.PROVIDER_URL));
		InetAddress address = InetAddress.getByName(uri.getHost());
		// The directory starts only for a loopback host; its port comes from the same URL.
		if (!address.isLoopbackAddress())
			return;
		String root = props.getProperty(ENROLE, "enrole.ldapserver.root");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(root);
		try (InputStream in = loader.getResourceAsStream("directory/schema.ldif")) {
			// The file's schema is merged with the standard one rather than replacing it.
			config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
					Schema.getSchema(in)));
		}
		// The bind DN and password of the connection settings, so the server's own connections can
		// bind.
		config.addAdditionalBindCredentials(connection.getProperty(Context.SECURITY_PRINCIPAL),
				connection.getProperty(Context.SECURITY_CREDENTIALS));
		// Listens on the loopback address the host resolved to, port 389 when the URL gives none.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", address,
				uri.getPort() < 0 ? 389 : uri.getPort(), null));
		// the change log (cn=changelog) the report data synchronization reads, the seed's entries included
		config.setMaxChangeLogEntries(CHANGE_LOG_ENTRIES);
		directory = new InMemoryDirectoryServer(config);
		// the merged schema entry lacks the value its name gives (changes to the schema need it)
		directory.modify("cn=schema", new Modification(ModificationType.ADD, "cn", "schema"));
		try (InputStream in = loader.getResourceAsStream("directory/seed.ldif")) {
			// True clears the directory first, so the seed is its whole content.
			directory.importFromLDIF(true, new LDIFReader(in));
		}
		// Only system users the seed leaves without a password get this one; a password the seed
		// sets is kept.
		String password = props.getProperty(ENROLE, SEED_PASSWORD);
		if (password != null) {
			// Stored encrypted, since SystemAuthenticationAuthority decrypts erpassword before
			// comparing.
			byte[] stored = (byte[]) LdapUtil.encryptPasswordAttribute(password);
			for (Entry user : directory.search(root, SearchScope.SUB,
					Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "erSystemUser"),
							Filter.createNOTFilter(Filter.createPresenceFilter("erpassword")))).getSearchEntries())
				directory.modify(user.getDN(), new Modification(ModificationType.ADD, "erpassword", stored));
		}
		// Listens only once the seed and passwords are in, so no client sees a half-loaded
		// directory.
		directory.startListening();
	}

	/**
	 * The bean container: its environment is the enrole.appServer properties; the URL packages
	 * named there become the JVM's, so that the container's java: names come before the web
	 * server's. The container makes its login configuration the JVM's unless it is given one: it
	 * is given the server's (jaas.conf, with the entry the logins use).
	 */
	private void startContainer(PropertiesManager props) throws Exception {
		Properties env = new Properties();
		env.putAll(props.getProperties(APP_SERVER));
		URL jaas = Thread.currentThread().getContextClassLoader().getResource("jaas.conf");
		// A login configuration already set on the JVM is left as it is; jaas.conf is given only
		// otherwise, and only when found.
		if (System.getProperty(LOGIN_CONFIG) == null && jaas != null)
			env.setProperty(LOGIN_CONFIG, jaas.toExternalForm());
		if (env.getProperty(URL_PKGS) != null)
			System.setProperty(URL_PKGS, env.getProperty(URL_PKGS));
		// Opened only to start the container with this environment, then closed at once.
		new InitialContext(env).close();
	}

	/**
	 * The workflow and message tables (schema ENROLE, which their statements name), the scheduling,
	 * auditing, policy analysis and bulk data tables (schema of the table owner), and the remote
	 * services and report tables (the connection's schema), each made when the data source has none yet.
	 */
	private void createTables() throws Exception {
		try (Connection c = DBConnectionManager.getConnection(true)) {
			// Arguments: the script, the schema its statements name, a table whose presence means
			// done, and the schema to look in and create.
			runScript(c, "sql/workflow.sql", "ENROLE", "PROCESS", "ENROLE");
			runScript(c, "db/scheduling.sql", "ITIMUSER", "SCHEDULED_MESSAGE", DBConnectionManager.DBOWNER);
			runScript(c, "db/auditing.sql", "ITIMUSER", "AUDIT_EVENT", DBConnectionManager.DBOWNER);
			runScript(c, "db/policy_analysis.sql", "ITIMUSER", "POLICY_ANALYSIS", DBConnectionManager.DBOWNER);
			runScript(c, "db/sdo.sql", "ITIMUSER", "BULK_DATA_SERVICE", DBConnectionManager.DBOWNER);
			runScript(c, "db/i18n.sql", "ENROLE", "I18NMESSAGES", "ENROLE");
			// No schema: the tables go in the connection's own schema, and the lookup is not
			// narrowed to a schema.
			runScript(c, "db/remoteservices.sql", null, "RESOURCE_PROVIDERS", null);
			runScript(c, "db/adhocreport.sql", null, "ENTITY_COLUMN", null);
		}
	}

	/** Runs the statements of a DDL file, its schema (if any) given as the owner, unless the table is there. */
	private void runScript(Connection c, String resource, String schema, String table, String owner)
			throws Exception {
		// The presence of this one table counts for the whole script.
		try (ResultSet rs = c.getMetaData().getTables(null, owner, table, null)) {
			if (rs.next())
				return;
		}
		String text;
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Only lines that are wholly comments are removed, so a semicolon in one cannot split a
		// statement.
		text = text.replaceAll("(?m)^\\s*--.*$", "");
		if (schema != null)
			text = text.replace(schema + ".", owner + ".");
		try (Statement s = c.createStatement()) {
			if (owner != null)
				s.execute("CREATE SCHEMA IF NOT EXISTS " + owner);
			// Split at every semicolon, so no statement may hold one, even inside a string.
			for (String sql : text.split(";")) {
				sql = sql.trim();
				if (sql.length() > 0 && !sql.toUpperCase().startsWith("CREATE SCHEMA "))
					s.execute(sql);
			}
		}
	}
}
