package com.ibm.dsml2.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the outside DSMLv2 parser library: a batchResponse, read from and written as
 * DSMLv2 XML, with the add, modify and delete responses (and error responses) in order.
 */
public class BatchResponse {
	private String requestID;
	private final List choices = new ArrayList();

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void addBatchResponseTypeChoice(BatchResponseTypeChoice choice) {
		choices.add(choice);
	}

	public BatchResponseTypeChoice[] getBatchResponseTypeChoice() {
		return (BatchResponseTypeChoice[]) choices.toArray(new BatchResponseTypeChoice[choices.size()]);
	}

	public static BatchResponse unmarshal(Reader reader) throws IOException {
		Element root = Dsml.parse(reader);
		if (root == null || !"batchResponse".equals(Dsml.name(root)))
			throw new IOException("not a DSMLv2 batchResponse: " + (root == null ? null : Dsml.name(root)));
		BatchResponse batch = new BatchResponse();
		batch.setRequestID(Dsml.attr(root, "requestID"));
		for (Iterator it = Dsml.children(root, null).iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String kind = Dsml.name(e);
			LDAPResult result = "addResponse".equals(kind) ? new AddResponse()
					: "modifyResponse".equals(kind) ? new ModifyResponse()
					: "delResponse".equals(kind) ? new DelResponse() : new LDAPResult();
			result.setRequestID(Dsml.attr(e, "requestID"));
			result.setMatchedDN(Dsml.attr(e, "matchedDN"));
			List codes = Dsml.children(e, "resultCode");
			if (!codes.isEmpty()) {
				Element code = (Element) codes.get(0);
				result.setResultCode(new ResultCode(Integer.parseInt(Dsml.attr(code, "code").trim()), Dsml.attr(code, "descr")));
			}
			List messages = Dsml.children(e, "errorMessage");
			if (!messages.isEmpty())
				result.setErrorMessage(Dsml.text((Element) messages.get(0)));
			BatchResponseTypeChoiceItem item = new BatchResponseTypeChoiceItem();
			if (result instanceof AddResponse)
				item.setAddResponse((AddResponse) result);
			else if (result instanceof ModifyResponse)
				item.setModifyResponse((ModifyResponse) result);
			else if (result instanceof DelResponse)
				item.setDelResponse((DelResponse) result);
			else
				item.setErrorResponse(result);
			BatchResponseTypeChoice choice = new BatchResponseTypeChoice();
			choice.setBatchResponseTypeChoiceItem(item);
			batch.addBatchResponseTypeChoice(choice);
		}
		return batch;
	}

	public void marshal(Writer w) throws IOException {
		w.write("<batchResponse xmlns=\"" + Dsml.NAMESPACE + "\"");
		Dsml.attr(w, "requestID", requestID);
		w.write(">");
		for (Iterator it = choices.iterator(); it.hasNext();) {
			BatchResponseTypeChoiceItem item = ((BatchResponseTypeChoice) it.next()).getBatchResponseTypeChoiceItem();
			if (item.getAddResponse() != null)
				item.getAddResponse().marshal(w, "addResponse");
			else if (item.getModifyResponse() != null)
				item.getModifyResponse().marshal(w, "modifyResponse");
			else if (item.getDelResponse() != null)
				item.getDelResponse().marshal(w, "delResponse");
			else if (item.getErrorResponse() != null)
				item.getErrorResponse().marshal(w, "errorResponse");
		}
		w.write("</batchResponse>");
		w.flush();
	}
}
