/*
 * Calls FormManagerBean directly, without a container, against a fresh in-memory directory, using
 * a token that setUp signs for the tenant's system user. One test follows the Person profile's
 * template from absent to saved to removed. The others check that a user without the
 * administrators' role cannot save a template, and that a template declaring an external entity is
 * rejected and nothing is stored.
 */
package com.ibm.itim.apps.ejb.formdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.FormParser;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The form manager against the seed tree, for the tenant's system administrator: a profile
 * without a template shows its default form; a saved template is what the profile's form is
 * read as, until it is removed; only administrators change templates.
 */
public class FormManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
	/**
	 * The template the tests save, one text input bound to data.cn; it is compared verbatim when
	 * read back, so the bean must return it exactly as given.
	 */
	private static final String FORM = "<page><body><form><formElement name=\"data.cn\" label=\"$cn\">"
			+ "<input type=\"text\" name=\"data.cn\"/></formElement></form></body></page>";

	private TestDirectory directory;
	private AuthenticationObject token;
	private FormManagerBean bean;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		token = new AuthenticationObject("itim manager", USER, TENANT);
		// The token is signed here, as a login would sign it, before any bean call uses it.
		new PlatformSigner().sign(token);
		bean = new FormManagerBean();
		bean.ejbCreate();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void savedTemplateIsTheProfilesFormUntilRemoved() throws Exception {
		// With no template saved, getFormTemplate gives null, while the template URI still parses
		// to the profile's default form, which contains data.sn.
		assertNull(bean.getFormTemplate(token, "Person", Locale.US));
		List names = new FormParser().getFormElementNames(FormParser.parse(bean.getFormTemplateURI(token, "Person", Locale.US)));
		assertTrue(names.toString(), names.contains("data.sn"));

		bean.saveFormTemplate(token, "Person", FORM);
		// Both read paths must return the saved text unchanged.
		assertEquals(FORM, bean.getFormTemplate(token, "Person", Locale.US));
		assertEquals(FORM, bean.fetchFormTemplate(token, "Person", Locale.US));

		bean.removeFormTemplate(token, "Person");
		assertNull(bean.getFormTemplate(token, "Person", Locale.US));
	}

	@Test
	public void onlyAdministratorsChangeTemplates() throws Exception {
		// An account entry with nothing but its object classes and id, so its user holds no
		// administrator role.
		directory.getServer().add("dn: eruid=jdoe,ou=systemUser,ou=itim,ou=acme,dc=com", "objectClass: top",
				"objectClass: erAccountItem", "objectClass: erSystemUser", "eruid: jdoe");
		AuthenticationObject other = new AuthenticationObject("jdoe",
				new DistinguishedName("eruid=jdoe,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		new PlatformSigner().sign(other);
		try {
			bean.saveFormTemplate(other, "Person", FORM);
			fail("a user without the administrators' role saved a template");
		} catch (AuthorizationException e) {
			// The refused save must leave no template behind.
			assertNull(bean.getFormTemplate(other, "Person", Locale.US));
		}
	}

	@Test
	public void aTemplateNamingAnOutsideEntityIsNotSaved() throws Exception {
		// A real file, so the entity below would resolve to readable text if the parser followed
		// it.
		File text = File.createTempFile("entity", ".txt");
		text.deleteOnExit();
		Files.write(text.toPath(), "outside".getBytes());
		try {
			// The entity reference placed before the input would pull the file's text into the
			// form; the save must fail with AppProcessingException and store nothing.
			bean.saveFormTemplate(token, "Person", "<!DOCTYPE page [<!ENTITY e SYSTEM \"" + text.toURI() + "\">]>"
					+ FORM.replace("<input", "&e;<input"));
			fail("a template with a document type was saved");
		} catch (AppProcessingException e) {
			assertNull(bean.getFormTemplate(token, "Person", Locale.US));
		}
	}
}
