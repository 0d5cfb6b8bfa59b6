/*
 * Runs SchemaValidator on an account object built in memory, checking it against the in-memory
 * directory's schema. validateSchemaAttrs lists attribute names the schema does not define.
 * validateRequiredAttrs lists required attributes of erAccountItem that the object lacks; that
 * list becomes empty once eruid is set.
 */
package com.ibm.itim.apps.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The schema checks made before an account is changed, against the directory schema of the
 * in-memory directory.
 */
public class SchemaValidatorTest {
	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void undefinedAndMissingRequiredAttributesAreFound() throws Exception {
		AttributeValues attrs = new AttributeValues();
		// The object classes form one multi-valued attribute: top and erAccountItem.
		AttributeValue classes = new AttributeValue("objectclass", "top");
		classes.addValue("erAccountItem");
		attrs.put(classes);
		attrs.put(new AttributeValue("erservice", "erglobalid=2,ou=services,ou=acme,dc=com"));
		// No schema defines this attribute, so it is the only name validateSchemaAttrs should
		// report.
		attrs.put(new AttributeValue("nosuchattribute", "x"));
		DirectoryObject account = new DirectoryObject(new DistinguishedName("eruid=a,ou=0,ou=accounts,ou=acme,dc=com"),
				"Account", attrs);
		SchemaValidator validator = new SchemaValidator();

		assertEquals(Arrays.asList("nosuchattribute"),
				validator.validateSchemaAttrs(new DistinguishedName("ou=acme,dc=com"), account, "Account"));
		// erservice is present, so eruid is the only missing required attribute reported.
		assertEquals(Arrays.asList("eruid"), validator.validateRequiredAttrs(account, "erAccountItem"));

		account.setAttribute(new AttributeValue("eruid", "a"));
		assertEquals(Collections.EMPTY_LIST, validator.validateRequiredAttrs(account, "erAccountItem"));
	}
}
