/*
 * Reads predicate text with a recursive descent parser into an immutable tree of XPathPredicate
 * nodes, then hands the tree to RFC2254PredicateVisitor through visit. The Parser keeps one cursor
 * over the text, and each rule advances it past what it consumed. OR binds loosest, AND tighter,
 * and a primary is a group, a not, a function call or a comparison. parse rejects any text left
 * after the outermost OR.
 */
package com.ibm.itim.sdo.xpath;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.xpath.RFC2254PredicateVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The predicate of an XPath step (the part in brackets of role[name='Auditors']), as a tree:
 * comparisons (=, !=, &lt;=, &gt;=) of a property (name or @name) with a quoted text,
 * contains(p,'t'), starts-with(p,'t'), and, or, not(...) and parentheses.
 */
public class XPathPredicate {
	/**
	 * These values are what the visitor switches on; COMPARE reaches its default branch.
	 */
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NOT = 2;
	public static final int COMPARE = 3;
	public static final int CONTAINS = 4;
	public static final int STARTS_WITH = 5;

	/**
	 * Leaf nodes have an empty operand list; AND, OR and NOT have null property, operator and
	 * value, and only COMPARE sets an operator.
	 */
	private final int kind;
	private final List operands;
	private final String property;
	private final String operator;
	private final String value;

	private XPathPredicate(int kind, List operands, String property, String operator, String value) {
		this.kind = kind;
		this.operands = operands;
		this.property = property;
		this.operator = operator;
		this.value = value;
	}

	public int getKind() {
		return kind;
	}

	public List getOperands() {
		// Callers get a read-only view, so the tree cannot be changed through it.
		return Collections.unmodifiableList(operands);
	}

	public String getProperty() {
		return property;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public void visit(RFC2254PredicateVisitor visitor) {
		visitor.visit(this);
	}

	/** Parses the text of a predicate (without its brackets). */
	public static XPathPredicate parse(String text) throws SDOException {
		// After the top rule, trailing whitespace is skipped; any character still left, as in
		// "name='a' x", is an error.
		Parser p = new Parser(text);
		XPathPredicate result = p.or();
		p.skip();
		if (p.pos < text.length())
			throw new SDOException("unexpected text in predicate at " + p.pos + ": " + text);
		return result;
	}

	private static class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		/**
		 * Skips whitespace, then tries to match w at the cursor. A keyword ending in a letter must
		 * not be followed by a letter, digit or hyphen, so "orgName" is not read as "or". When
		 * there is no match, only the whitespace is consumed.
		 */
		boolean word(String w) {
			skip();
			if (s.regionMatches(pos, w, 0, w.length())) {
				int end = pos + w.length();
				if (Character.isLetter(w.charAt(w.length() - 1)) && end < s.length()
						&& (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '-'))
					return false;
				pos = end;
				return true;
			}
			return false;
		}

		void expect(String w) throws SDOException {
			if (!word(w))
				throw new SDOException("'" + w + "' expected in predicate at " + pos + ": " + s);
		}

		XPathPredicate or() throws SDOException {
			List ops = new ArrayList();
			ops.add(and());
			while (word("or"))
				ops.add(and());
			// A single operand is returned as it is, so no one-child OR node exists. For example,
			// a or b and c gives OR(a, AND(b, c)).
			return ops.size() == 1 ? (XPathPredicate) ops.get(0) : new XPathPredicate(OR, ops, null, null, null);
		}

		XPathPredicate and() throws SDOException {
			List ops = new ArrayList();
			ops.add(primary());
			while (word("and"))
				ops.add(primary());
			return ops.size() == 1 ? (XPathPredicate) ops.get(0) : new XPathPredicate(AND, ops, null, null, null);
		}

		XPathPredicate primary() throws SDOException {
			// Parentheses only group, so the inner tree is returned without a node of its own.
			if (word("(")) {
				XPathPredicate inner = or();
				expect(")");
				return inner;
			}
			// The word is "not(" as one token, so a space before the parenthesis makes it fail
			// here.
			if (word("not(")) {
				XPathPredicate inner = or();
				expect(")");
				List ops = new ArrayList();
				ops.add(inner);
				return new XPathPredicate(NOT, ops, null, null, null);
			}
			// If contains( does not match, the cursor has moved past whitespace only, so
			// starts-with( is tried at the same place.
			boolean contains = word("contains(");
			if (contains || word("starts-with(")) {
				String name = name();
				expect(",");
				String text = literal();
				expect(")");
				return new XPathPredicate(contains ? CONTAINS : STARTS_WITH, new ArrayList(), name, null, text);
			}
			String name = name();
			String op;
			if (word("!="))
				op = "!=";
			else if (word("<="))
				op = "<=";
			else if (word(">="))
				op = ">=";
			else if (word("="))
				op = "=";
			else
				throw new SDOException("comparison expected in predicate at " + pos + ": " + s);
			// Comparisons other than these four, such as a bare "<", raise the error above.
			return new XPathPredicate(COMPARE, new ArrayList(), name, op, literal());
		}

		String name() throws SDOException {
			skip();
			// A leading @ is dropped, so @name and name give the same property.
			if (pos < s.length() && s.charAt(pos) == '@')
				pos++;
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '-' || s.charAt(pos) == '_'))
				pos++;
			if (start == pos)
				throw new SDOException("property name expected in predicate at " + pos + ": " + s);
			return s.substring(start, pos);
		}

		String literal() throws SDOException {
			skip();
			if (pos >= s.length() || (s.charAt(pos) != '\'' && s.charAt(pos) != '"'))
				throw new SDOException("quoted value expected in predicate at " + pos + ": " + s);
			char quote = s.charAt(pos);
			// The value ends at the next matching quote, with no escapes, so 'a"b' reads as a"b
			// and a value cannot contain its own quote character.
			int end = s.indexOf(quote, pos + 1);
			if (end < 0)
				throw new SDOException("unclosed value in predicate: " + s);
			String result = s.substring(pos + 1, end);
			pos = end + 1;
			return result;
		}
	}
}
