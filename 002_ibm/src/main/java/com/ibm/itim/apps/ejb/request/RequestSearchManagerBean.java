/*
 * Counts the work items the workflow store holds for a participant DN, but only after the caller's
 * signed token resolves to a system user that either is that participant or is owned by the
 * participant.
 */
package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.workflow.engine.WorkItemStore;

/**
 * Counts the work items waiting for a participant, for the participant's own system user (the
 * participant is the user, or the person who owns it), named by its signed token.
 */
public class RequestSearchManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The message id of every refusal thrown here, whether the DN check fails or the token cannot
	 * be resolved.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	public Integer getNumWorks(AuthenticationObject token, DistinguishedName participantDN)
			throws AppProcessingException, EnroleAuthorizationException {
		try {
			SystemUserEntity user = signedUser(token);
			if (!user.getDistinguishedName().equals(participantDN)) {
				DirectoryObjectEntity owner = user.getOwner();
				// A user without an owner may only ask about its own DN.
				if (owner == null || !participantDN.equals(owner.getDistinguishedName()))
					throw new EnroleAuthorizationException(NOT_ALLOWED);
			}
			return Integer.valueOf(WorkItemStore.getInstance().getNumWorksByParticipantDN(participantDN.getAsString()));
		} catch (EnroleAuthorizationException e) {
			throw e;
		} catch (ApplicationException e) {
			// An application failure while resolving the token is reported as a refusal, not as a
			// processing error.
			throw new EnroleAuthorizationException(NOT_ALLOWED);
		} catch (ITIMException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
