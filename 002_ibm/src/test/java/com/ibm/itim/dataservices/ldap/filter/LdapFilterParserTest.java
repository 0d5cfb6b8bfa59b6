package com.ibm.itim.dataservices.ldap.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterParser;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterRecognitionException;

import org.junit.Test;

/**
 * The filter parser builds the tree the statement builder walks: operators over a COMMA node of
 * their filters, comparisons over attribute and value, and the custom terms.
 */
public class LdapFilterParserTest {

	/**
	 * toStringTree gives the prefix form "( operator children )".
	 */
	private static String tree(String filter) throws Exception {
		return new LdapFilterParser(filter).parse().toStringTree().trim();
	}

	@Test
	public void nestedFiltersBecomeNestedOperatorNodes() throws Exception {
		// The escape \29 is kept as written, a presence test becomes an "=*" node holding only the
		// attribute, and a substring value keeps its *.
		assertEquals("( & ( , ( = cn a\\29b ) ( | ( , ( =* mail ) ( = sn Sm*th ) ) ) ( ! ( >= erpersonstatus 1 ) ) ) )",
				tree("(&(cn=a\\29b)(|(mail=*)(sn=Sm*th))(!(erpersonstatus>=1)))"));
	}

	@Test
	public void customAndExtensibleTermsGetTheirOwnNodes() throws Exception {
		assertEquals("( expr ( . manager cn ) ( = Jones ) )", tree("(manager.cn=Jones)"));
		// The spaces around "-" are not kept in the tree.
		assertEquals("( <= erlastaccessdate ( expr ( . system ( - day 30 ) ) ) )",
				tree("(erlastaccessdate<=system.day - 30)"));
		assertEquals("( := cn dn : caseExactMatch x )", tree("(cn:dn:caseExactMatch:=x)"));
		// a term without its parentheses is read as one
		assertEquals("( ~= cn jon )", tree("cn~=jon"));
	}

	@Test
	public void malformedFiltersAreRefused() {
		// Covers an empty filter, unbalanced parentheses, a missing attribute, a stray parenthesis
		// and an & with no filters. Each one must fail with LdapFilterRecognitionException; any
		// other exception fails the test.
		String[] bad = { "", "(cn=a", "(&(cn=a)", "(cn=a))", "(=a)", "(cn=a(b)", "(&)" };
		for (int i = 0; i < bad.length; i++) {
			try {
				tree(bad[i]);
				fail("accepted: " + bad[i]);
			} catch (LdapFilterRecognitionException e) {
				// refused as it should be
			} catch (Exception e) {
				fail("wrong failure for " + bad[i] + ": " + e);
			}
		}
	}
}
