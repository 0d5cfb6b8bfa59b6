/*
 * Accepts a dotted four-group IPv4 address when the parameter is "true": gnu.regexp checks the
 * shape, then each group is parsed and range-checked, with separate message codes for format and
 * range failures. Null or blank input passes.
 */
package com.ibm.itim.common.formModel.constraints;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.util.StringTokenizer;

public class IPV4 extends ConstraintImpl {
	public boolean isValid(String input, String param) {
		if (param.equalsIgnoreCase("true")) {
			if (input == null || input.trim().length() == 0)
				return true;
			boolean check = true;
			String IPv4address = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
			try {
				RE reg = null;
				RESyntax res = new RESyntax(RESyntax.RE_SYNTAX_PERL5_S);
				res.set(RESyntax.RE_CHAR_CLASSES);
				reg = new RE(IPv4address, 0, res);
				check = reg.isMatch(input);
				if (!check) {
					setMessageCode(ConstraintFactory.INVALID_IPV4_FORMAT);
				} else {
					StringTokenizer st = new StringTokenizer(
							input, ".");
					while (st.hasMoreTokens()) {
						if (Integer.parseInt(st.nextToken()) > 255) {
							check = false;
						}
					}
					if (!check) {
						setMessageCode(ConstraintFactory.INVALID_IPV4_RANGE);
					}
				}
				return check;
			} catch (REException e) {
				System.out.println("Wrong pattern used in IPv4 checking");
			}
		} else
			return true; 
		// Reached only when the pattern fails to compile.
		return false;
	}
	
	public int getTypeCode() {
		return 107;
	}
	
	public String getTypeName() {
		return "IPV4";
	}
	
}
