/*
 * Runs the change-log synchronizer against a seeded test directory and an in-memory H2 database,
 * then reads the report tables directly with SQL. Setup creates the report schema and maps three
 * attributes of InetOrgPerson. The test adds, modifies and deletes a person in the directory, and
 * after each step a synchronization run must have copied the change. NEXT_CHANGE_NUMBER in
 * DELTA_SYNC_STATE shows how far the runs have read the change log.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The change-log synchronization copies directory changes of people into their report table. */
public class DeltaSynchronizeTest {
	private static final String PEOPLE = "ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String ANN = "erglobalid=9001," + PEOPLE;

	private TestDirectory directory;
	private Connection db;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		directory.setEnroleProperty("enrole.password.database.encrypted", "false");
		// The nanoTime suffix gives each test its own database. DB_CLOSE_DELAY=-1 keeps it alive
		// between connections, so the synchronizer, which connects through the enrole.database
		// properties below, sees the same data as db.
		String url = "jdbc:h2:mem:report" + System.nanoTime() + ";MODE=DB2;DB_CLOSE_DELAY=-1";
		directory.addProperties("enrole.database", "database.jdbc.driver=org.h2.Driver\n"
				+ "database.jdbc.driverUrl=" + url + "\ndatabase.db.user=sa\ndatabase.db.password=\n");
		db = DriverManager.getConnection(url, "sa", "");
		try (Statement st = db.createStatement();
				InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/adhocreport.sql")) {
			// Whole-line -- comments are removed before the text is split on semicolons, so a
			// semicolon inside a comment cannot split a statement; blank pieces are skipped.
			for (String sql : new String(ddl.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					st.execute(sql);
			st.execute("CREATE TABLE INETORGPERSON (DN VARCHAR(1024) PRIMARY KEY, CONTAINERDN VARCHAR(1024),"
					+ " SUPERVISOR VARCHAR(1024), CN VARCHAR(255), SN VARCHAR(255))");
			// These rows tell the synchronizer which InetOrgPerson attribute goes to which
			// INETORGPERSON column.
			st.execute("INSERT INTO ENTITY_COLUMN (ENTITY_NAME, ATTRIBUTE_NAME, COLUMN_NAME, TABLE_NAME, MULTI_VALUED,"
					+ " AVAILABLE_FOR_REPORTING) VALUES ('InetOrgPerson', 'DN', 'DN', 'INETORGPERSON', 'N', 'available'),"
					+ " ('InetOrgPerson', 'cn', 'CN', 'INETORGPERSON', 'N', 'available'),"
					+ " ('InetOrgPerson', 'sn', 'SN', 'INETORGPERSON', 'N', 'available')");
		}
	}

	@After
	public void tearDown() throws Exception {
		db.close();
		directory.close();
	}

	@Test
	public void copiesAddedModifiedAndDeletedPeople() throws Exception {
		// The command below logs in as itim manager with "secret", so that password is stored
		// encrypted first.
		directory.getServer().modify("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com", new Modification(
				ModificationType.REPLACE, "erpassword", (byte[]) LdapUtil.encryptPasswordAttribute("secret")));
		DeltaSynchronize sync = new DeltaSynchronize(null, Locale.US);
		sync.synchronizeOnce(); // the first run starts after the changes the directory already holds
		// This is the baseline change number; the two additions below must advance it by exactly
		// 2.
		int next = nextChange();

		directory.getServer().add("dn: " + ANN, "objectClass: inetOrgPerson", "objectClass: erPersonItem",
				"erglobalid: 9001", "cn: Ann Lee", "sn: Lee");
		// An entry outside the people container still counts as a change, which is why the wait
		// below expects two.
		directory.getServer().add("dn: ou=elsewhere,dc=com", "objectClass: organizationalUnit", "ou: elsewhere");
		// the program as the README runs it: its first run at once, in the background; the next in an hour
		DeltaSynchronizeCMD.main(new String[] { "itim manager", "secret", "cn=changelog", "3600", "runInBackground" });
		// Polls every 100 ms for at most 100 tries, about 10 seconds, because the command's first
		// run happens in the background.
		for (int i = 0; i < 100 && nextChange() < next + 2; i++)
			Thread.sleep(100);
		assertEquals(next + 2, nextChange());
		assertEquals("Ann Lee/Lee", person(ANN));
		assertEquals("Ann Lee/Lee", person(ANN, "PERSON")); // the category's table too

		directory.getServer().modify("dn: " + ANN, "changetype: modify", "replace: sn", "sn: Lee-Smith");
		// From here the runs are synchronous, so each result is checked right after its call.
		sync.synchronizeOnce();
		assertEquals("Ann Lee/Lee-Smith", person(ANN));

		directory.getServer().delete(ANN);
		sync.synchronizeOnce();
		assertEquals(null, person(ANN));
	}

	private int nextChange() throws Exception {
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT NEXT_CHANGE_NUMBER FROM DELTA_SYNC_STATE")) {
			// Returns 0 when the state table has no row yet.
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	private String person(String dn) throws Exception {
		return person(dn, "INETORGPERSON");
	}

	private String person(String dn, String table) throws Exception {
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT CN, SN FROM " + table + " WHERE DN = '" + dn + "'")) {
			// Returns "cn/sn" for the person's row, or null when the DN has no row, as after the
			// deletion.
			return rs.next() ? rs.getString(1) + "/" + rs.getString(2) : null;
		}
	}
}
