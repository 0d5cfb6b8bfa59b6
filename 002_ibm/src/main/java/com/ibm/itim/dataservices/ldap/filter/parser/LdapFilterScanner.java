package com.ibm.itim.dataservices.ldap.filter.parser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

/**
 * Splits filter text into tokens. Outside a value it answers the parentheses, the operators
 * (&amp; | ! = ~= &lt;= &gt;= := and the colons of an extensible match), "dn" after a colon and
 * attribute descriptions (ATTR); after a comparison operator, everything up to the closing
 * parenthesis that is not escaped is one VALUE token, kept as written.
 */
public class LdapFilterScanner implements TokenStream, LdapFilterScannerTokenTypes {
	private final String text;
	private int pos = 0;
	private boolean inValue = false;
	private boolean afterColon = false;

	public LdapFilterScanner(String text) {
		this.text = text == null ? "" : text;
	}

	/** The position of the next character, for error messages. */
	public int getPosition() {
		return pos;
	}

	private Token token(int type, String value) {
		CommonToken t = new CommonToken(type, value);
		t.setColumn(pos + 1);
		return t;
	}

	public Token nextToken() throws TokenStreamException {
		if (inValue) {
			int start = pos;
			while (pos < text.length() && text.charAt(pos) != ')') {
				if (text.charAt(pos) == '(')
					throw new TokenStreamException("Unescaped '(' in a value at " + (pos + 1));
				// A backslash skips the character after it as well, so an escaped '(' or ')' stays
				// inside the value.
				pos += text.charAt(pos) == '\\' ? 2 : 1;
			}
			inValue = false;
			// A value ending in a lone backslash moves pos one past the end, and Math.min keeps
			// the substring in range. "(cn=)" gives an empty VALUE.
			return token(VALUE, text.substring(start, Math.min(pos, text.length())));
		}
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		if (pos >= text.length())
			return token(EOF, "<EOF>");
		char c = text.charAt(pos);
		// Empty when only one character is left, so no two-character operator can match past the
		// end.
		String two = pos + 1 < text.length() ? text.substring(pos, pos + 2) : "";
		switch (c) {
		case '(':
			pos++;
			return token(LPAREN, "(");
		case ')':
			pos++;
			return token(RPAREN, ")");
		case '&':
			pos++;
			return token(AMP, "&");
		case '|':
			pos++;
			return token(PIPE, "|");
		case '!':
			pos++;
			return token(EXCLAIM, "!");
		case '=':
			pos++;
			inValue = true;
			return token(EQ, "=");
		default:
		}
		// This is tested before the single ':', so ":=" is one ASSIGN token and never a COLON
		// followed by '='.
		if (two.equals("~=") || two.equals("<=") || two.equals(">=") || two.equals(":=")) {
			pos += 2;
			inValue = true;
			afterColon = false;
			int type = two.equals("~=") ? APPROX : two.equals("<=") ? LTE : two.equals(">=") ? GTE : ASSIGN;
			return token(type, two);
		}
		if (c == ':') {
			pos++;
			afterColon = true;
			return token(COLON, ":");
		}
		int start = pos;
		// A word stops at any operator character. A lone '~', '<' or '>' not followed by '='
		// leaves the word empty, which throws below.
		while (pos < text.length() && "()&|!=~<>:".indexOf(text.charAt(pos)) < 0)
			pos++;
		String word = text.substring(start, pos).trim();
		if (word.length() == 0)
			throw new TokenStreamException("Unexpected '" + c + "' at " + (start + 1));
		// "dn" becomes DN only right after a colon. Any word clears the flag, so an attribute
		// called dn elsewhere stays ATTR.
		boolean dn = afterColon && word.equalsIgnoreCase("dn");
		afterColon = false;
		return token(dn ? DN : ATTR, word);
	}
}
