/*
 * Checks that access controls stored on the organization decide what a non-administrator's person
 * search returns. setUp loads UI properties into the directory and removes the seeded eracl
 * values. It then adds a system role, a person and a system user holding that role, and signs
 * tokens for the administrator and for that user. Each test stores controls as the administrator
 * through ACIManagerBean and counts results with found(), which uses a fresh SearchAuthorityBean.
 * tearDown flushes the shared AccessControlList singleton before closing the directory.
 */
package com.ibm.itim.apps.ejb.search;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.ACIManagerBean;
import com.ibm.itim.authorization.AccessControlList;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A member of a help desk group (no administrator) searches people: the access controls the
 * administrator stores on the organization decide what the search finds, at once.
 */
public class SearchAuthorityBeanTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	/**
	 * A system role under the organization; its DN is both the user's erroles value and the role
	 * named by the denying control.
	 */
	private static final String DESK = "errolename=Desk Team,ou=sysRoles," + ORG;

	private TestDirectory directory;
	private AuthenticationObject admin;
	private AuthenticationObject dana;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("ui.properties")) {
			// The bytes are decoded as ISO-8859-1, the encoding of Java properties files.
			directory.addProperties("enrole.ui", new String(in.readAllBytes(), "ISO-8859-1"));
		}
		// only the access controls the tests store (not the seeded defaults) decide
		directory.getServer().modify(ORG, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.DELETE, "eracl"));
		// The person's erglobalid matches the last RDN of its DN; the entry is placed under
		// ou=0,ou=people of the organization.
		String person = "erglobalid=99000000000000000001,ou=0,ou=people," + ORG;
		directory.getServer().add(new Entry(DESK, new Attribute("objectClass", "top", "erSystemRole"),
				new Attribute("errolename", "Desk Team"), new Attribute("ercategory", "4")));
		directory.getServer().add(new Entry(person, new Attribute("objectClass", "top", "person", "organizationalPerson",
				"inetOrgPerson", "erPersonItem"), new Attribute("cn", "Dana Desk"), new Attribute("sn", "Desk"),
				new Attribute("erglobalid", "99000000000000000001"), new Attribute("erparent", ORG)));
		// This account links the person, as owner, to the role; it is this account's token that
		// searches.
		directory.getServer().add(new Entry("eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com", new Attribute("objectClass",
				"top", "erAccountItem", "erSystemUser"), new Attribute("eruid", "dana"), new Attribute("owner", person),
				new Attribute("erroles", DESK)));
		admin = token("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
		dana = token("eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com");
	}

	@After
	public void tearDown() {
		AccessControlList.getInstance().flush(); // the next test's directory holds none of these
		directory.close();
	}

	private static AuthenticationObject token(String dn) throws Exception {
		// The DN string serves as both the name and the principal, under the tenant.
		AuthenticationObject token = new AuthenticationObject(dn, new DistinguishedName(dn), new DistinguishedName("ou=acme,dc=com"));
		new PlatformSigner().sign(token);
		return token;
	}

	/** The people dana finds, as Manage Users searches them. */
	private int found() throws Exception {
		// search fills the bean's own result state and getAll reads it back, so both calls must go
		// to the same instance, with search first.
		SearchRequest request = new SearchRequest();
		request.setCategory("Person");
		request.setFilter("(cn=*)");
		request.setSearchParameters(new SearchParameters());
		CompoundDN context = new CompoundDN(new DistinguishedName("ou=acme,dc=com"));
		context.append(new DistinguishedName(ORG));
		request.setLogicalContext(context);
		SearchAuthorityBean bean = new SearchAuthorityBean();
		bean.ejbCreate();
		bean.search(dana, request);
		return bean.getAll(dana).size();
	}

	private void store(String aci) throws Exception {
		new ACIManagerBean().addAccessRight(admin, new DistinguishedName(ORG), AccessRightFactory.create(aci));
	}

	@Test
	public void anAccessControlForAllUsersLetsThemSearchPeople() throws Exception {
		// With the seeded controls removed and none stored yet, the search finds nobody.
		assertEquals(0, found());
		store("<aci name=\"Readers\" target=\"inetOrgPerson\" scope=\"subtree\"><principal>all</principal><principal>self</principal>"
				+ "<permission action=\"grant\"><class>search</class><attributes operations=\"r\"><attribute>cn</attribute>"
				+ "</attributes></permission></aci>");
		// The grant takes effect at once, with no cache flush in between, and two people are
		// found.
		assertEquals(2, found());
	}

	@Test
	public void anAccessControlDenyingTheGroupSearchWins() throws Exception {
		store("<aci name=\"Readers\" target=\"inetOrgPerson\" scope=\"subtree\"><principal>all</principal>"
				+ "<permission action=\"grant\"><class>search</class></permission></aci>");
		// The deny names the role rather than the user and targets erPersonItem, an object class
		// of the added person.
		store("<aci name=\"No desk\" target=\"erPersonItem\" scope=\"subtree\"><role>" + DESK + "</role>"
				+ "<permission action=\"deny\"><class>search</class></permission></aci>");
		// Even though the grant for all users was stored first, the deny for the group leaves
		// nothing found.
		assertEquals(0, found());
	}
}
