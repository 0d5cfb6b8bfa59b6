package com.ibm.itim.common.formModel.constraints;

import java.util.StringTokenizer;

public class DomainName extends ConstraintImpl {
    private static final int MAX_NAME_LENGTH = 255;
    private static final int MAX_LABEL_LENGTH = 63;

    /**
     * With param "true" the input must be a domain name: labels of letters, digits and '-'
     * joined by single dots, no label starting or ending with '-'. Null or empty input passes.
     */
    public boolean isValid(String input, String param) {
        if (param == null || !param.equalsIgnoreCase("true") || input == null || input.length() == 0) {
            return true;
        }
        // The whole-name rules come first: at most 255 chars, no leading or trailing dot, and no
        // empty label such as "a..b". StringTokenizer would skip an empty label silently.
        boolean check = input.length() <= MAX_NAME_LENGTH && !input.startsWith(".")
                && !input.endsWith(".") && input.indexOf("..") == -1;
        StringTokenizer st = new StringTokenizer(input, ".");
        while (check && st.hasMoreTokens()) {
            String label = st.nextToken();
            // Each label may hold at most 63 chars.
            check = label.length() <= MAX_LABEL_LENGTH && !label.startsWith("-") && !label.endsWith("-");
            for (int i = 0; check && i < label.length(); i++) {
                char ch = label.charAt(i);
                // The ch < 128 test keeps Character.isLetterOrDigit to ASCII; without it, letters
                // like 'ü' would pass.
                check = (ch < 128 && Character.isLetterOrDigit(ch)) || ch == '-';
            }
        }
        if (!check) {
            setMessageCode(ConstraintFactory.INVALID_DOMAIN_NAME);
        }
        return check;
    }

    public int getTypeCode() {
        return 105;
    }

    public String getTypeName() {
        return "DOMAIN_NAME";
    }
}
