/*
 * Checks each standard Rule on one accepted and one refused value, with refusals identified by the
 * message id of InvalidPasswordException. PasswordGenerator is checked to produce passwords every
 * given rule accepts, and to give up with IterationsExceededException when no password can meet
 * them. join is checked on RestrictedTo and StartsWithChar: it narrows a compatible pair, returns
 * false for another pair, and throws IncompatibleRulesException when the rules exclude each other.
 */
package com.ibm.passwordrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.passwordrules.standard.LengthConstraint;
import com.ibm.passwordrules.standard.MayNotContain;
import com.ibm.passwordrules.standard.MinAlphabeticCharacters;
import com.ibm.passwordrules.standard.MinDigitCharacters;
import com.ibm.passwordrules.standard.MinDistinctCharacters;
import com.ibm.passwordrules.standard.MustContain;
import com.ibm.passwordrules.standard.RestrictedTo;
import com.ibm.passwordrules.standard.StartsWithChar;

public class PasswordRulesTest {
	/**
	 * One ValidationInfo, shared by every call; the rules here are checked without any extra
	 * context in it.
	 */
	private static final ValidationInfo INFO = new ValidationInfo();

	/**
	 * Passes only if validate throws InvalidPasswordException with the expected id; a normal
	 * return fails with the rule's class and the value in the message.
	 */
	private static void refuses(Rule rule, String value, String messageId) {
		try {
			rule.validate(value, INFO);
			fail(rule.getClass().getName() + " accepted " + value);
		} catch (InvalidPasswordException e) {
			assertEquals(messageId, e.getMessageId());
		}
	}

	@Test
	public void eachStandardRuleAcceptsAndRefuses() throws Exception {
		// Both bounds are inclusive at the low end: 4 characters pass, 3 and 7 are refused.
		Rule length = new LengthConstraint(4, 6);
		assertTrue(length.validate("abcd", INFO));
		refuses(length, "abc", LengthConstraint.TOO_SHORT);
		refuses(length, "abcdefg", LengthConstraint.TOO_LONG);

		Rule alpha = new MinAlphabeticCharacters(2);
		assertTrue(alpha.validate("a1b2", INFO));
		refuses(alpha, "a123", MinAlphabeticCharacters.INSUFFICIENT_ALPHA_CHARS);

		Rule digits = new MinDigitCharacters(2);
		assertTrue(digits.validate("a1b2", INFO));
		refuses(digits, "ab1c", MinDigitCharacters.INSUFFICIENT_DIGIT_CHARS);

		Rule distinct = new MinDistinctCharacters(3);
		// "abca" holds 3 distinct characters (a, b, c) and passes; "abab" holds only 2.
		assertTrue(distinct.validate("abca", INFO));
		refuses(distinct, "abab", MinDistinctCharacters.INSUFFICIENT_UNIQUE_CHARS);

		// Any one of the listed characters is enough: "ab!c" has ! but no #.
		Rule must = new MustContain("#!");
		assertTrue(must.validate("ab!c", INFO));
		refuses(must, "abc", MustContain.NO_REQUIRED_CHARACTERS_FOUND);

		Rule mayNot = new MayNotContain("xy".toCharArray());
		assertTrue(mayNot.validate("abc", INFO));
		refuses(mayNot, "abyc", MayNotContain.INVALID_CHARACTER);

		// Every character must come from the set; d in "cad" is not in "abc".
		Rule restricted = new RestrictedTo("abc");
		assertTrue(restricted.validate("cab", INFO));
		refuses(restricted, "cad", RestrictedTo.INVALID_CHARACTERS_FOUND);

		Rule startsWith = new StartsWithChar("xyz");
		assertTrue(startsWith.validate("yab", INFO));
		refuses(startsWith, "ayb", StartsWithChar.INVALID_FIRST_CHARACTER);
		// An empty value has no first character and is refused with the same id.
		refuses(startsWith, "", StartsWithChar.INVALID_FIRST_CHARACTER);
	}

	@Test
	public void generatedPasswordKeepsItsRules() throws Exception {
		// Together these allow only a, b, c, d, e, 1 to 9 and #: 6 to 10 long, starting with a, b
		// or c, holding #, at least 3 digits, 2 letters and 5 distinct characters.
		List rules = new ArrayList(Arrays.asList(new Rule[] {
			new LengthConstraint(6, 10), new RestrictedTo("abcdef0123456789#"),
			new StartsWithChar("abc"), new MustContain("#"), new MinDigitCharacters(3),
			new MinAlphabeticCharacters(2), new MinDistinctCharacters(5),
			new MayNotContain("0f".toCharArray()) }));
		// Twenty passwords are generated so the rules are checked on more than one result.
		for (int i = 0; i < 20; i++) {
			String password = new PasswordGenerator(rules).generate();
			// Every generated password is expected at 10 characters, the upper bound of the
			// LengthConstraint.
			assertEquals(10, password.length());
			for (int r = 0; r < rules.size(); r++) {
				assertTrue(((Rule) rules.get(r)).validate(password, INFO));
			}
		}
	}

	@Test(expected = IterationsExceededException.class)
	public void generatorGivesUpOnRulesNoPasswordKeeps() throws Exception {
		// Three characters, all distinct, from only a and b cannot exist, so the generator runs
		// out of iterations.
		new PasswordGenerator(Arrays.asList(new Rule[] {
			new LengthConstraint(3, 3), new MinDistinctCharacters(3), new RestrictedTo("ab") }))
			.generate();
	}

	@Test
	public void joinNarrowsOrRefuses() throws Exception {
		RestrictedTo restricted = new RestrictedTo("abc");
		// Joining narrows the set to the characters both allow: abc with bcd leaves bc, and join
		// returns true.
		assertTrue(restricted.join(new RestrictedTo("bcd")));
		assertEquals("bc", new String(restricted.getCharList()));
		StartsWithChar startsWith = new StartsWithChar("xy");
		// This pair does not join: join returns false and throws nothing.
		assertFalse(startsWith.join(new RestrictedTo("ay")));
		try {
			// MayNotContain forbids both x and y, the only allowed first characters, so join
			// throws with the incompatible id.
			startsWith.join(new MayNotContain("xy".toCharArray()));
			fail();
		} catch (IncompatibleRulesException e) {
			assertEquals(StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS, e.getMessageId());
		}
	}
}
