/*
 * Builds a workflow definition object from an XML resource and stores it under an organization
 * through the factory. It then takes the stored entry through lookup, parsing, an attribute update
 * and a filtered search, all against an in-memory test directory made fresh for each test. The
 * distinguished name that create returns ties the steps together, since the lookup, the update
 * check and the search result are all compared against it.
 */
package com.ibm.itim.dataservices.model.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinitionParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A workflow definition stored in the workflow container of an organization, read back and parsed,
 * changed, and found by a filter.
 */
public class CustomProcessTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");

	private TestDirectory directory;

	/**
	 * A new directory per test keeps entries made by one test out of the next, and tearDown closes
	 * it again.
	 */
	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void definitionIsStoredInTheWorkflowContainerReadBackParsedChangedAndFound() throws Exception {
		String xml;
		// The resource must be on the test class path; if it is absent, in is null and
		// readAllBytes throws a NullPointerException before any directory work starts.
		try (InputStream in = getClass().getResourceAsStream("/workflow/approval-process.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName("Account add approval");
		process.setProcessDefinition(xml);
		process.setServiceProfileName("ITIMService");
		// The factory needs the parent organization entity, so the test directory must already
		// hold an entry at ORG.
		OrganizationalContainerEntity org = new OrganizationalContainerSearch().lookup(ORG);
		DistinguishedName dn = new CustomProcessFactory().create(org, process).getDistinguishedName();
		// The factory places the new entry below the organization's ou=workflow container, not
		// directly under the organization.
		assertTrue(dn.isDescendantOf(new DistinguishedName("ou=workflow," + ORG)));

		CustomProcessEntity stored = new CustomProcessSearch().lookup(dn);
		CustomProcess read = (CustomProcess) stored.getDirectoryObject();
		assertEquals("Account add approval", read.getName());
		assertEquals("ITIMService", read.getServiceProfileName());
		// Parsing the text read back proves the stored XML still yields the workflow ID of the
		// resource.
		ProcessDefinition definition = ProcessDefinitionParser.parse(read.getProcessDefinition());
		assertEquals("AccountAddApproval", definition.getID());

		// The change goes onto the directory object held by the entity, and update on that same
		// entity writes it; a fresh lookup then checks the stored value rather than the in-memory
		// one.
		read.setAttribute(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_VERSION, "46000001"));
		stored.update();
		assertEquals("46000001", new CustomProcessSearch().lookup(dn).getDirectoryObject()
				.getAttribute(CustomProcess.CUSTOM_PROCESS_ATTR_VERSION).getString());

		// The search context chains the tenant and then the organization, and the one-level search
		// must return exactly the entry just created.
		CompoundDN context = new CompoundDN(TENANT);
		context.append(ORG);
		SearchParameters oneLevel = new SearchParameters();
		oneLevel.setScope(SearchParameters.ONELEVEL_SCOPE);
		Collection found = new CustomProcessSearch().searchByFilter(context, "(erprocessname=Account*)", oneLevel)
				.toCollection();
		assertEquals(1, found.size());
		assertEquals(dn, ((CustomProcessEntity) found.iterator().next()).getDistinguishedName());
		// A prefix that matches no process name gives an empty collection rather than an error.
		assertTrue(new CustomProcessSearch().searchByFilter(context, "(erprocessname=Person*)", oneLevel).toCollection()
				.isEmpty());
	}
}
