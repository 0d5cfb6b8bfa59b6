package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.io.Serializable;

/**
 * Where the result of a request that a service took as pending is handed when it arrives (e.g.
 * the workflow activity that sent it). It is kept with the request record until then.
 */
public interface ConnectionPoint extends Serializable {

	/**
	 * Receives the status the service sent for the pending request.
	 */
	void complete(RequestStatus status);
}
