/*
 * Builds a directory tenant "acme" with a service profile DemoProfile, its account profile
 * DemoAccount and the two form templates of their classes. It also creates a data-folder directory
 * with a schema file for the profile and an in-memory H2 database, built from the i18n DDL,
 * holding one label row for the profile. It then runs EnroleRemoveServiceProfileUtils.main and
 * checks that the profile's entries, folder and rows are gone. The database properties are
 * registered before main runs, so main reaches the same database that the test's open connection
 * queries afterwards.
 */
package com.ibm.itim.remoteservices.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.TestDirectory;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

/** The program removes a service profile without services from the directory, the database and the data folder. */
public class EnroleRemoveServiceProfileUtilsTest {
	/**
	 * The container of the object profiles in the test directory; both new profiles and
	 * ITIMService are looked up under it.
	 */
	private static final String PROFILES = "ou=objectProfile,ou=itim,ou=acme,dc=com";

	private TestDirectory directory;

	@After
	public void tearDown() {
		// directory is only set inside the test, so it is still null if the test fails before
		// creating it.
		if (directory != null)
			directory.close();
	}

	@Test
	public void removesAnUnusedServiceProfile() throws Exception {
		directory = new TestDirectory();
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		// The database password given below is read as it stands rather than as an encrypted
		// value.
		directory.setEnroleProperty("enrole.password.database.encrypted", "false");
		// System.nanoTime makes each run's database name unique, and DB_CLOSE_DELAY=-1 keeps H2
		// from dropping the in-memory database when its connections close.
		String url = "jdbc:h2:mem:i18n" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		directory.addProperties("enrole.database", "database.jdbc.driver=org.h2.Driver\ndatabase.jdbc.driverUrl="
				+ url + "\ndatabase.db.user=sa\ndatabase.db.password=\n");
		// The service profile names erDemoService and erDemoAccount as its classes and DemoAccount
		// as its account profile, which is the entry added next.
		directory.getServer().add("dn: erobjectprofilename=DemoProfile," + PROFILES, "objectClass: erObjectProfile",
				"objectClass: erServiceProfile", "erobjectprofilename: DemoProfile", "ercategory: Service",
				"ercustomclass: erDemoService", "eraccountclass: erDemoAccount", "eraccountname: DemoAccount");
		directory.getServer().add("dn: erobjectprofilename=DemoAccount," + PROFILES, "objectClass: erObjectProfile",
				"erobjectprofilename: DemoAccount", "ercategory: Account", "ercustomclass: erDemoAccount");
		// A form template is added for each of the two classes; the test checks that the service
		// class's form is removed.
		for (String form : new String[] { "erDemoService", "erDemoAccount" })
			directory.getServer().add("dn: erformname=" + form + ",ou=formTemplates,ou=itim,ou=acme,dc=com",
					"objectClass: erFormTemplate", "erformname: " + form);
		// The folder named after the profile under remote_resources of the data dir must be gone
		// once main has run.
		File resources = new File(PropertiesManager.gInstance().findDataDir(), "remote_resources/DemoProfile");
		resources.mkdirs();
		Files.write(new File(resources, "schema.dsml").toPath(), "<dsml/>".getBytes(StandardCharsets.UTF_8));

		try (Connection db = DriverManager.getConnection(url, "sa", ""); Statement st = db.createStatement()) {
			try (InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/i18n.sql")) {
				// Strips whole-line "--" comments, splits on ";" and skips blank pieces, so a
				// statement in the DDL must not contain ";" inside itself.
				for (String sql : new String(ddl.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";"))
					if (sql.trim().length() > 0)
						st.execute(sql);
			}
			// The one row for DemoProfile is the only row in the table, so the count of 0 below
			// shows it was deleted.
			st.execute("INSERT INTO ENROLE.I18NMESSAGES VALUES ('DemoProfile', 'CustomLabels', 'erdemoservice', 'Demo service')");

			// Both names are passed; ITIMService has services and must survive, while DemoProfile
			// has none and must be removed.
			EnroleRemoveServiceProfileUtils.main(new String[] { "DemoProfile", "ITIMService" });

			assertNull(directory.getServer().getEntry("erobjectprofilename=DemoProfile," + PROFILES));
			assertNull(directory.getServer().getEntry("erobjectprofilename=DemoAccount," + PROFILES));
			assertNull(directory.getServer().getEntry("erformname=erDemoService,ou=formTemplates,ou=itim,ou=acme,dc=com"));
			assertFalse(resources.exists());
			// The count is over the whole table.
			try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ENROLE.I18NMESSAGES")) {
				assertTrue(rs.next());
				assertEquals(0, rs.getInt(1));
			}
			// a profile whose services exist stays
			assertTrue(directory.getServer().getEntry("erobjectprofilename=ITIMService," + PROFILES) != null);
		}
	}
}
