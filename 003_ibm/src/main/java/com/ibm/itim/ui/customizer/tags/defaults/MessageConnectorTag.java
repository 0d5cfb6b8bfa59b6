/*
 * Connects to a message producer whose scope id is first mapped through the session wrapper. The
 * connector therefore finds a producer that was stored under the same mapped name by the other
 * session-scoped tags. The producer scope itself is left as the parent class sets it.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/*
 * Default WCL MessageConnector extension for supporting session scope
 *
 */
public class MessageConnectorTag extends com.ibm.psw.wcl.tags.components.message.MessageConnectorTag {


    private String taskName;   

    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    
    /**
     * @see com.ibm.psw.wcl.tags.components.message.MessageConnectorTag#setMessageProducerScopeId(String)
     */
    public void setMessageProducerScopeId(String producerScopeId) {
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // Only the producer's scope id is mapped; the connector's other attributes reach the
        // parent class unchanged.
        String newProducerScopeId = sessionWrapper.manageAttribute(producerScopeId);
        super.setMessageProducerScopeId(newProducerScopeId);    
    }

}
