package com.ibm.itim.remoteservices.provider.dsml2;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.io.StringReader;

import org.junit.Test;

/**
 * The answer of a DSMLv2 service to a modify request, read through Castor into the parser's
 * classes: a success, a refusal with its LDAP result code, and an answer of another kind.
 */
public class ModifyMessageTest {
	/**
	 * The batch's requestID is the same "r1" the message was built with.
	 */
	private static RequestStatus check(String responses) {
		return new ModifyMessage("eruid=jdoe", new AttributeChanges(), null, "r1").checkResponse(new StringReader(
				"<batchResponse xmlns=\"urn:oasis:names:tc:DSML:2:0:core\" requestID=\"r1\">" + responses + "</batchResponse>"));
	}

	@Test
	public void theServicesAnswerBecomesTheStatus() {
		assertEquals(RequestStatus.SUCCESSFUL,
				check("<modifyResponse><resultCode code=\"0\" descr=\"success\"/></modifyResponse>").getStatus());

		// LDAP result code 51 (busy) becomes UNSUCCESSFUL with reason SERVICE_BUSY. The service's
		// error message is the second reason argument.
		RequestStatus busy = check("<modifyResponse><resultCode code=\"51\"/><errorMessage>busy now</errorMessage></modifyResponse>");
		assertEquals(RequestStatus.UNSUCCESSFUL, busy.getStatus());
		assertEquals(RequestStatus.SERVICE_BUSY, busy.getReason());
		assertEquals("busy now", busy.getReasonMessageArgs().toArray()[1]);

		// An answer of the wrong kind counts as unsuccessful even with code 0.
		assertEquals(RequestStatus.UNSUCCESSFUL,
				check("<addResponse><resultCode code=\"0\"/></addResponse>").getStatus());
	}
}
