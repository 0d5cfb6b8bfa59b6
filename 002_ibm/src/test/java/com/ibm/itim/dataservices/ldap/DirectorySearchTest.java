package com.ibm.itim.dataservices.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.PagedResults;
import com.ibm.itim.dataservices.result.SortedPagedResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Searches through the pooled connections against the in-memory directory: results paged over
 * more entries than the server gives in one answer, sorted by the server, and a connection lost
 * under a context that is retried on a new one.
 */
public class DirectorySearchTest {
	/**
	 * Every person added by the tests goes under this container, next to the seeded person.
	 */
	private static final String PEOPLE = "ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		open(0);
	}

	/** A directory with 12 people more than the seed, named in reverse order. */
	private void open(int maxSizeLimit) throws Exception {
		// The previous directory is closed first. Each TestDirectory saves java.class.path to
		// restore it on close, so opening one over another would save the first one's altered
		// path.
		if (directory != null)
			directory.close();
		directory = new TestDirectory(maxSizeLimit);
		// Added in reverse so the server holds them out of order, and the sort test proves a real
		// sort. The zero padding (Person01 to Person12) makes text order match number order.
		for (int i = 12; i >= 1; i--) {
			String sn = "Person" + (i < 10 ? "0" : "") + i;
			directory.getServer().add("dn: erglobalid=" + (100 + i) + "," + PEOPLE, "objectClass: inetOrgPerson",
					"objectClass: erPersonItem", "cn: " + sn, "sn: " + sn, "erglobalid: " + (100 + i));
		}
	}

	@After
	public void tearDown() {
		directory.close();
	}

	/**
	 * Connections come from the pool configured by the properties TestDirectory writes, which use
	 * a page size of 5 and server-side sorting.
	 */
	private static LdapContext pooledContext() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, PooledRetryContextFactory.class.getName());
		return new InitialLdapContext(env, null);
	}

	private static List surnames(Collection results) throws Exception {
		List names = new ArrayList();
		for (Iterator it = results.iterator(); it.hasNext();) {
			Attributes attrs = ((SearchResult) it.next()).getAttributes();
			names.add(attrs.get("sn").get());
		}
		return names;
	}

	@Test
	public void aSubtreeWithASlashInItsNameIsRemoved() throws Exception {
		// The '/' in the RDN is the case under test. The child entry makes removeAll delete below
		// the entry before the entry itself, since LDAP refuses to delete an entry that has
		// children.
		String dn = "ou=R/D," + PEOPLE;
		directory.getServer().add("dn: " + dn, "objectClass: organizationalUnit", "ou: R/D");
		directory.getServer().add("dn: ou=Lab," + dn, "objectClass: organizationalUnit", "ou: Lab");
		LdapDao dao = new LdapDao();
		try {
			dao.removeAll(dn);
		} finally {
			dao.close();
		}
		assertNull(directory.getServer().getEntry(dn));
	}

	@Test
	public void pagedResultsReadMoreEntriesThanTheServerAnswersAtOnce() throws Exception {
		// the server answers at most 6 entries a search; pages of 5 still read all 13 people
		open(6);
		// 13 is the 12 added people plus the one seeded erPersonItem under PEOPLE.
		SearchResults results = new PagedResults(PEOPLE, new SearchParameters(), "(objectclass=erPersonItem)",
				pooledContext());
		Collection all = results.toCollection();
		assertEquals(13, all.size());
		// Status 0 after a complete read, and the results are closed once drained.
		assertEquals(0, results.getStatus().getStatusCode());
		assertTrue(results.isClosed());
	}

	@Test
	public void sortedPagedResultsComeInTheOrderOfTheSortAttribute() throws Exception {
		SearchParameters params = new SearchParameters();
		params.setSortAttribute("sn");
		// (sn=Person*) leaves out the seeded person, so 12 results.
		SearchResults results = new SortedPagedResults(PEOPLE, params, "(sn=Person*)", pooledContext());
		List names = surnames(results.toCollection());
		assertEquals(12, names.size());
		List sorted = new ArrayList(names);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, names);
		assertTrue(results.isSorted());
	}

	@Test
	public void aLostConnectionIsRetriedOnANewOne() throws Exception {
		LdapContext ctx = pooledContext();
		assertEquals("Person01", ctx.getAttributes("erglobalid=101," + PEOPLE).get("sn").get());
		// false sends no notice of disconnection, so the client only finds out on its next call.
		directory.getServer().closeAllConnections(false);
		// the pooled connection is gone; the call goes through on a fresh one
		assertEquals("Person02", ctx.getAttributes("erglobalid=102," + PEOPLE).get("sn").get());
		ctx.close();
	}
}
