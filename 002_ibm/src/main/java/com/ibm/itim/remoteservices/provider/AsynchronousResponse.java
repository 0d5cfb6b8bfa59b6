package com.ibm.itim.remoteservices.provider;

import java.io.Serializable;

/**
 * The answer of a service to a request it took as pending: the id of the request and its result.
 */
public class AsynchronousResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String requestId;
	private final RequestStatus resultStatus;

	/**
	 * The request id is the one the service was given with the pending request, which lets this
	 * answer be matched to it.
	 */
	public AsynchronousResponse(String requestId, RequestStatus resultStatus) {
		this.requestId = requestId;
		this.resultStatus = resultStatus;
	}

	public String getRequestId() {
		return requestId;
	}

	public RequestStatus getResultStatus() {
		return resultStatus;
	}
}
