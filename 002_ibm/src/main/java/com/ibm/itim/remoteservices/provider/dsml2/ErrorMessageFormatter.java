package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.parser.ResultCode;
import com.ibm.itim.remoteservices.provider.RequestStatus;

/**
 * The status of a request a DSMLv2 service refused, or whose answer could not be read: an
 * unsuccessful status; the service being busy or unavailable (LDAP result codes 51 and 52) or
 * unreachable (81) is a reason to try again.
 */
class ErrorMessageFormatter {
	private static final String RESOURCE_ERROR = "com.ibm.itim.remoteservices.provider.dsml2.ErrorMessageFormatter.RESOURCE_ERROR";

	static RequestStatus translateErrorMessage(String errorMessage, ResultCode resultCode) {
		int code = resultCode.getCode();
		// LDAP result codes 51 busy, 52 unavailable and 81 server down are reasons to retry. Code
		// 49, invalid credentials, is an authentication failure. Any other code has no reason.
		int reason = code == 51 ? RequestStatus.SERVICE_BUSY : code == 52 || code == 81 ? RequestStatus.SERVICE_UNREACHABLE
				: code == 49 ? RequestStatus.AUTHENTICATION_FAILED : RequestStatus.NO_REASON;
		RequestStatus status = new RequestStatus(RequestStatus.UNSUCCESSFUL, reason, RESOURCE_ERROR);
		// The arguments are the code, then the message. A null message becomes empty.
		status.addReasonMessageArg(Integer.valueOf(code));
		status.addReasonMessageArg(errorMessage == null ? "" : errorMessage);
		return status;
	}

	static RequestStatus translateProcessingException(String messageId, String detail) {
		// There is no reason code. The message id is the reason message, with the detail as its
		// one argument when there is one.
		RequestStatus status = new RequestStatus(RequestStatus.UNSUCCESSFUL, messageId);
		if (detail != null)
			status.addReasonMessageArg(detail);
		return status;
	}
}
