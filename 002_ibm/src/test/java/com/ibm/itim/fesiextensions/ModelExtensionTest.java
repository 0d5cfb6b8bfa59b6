/*
 * Evaluates scripts that call PersonSearch and OrganizationSearch, which the Workflow extension
 * key of the shipped fesiextensions.properties provides, against an in-memory TestDirectory made
 * fresh for each test. setUp sets rootDN to the tenant and logicalContext to the organization
 * entity looked up from that directory. The tests cover searches with and without a scope, lookups
 * by DN, a Java entity passed in as a script object, and the message IDs for bad scope arguments
 * and a missing entry.
 */
package com.ibm.itim.fesiextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.script.ScriptEvaluatorException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Workflow scripts reach the directory through the model extensions that the shipped
 * fesiextensions.properties loads.
 */
public class ModelExtensionTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	/**
	 * The test directory already holds this person, whose given name is System and whose surname
	 * begins with Admin, as the assertions show.
	 */
	private static final DistinguishedName ADMIN = new DistinguishedName(
			"erglobalid=00000000000000000007,ou=0,ou=people," + ORG);

	private TestDirectory directory;
	private FESIScriptEvaluator eval;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		eval = new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.Workflow");
		eval.setContextItem("rootDN", TENANT);
		// The organization is read from the directory created two lines up, so this must come
		// after it.
		eval.setContextItem("logicalContext", new OrganizationalContainerSearch().lookup(ORG));
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void scriptsSearchAndReadDirectoryEntries() throws Exception {
		// With scope 2 the filter finds one person here, and the script reads the first value of
		// that person's cn.
		assertEquals("1 System Administrator", eval.evaluate(
				"var found = PersonSearch.searchByFilter('(sn=Admin*)', 2);"
						+ " return found.length + ' ' + found[0].getProperty('cn')[0];", true));
		assertEquals("System", eval.evaluate("return PersonSearch.lookup('" + ADMIN + "').getProperty('givenname')[0];", true));

		// Here the person entity is passed in from Java rather than found by the script; it holds
		// no roles, so getRoles has length 0.
		eval.createScriptObject("subject", new PersonSearch().lookup(ADMIN));
		assertEquals("Administrator 0", eval.evaluate(
				"return subject.getProperty('sn')[0] + ' ' + subject.getRoles().length;", true));
	}

	@Test
	public void scriptsFindOrganizationsAndTheirContainers() throws Exception {
		// Adds a Sales unit under ou=orgChart of the organization so the scoped search has an
		// entry to find besides the preloaded data.
		directory.getServer().add("dn: erglobalid=1,ou=orgChart," + ORG, "objectClass: top",
				"objectClass: organizationalUnit", "objectClass: erOrgUnitItem", "erglobalid: 1", "ou: Sales");
		assertEquals("Sales", eval.evaluate("return OrganizationSearch.searchByFilter('(ou=Sales)', 2)[0].getProperty('ou')[0];", true));
		// Called without a scope, the search still finds the organization entry named Acme.
		assertEquals("Acme", eval.evaluate("return OrganizationSearch.searchByFilter('(o=Acme)')[0].getProperty('o')[0];", true));
	}

	@Test
	public void badArgumentsAndMissingEntriesFailTheScript() throws Exception {
		try {
			// 7 is not an accepted scope value, while the non-numeric 'all' below gets a separate
			// ID for the wrong type.
			eval.evaluate("return PersonSearch.searchByFilter('(sn=*)', 7);", true);
			fail();
		} catch (ScriptEvaluatorException e) {
			assertEquals("com.ibm.itim.script.INVALID_SCOPE_VALUE", e.getMessageId());
		}
		try {
			eval.evaluate("return PersonSearch.searchByFilter('(sn=*)', 'all');", true);
			fail();
		} catch (ScriptEvaluatorException e) {
			assertEquals("com.ibm.itim.script.SCOPE_NOT_INT", e.getMessageId());
		}
		try {
			// A DN under the people container with no entry behind it fails the script with the
			// not-found ID rather than returning null.
			eval.evaluate("return PersonSearch.lookup('erglobalid=404,ou=0,ou=people," + ORG + "');", true);
			fail();
		} catch (ScriptEvaluatorException e) {
			assertEquals("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", e.getMessageId());
		}
	}
}
