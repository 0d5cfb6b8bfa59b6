package com.ibm.itim.dataservices.ldap.filter.parser;

import antlr.ASTFactory;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.collections.AST;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses filter text (RFC 4515, with the relationship and system terms of the filter language)
 * into the syntax tree that LdapFilterASTParser walks:
 * <ul>
 * <li>(&amp;f1 f2 ...) and (|...) become AMP or PIPE over a COMMA node whose children are the
 * filters; (!f) becomes EXCLAIM over the filter;</li>
 * <li>(a=v), (a~=v), (a&lt;=v), (a&gt;=v) become EQ, APPROX, LTE or GTE over ATTR and VALUE;
 * (a=*) becomes PRESENT over ATTR, (a=x*y) SUB over ATTR and PTRN;</li>
 * <li>(a:dn:rule:=v) becomes ASSIGN over the optional ATTR and DN, COLON and ATTR (the rule),
 * and VALUE;</li>
 * <li>a relationship term (manager.cn=v), whose attribute starts with a relationship name,
 * becomes EXPR over DOT (name, ATTR) and EQ (VALUE);</li>
 * <li>a system value in a comparison, (a&gt;=system.day-30), becomes EXPR over DOT, over the name
 * and the SUM or MINUS node that holds the unit (ATTR) and the number (VALUE).</li>
 * </ul>
 */
public class LdapFilterParser implements LdapFilterScannerTokenTypes {
	/**
	 * Only these names, in any case, before the first dot make a relationship term; "cn.x=v" stays
	 * a plain equality.
	 */
	private static final String[] RELATIONSHIPS = { "parent", "owner", "organization", "supervisor",
			"manager", "sponsor", "administrator", "role", "account", "service" };
	/**
	 * The whole value must match: "system.day-30" and " system.day + 7 " do, and "system.day"
	 * without a number does not.
	 */
	private static final Pattern SYSTEM_VALUE = Pattern.compile("\\s*system\\.(\\w+)\\s*([-+])\\s*(\\d+)\\s*");

	private final String text;
	private final LdapFilterScanner scanner;
	private final ASTFactory factory = new ASTFactory();
	private Token lookahead;

	public LdapFilterParser(String text) {
		this.text = text;
		this.scanner = new LdapFilterScanner(text);
	}

	/** The syntax tree of the whole text, which must be one filter. */
	public AST parse() throws LdapFilterRecognitionException {
		if (text == null || text.trim().length() == 0)
			throw new LdapFilterRecognitionException("The filter is empty");
		String trimmed = text.trim();
		// Text without an outer parenthesis is parsed wrapped, so "cn=x" reads as "(cn=x)", and
		// errors then quote the wrapped text.
		LdapFilterParser parser = trimmed.startsWith("(") ? this : new LdapFilterParser("(" + trimmed + ")");
		parser.next();
		AST tree = parser.filter();
		// Only one filter per text: "(a=1)(b=2)" fails here.
		if (parser.lookahead.getType() != EOF)
			throw parser.error("text after the end of the filter");
		return tree;
	}

	private void next() throws LdapFilterRecognitionException {
		try {
			lookahead = scanner.nextToken();
		} catch (TokenStreamException e) {
			throw new LdapFilterRecognitionException(e.getMessage() + " in " + text, e);
		}
	}

	private LdapFilterRecognitionException error(String what) {
		return new LdapFilterRecognitionException("Filter error at " + lookahead.getColumn() + " ("
				+ what + ", found '" + lookahead.getText() + "') in " + text);
	}

	private Token expect(int type, String what) throws LdapFilterRecognitionException {
		if (lookahead.getType() != type)
			throw error(what + " expected");
		Token t = lookahead;
		next();
		return t;
	}

	private AST node(int type, String text) {
		return factory.create(type, text);
	}

	private AST filter() throws LdapFilterRecognitionException {
		expect(LPAREN, "'('");
		AST result;
		switch (lookahead.getType()) {
		case AMP:
		case PIPE: {
			Token op = lookahead;
			next();
			AST comma = node(COMMA, ",");
			// An and or an or needs at least one filter: "(&)" fails at the expected '('.
			do {
				comma.addChild(filter());
			} while (lookahead.getType() == LPAREN);
			result = node(op.getType(), op.getText());
			result.addChild(comma);
			break;
		}
		case EXCLAIM:
			next();
			result = node(EXCLAIM, "!");
			result.addChild(filter());
			break;
		default:
			result = item();
		}
		expect(RPAREN, "')'");
		return result;
	}

	private static boolean isRelationship(String name) {
		for (int i = 0; i < RELATIONSHIPS.length; i++)
			if (RELATIONSHIPS[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	private AST item() throws LdapFilterRecognitionException {
		AST attr = null;
		if (lookahead.getType() == ATTR) {
			attr = node(ATTR, lookahead.getText());
			next();
		}
		int type = lookahead.getType();
		if (type == COLON || type == ASSIGN)
			return extensible(attr);
		if (attr == null)
			throw error("attribute expected");
		if (type != EQ && type != APPROX && type != LTE && type != GTE)
			throw error("comparison expected");
		Token op = lookahead;
		next();
		// A missing value reads as the empty string, so "(cn=)" is an equality with "".
		String value = lookahead.getType() == VALUE ? lookahead.getText() : "";
		if (lookahead.getType() == VALUE)
			next();
		String attrName = attr.getText();
		int dot = attrName.indexOf('.');
		// Only an equality makes a relationship term; "manager.cn>=x" stays a plain comparison on
		// the dotted name.
		if (type == EQ && dot > 0 && isRelationship(attrName.substring(0, dot))) {
			AST dotNode = node(DOT, ".");
			dotNode.addChild(node(ATTR, attrName.substring(0, dot)));
			dotNode.addChild(node(ATTR, attrName.substring(dot + 1)));
			AST eq = node(EQ, "=");
			eq.addChild(node(VALUE, value));
			AST expr = node(EXPR, "expr");
			expr.addChild(dotNode);
			expr.addChild(eq);
			return expr;
		}
		// A lone "*" is checked before the substring test, so it becomes a presence test and never
		// an empty pattern.
		if (type == EQ && value.equals("*")) {
			AST present = node(PRESENT, "=*");
			present.addChild(attr);
			return present;
		}
		if (type == EQ && hasUnescapedStar(value)) {
			AST sub = node(SUB, "=");
			sub.addChild(attr);
			sub.addChild(node(PTRN, value));
			return sub;
		}
		AST result = node(type, op.getText());
		result.addChild(attr);
		Matcher system = SYSTEM_VALUE.matcher(value);
		// System values are read only in >= and <=; "(a=system.day-30)" stays an equality with
		// that literal text.
		if ((type == GTE || type == LTE) && system.matches()) {
			// "system.day-30" gives MINUS over ATTR "day" and VALUE "30".
			AST oper = system.group(2).equals("-") ? node(MINUS, "-") : node(SUM, "+");
			oper.addChild(node(ATTR, system.group(1)));
			oper.addChild(node(VALUE, system.group(3)));
			AST dotNode = node(DOT, ".");
			dotNode.addChild(node(LITERAL_system, "system"));
			dotNode.addChild(oper);
			AST expr = node(EXPR, "expr");
			expr.addChild(dotNode);
			result.addChild(expr);
		} else {
			result.addChild(node(VALUE, value));
		}
		return result;
	}

	private static boolean hasUnescapedStar(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// The character after a backslash is skipped, so in a\*b the star does not make a
			// substring.
			if (c == '\\')
				i++;
			else if (c == '*')
				return true;
		}
		return false;
	}

	/** [attr] [":dn"] [":" rule] ":=" value. */
	private AST extensible(AST attr) throws LdapFilterRecognitionException {
		AST result = node(ASSIGN, ":=");
		if (attr != null)
			result.addChild(attr);
		// dn and the rule may come in any order and may repeat; each becomes a child as it is met.
		while (lookahead.getType() == COLON) {
			next();
			if (lookahead.getType() == DN) {
				result.addChild(node(DN, lookahead.getText()));
				next();
			} else if (lookahead.getType() == ATTR) {
				result.addChild(node(COLON, ":"));
				result.addChild(node(ATTR, lookahead.getText()));
				next();
			} else {
				throw error("'dn' or a matching rule expected");
			}
		}
		// With no attribute, a first child exists only if a dn or rule was read, so "(:=v)" fails
		// here.
		if (attr == null && result.getFirstChild() == null)
			throw error("attribute or matching rule expected");
		expect(ASSIGN, "':='");
		// A missing value reads as the empty string.
		result.addChild(node(VALUE, lookahead.getType() == VALUE ? lookahead.getText() : ""));
		if (lookahead.getType() == VALUE)
			next();
		return result;
	}
}
