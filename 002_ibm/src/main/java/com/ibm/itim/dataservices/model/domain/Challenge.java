package com.ibm.itim.dataservices.model.domain;

import java.io.Serializable;

/**
 * A challenge question of a tenant's challenge/response sign-in, with its answer where one is
 * given (none for the tenant's own list of questions). Two challenges are equal when their
 * questions are.
 */
public class Challenge implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String question;
	private final Object response;

	public Challenge(String question, Object response) {
		this.question = question;
		this.response = response;
	}

	public String getQuestion() {
		return question;
	}

	public Object getResponse() {
		return response;
	}

	public boolean equals(Object o) {
		// Responses are ignored. A null question compares as the text "null", so it equals a
		// question "null".
		return o instanceof Challenge && String.valueOf(question).equals(String.valueOf(((Challenge) o).question));
	}

	public int hashCode() {
		// Uses the same key as equals, so equal challenges hash alike.
		return String.valueOf(question).hashCode();
	}

	public String toString() {
		// Null when the question is null.
		return question;
	}
}
