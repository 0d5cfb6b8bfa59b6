/*
 * Builds report templates from XML strings and checks what their parsed report gives back. A
 * filter escaped in the XML must survive being written out with getXML and parsed again. The
 * whitespace of an indented document must not leak into the title.
 */
package com.ibm.itim.adhocreport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A custom report template read from its XML: written out and read again it keeps its filter, and
 * the indentation of an indented template stays out of its values.
 */
public class AdhocReportTemplateTest {
	/**
	 * Only the XML varies between tests; id 0 and the other fields stay fixed.
	 */
	private static AdhocReportTemplate template(String xml) throws Exception {
		return new AdhocReportTemplate(0, "People", "Designer", xml, "admin", null, null, null, true);
	}

	@Test
	public void keepsAFilterWithALessThanSignWhenWrittenAndReadAgain() throws Exception {
		AdhocReportTemplate template = template("<AdHocReport><Created><Time>2004-01-15 10:30:00</Time><TimeZone>GMT</TimeZone>"
				+ "<Name>admin</Name></Created><ReportHeader><Title>People</Title></ReportHeader><Query>"
				+ "<Columns><Column id=\"1\" Width=\"20\"><Header>Name</Header><Source>PERSON.CN</Source></Column></Columns>"
				+ "<Tables><Table>PERSON</Table></Tables><Filter>person.age &lt; 30</Filter></Query></AdHocReport>");
		// The source holds the escaped form &lt;, and after the round trip the parsed filter must
		// hold a plain less-than sign.
		assertEquals("person.age < 30", template(template.getXML()).getReportXML().getQuery().getFilter());
	}

	@Test
	public void readsAnIndentedTemplateWithoutItsIndentation() throws Exception {
		AdhocReportTemplate template = template("<AdHocReport>\n  <ReportHeader>\n    <Title>People</Title>\n"
				+ "  </ReportHeader>\n  <Query>\n    <Columns>\n      <Column id=\"1\" Width=\"20\">\n"
				+ "        <Header>Name</Header>\n        <Source>PERSON.CN</Source>\n      </Column>\n    </Columns>\n"
				+ "    <Tables>\n      <Table>PERSON</Table>\n    </Tables>\n    <Filter>person.sn = 'Lee'</Filter>\n"
				+ "  </Query>\n</AdHocReport>\n");
		// The title must come back as exactly "People", with none of the surrounding newlines and
		// spaces.
		assertEquals("People", template.getReportXML().getTitle());
	}
}
