/*
 * Sets up an in-memory database from the db/sdo.sql script, then loads the bean from a jar built
 * in memory. The jar holds one role's XML and an index that maps a DN to that entry. The test
 * checks that the XML reads back by its DN under the same import id and is refused under another
 * id.
 */
package com.ibm.itim.sdo.store.xml.ejb;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBConnectionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class XMLDataRepositoryBeanTest {

	/**
	 * Every connection gets the same named in-memory database, and DB_CLOSE_DELAY=-1 keeps it open
	 * after the creating connection closes. That way the tables built below are still there when
	 * the bean connects later.
	 */
	public static class H2ConnectionFactory extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			return DriverManager.getConnection("jdbc:h2:mem:sdo;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	/** An exported role goes into the repository as the import archive holds it and comes back by its id. */
	@Test
	public void loadedRoleComesBackByItsId() throws Exception {
		DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE SCHEMA IF NOT EXISTS " + DBConnectionManager.DBOWNER);
			InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/sdo.sql");
			// The \A delimiter makes the Scanner return the whole resource as one token. The
			// multiline pattern blanks every line that starts with --, and each ITIMUSER. prefix
			// is moved to the schema created just above.
			String text = new Scanner(ddl, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "")
					.replace("ITIMUSER.", DBConnectionManager.DBOWNER + ".");
			// Splitting on ';' leaves a blank piece after the last statement, and blank pieces are
			// skipped rather than executed.
			for (String sql : text.split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
		String role = "<ITIMRole><name>Auditors</name><description>reads the audit trail</description></ITIMRole>";
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar)) {
			// The entry name ends in R1, the value the index maps the DN to.
			out.putNextEntry(new JarEntry("EXPORTPARTIALSYSTEMR1.xml"));
			out.write(role.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new JarEntry("index.properties"));
			// The backslash-escaped '=' signs stay inside the key, so the key reads back as
			// erglobalid=42,ou=roles and the value as R1.
			out.write("erglobalid\\=42,ou\\=roles=R1\n".getBytes(StandardCharsets.UTF_8));
		}
		XMLDataRepositoryBean bean = new XMLDataRepositoryBean();
		// 7 is the import id the loaded record belongs to.
		bean.load(7L, new JarInputStream(new ByteArrayInputStream(jar.toByteArray())));

		assertEquals(role, bean.getXML(7L, "erglobalid=42,ou=roles").getXML());
		// The same DN under import 8 must throw IllegalArgumentException, because records are kept
		// apart by import id.
		try {
			bean.getXML(8L, "erglobalid=42,ou=roles");
			org.junit.Assert.fail("another import's record was read");
		} catch (IllegalArgumentException expected) {
		}
	}
}
