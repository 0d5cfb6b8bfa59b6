package com.ibm.itim.adhocreport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A custom report template read from its XML: written out and read again it keeps its filter.
 */
public class AdhocReportTemplateTest {
	private static AdhocReportTemplate template(String xml) throws Exception {
		return new AdhocReportTemplate(0, "People", "Designer", xml, "admin", null, null, null, true);
	}

	@Test
	public void keepsAFilterWithALessThanSignWhenWrittenAndReadAgain() throws Exception {
		AdhocReportTemplate template = template("<AdHocReport><Created><Time>2004-01-15 10:30:00</Time><TimeZone>GMT</TimeZone>"
				+ "<Name>admin</Name></Created><ReportHeader><Title>People</Title></ReportHeader><Query>"
				+ "<Columns><Column id=\"1\" Width=\"20\"><Header>Name</Header><Source>PERSON.CN</Source></Column></Columns>"
				+ "<Tables><Table>PERSON</Table></Tables><Filter>person.age &lt; 30</Filter></Query></AdHocReport>");
		assertEquals("person.age < 30", template(template.getXML()).getReportXML().getQuery().getFilter());
	}
}
