// Stand-in for the message tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.message;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.tags.core.ObjectClassTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Hands the message kept in the object scope under the object scope id to the enclosing tag
 * (directly enclosing) that shows messages.
 */
public class MessageInfoTag extends ObjectClassTag {

    public int doStartTag() throws JspException {
        MessageInfo message = (MessageInfo) getComponentFromObjectScope();
        if (message == null) {
            throw new JspTagException("Error. No message under " + objectScopeId + " in the " + objectScope + " scope");
        }
        Tag parent = getParent();
        if (!(parent instanceof IMessageConsumerTag)) {
            throw new JspTagException("Error. Message tag is not nested directly inside a IMessageConsumerTag");
        }
        ((IMessageConsumerTag) parent).addMessage(message);
        return SKIP_BODY;
    }
}
