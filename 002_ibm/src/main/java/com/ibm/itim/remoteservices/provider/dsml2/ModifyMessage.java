/*
 * Builds a DSML v2 batch request carrying one modify request for an account, and reads the batch
 * response that comes back. getBatchRequest turns the held attribute changes into DSML
 * modifications. By default, under a property in the "enrole" set, it first looks up the account,
 * applies the changes to the account's current values and sends what the account then reports as
 * its changes. checkResponse unmarshals the reply with Castor and accepts exactly one choice
 * holding a modify response. It maps a missing response, a missing or nonzero result code, or a
 * parse failure to an ErrorMessageFormatter status. The final fields are set once by the
 * constructor and read by both paths.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.ModifyRequest;
import com.ibm.dsml2.parser.ModifyResponse;
import com.ibm.dsml2.parser.ResultCode;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

class ModifyMessage implements DSML2Message {

    private final static PDLogger traceLogger = JLogUtil.getTraceLogger(ModifyMessage.class);

    private final static String CLASS_NAME = ModifyMessage.class.getName();

    /**
     * Serves two roles: it is converted, together with namingContext, into the DN sent in the
     * request, and it is used unchanged as the directory DN for the account lookup in replace
     * mode.
     */
    private final String entityDN;

    private final AttributeChanges attributeChanges;

    private final String requestID;

    private final String namingContext;

    private final static String ENROLE_PROPS = "enrole";

    /**
     * The value is read again on every getBatchRequest call, so a change to the property applies
     * to the next request built.
     */
    private final static String SEND_ATTR_REPLACE_MODE_KEY = "com.ibm.itim.remoteservices.DSML2ServiceProvider.modifyAsREPLACE";

    ModifyMessage(final String accountDN, final AttributeChanges attributeChanges, String nameContext, String requestId) {
        this.entityDN = accountDN;
        this.attributeChanges = attributeChanges;
        this.namingContext = nameContext;
        this.requestID = requestId;
    }

    /**
     * Always returns a status built here: success when the single modify response has result code
     * 0. Otherwise it returns an error status from ErrorMessageFormatter, because the Castor
     * exceptions are caught and turned into statuses rather than thrown.
     */
    public RequestStatus checkResponse(Reader reader) {
        RequestStatus status = null;
        try {
            Unmarshaller unmarshaller = new Unmarshaller(
                    BatchResponse.class);
            BatchResponse batchResponse = (BatchResponse) unmarshaller
                    .unmarshal(reader);

            BatchResponseTypeChoice[] batchResponseTypeChoice = batchResponse
                    .getBatchResponseTypeChoice();
            ModifyResponse modifyResponse = null;

            // Zero choices, or two or more, leave modifyResponse null and are reported the same as
            // a reply with no modify response.
            if (batchResponseTypeChoice != null
                    && batchResponseTypeChoice.length == 1) {
                BatchResponseTypeChoiceItem batchResponseTypeChoiceItem = batchResponseTypeChoice[0]
                        .getBatchResponseTypeChoiceItem();
                modifyResponse = batchResponseTypeChoiceItem != null ? batchResponseTypeChoiceItem
                        .getModifyResponse()
                        : null;
            }

            if (modifyResponse == null) {
                // handle no modify response
                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                        "checkResponse", "Expected a modifyResponse element");
                status = ErrorMessageFormatter
                        .translateProcessingException(
                                "com.ibm.itim.remoteservices.provider.dsml2.ErrorMessageFormatter.VALIDATION_EXCEPTION", null);
            } else {
                // process modify response for errors
                ResultCode resultCode = modifyResponse.getResultCode();

                // A result code of 0 means success. A null code cannot be passed to
                // translateErrorMessage, so it is reported as a validation error instead of a
                // server error.
                if (resultCode == null || resultCode.getCode() != 0) {
                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME,
                            "checkResponse", "Modify Request error"
                                    + ", message: "
                                    + modifyResponse.getErrorMessage());
                    if (resultCode == null) {
                        status = ErrorMessageFormatter
                                .translateProcessingException(
                                        "com.ibm.itim.remoteservices.provider.dsml2.ErrorMessageFormatter.VALIDATION_EXCEPTION",
                                        null);
                    } else {
                        status = ErrorMessageFormatter.translateErrorMessage(
                                modifyResponse.getErrorMessage(), resultCode);
                    }
                } else {
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
                            "checkResponse", "modifyResultCode: "
                                    + resultCode.getCode());

                }
            }
            // if no errors were found
            if (status == null) {
                // status is still null here only when a modify response with result code 0 was
                // found.
                status = new RequestStatus(RequestStatus.SUCCESSFUL);
            }
        } catch (MarshalException me) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "checkResponse",
                    "Error marshalling response from managed resource"
                            + ", message: " + me.getMessage(), me);
            // The Castor message is passed through so the returned status can carry the parse
            // failure's detail.
            status = ErrorMessageFormatter.translateProcessingException(
                    "com.ibm.itim.remoteservices.provider.dsml2.ErrorMessageFormatter.MARSHALERROR", me.getMessage());
        } catch (ValidationException ve) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "checkResponse",
                    "Error validating response from managed resource"
                            + " message: " + ve.getMessage(), ve);
            status = ErrorMessageFormatter.translateProcessingException(
                    "com.ibm.itim.remoteservices.provider.dsml2.ErrorMessageFormatter.VALIDATION_EXCEPTION", ve.getMessage());

        }
        return status;
    }

    /**
     * Creates the correct DSML2 batch request for this modify message.
     *
     * @return the correct DSML2 batch request for this modify message.
     * @throws ObjectNotFoundException
     * @throws ModelCommunicationException
     */
    public BatchRequest getBatchRequest() throws ModelCommunicationException,
            ObjectNotFoundException {

        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequestID(requestID);

        ModifyRequest modifyRequest = new ModifyRequest();

        DSMLAttributeMap map = new DSMLAttributeMap();

        // The DSML DN is derived from entityDN and namingContext rather than sent as is.
        modifyRequest.setDn(map.getDSML2EntityDN(entityDN, namingContext));

        DSML2AttributeConverter converter = new DSML2AttributeConverter();

        Modification[] modifications = null;

        // Replace mode does a directory lookup, which is the only source of the
        // ModelCommunicationException and ObjectNotFoundException declared here.
        if (isSendModifyAsReplace()) {
            // This local shadows the field, so the field's changes are never altered and a later
            // call starts from the original changes again.
            AttributeChanges attributeChanges = this.convertAddDeleteToReplace();
            modifications = converter.getModificationArray(entityDN, attributeChanges);
        } else {
            modifications = converter.getModificationArray(entityDN, this.attributeChanges);
        }

        // add modifications to modifyRequest
        modifyRequest.setModification(modifications);

        // One choice with one modify request is added, the same single-choice shape that
        // checkResponse requires of the reply.
        BatchRequestTypeChoice batchRequestTypeChoice = new BatchRequestTypeChoice();
        BatchRequestTypeChoiceItem batchRequestTypeChoiceItem = new BatchRequestTypeChoiceItem();
        batchRequestTypeChoiceItem.setModifyRequest(modifyRequest);
        batchRequestTypeChoice.setBatchRequestTypeChoiceItem(batchRequestTypeChoiceItem);
        batchRequest.addBatchRequestTypeChoice(batchRequestTypeChoice);

        return batchRequest;
    }

    /**
     * Converts Add and Delete operations for multi-valued attributes to
     * Replace operations.
     *
     * @return the changes of the looked up account after applying the
     * replacements.
     */
    private AttributeChanges convertAddDeleteToReplace()
            throws ModelCommunicationException, ObjectNotFoundException {

        // Lookup entry
        Account existingAccount;
        // The account's current values are needed so that adds and removes can be expressed as
        // full replacements of each attribute.
        try {
            AccountSearch accountSearch = new AccountSearch();
            AccountEntity accountEntity = accountSearch
                    .lookup(new DistinguishedName(entityDN));

            existingAccount = (Account) accountEntity.getDirectoryObject();
        } catch (ModelCommunicationException mce) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                    "convertAddDeleteToReplace",
                    "Error looking up accountDN: " + entityDN
                            + mce.getMessage(), mce);
            // Both lookup failures are logged with the DN and rethrown unchanged, so
            // getBatchRequest fails rather than sending a partial request.
            throw mce;
        } catch (ObjectNotFoundException onfe) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                    "convertAddDeleteToReplace",
                    "Error looking up accountDN: " + entityDN
                            + onfe.getMessage(), onfe);
            throw onfe;
        }

        // Rebuild the change list
        AttributeChangeIterator changeIterator = attributeChanges.iterator();
        // Operations are applied in order to the same account object. A later operation sees the
        // result of an earlier one: an ADD of x followed by a REMOVE of x on the same attribute
        // ends without x.
        while (changeIterator.hasNext()) {
            AttributeChangeOperation change = changeIterator.next();
            Collection changeData = change.getChangeData();
            Iterator changeDataIterator = changeData.iterator();
            while (changeDataIterator.hasNext()) {
                AttributeValue attrValue = (AttributeValue) changeDataIterator
                        .next();
                String attrName = attrValue.getName();
                Collection changeValues = attrValue.getValues();

                // Actions other than ADD, REPLACE and REMOVE match no case and are skipped.
                switch (change.getModificationAction()) {
                case AttributeChangeOperation.ADD: { // add: merge new values with the existing ones
                    AttributeValue existingAttribute = existingAccount
                            .getAttribute(attrName);
                    // The result starts with the added values and then appends each existing value
                    // not among them. For example, existing [a, b] with ADD [b, c] gives [b, c,
                    // a]. Duplicates inside the added values are kept.
                    Collection newValues = new Vector(changeValues);
                    if (existingAttribute != null) {
                        Collection existingValues = existingAttribute.getValues();
                        if (existingValues != null && !existingValues.isEmpty()) {
                            Iterator existingValueIterator = existingValues
                                    .iterator();
                            while (existingValueIterator.hasNext()) {
                                Object existingValue = existingValueIterator
                                        .next();
                                if (!changeValues.contains(existingValue)) {
                                    newValues.add(existingValue);
                                }
                            }
                        }
                    }
                    existingAccount.setAttribute(new AttributeValue(attrName, newValues));
                    break;
                }
                case AttributeChangeOperation.REPLACE: { // replace: take the new values as they are
                    // The values are copied into a new Vector before being set, so later changes
                    // to the result do not touch the change data.
                    Collection newValues = new Vector(changeValues);
                    existingAccount.setAttribute(new AttributeValue(attrName, newValues));
                    break;
                }
                // Example: existing [a, b, c] with REMOVE [b, d] gives [a, c], since d is not
                // present. Vector.remove drops only the first matching occurrence.
                case AttributeChangeOperation.REMOVE: { // delete: drop the given values, or all if none are given
                    AttributeValue existingAttribute = existingAccount
                            .getAttribute(attrName);
                    // If the attribute is absent or has no values, nothing is set, so removing
                    // from an empty attribute yields no change for it.
                    if (existingAttribute != null) {
                        Collection existingValues = existingAttribute.getValues();
                        if (existingValues != null && !existingValues.isEmpty()) {
                            Collection newValues;
                            if (changeValues != null && !changeValues.isEmpty()) {
                                newValues = new Vector(existingValues);
                                Iterator changeValueIterator = changeValues.iterator();
                                while (changeValueIterator.hasNext()) {
                                    Object changeValue = changeValueIterator.next();
                                    if (existingValues.contains(changeValue)) {
                                        newValues.remove(changeValue);
                                    }
                                }
                            } else {
                                // A REMOVE with null or empty values clears the attribute by
                                // setting it to an empty list.
                                newValues = new Vector(0);
                            }
                            existingAccount.setAttribute(new AttributeValue(attrName, newValues));
                        }
                    }
                    break;
                }
                }
            }
        }

        // The result is what the account reports as its changes after the setAttribute calls
        // above, not the caller's original change list.
        return existingAccount.getChanges();
    }

    /**
     * Check to see if add/delete operations on multi-valued attributes should
     * be send as replace operations.
     *
     * @return true add/delete multi valued attributes should be sent as
     * replaces. false, add/delete multi valued attributes should not
     * be sent as replaces.
     *
     */
    private boolean isSendModifyAsReplace() {
        // Only a value equal to "false", ignoring case, turns replace mode off. Null, empty,
        // "TRUE", an unrecognised value such as "no", or an IOException while reading all leave it
        // on.
        boolean status = true;

        try {
            String sendAsAttrReplaceMode = PropertiesManager.gInstance()
                    .getProperty(ENROLE_PROPS, SEND_ATTR_REPLACE_MODE_KEY);

            /*
             * If there is no value set or the value is empty then provide
             * the default value of true
             */
            if (sendAsAttrReplaceMode == null
                    || sendAsAttrReplaceMode.equals("")) {
                status = true;
            } else if (sendAsAttrReplaceMode.equalsIgnoreCase("true")) {
                status = true;
            } else if (sendAsAttrReplaceMode.equalsIgnoreCase("false")) {
                status = false;
            } else {
                // everything else is true
                status = true;
            }
        } catch (IOException e) {
            // keep the default of true
        }

        return status;
    }
}
