/*
 * Checks ProcessDefinitionParser against a stored approval definition: the parsed model's process,
 * activities, transitions and data; the same model after it is written back to XML and parsed
 * again; and the errors for an unknown activity kind, malformed XML and an empty data syntax.
 */
package com.ibm.itim.workflow.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dom.wrappers.ParserException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ProcessDefinitionParserTest {
	private static String definitionXml() throws Exception {
		try (InputStream in = ProcessDefinitionParserTest.class.getResourceAsStream("/workflow/approval-process.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Shared by both parses, so the round trip is checked field by field against the same expected
	 * values.
	 */
	private static void assertApprovalProcess(ProcessDefinition def) throws Exception {
		assertEquals("AccountAddApproval", def.getID());
		assertEquals(86400000L, def.getLimit());
		assertEquals(3, def.getActivities().size());
		assertTrue(def.getActivity("START") instanceof ActivityDefinitionRoute);

		ActivityDefinitionManualApproval approval = (ActivityDefinitionManualApproval) def.getActivity("approve");
		assertEquals("APPROVAL", approval.getType());
		assertEquals("OK", approval.getApprovalCode());
		assertEquals("NO", approval.getRejectionCode());
		assertTrue(approval.isUseNotification());
		assertEquals(20, approval.getDeferralLimit());
		assertFalse(approval.isUseDefaultTemplate());
		assertEquals("Approve $account", approval.getSubject());
		assertEquals("Please approve.", approval.getMessageText());
		assertEquals(259200000L, approval.getLimit());
		assertEquals("SU", approval.getParticipant().getType());
		assertEquals("erglobalid=1,ou=people,dc=example", approval.getEscalationParticipant().getName());
		assertEquals("account", ((Parameter) approval.getInputParameters().get(0)).getRelevantDataId());

		assertEquals("approve", def.getTransition("START", "approve").getToActivity());
		assertEquals("activity.resultSummary == 'OK'", def.getTransition("t2").getCondition());
		assertEquals(1, def.getPostTransitions("approve").size());
		assertEquals("account", def.getSubject());
		assertEquals("owner", def.getRequestee());
	}

	@Test
	public void parsesAProcessDefinitionAndReadsBackWhatItWrites() throws Exception {
		ProcessDefinition def = ProcessDefinitionParser.parse(definitionXml());
		assertApprovalProcess(def);

		ProcessDefinition again = ProcessDefinitionParser.parse(def.toXML());
		assertApprovalProcess(again);
	}

	@Test
	public void refusesAnActivityOfUnknownKindAndXmlThatDoesNotParse() throws Exception {
		// Replaces the START activity's ROUTE with an unknown element. The search text includes
		// the resource's newline and two-space indent, so a change in layout would leave the text
		// unreplaced and trip fail.
		String unknown = definitionXml().replace("<ROUTE/></IMPLEMENTATION_TYPE>\n  </ACTIVITY>\n  <ACTIVITY ACTIVITYID=\"approve\"",
				"<TELEPORT/></IMPLEMENTATION_TYPE>\n  </ACTIVITY>\n  <ACTIVITY ACTIVITYID=\"approve\"");
		try {
			ProcessDefinitionParser.parse(unknown);
			fail("an activity of unknown kind was accepted");
		} catch (InvalidDefinitionFormat e) {
			// The rejection is identified by its message id, not by its text.
			assertEquals("com.ibm.itim.workflow.definition.unknownImplementation", e.getMessageId());
		}
		try {
			// An unclosed root element fails in the XML parser itself, with ParserException and
			// not with InvalidDefinitionFormat.
			ProcessDefinitionParser.parse("<PROCESSDEFINITION WORKFLOWID=\"x\">");
			fail("broken XML was accepted");
		} catch (ParserException e) {
			// expected
		}
	}

	@Test
	public void dataSyntaxNamesTheClassOfTheValues() throws Exception {
		// Short names such as String and Date, and a fully qualified class name, all resolve to
		// classes; an empty name is refused with a message id.
		assertEquals(String.class, WorkflowDataSyntax.getJavaClass("String"));
		assertEquals(java.util.Date.class, WorkflowDataSyntax.getJavaClass("Date"));
		assertEquals(java.util.ArrayList.class, WorkflowDataSyntax.getJavaClass("java.util.ArrayList"));
		try {
			WorkflowDataSyntax.getJavaClass("");
			fail("an empty data type was accepted");
		} catch (WorkflowSyntaxDefinitionException e) {
			assertEquals("com.ibm.itim.workflow.definition.invalidDataSyntax", e.getMessageId());
		}
	}
}
