/*
 * Processes one posted DSMLv2 batch from start to finish. The service signs on through an event
 * manager, then the batch is parsed. Each add, modify or delete is turned into the server's
 * attribute model and passed, with the signed-on service, to the matching event manager method.
 * The returned status becomes an LDAP result. Responses are added in request order, and the whole
 * batch response is written once at the end. A sign-on failure throws before anything is read or
 * written.
 */
package com.ibm.itim.remoteservices.provider.dsml2.event;

import com.ibm.dsml2.parser.AddRequest;
import com.ibm.dsml2.parser.AddResponse;
import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.DelResponse;
import com.ibm.dsml2.parser.LDAPResult;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.ModifyRequest;
import com.ibm.dsml2.parser.ModifyResponse;
import com.ibm.dsml2.parser.Operation;
import com.ibm.dsml2.parser.ResultCode;
import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.security.auth.login.LoginException;

/**
 * Handles a DSMLv2 batch a service posts of its own accord (the events of the resource): the
 * service is the one of the tenant whose name is the naming context, and it signs on with its
 * own user id and password; each add, modify and delete request is handed to the event manager,
 * and each gets its response (result code 0 for success, 80 for any other failure, 51 when the
 * server cannot be reached now) in the batch response written back.
 */
public class DSML2UnsolicitedEventProcessor {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(DSML2UnsolicitedEventProcessor.class);
	private static final String CLASS_NAME = DSML2UnsolicitedEventProcessor.class.getName();
	private static final String OBJECTCLASS = "objectclass";
	/**
	 * Result codes written back; any status that is neither a success nor an unreachable or busy
	 * service is reported as OTHER.
	 */
	private static final int SUCCESS = 0;
	private static final int BUSY = 51;
	private static final int OTHER = 80;

	public void process(String tenantId, String userID, char[] password, String namingContext, Reader reader,
			Writer writer) throws LoginException, IOException {
		// The bean is built and ejbCreate is called here directly, before authenticate, which
		// supplies the service used for every request in the batch.
		EventManagerBean eventManager = new EventManagerBean();
		eventManager.ejbCreate();
		Service service;
		// Each of the three sign-on failures becomes a LoginException with the same message, so
		// the caller sees a single exception type.
		try {
			// The naming context goes through LdapFilterHelper's escaping before it is placed in
			// the erservicename filter; a null context passes a null filter.
			String filter = namingContext == null ? null
					: "(erservicename=" + LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(namingContext) + ")";
			service = eventManager.authenticate(tenantId, userID, password, filter);
		} catch (AuthenticationException e) {
			throw new LoginException(e.getMessage());
		} catch (ConfigurationException e) {
			throw new LoginException(e.getMessage());
		} catch (RemoteServicesException e) {
			throw new LoginException(e.getMessage());
		}

		BatchResponse response = new BatchResponse();
		BatchRequest batch;
		try {
			// A batch that cannot be read gets a response with one error item, result code 2 and
			// the reader's message, written at once; no request is processed.
			batch = BatchRequest.unmarshal(reader);
		} catch (IOException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "process", e, e.getMessage());
			LDAPResult error = result(new LDAPResult(), null, 2, "malformed request: " + e.getMessage());
			BatchResponseTypeChoiceItem item = new BatchResponseTypeChoiceItem();
			item.setErrorResponse(error);
			add(response, item);
			response.marshal(writer);
			return;
		}
		// The batch's request id is copied to the response before any item is added.
		response.setRequestID(batch.getRequestID());
		for (Enumeration choices = batch.enumerateBatchRequestTypeChoice(); choices.hasMoreElements();) {
			BatchRequestTypeChoiceItem request = ((BatchRequestTypeChoice) choices.nextElement())
					.getBatchRequestTypeChoiceItem();
			BatchResponseTypeChoiceItem item = new BatchResponseTypeChoiceItem();
			if (request.getAddRequest() != null) {
				AddRequest add = request.getAddRequest();
				Collection classes = new ArrayList();
				AttributeValues attributes = new AttributeValues();
				// Object class attributes, matched regardless of case, feed the class list passed
				// on its own; all other attributes form the attribute values.
				Attr[] attrs = add.getAttr();
				for (int i = 0; i < attrs.length; i++) {
					AttributeValue value = new AttributeValue();
					value.setName(attrs[i].getName());
					for (Enumeration v = attrs[i].enumerateValue(); v.hasMoreElements();)
						value.addValue(v.nextElement());
					if (OBJECTCLASS.equalsIgnoreCase(attrs[i].getName()))
						classes.addAll(value.getValues());
					else
						attributes.put(value);
				}
				RequestStatus status = eventManager.processAddMessage(service, add.getDn(), classes, attributes);
				item.setAddResponse((AddResponse) result(new AddResponse(), add.getRequestID(), status));
			} else if (request.getModifyRequest() != null) {
				ModifyRequest modify = request.getModifyRequest();
				AttributeChanges changes = new AttributeChanges();
				Modification[] mods = modify.getModification();
				// Each DSML modification becomes its own change holding a single attribute value:
				// DELETE maps to REMOVE, ADD to ADD, and anything else to REPLACE.
				for (int i = 0; i < mods.length; i++) {
					AttributeValue value = new AttributeValue();
					value.setName(mods[i].getName());
					for (int j = 0; j < mods[i].getValueCount(); j++)
						value.addValue(mods[i].getValue(j));
					Collection data = new ArrayList();
					data.add(value);
					int action = mods[i].getOperation() == Operation.ADD ? AttributeChangeOperation.ADD
							: mods[i].getOperation() == Operation.DELETE ? AttributeChangeOperation.REMOVE
							: AttributeChangeOperation.REPLACE;
					changes.add(new AttributeChangeOperation(action, data));
				}
				RequestStatus status = eventManager.processModifyMessage(service, modify.getDn(), changes);
				item.setModifyResponse((ModifyResponse) result(new ModifyResponse(), modify.getRequestID(), status));
			} else if (request.getDelRequest() != null) {
				RequestStatus status = eventManager.processDeleteMessage(service, request.getDelRequest().getDn());
				item.setDelResponse((DelResponse) result(new DelResponse(), request.getDelRequest().getRequestID(), status));
			} else {
				// Any other request type gets an error item with code 53, no request id and this
				// fixed text; the rest of the batch still runs.
				item.setErrorResponse(result(new LDAPResult(), null, 53, "only add, modify and delete requests are taken"));
			}
			add(response, item);
		}
		response.marshal(writer);
	}

	private static void add(BatchResponse response, BatchResponseTypeChoiceItem item) {
		BatchResponseTypeChoice choice = new BatchResponseTypeChoice();
		choice.setBatchResponseTypeChoiceItem(item);
		response.addBatchResponseTypeChoice(choice);
	}

	private static LDAPResult result(LDAPResult result, String requestID, RequestStatus status) {
		// Success, with or without warnings, gives 0 and no message. An unreachable or busy
		// service gives 51, and any other failure gives 80; for example, UNSUCCESSFUL with
		// AUTHENTICATION_FAILED gives 80. The message is the reason message alone, without its
		// arguments.
		int code = status.succeeded() ? SUCCESS
				: status.getReason() == RequestStatus.SERVICE_UNREACHABLE || status.getReason() == RequestStatus.SERVICE_BUSY
						? BUSY : OTHER;
		return result(result, requestID, code, status.succeeded() ? null : status.getReasonMessage());
	}

	private static LDAPResult result(LDAPResult result, String requestID, int code, String message) {
		result.setRequestID(requestID);
		// The description follows the code: 0 is "success", 51 is "busy", and any other code,
		// including 2 and 53, is "other".
		result.setResultCode(new ResultCode(code, code == SUCCESS ? "success" : code == BUSY ? "busy" : "other"));
		result.setErrorMessage(message);
		return result;
	}
}
