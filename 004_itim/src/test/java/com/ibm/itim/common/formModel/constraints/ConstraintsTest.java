/*
 * Exercises each constraint rule through two helpers: accepts asserts that isValid holds for an
 * input and parameter, and rejects asserts that it fails and that the rule then reports the
 * expected message code. The tests cover the rules switched on by "true", the address formats, the
 * rules that take a limit and give it back through getValues, and the factory that builds every
 * listed rule from its type code.
 */
package com.ibm.itim.common.formModel.constraints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each rule accepts a good value and rejects a bad one with its own message code.
 */
public class ConstraintsTest {

    /**
     * The message code is read after isValid returns, so the rule must keep the code of its last
     * failed check. The type name heads both failure messages to show which rule broke.
     */
    private static void rejects(ConstraintType rule, String input, String param, String code) {
        assertFalse(rule.getTypeName() + " accepted " + input, rule.isValid(input, param));
        assertEquals(rule.getTypeName(), code, rule.getMessageCode());
    }

    private static void accepts(ConstraintType rule, String input, String param) {
        assertTrue(rule.getTypeName() + " rejected " + input, rule.isValid(input, param));
    }

    @Test
    public void booleanRulesAcceptAndRejectWithTheirCodes() {
        accepts(new Required(), "x", "true");
        // Input made only of spaces counts as missing.
        rejects(new Required(), "   ", "true", ConstraintCodes.REQUIRES_INPUT);
        accepts(new ASCIIOnly(), "abc", "true");
        rejects(new ASCIIOnly(), "caf\u00e9", "true", ConstraintCodes.IS_NOT_ASCII);
        accepts(new ASCII7(), "abc", "true");
        rejects(new ASCII7(), "caf\u00e9", "true", ConstraintCodes.INVALID_ASCII7);
        // é is expected to pass the 8-bit ASCII rule but to fail the 7-bit and ASCII-only rules;
        // the euro sign fails even the 8-bit rule.
        accepts(new ASCII8(), "caf\u00e9", "true");
        rejects(new ASCII8(), "5\u20ac", "true", ConstraintCodes.INVALID_ASCII8);
        accepts(new IntegerOnly(), "-42", "true");
        rejects(new IntegerOnly(), "4.2", "true", ConstraintCodes.IS_NOT_INTEGER);
        accepts(new DomainName(), "mail.example.org", "true");
        rejects(new DomainName(), "-bad.example.org", "true", ConstraintCodes.INVALID_DOMAIN_NAME);
        // a rule switched off accepts anything
        accepts(new IntegerOnly(), "abc", "false");
    }

    @Test
    public void addressRulesUseTheServedRegexpLibrary() {
        accepts(new EMail(), "jane.doe@example.org", "true");
        rejects(new EMail(), "jane doe@example.org", "true", ConstraintCodes.INVALID_EMAIL_FORMAT);
        rejects(new EMail(), "jane.example.org", "true", ConstraintCodes.INVALID_EMAIL_FORMAT);
        accepts(new IPV4(), "192.168.0.1", "true");
        rejects(new IPV4(), "192.168.0", "true", ConstraintCodes.INVALID_IPV4_FORMAT);
        // An octet over 255 draws a range code, which differs from the format code that too few
        // parts draw.
        rejects(new IPV4(), "192.168.0.256", "true", ConstraintCodes.INVALID_IPV4_RANGE);
        accepts(new IPV6(), "fe80::1", "true");
        accepts(new IPV6(), "::ffff:10.0.0.1", "true");
        rejects(new IPV6(), "fe80::g", "true", ConstraintCodes.INVALID_IPV6_FORMAT);
    }

    @Test
    public void parameterRulesReportTheirLimit() {
        ConstraintType maxLength = new MaxLength();
        accepts(maxLength, "abcd", "4");
        rejects(maxLength, "abcde", "4", ConstraintCodes.LENGTH_SHOULD_NOT_EXCEED);
        // getValues gives back the parameter the last check used, here the limit.
        assertArrayEquals(new Object[]{"4"}, maxLength.getValues());
        rejects(new MinLength(), "ab", "3", ConstraintCodes.LENGTH_SHOULD_NOT_BELOW);
        accepts(new MaxValue(), "10", "10");
        // 10.5 exceeds 10, so decimals count as numbers; input that is not a number gets its own
        // code instead of the limit code.
        rejects(new MaxValue(), "10.5", "10", ConstraintCodes.VALUE_SHOULD_NOT_EXCEED);
        rejects(new MaxValue(), "ten", "10", ConstraintCodes.IS_NOT_NUMERIC);
        accepts(new MinValue(), "3", "3");
        rejects(new MinValue(), "2", "3", ConstraintCodes.VALUE_SHOULD_NOT_BELOW);
        accepts(new MaxLines(), "a\nb", "2");
        rejects(new MaxLines(), "a\nb\nc", "2", ConstraintCodes.NUM_MAX_LINES);
        ConstraintType invalidChars = new InvalidChars();
        // The forbidden characters arrive as XML entities and are decoded, so "<" in the input is
        // rejected and getValues shows "<>".
        accepts(invalidChars, "ab", "&lt;&gt;");
        rejects(invalidChars, "a<b", "&lt;&gt;", ConstraintCodes.CONTAINS_INVALID_CHARS);
        assertArrayEquals(new Object[]{"<>"}, invalidChars.getValues());
    }

    @Test
    public void factoryBuildsEveryListedRuleByItsCode() {
        for (Object rule : ConstraintList.getAll()) {
            ConstraintType type = (ConstraintType) rule;
            assertEquals(type.getClass(), ConstraintFactory.create(type.getTypeCode()).getClass());
        }
        // Exactly fifteen rules are listed, and an unknown code such as 999 gives null.
        assertEquals(15, ConstraintList.getAll().size());
        assertNull(ConstraintFactory.create(999));
    }
}
