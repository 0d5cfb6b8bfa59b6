/*
 * Validates an e-mail address in stages when the parameter is "true": a gnu.regexp pattern test,
 * plain character checks, a split at '@' with edge checks on each side, and a final java.lang
 * regex over the whole address. A stage can only set check to false, and each failing stage calls
 * setMessageCode again, so the code left is that of the last failure.
 */
package com.ibm.itim.common.formModel.constraints;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.util.StringTokenizer;

public class EMail extends ConstraintImpl {
	public boolean isValid(String input, String param) {
		if (param.equalsIgnoreCase("true")) {
			boolean check = true;
			if (input == null || input.equals(""))
				return true;

			String emaiId = input;
			String specialChars = "\\(\\)<>@,;:\\\\\\\"\\.\\[\\]";
			String CHAR = "\\[^\\s" + specialChars + "\\]";
			String QUOTEDUSER = "\"[^\"]*\"";
			String IPDOMAINPAT = "\\[(\\d{1,3}).(\\d{1,3}).(\\d{1,3}).(\\d{1,3})\\]";
			String ATOM = "(" + CHAR + ")+";
			String WORD = ATOM + "|" + QUOTEDUSER;
			String SUBDOMAIN = WORD + "(\\." + WORD + ")*";
			String user = "";
			String domain = "";

			try {
				RE reg = null;
				RESyntax res = new RESyntax(RESyntax.RE_SYNTAX_PERL5_S);
				// The library's syntaxes are final; the POSIX class bit is set on a copy.
				res.set(RESyntax.RE_CHAR_CLASSES);
				reg = new RE(specialChars, 0, res);
				// A match of the input against the special-character pattern marks it as
				// containing invalid characters.
				check = !reg.isMatch(input);
				if (!check) {
					setMessageCode(ConstraintFactory.CONTAINS_INVALID_CHARS);
				}
				// These three tests are chained, so only the first that fails is reported.
				if (input.indexOf(' ') != -1) {
					setMessageCode(ConstraintFactory.SHOULD_NOT_CONTAIN_SPACE);
					check = false;
				} else if (input.indexOf('@') == -1) {
					setMessageCode(ConstraintFactory.SHOULD_CONTAIN_AT_SIGN);
					check = false;
				} else if (input.indexOf('.') == -1) {
					setMessageCode(ConstraintFactory.SHOULD_CONTAIN_A_DOT);
					check = false;
				} else {
					StringTokenizer st = new StringTokenizer(
							input, "@");
					if (st.hasMoreTokens()) {
						user = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						domain = st.nextToken();
					} else {
						setMessageCode(ConstraintFactory.INVALID_DOMAIN_NAME);
						check = false;
					}
				}
				if (user.startsWith("_")
						|| user.startsWith("-")
						|| user.endsWith("_")
						|| user.endsWith("-")) {
					setMessageCode(ConstraintFactory.INVALID_USER_NAME);
					check = false;
				}
				if (domain.startsWith("_")
						|| domain.startsWith("-")
						|| domain.endsWith("_")
						|| domain.endsWith("-")) {
					setMessageCode(ConstraintFactory.INVALID_DOMAIN_NAME);
					check = false;
				}
			} catch (REException e) {
				setMessageCode(ConstraintFactory.INVALID_EMAIL_FORMAT);
				check = false;
			}
			// The local part is unquoted text or a quoted string, and the domain is four dotted
			// 1-3 digit groups or labels ending in a letters-only suffix of two or more.
			// "john@localhost" fails the dot test and then this one, leaving INVALID_EMAIL_FORMAT.
			String regex = "^(([^\\$%#!&~`\\'<>()\\[\\]\\.,;:\\s@\"]+(\\.[^<>()\\[\\]\\.,;:\\s@\"]+)*)|(\".+\"))@"
					+ "(([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3})|"
					+ "(([a-zA-Z\\_\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

			if (!emaiId.matches(regex)) {
				setMessageCode(ConstraintFactory.INVALID_EMAIL_FORMAT);
				check = false;
			}
			return check;
		} else
			return true;
	}
	
	public int getTypeCode() {
		return 106;
	}
	
	public String getTypeName() {
		return "EMAIL";
	}

}
