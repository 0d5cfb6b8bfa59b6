package com.ibm.passwordrules;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A rule on the characters of a password, with the character-list helpers its rules join with.
 */
public abstract class LexicalRule extends Rule {
	private static final long serialVersionUID = -2914583371652214785L;

	public LexicalRule() {
	}

	/**
	 * @return the characters of the list as a set of Character
	 */
	protected Set makeSet(char[] list) {
		// LinkedHashSet keeps each character once, in the order first seen, so intersection and
		// union follow the order of the first list.
		Set set = new LinkedHashSet();
		// A null list gives an empty set.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				set.add(Character.valueOf(list[i]));
			}
		}
		return set;
	}

	/**
	 * @return the characters that are in both lists, each once, in the order of the first
	 */
	protected char[] intersection(char[] first, char[] second) {
		Set set = makeSet(first);
		set.retainAll(makeSet(second));
		return toArray(set);
	}

	/**
	 * @return the characters that are in either list, each once
	 */
	protected char[] union(char[] first, char[] second) {
		Set set = makeSet(first);
		set.addAll(makeSet(second));
		return toArray(set);
	}

	/**
	 * Unboxes each Character, in the set's own order.
	 */
	private static char[] toArray(Set set) {
		char[] result = new char[set.size()];
		int i = 0;
		for (Object c : set) {
			result[i++] = ((Character) c).charValue();
		}
		return result;
	}
}
