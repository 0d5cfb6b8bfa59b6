// Stand-in for the message connector tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.message;

import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWComponentTag;
import com.ibm.psw.wcl.tags.core.ObjectClassTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Connects a message producer (e.g. a validator) kept in a scope to the component of the
 * enclosing tag that shows messages, so the producer's messages appear there.
 */
public class MessageConnectorTag extends ObjectClassTag {

    private String messageProducerScope;
    private String messageProducerScopeId;

    public void setMessageProducerScope(String messageProducerScope) {
        this.messageProducerScope = messageProducerScope;
    }

    public void setMessageProducerScopeId(String messageProducerScopeId) {
        this.messageProducerScopeId = messageProducerScopeId;
    }

    public int doStartTag() throws JspException {
        AWComponentTag parent = (AWComponentTag) findAncestorWithClass(this, AWComponentTag.class);
        WComponent consumer = parent == null ? null : parent.getComponent();
        if (!(consumer instanceof IMessageConsumer)) {
            throw new JspTagException("Error. MessageConnector tag must be nested inside a tag that shows messages");
        }
        IMessageProducer producer = (IMessageProducer) getObjectFromAnyScope(messageProducerScope, messageProducerScopeId);
        if (producer == null) {
            throw new JspTagException("Error. No message producer under " + messageProducerScopeId + " in the "
                + messageProducerScope + " scope");
        }
        producer.removeConsumer((IMessageConsumer) consumer);
        producer.addConsumer((IMessageConsumer) consumer);
        return SKIP_BODY;
    }
}
