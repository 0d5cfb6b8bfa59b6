package com.ibm.dsml2.parser;

import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the outside DSMLv2 parser library: the result of one request of a batch (its
 * request id, matched name, result code and error message).
 */
public class LDAPResult {
	private String requestID;
	private String matchedDN;
	private ResultCode resultCode;
	private String errorMessage;

	public String getRequestID() { return requestID; }
	public void setRequestID(String requestID) { this.requestID = requestID; }
	public String getMatchedDN() { return matchedDN; }
	public void setMatchedDN(String matchedDN) { this.matchedDN = matchedDN; }
	public ResultCode getResultCode() { return resultCode; }
	public void setResultCode(ResultCode resultCode) { this.resultCode = resultCode; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

	void marshal(Writer w, String element) throws IOException {
		w.write("<" + element);
		Dsml.attr(w, "requestID", requestID);
		Dsml.attr(w, "matchedDN", matchedDN);
		w.write(">");
		if (resultCode != null) {
			w.write("<resultCode");
			Dsml.attr(w, "code", Integer.valueOf(resultCode.getCode()));
			Dsml.attr(w, "descr", resultCode.getDescr());
			w.write("/>");
		}
		Dsml.element(w, "errorMessage", errorMessage);
		w.write("</" + element + ">");
	}
}
