package com.ibm.itim.common.formModel.constraints;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

public class IPV6 extends ConstraintImpl {
	public boolean isValid(String input, String param) {
		if (param.equalsIgnoreCase("true")) {
			if (input == null || input.trim().length() == 0)
				return true;
			boolean check = true;
			String IPv4address = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
			// The POSIX [[:xdigit:]] class relies on RE_CHAR_CLASSES being set on the syntax
			// below.
			String hex4 = "[[:xdigit:]]{1,4}";
			String hexseq = hex4 + "(:" + hex4 + ")*";
			String hexpart = hexseq + "::(" + hexseq + ")?|::(" + hexseq
					+ ")?|" + hexseq;
			try {
				RE reg = null;
				RESyntax res = new RESyntax(RESyntax.RE_SYNTAX_PERL5_S);
				res.set(RESyntax.RE_CHAR_CLASSES);

				int lastComma = input.lastIndexOf(':');
				int firstPeriod = input.indexOf('.');
				// mixed form: IPv6 prefix followed by an embedded IPv4 address
				if ((lastComma != -1) && (firstPeriod != -1) && (lastComma < firstPeriod)) {
					if (lastComma > 0 && input.charAt(lastComma - 1) == ':') {
						reg = new RE(hexseq, 0, res);
						check = (reg.isMatch(input.substring(0,
								lastComma - 1)) && new IPV4().isValid(
								input.substring(lastComma + 1), param));

					} else {
						reg = new RE(hexpart, 0, res);
						check = (reg.isMatch(input.substring(0, lastComma)) && new IPV4()
								.isValid(input.substring(lastComma + 1),
										param));
					}
				} else {
					reg = new RE(hexpart, 0, res);
					check = reg.isMatch(input);
				}
				if (!check) {
					check = new IPV4().isValid(input, param);
					if (!check) {
						setMessageCode(ConstraintFactory.INVALID_IPV6_FORMAT);
					}
				}
				return check;
			} catch (REException e) {
				System.out.println("Wrong pattern used in IPv6 checking");
			}
		} else
			return true; 
		return false;
	}
	
	public int getTypeCode() {
		return 108;
	}
	
	public String getTypeName() {
		return "IPV6";
	}

}
