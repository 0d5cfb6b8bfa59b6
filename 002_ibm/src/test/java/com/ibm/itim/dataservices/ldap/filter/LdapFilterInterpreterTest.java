/*
 * Matches filters against a fixed entry whose mail holds two values, checking nested operators,
 * wildcards and ordering. It shows that a comparable factory switches employeenumber from text to
 * number comparison, and that the parsed statement prints the same filter text back.
 */
package com.ibm.itim.dataservices.ldap.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;

import org.junit.Test;

/**
 * Filters read into statements and matched against an entry's attributes: nested and, or and
 * not; presence, substrings, ordering by the attribute's syntax; and written back as text.
 */
public class LdapFilterInterpreterTest {

	private static CommonEvaluationContext entry() {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("cn", "Jane Doe"));
		AttributeValue mail = new AttributeValue("mail", "jane@acme.example");
		mail.addValue("jd@acme.example");
		attrs.put(mail);
		attrs.put(new AttributeValue("erpersonstatus", "0"));
		attrs.put(new AttributeValue("employeenumber", "9"));
		return new CommonEvaluationContext(attrs);
	}

	private static boolean matches(String filter) throws Exception {
		return new LdapFilterInterpreter(filter).match(entry());
	}

	@Test
	public void nestedFiltersMatchByTheirOperators() throws Exception {
		// Matches although cn differs in case: the or is met by the second mail value, and the not
		// holds because erpersonstatus is 0.
		assertTrue(matches("(&(cn=jane doe)(|(mail=jd@acme.example)(sn=Smith))(!(erpersonstatus=1)))"));
		assertFalse(matches("(&(cn=jane doe)(|(mail=nobody@acme.example)(sn=Smith)))"));
		// Both cn and mail are present and the suffix matches regardless of case, so the negated
		// and fails.
		assertFalse(matches("(!(&(cn=*)(mail=*Acme.EXAMPLE)))"));
		// The first branch fails since cn starts with Jane; the second holds because J*e D* covers
		// Jane Doe and 0 is at most 0.
		assertTrue(matches("(|(!(cn=Jane*))(&(cn=J*e D*)(erpersonstatus<=0)))"));
	}

	@Test
	public void valuesCompareAsTextWithoutASchemaAndAsNumbersWithOne() throws Exception {
		// as text "9" sorts after "10"
		assertTrue(matches("(employeenumber>=10)"));
		CommonEvaluationContext context = entry();
		// This factory reports the same syntax for every attribute and Integer for every lookup,
		// so 9 is compared with 10 as a number and falls short.
		context.setComparableFactory(new com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory() {
			public String getSyntaxFromName(String name) {
				return "1.3.6.1.4.1.1466.115.121.1.27";
			}

			public String getEqualityFromName(String name) {
				return "";
			}

			public Class getComparableFromName(String syntax) {
				return Integer.class;
			}

			public Class getComparableFromOID(String oid) {
				return Integer.class;
			}

			public Class getComparableFromOIDAndEquality(String oid, String equality) {
				return Integer.class;
			}
		});
		assertFalse(new LdapFilterInterpreter("(employeenumber>=10)").match(context));
	}

	@Test
	public void theStatementsWriteTheFilterBack() throws Exception {
		String filter = "(&(cn=a)(|(mail=*)(sn=b*))(!(x>=1)))";
		assertEquals(filter, new LdapFilterInterpreter(filter).statement.toString());
		assertFalse(LdapFilterInterpreter.isValid("(&(cn=a)"));
	}
}
