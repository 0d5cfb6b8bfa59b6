package com.ibm.itim.sdo.xpath;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.sdo.store.itim.xpath.RFC2254PredicateVisitor;

import org.junit.Test;

public class XPathPredicateTest {

	/** The containers search the directory with the filter a predicate gives; values are escaped. */
	@Test
	public void predicateBecomesLdapFilter() throws Exception {
		RFC2254PredicateVisitor visitor = new RFC2254PredicateVisitor();
		XPathPredicate.parse("errolename='Audit*' and not(contains(@description,'old')) or starts-with(cn,'x(')")
				.visit(visitor);
		// "and" nests inside "or" as written; "*" and "(" in values become \2a and \28, while
		// contains and starts-with add real wildcards.
		assertEquals("(|(&(errolename=Audit\\2a)(!(description=*old*)))(cn=x\\28*))", visitor.getFilter());
	}
}
