/*
 * Walks a parsed predicate tree depth first and appends one parenthesised LDAP filter item per
 * node to a single buffer. Each node calls back into visit through XPathPredicate.visit, so
 * nesting in the tree becomes nesting in the filter.
 */
package com.ibm.itim.sdo.store.itim.xpath;

import com.ibm.itim.sdo.xpath.XPathPredicate;

import java.util.Iterator;

/**
 * Turns an XPath predicate into the LDAP search filter (RFC 2254) of the directory searches:
 * the property names are the attribute names, values are escaped.
 */
public class RFC2254PredicateVisitor {
	/**
	 * Nothing resets the buffer, so each visit appends to the text of earlier visits; one visitor
	 * serves one filter.
	 */
	private final StringBuffer filter = new StringBuffer();

	public RFC2254PredicateVisitor() {
	}

	public void visit(XPathPredicate predicate) {
		switch (predicate.getKind()) {
		case XPathPredicate.AND:
		case XPathPredicate.OR:
			// The parser builds AND and OR nodes only with two or more operands, so each prefix is
			// followed by at least two items.
			filter.append(predicate.getKind() == XPathPredicate.AND ? "(&" : "(|");
			for (Iterator it = predicate.getOperands().iterator(); it.hasNext();)
				((XPathPredicate) it.next()).visit(this);
			filter.append(')');
			break;
		case XPathPredicate.NOT:
			filter.append("(!");
			((XPathPredicate) predicate.getOperands().get(0)).visit(this);
			filter.append(')');
			break;
		case XPathPredicate.CONTAINS:
			// For contains(cn,'a*b') this yields (cn=*a\2ab*): the outer stars are wildcards, the
			// escaped one is literal text.
			filter.append('(').append(predicate.getProperty()).append("=*").append(escape(predicate.getValue())).append("*)");
			break;
		case XPathPredicate.STARTS_WITH:
			filter.append('(').append(predicate.getProperty()).append('=').append(escape(predicate.getValue())).append("*)");
			break;
		default:
			String op = predicate.getOperator();
			// COMPARE nodes land here. "<=" and ">=" pass through unchanged; "!=" is rewritten as
			// a negated equality, so name!='x' becomes (!(name=x)).
			String item = predicate.getProperty() + ("!=".equals(op) ? "=" : op) + escape(predicate.getValue());
			filter.append("!=".equals(op) ? "(!(" + item + "))" : "(" + item + ")");
		}
	}

	/** The filter of the predicates visited. */
	public String getFilter() {
		return filter.toString();
	}

	/**
	 * Replaces the five characters that are special in a filter value with a backslash and two hex
	 * digits; the backslash itself is escaped too, so existing backslashes are not read as
	 * escapes. The value must not be null.
	 */
	static String escape(String value) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '*': b.append("\\2a"); break;
			case '(': b.append("\\28"); break;
			case ')': b.append("\\29"); break;
			case '\\': b.append("\\5c"); break;
			case '\0': b.append("\\00"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
