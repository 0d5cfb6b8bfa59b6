package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.util.ModelObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Resolves a participant to whom a notice goes: a person participant ("P") is the person itself,
 * who needs no account; any other participant is the system users it resolves to.
 */
class ParticipantResolutionPerson extends ParticipantResolution {

	ParticipantResolutionPerson(final ExecutionContext ctx) {
		super(ctx);
	}

	/** PersonEntity or SystemUserEntity objects. */
	Collection getParticipantPersons(final Participant participant) throws ModelCommunicationException,
			ScriptEvaluationException {
		// The type is compared without case, so "p" counts too. A null type resolves as users.
		if (!"P".equalsIgnoreCase(participant.getType()))
			return getParticipantUsers(participant);
		// The result is empty when the person is not found, so the notice is skipped without
		// failing.
		final Collection persons = new ArrayList();
		try {
			// The participant's name is taken as the person's DN.
			persons.add(ModelObjectHelper.getPerson(new DistinguishedName(participant.getName())));
		} catch (ObjectNotFoundException e) {
			// a person no longer there gets no notice
		}
		return persons;
	}
}
