package com.ibm.passwordrules;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates passwords that keep a set of rules. Each rule first constrains the generator: the
 * length, the pool of characters (letters at the start) and the characters allowed at given
 * positions. The generator then draws random passwords from these characters until one keeps
 * every rule.
 */
public class PasswordGenerator {
	/** The largest number of passwords drawn before the generator gives up. */
	public static final int MAX_ITERATIONS = 10000;
	/**
	 * Every generator starts from these letters. Rules may then add characters or remove some.
	 */
	private static final String LETTERS
		= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final List rules;
	private final Set pool = new LinkedHashSet();
	/** Character lists for position ranges; a later range wins over an earlier one. */
	private final List positionLists = new ArrayList();
	private int length = 8;
	private final SecureRandom random = new SecureRandom();

	/**
	 * Makes a generator for the rules, each rule constraining it in the order given.
	 */
	public PasswordGenerator(Collection rules) {
		// The rules are copied, so a later change to the caller's collection does not change which
		// rules a password must keep.
		this.rules = new ArrayList(rules);
		// The letters go in before any rule constrains the generator, so a rule's removeChars can
		// take letters out of the pool.
		addChars(LETTERS.toCharArray());
		for (Iterator it = this.rules.iterator(); it.hasNext();) {
			((Rule) it.next()).constrain(this);
		}
	}

	/**
	 * Adds characters to the pool the password is drawn from.
	 */
	public void addChars(char[] chars) {
		for (int i = 0; chars != null && i < chars.length; i++) {
			pool.add(Character.valueOf(chars[i]));
		}
	}

	/**
	 * Removes characters from the pool and from every position's list.
	 */
	public void removeChars(char[] chars) {
		for (int i = 0; chars != null && i < chars.length; i++) {
			Character c = Character.valueOf(chars[i]);
			pool.remove(c);
			// Only position lists that already exist are stripped. A list set after this call can
			// still hold the character.
			for (Iterator it = positionLists.iterator(); it.hasNext();) {
				((PositionList) it.next()).chars.remove(c);
			}
		}
	}

	/**
	 * Allows only the given characters at the positions from <code>start</code> up to, not
	 * including, <code>end</code>.
	 */
	public void setCharListAt(char[] chars, int start, int end) {
		PositionList list = new PositionList(start, end);
		for (int i = 0; chars != null && i < chars.length; i++) {
			list.chars.add(Character.valueOf(chars[i]));
		}
		positionLists.add(list);
	}

	/**
	 * Sets the length of the passwords generated.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return a password that keeps every rule
	 * @throws IterationsExceededException when none is found in {@link #MAX_ITERATIONS} draws
	 */
	public String generate() throws IterationsExceededException {
		ValidationInfo info = new ValidationInfo();
		for (int n = 0; n < MAX_ITERATIONS; n++) {
			String candidate = draw();
			// A null draw uses up one of the MAX_ITERATIONS tries like a password that fails.
			if (candidate != null && keepsRules(candidate, info)) {
				return candidate;
			}
		}
		throw new IterationsExceededException(MAX_ITERATIONS);
	}

	private boolean keepsRules(String candidate, ValidationInfo info) {
		try {
			for (Iterator it = rules.iterator(); it.hasNext();) {
				((Rule) it.next()).validate(candidate, info);
			}
			return true;
		} catch (InvalidPasswordException e) {
			return false;
		}
	}

	/** @return a random password, or null when some position has no character to take */
	private String draw() {
		StringBuffer password = new StringBuffer(length);
		for (int pos = 0; pos < length; pos++) {
			Set chars = pool;
			// Scanning from the newest list down makes the latest range that covers the position
			// win. The pool is used where no range covers it.
			for (int i = positionLists.size() - 1; i >= 0; i--) {
				PositionList list = (PositionList) positionLists.get(i);
				// The range is half-open, so start 0 and end 1 cover only the first character.
				if (pos >= list.start && pos < list.end) {
					chars = list.chars;
					break;
				}
			}
			// An empty set stays empty on every draw, so generate then throws after MAX_ITERATIONS
			// tries.
			if (chars.isEmpty()) {
				return null;
			}
			Object[] choice = chars.toArray();
			password.append(((Character) choice[random.nextInt(choice.length)]).charValue());
		}
		return password.toString();
	}

	private static class PositionList {
		final int start;
		final int end;
		final Set chars = new LinkedHashSet();

		PositionList(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
