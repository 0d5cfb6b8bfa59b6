/*
 * Stores custom processes in a test directory, wraps one in ITIMWorkflowDefinition, and checks
 * that update writes the definition back intact. store creates a process under ORG from a name and
 * XML, read fetches it again by DN, and elements parses its stored XML to count or inspect tags.
 * The tests cover three cases: reading participants and subflows before update, updating with
 * nothing read, and setting attributes before reading participants. Each time, the stored XML must
 * keep its elements without duplicates.
 */
package com.ibm.itim.sdo.store.itim.model;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** A stored workflow definition wrapped for the configuration export, changed and written back. */
public class ITIMWorkflowDefinitionTest {
	/**
	 * Used both as the container for stored processes and inside PERSON, the DN that a participant
	 * names.
	 */
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final String PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	/**
	 * Returns the DN of the new process, so tests can read it back or name it as a subflow.
	 */
	private static DistinguishedName store(String name, String xml) throws Exception {
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName(name);
		process.setProcessDefinition(xml);
		OrganizationalContainerEntity org = new OrganizationalContainerSearch().lookup(ORG);
		return new CustomProcessFactory().create(org, process).getDistinguishedName();
	}

	private static CustomProcess read(DistinguishedName dn) throws Exception {
		return (CustomProcess) new CustomProcessSearch().lookup(dn).getDirectoryObject();
	}

	/**
	 * Parses the stored definition on each call, so the result shows what update wrote;
	 * getElementsByTagName returns matches in document order.
	 */
	private static NodeList elements(DistinguishedName dn, String tag) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(read(dn).getProcessDefinition()))).getElementsByTagName(tag);
	}

	/**
	 * The participants and then the subflows are read and the definition written back: the person
	 * participant is stored once, the subflow named by relevant data keeps its empty DEF_ID and
	 * the other its definition.
	 */
	@Test
	public void participantsAndSubflowsReadThenUpdatedAreStoredOnce() throws Exception {
		// The subflow target is stored first, so its DN can go into main's DEF_ID.
		DistinguishedName sub = store("Notify", "<PROCESSDEFINITION/>");
		DistinguishedName main = store("Approve", "<PROCESSDEFINITION>"
				+ "<ACTIVITY ACTIVITYID=\"approve\"><PARTICIPANT PARTICIPANTID=\"who\" TYPE=\"P\" NAME=\"" + PERSON + "\"/></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"byData\"><SUBFLOW DEF_ID=\"\" RELEVANT_DATA_ID=\"process\"/></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"notify\"><SUBFLOW DEF_ID=\"" + sub + "\"/></ACTIVITY></PROCESSDEFINITION>");
		ITIMWorkflowDefinition workflow = new ITIMWorkflowDefinition(read(main));
		// Only the subflow with a DEF_ID counts; the one named through RELEVANT_DATA_ID is not
		// among the subflows read.
		assertEquals(1, workflow.getParticipants().size());
		assertEquals(1, workflow.getSubflows().size());
		workflow.update(null);

		// Reading the participants and then updating must not add a second PARTICIPANT element.
		assertEquals(1, elements(main, "PARTICIPANT").getLength());
		NodeList subflows = elements(main, "SUBFLOW");
		// In document order, item 0 is the byData subflow and item 1 is the notify subflow.
		assertEquals("", ((Element) subflows.item(0)).getAttribute("DEF_ID"));
		assertEquals("process", ((Element) subflows.item(0)).getAttribute("RELEVANT_DATA_ID"));
		assertEquals(sub.getAsString(), ((Element) subflows.item(1)).getAttribute("DEF_ID"));
	}

	/** A wrapper whose definition was not read is written back with the stored definition and name. */
	@Test
	public void updateWithoutReadingKeepsTheDefinition() throws Exception {
		DistinguishedName dn = store("Approve", "<PROCESSDEFINITION><ACTIVITY ACTIVITYID=\"approve\"/></PROCESSDEFINITION>");
		// The wrapper is updated without any getter being called first.
		new ITIMWorkflowDefinition(read(dn)).update(null);

		assertEquals("Approve", read(dn).getName());
		assertEquals(1, elements(dn, "ACTIVITY").getLength());
	}

	/** Attributes read, changed and set are written by update; the definition stays readable. */
	@Test
	public void attributesSetAreWritten() throws Exception {
		DistinguishedName dn = store("Approve", "<PROCESSDEFINITION><ACTIVITY ACTIVITYID=\"approve\"/></PROCESSDEFINITION>");
		ITIMWorkflowDefinition workflow = new ITIMWorkflowDefinition(read(dn));
		AttributeValues attributes = workflow.getAttributes();
		attributes.put(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_DESCRIPTION, "asks the manager"));
		workflow.setAttributes(attributes);
		// The definition is still read after setAttributes; it has no PARTICIPANT, hence zero.
		assertEquals(0, workflow.getParticipants().size());
		workflow.update(null);

		assertEquals("asks the manager", read(dn).getDescription());
		assertEquals(1, elements(dn, "ACTIVITY").getLength());
	}
}
