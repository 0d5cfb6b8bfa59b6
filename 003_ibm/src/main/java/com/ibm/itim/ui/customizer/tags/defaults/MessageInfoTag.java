/*
 * Supplies a message to the enclosing message consumer. The object scope defaults to session, and
 * the scope id is mapped through the session wrapper. doStartTag reuses a MessageInfo already held
 * in that object scope; otherwise it loads a CustomMessageInfo into scope and gives it an id taken
 * from the page's hash code. The message is then handed to the direct parent, which must be an
 * IMessageConsumerTag, and the body is always skipped.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.tags.components.message.IMessageConsumerTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Default WCL MessageInfo extension for supporting session scope
 */
public class MessageInfoTag extends com.ibm.psw.wcl.tags.components.message.MessageInfoTag
{

    private String taskName;

    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    public MessageInfoTag()
    {
        super();
        // The default scope is session; it is set before any attribute setter runs, so the page
        // may still pass a different scope.
        setObjectScope("session");
    }

    /**
     *
     * @see com.ibm.psw.wcl.tags.core.ObjectClassTag#setObjectScopeId(String)
     */
    public void setObjectScopeId(String objectScopeId)
    {
        SessionWrapper sessionWrapper =
            SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // The parent class uses the mapped name when it looks up or stores the message in scope.
        String newObjectScopeId = sessionWrapper.manageAttribute(objectScopeId);
        super.setObjectScopeId(newObjectScopeId);
    }

    public int doStartTag() throws JspException
    {
        MessageInfo messageInfo = null;

        // check for the messageInfo instance in the scope
        messageInfo = (MessageInfo) getComponentFromObjectScope();

        // if we could not retrieve one from the scope, create a new one
        if (messageInfo == null)
        {
            try
            {
                // The class is resolved once and cached in customMessageInfoClass. The new
                // message's id is the page object's hash code as a decimal string, so messages
                // created for the same page instance share one id.
                messageInfo =
                    (MessageInfo) loadClassToScope(
                        customMessageInfoClass == null
                            ? (customMessageInfoClass = classForName("com.ibm.itim.ui.customizer.widgets.CustomMessageInfo"))
                            : customMessageInfoClass,
                        "CustomMessageInfo");
                ((CustomMessageInfo) messageInfo).setId(String.valueOf(pageContext.getPage().hashCode()));

            }
            catch (JspTagException jte)
            {
                // Rethrown unchanged, so a loading failure aborts the tag.
                throw jte;
            }
        }
        // the MessageInfo is added to its direct parent consumer
        Tag parentTag = getParent();
        // Only the immediate parent is checked, not further ancestors, so any tag placed in
        // between makes this tag fail.
        if (parentTag instanceof IMessageConsumerTag)
        {
            // add this MessageInfo object to the consumer
            ((IMessageConsumerTag) parentTag).addMessage(messageInfo);

        }
        else
        {
            throw new JspTagException("Error. Message tag is not nested directly inside a IMessageConsumerTag");
        }

        return SKIP_BODY;
    }    
    
    /**
     * Holds the resolved CustomMessageInfo class after doStartTag first needs it; null until then.
     */
    static Class customMessageInfoClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
