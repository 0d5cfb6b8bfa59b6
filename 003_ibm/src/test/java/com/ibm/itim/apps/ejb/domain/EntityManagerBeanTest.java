/*
 * Drives EntityManagerBean against a TestDirectory that setUp builds and tearDown closes around
 * each test. setUp fixes the schema entry, registers the schema syntax properties, signs a token
 * for the tenant's system user and creates the bean. The single test creates a demo account and
 * service type from two hand-built schema classes. It checks the two responses, the stored schema,
 * the service listing, the profile details and the generated account form. It then shows that
 * removal is refused while a service of the type exists and goes through once that service is
 * deleted.
 */
package com.ibm.itim.apps.ejb.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.form.FormTemplateSearch;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.util.Response;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console's Manage Service Types task through the entity manager, called as ServiceTypeImpl
 * and LDAPSchemaHelper call it: a service type is created (schema classes, profiles, forms),
 * listed, and deleted.
 */
public class EntityManagerBeanTest {
	/**
	 * Tenant root; the token, the form search and the profile lookups all use it, and the test
	 * service entry is added beneath it.
	 */
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	/**
	 * The system user the token is signed for; its DN sits under TENANT.
	 */
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");

	private TestDirectory directory;
	private AuthenticationObject token;
	private EntityManagerBean bean;

	@Before
	public void setUp() throws Exception {
		// A fresh directory for each test; tearDown closes it, so no schema or entries carry over
		// between tests.
		directory = new TestDirectory();
		// the merged schema entry of the test directory lacks the value its name gives
		directory.getServer().modify("cn=schema", new Modification(ModificationType.ADD, "cn", "schema"));
		// Reads the syntax mapping as ISO-8859-1, the encoding of Java properties files, and
		// registers it under ldap.schema.ibm. If the resource is absent, getResourceAsStream
		// yields null and readAllBytes throws NullPointerException here.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("ldapSchemaIBM.properties")) {
			directory.addProperties("ldap.schema.ibm", new String(in.readAllBytes(), "ISO-8859-1"));
		}
		// Every bean call below passes this token, and it is signed before any of them.
		token = new AuthenticationObject("itim manager", USER, TENANT);
		new PlatformSigner().sign(token);
		// ejbCreate is called directly, as no EJB container creates the bean here, and only after
		// the directory and token are ready.
		bean = new EntityManagerBean();
		bean.ejbCreate();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	/**
	 * Builds a STRUCTURAL class whose attribute map keeps insertion order: required names first,
	 * with the third SchemaAttribute argument true, then optional ones with it false. A name given
	 * in both arrays ends up once, as optional, because the later put replaces the earlier one.
	 * Example: required {eruid} and optional {erurl} give eruid then erurl.
	 */
	private static SchemaClass schemaClass(String name, String superior, String[] required, String[] optional) {
		Map attributes = new LinkedHashMap();
		for (int i = 0; i < required.length; i++)
			attributes.put(required[i], new SchemaAttribute(required[i], null, true, true, null, null));
		for (int i = 0; i < optional.length; i++)
			attributes.put(optional[i], new SchemaAttribute(optional[i], null, false, true, null, null));
		return new SchemaClass(name, superior, "STRUCTURAL", attributes);
	}

	@Test
	public void serviceTypeIsCreatedListedAndDeleted() throws Exception {
		// Account profile DemoAccount for class erDemoAccount, keyed by eruid. The service profile
		// names the same class and profile name, and getDetails reads them back later.
		ObjectProfile account = new ObjectProfile("Account", "DemoAccount", "erDemoAccount", "eruid", null, null);
		ServiceProfile service = new ServiceProfile("DemoService", "erDemoService", "erservicename", null, null,
				"erDemoAccount", "DemoAccount", "com.example.DemoFactory");
		// Creates both schema classes, both profiles and the forms in one call; the empty Vectors
		// pass no extra items. Two Responses are expected, and each failing status reports its
		// result as the assertion message.
		List responses = bean.createEntitySchemaAndGenerateXMLForm(token, account,
				schemaClass("erDemoAccount", "erAccountItem", new String[] { "eruid" }, new String[] { "erurl" }),
				new Vector(), service,
				schemaClass("erDemoService", "erServiceItem", new String[] { "erservicename" }, new String[] { "erurl" }),
				new Vector(), Locale.US);

		assertEquals(2, responses.size());
		assertTrue(String.valueOf(((Response) responses.get(0)).getResult()), ((Response) responses.get(0)).getStatus());
		assertTrue(String.valueOf(((Response) responses.get(1)).getResult()), ((Response) responses.get(1)).getStatus());
		// The superior is compared ignoring case, so a change of case in the stored name does not
		// fail the check.
		assertTrue("erAccountItem".equalsIgnoreCase(bean.getSchemaClass(token, "erDemoAccount").getSuperior()));
		assertTrue(bean.getSchemaClass(token, "erDemoAccount").getAttributeDefinitions().containsKey("erurl"));
		// Scans every Service-category profile; the |= keeps listed true once DemoService has been
		// seen.
		boolean listed = false;
		for (Iterator it = bean.getObjectProfilesByCategory(token, "Service").iterator(); it.hasNext();)
			listed |= "DemoService".equals(((ObjectProfile) it.next()).getName());
		assertTrue(listed);
		ServiceProfile read = (ServiceProfile) bean.getDetails(token, "DemoService");
		assertEquals("DemoAccount", read.getAccountProfileName());
		assertEquals("com.example.DemoFactory", read.getServiceProviderFactory());
		// The generated account form must carry the optional erurl attribute as a data.erurl
		// field.
		assertTrue(new FormTemplateSearch().searchByName(new CompoundDN(TENANT), "erDemoAccount").getDirectoryObject()
				.getXML().contains("data.erurl"));

		// a type with services is kept
		directory.getServer().add("dn: erservicename=demo,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com",
				"objectClass: top", "objectClass: erDemoService", "erservicename: demo");
		// An erDemoService entry under the organization puts the type in use, so removal has to
		// throw with PROFILE_IN_USE; reaching fail means it did not throw.
		try {
			bean.removeEntity(token, "DemoService");
			fail("a service type with services was removed");
		} catch (AppProcessingException e) {
			assertEquals(EntityManagerBean.PROFILE_IN_USE, e.getMessageId());
		}
		// With its only service deleted, the type is removed, and the lookups below find neither
		// the service profile nor its account profile.
		directory.getServer().delete("erservicename=demo,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com");
		bean.removeEntity(token, "DemoService");
		assertNull(ProfileLocator.getProfileByName(TENANT, "DemoService"));
		assertNull(ProfileLocator.getProfileByName(TENANT, "DemoAccount"));
	}
}
