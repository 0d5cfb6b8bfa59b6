/*
 * Runs a service type JAR import end to end against a TestDirectory. setUp sets the enRole
 * properties for the default tenant, platform context factory, app server and EJB user, prepares
 * the schema, gives the system user a known password and logs in through ServerConnectionHelper.
 * importJar stores a JAR built in memory by jar through BulkDataServiceManager, starts the
 * installation with ImportManager and polls until it leaves SUBMITTED. The test checks the schema,
 * profiles, form and unpacked files from one valid JAR, and checks that a JAR with no service
 * definition fails. tearDown deletes the unpacked files and closes the directory.
 */
package com.ibm.itim.apps.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.migration.BulkDataDescriptor;
import com.ibm.itim.apps.ejb.migration.MigrationProcessInfo;
import com.ibm.itim.apps.ejb.migration.MigrationProcessStatus;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.form.FormTemplateSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console's service type import (ServiceTypeImpl.importServiceTypeJar): the JAR is written to
 * the bulk data store and installed by the agent profile installation.
 */
public class ImportManagerTest {
	/**
	 * Tenant whose profiles and forms the checks look up; it is the acme tenant set as the default
	 * in setUp.
	 */
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");

	private TestDirectory directory;
	private PlatformContext platform;
	private Subject subject;

	@Before
	public void setUp() throws Exception {
		// A fresh directory for each test; the enRole properties below are set on it before the
		// platform context is obtained at the end of setUp.
		directory = new TestDirectory();
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		directory.setEnroleProperty("enrole.platform.contextFactory", InitialPlatformContext.class.getName());
		directory.setEnroleProperty("enrole.appServer.url", "iiop://localhost:2809");
		directory.setEnroleProperty("enrole.appServer.ejbuser.principal", "ejbuser");
		directory.setEnroleProperty("enrole.appServer.ejbuser.credentials", "ejbsecret");
		// the merged schema entry of the test directory lacks the value its name gives
		directory.getServer().modify("cn=schema", new Modification(ModificationType.ADD, "cn", "schema"));
		// the server's mapping of schema syntaxes, as its Properties.properties names it
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("ldapSchemaIBM.properties")) {
			// Reads the syntax mapping as ISO-8859-1, the encoding of Java properties files; a
			// missing resource makes readAllBytes throw NullPointerException.
			directory.addProperties("ldap.schema.ibm", new String(in.readAllBytes(), "ISO-8859-1"));
		}
		// Stores the password in the encrypted form LdapUtil produces, so the login below with
		// secret can match it.
		directory.getServer().modify("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com", new Modification(
				ModificationType.REPLACE, "erpassword", (byte[]) LdapUtil.encryptPasswordAttribute("secret")));
		ServerConnectionHelper helper = new ServerConnectionHelper();
		// The platform context and the Subject from the login are kept in fields; importJar passes
		// both to the bulk data and import managers.
		platform = helper.getPlatformContext();
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler("itim manager", "secret");
		handler.setPlatformContext(platform);
		subject = helper.login(handler);
	}

	@After
	public void tearDown() throws Exception {
		// Files.walk lists a directory before its contents, so reverse order deletes the deepest
		// paths first and each directory is empty when its turn comes.
		File unpacked = new File(PropertiesManager.gInstance().findDataDir(), "remote_resources");
		try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(unpacked.toPath())) {
			paths.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		directory.close();
	}

	/**
	 * Builds a ZIP in memory from alternating names and contents, with each content encoded as
	 * UTF-8. The array needs an even length, or namesAndContents[i + 1] throws. Example:
	 * {"readme.txt", "no service definition"} gives one entry.
	 */
	private static byte[] jar(String[] namesAndContents) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream writes the ZIP's central directory, so toByteArray has to come after
		// the try block.
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes("UTF-8"));
			}
		}
		return bytes.toByteArray();
	}

	/** As ServiceTypeImpl.importServiceTypeJar does it; waits for the end of the installation. */
	private MigrationProcessInfo importJar(byte[] jar) throws Exception {
		// The descriptor returned by create, not the one passed in, is what the write and the
		// installation use; its size is the JAR's byte count.
		BulkDataServiceManager bulkManager = new BulkDataServiceManager(platform, subject);
		BulkDataDescriptor descriptor = bulkManager.create(
				new BulkDataDescriptor("importjar", new Date(), new Date(), "application/x-jar", jar.length));
		// The JAR is written in full and the stream closed before the installation starts.
		try (OutputStream out = bulkManager.write(descriptor)) {
			out.write(jar);
		}
		MigrationProcessInfo info = new ImportManager(platform, subject).executeAgentProfileInstallation(descriptor);
		// Polls the returned info every 50 ms while it is SUBMITTED, at most 200 times (about 10
		// s); after that info is returned whatever its status.
		for (int i = 0; i < 200 && MigrationProcessStatus.SUBMITTED.equals(info.getStatus()); i++)
			Thread.sleep(50);
		return info;
	}

	@Test
	public void serviceTypeJarInstallsProfilesFormsAndFiles() throws Exception {
		// Borrowing two pooled connections and reading the top class through each before the
		// import leaves the pool with connections that have read the schema. The LDAPSchema check
		// after the import goes through them.
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext[] read = { pool.getConnection(), pool.getConnection() }; // connections that read the schema before
		for (LdapContext ctx : read) {
			ctx.getSchema("").getAttributes("ClassDefinition/top");
			pool.returnConnection(ctx);
		}
		// Entries sit under DirProfile/. service.def points both types at schema.dsml and at their
		// form files, and the DSML defines erDemoUid and a structural erDemoAccount that requires
		// it.
		MigrationProcessInfo info = importJar(jar(new String[] {
				"DirProfile/service.def",
				"<Resource name=\"DirProfile\" erserviceproviderfactory=\"com.example.DirFactory\">"
						+ "<type category=\"Service\" name=\"erDirectoryService\" profile=\"DirProfile\" location=\"schema.dsml\">"
						+ "<key><field>erservicename</field></key><form location=\"erDirectoryService.xml\"/></type>"
						+ "<type category=\"Account\" name=\"erDemoAccount\" profile=\"DirAccount\" location=\"schema.dsml\">"
						+ "<form location=\"erDemoAccount.xml\"/></type>"
						+ "<properties><property name=\"com.ibm.itim.remoteservices.ResourceProperties.SUPPORT_RECON\">"
						+ "<value>true</value></property></properties></Resource>",
				"DirProfile/erDirectoryService.xml", "<page><body><form/></body></page>",
				"DirProfile/erDemoAccount.xml", "<page><body><form action=\"account\"/></body></page>",
				"DirProfile/schema.dsml", "<dsml><directory-schema>"
						+ "<attribute-type id=\"erdemouid\" single-value=\"true\"><name>erDemoUid</name>"
						+ "<object-identifier>1.3.6.1.4.1.9999.1.1</object-identifier>"
						+ "<syntax>1.3.6.1.4.1.1466.115.121.1.15</syntax></attribute-type>"
						+ "<class id=\"erdemoaccount\" superior=\"top\" type=\"structural\"><name>erDemoAccount</name>"
						+ "<object-identifier>1.3.6.1.4.1.9999.2.1</object-identifier>"
						+ "<attribute ref=\"erDemoUid\" required=\"true\"/></class></directory-schema></dsml>" }));

		// The process messages are shown if the status is not COMPLETED.
		assertEquals(info.getMessages().toString(), MigrationProcessStatus.COMPLETED, info.getStatus());
		assertEquals("4", info.getProcessedCount());
		// Reads the directory server's own schema, while the next check reads the class through
		// the product's LDAPSchema.
		assertEquals("erDemoUid", directory.getServer().getSchema().getObjectClass("erDemoAccount").getRequiredAttributes()[0]);
		assertTrue(new LDAPSchema().getClassSchemaAttributes("erDemoAccount").contains("erDemoUid")); // as the pool's connections read it
		// The profile name comes from the Resource name and the factory from
		// erserviceproviderfactory; the account type's profile attribute gives DirAccount.
		ServiceProfile service = (ServiceProfile) ProfileLocator.getProfileByName(TENANT, "DirProfile");
		assertEquals("erDirectoryService", service.getCustomClass());
		assertEquals("DirAccount", service.getAccountProfileName());
		assertEquals("erDemoAccount", service.getAccountClass());
		assertEquals("com.example.DirFactory", service.getServiceProviderFactory());
		// The SUPPORT_RECON property of the definition is stored in the service profile's
		// properties under the same name.
		assertEquals("true", service.getProperties().getProperty("com.ibm.itim.remoteservices.ResourceProperties.SUPPORT_RECON"));
		assertEquals("Account", ProfileLocator.getProfileByName(TENANT, "DirAccount").getCategory());
		// The stored form is the text of erDemoAccount.xml, unchanged.
		assertEquals("<page><body><form action=\"account\"/></body></page>", new FormTemplateSearch()
				.searchByName(new CompoundDN(TENANT), "erDemoAccount").getDirectoryObject().getXML());
		// Files are unpacked under remote_resources/<profile name>/ in the data dir, with their
		// JAR path kept, which is why DirProfile appears twice.
		assertTrue(new File(PropertiesManager.gInstance().findDataDir(),
				"remote_resources/DirProfile/DirProfile/erDirectoryService.xml").isFile());

		// A JAR with no service.def ends in FAILED.
		info = importJar(jar(new String[] { "readme.txt", "no service definition" }));
		assertEquals(MigrationProcessStatus.FAILED, info.getStatus());
	}
}
