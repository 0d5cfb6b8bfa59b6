package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A user's challenge questions with their answers (question to answer). The answers added or
 * changed since it was read are sent in clear to the server, which stores them hashed; the
 * others are kept as the server handed them out.
 */
public class ChallengesAndResponses implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map responses;
	/**
	 * Questions whose answer was added or changed since this object was made; removing a question
	 * drops it here too, so these are always keys of the responses.
	 */
	private final Collection changed = new HashSet();

	public ChallengesAndResponses(HashMap responses) throws ApplicationException {
		// Copied, so later changes to the caller's map do not show here.
		this.responses = new HashMap(responses);
	}

	/** The questions. */
	public Collection getChallenges() {
		return responses.keySet();
	}

	/** Question to answer. */
	public Map getChallengesAndResponses() {
		// This is the live map: a put made through it changes the answer without marking the
		// question as changed.
		return responses;
	}

	public void addChallengeResponse(String challenge, String response) {
		responses.put(challenge, response);
		changed.add(challenge);
	}

	public void modifyChallengeResponse(String challenge, String response) {
		// Same as adding: the question is marked changed, whether or not it existed before.
		addChallengeResponse(challenge, response);
	}

	public void removeChallengeResponse(String challenge) {
		responses.remove(challenge);
		changed.remove(challenge);
	}

	/** The questions whose answers were added or changed, which the server must hash. */
	Collection getChangedChallenges() {
		// A copy, so callers cannot alter the changed set.
		return new HashSet(changed);
	}
}
