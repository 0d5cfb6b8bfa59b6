package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Message box tag that wires optional close and id link listeners, found by scope and id, into a
 * new CustomMessageBox.
 */
public class WMessageBoxTag extends com.ibm.psw.wcl.tags.components.message.WMessageBoxTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";
    
    
    /**
     * Holds value of property closeLinkListener.
     */
    private String closeLinkListenerScope = null;
    
    /**
     * Holds value of property closeLinkListenerID.
     */
    private String closeLinkListenerScopeId = null;
    
    /**
     * Only "true" (in any case) saves the listener in the component.
     */    
    private String saveCloseListenerInComponent = null;
    
    /**
     * Scope of the ID link listener.
     */
    private String idLinkListenerScope = null;
    
    /**
     * ID of the ID link listener.
     */    
    private String idLinkListenerScopeId = null;
    
    /**
     * Only "true" (in any case) saves the listener in the component.
     */    
    private String saveIdListenerInComponent = null;
    
    /**
     * Whether the message box should render a close link for itself.
     */
    private String isCloseLinkVisible = null;
    
    private String orientation = null;

    /**
     * The constructed WMessageBox.
     */
    private WMessageBox messageBox = null;
    
    /**
     * Empty constructor is needed for jsp.
     */
    public WMessageBoxTag() {}
    
    /**
     * Sets the scope for the context listener for when links on a close link are clicked.
     */
    public void setCloseLinkListenerScope(String closeLinkListenerScope) {
        this.closeLinkListenerScope = closeLinkListenerScope;
    }
    
    /**
     * Sets the name in scope for the context listener for when links on a close link are clicked.
     */
    public void setCloseLinkListenerScopeId(String closeLinkListenerScopeId) {
        this.closeLinkListenerScopeId = closeLinkListenerScopeId;
    }
    
    /**
     * Sets whether or not to save CloseLinkListener in component.
     */
    public void setSaveCloseListenerInComponent(String saveCloseListenerInComponent) {
        this.saveCloseListenerInComponent = saveCloseListenerInComponent;
    }    
    
    /**
     * Sets the scope for the context listener for when links for an ID are clicked.
     */
    public void setIdLinkListenerScope(String idLinkListenerScope) {
        this.idLinkListenerScope = idLinkListenerScope;
    }
    
    /**
     * Sets the name in scope for the context listener for when links for an ID are clicked.
     */
    public void setIdLinkListenerScopeId(String idLinkListenerID) {
        this.idLinkListenerScopeId = idLinkListenerID;
    }    
    
    /**
     * Sets whether or not to save IDLinkListener in component.
     */
    public void setSaveIdListenerInComponent(String saveIdListenerInComponent) {
        this.saveIdListenerInComponent = saveIdListenerInComponent;
    }
    
    /**
     * Sets whether or not the message box should render a "close node" link for itself.
     */
    public void setIsCloseLinkVisible(String isVisible) {
        this.isCloseLinkVisible = isVisible;
    }
    
    /**
     * Sets the WMessageBox attributes, after the WMessageBox has been created.
     */
    protected void setWMessageBoxAttributes(WMessageBox messageBox) throws JspException {
        // A listener is wired only when both its scope and its id are set. A named listener that
        // cannot be found throws JspException.
        if (messageBox != null) {
            if (closeLinkListenerScope != null && closeLinkListenerScopeId != null) {
                ICommandListener closeListener = null;
                closeListener = (ICommandListener) getObjectFromAnyScope(closeLinkListenerScope, closeLinkListenerScopeId);
                
                if (closeListener == null) {
                    throw new JspException("Unable to find the ICommandListener in the " + closeLinkListenerScope + " scope with id " + closeLinkListenerScopeId);
                }
                
                // With "true" in any case, the listener is kept in the component and no scope id
                // is passed. Otherwise it is kept under its original scope and id.
                if (saveCloseListenerInComponent != null && saveCloseListenerInComponent.toLowerCase().equals("true")) {
                    // Save in component scope
                    messageBox.setCloseLinkListener(closeListener, "comp", null);
                } else {
                    messageBox.setCloseLinkListener(closeListener, ScopeConstants.getScopeUtilValue(closeLinkListenerScope), closeLinkListenerScopeId);
                }            
            }
            
            if (idLinkListenerScope != null && idLinkListenerScopeId != null) {
                ICommandListener idListener = null;
                idListener = (ICommandListener) getObjectFromAnyScope(idLinkListenerScope, idLinkListenerScopeId);
                
                if (idListener == null) {
                    throw new JspException("Unable to find the ICommandListener in the " + idLinkListenerScope + " scope with id " + idLinkListenerScopeId);
                }
                
                // Follows the same rule as the close listener: "true" keeps it in the component,
                // anything else keeps it in its named scope.
                if (saveIdListenerInComponent != null && saveIdListenerInComponent.toLowerCase().equals("true")) {
                    // Save in component scope
                    messageBox.setIDLinkListener(idListener, "comp", null);
                } else {
                    messageBox.setIDLinkListener(idListener, ScopeConstants.getScopeUtilValue(idLinkListenerScope), idLinkListenerScopeId);
                }            
            }
            
            // Only "true" or "false", in any case, change visibility; any other value leaves the
            // widget default.
            if (isCloseLinkVisible != null) {
                if (isCloseLinkVisible.toLowerCase().equals("true")) {
                    messageBox.setCloseLinkVisible(true);
                } else if (isCloseLinkVisible.toLowerCase().equals("false")) {
                    messageBox.setCloseLinkVisible(false);
                }
            }
            
            // Set the WComponent attributes now that the WMessageBox has been setup.
            this.setWComponentAttributes(messageBox);
            
        }
    }
    
    /**
     *
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // A page-supplied orientation wins. It is set before the box is looked up or created.
        if (orientation == null) {
            orientation = NLSUtils.getOrientation(request);
            setComponentOrientation(orientation);
        }
        
        // look in the object scope
        messageBox = (WMessageBox) this.getComponentFromObjectScope();
        // A new box is created and stored only when none is found. Then the body is evaluated so
        // nested tags can add to it; a reused box skips the body.
        if (messageBox == null) {
            // it's not there. create one
            try {
                messageBox = getNewWMessageBox();
            } catch (JspException e) {
                throw e;
            }
            
            putComponentInObjectScope(messageBox);
            
            // in case anyone wants to add items after this has been created.
            return (EVAL_BODY_BUFFERED);
        } else {
            return (SKIP_BODY);
        }
    }
    
    /**
     *
     * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
     */
    public int doAfterBody() {
        return SKIP_BODY;
    }
    
    /**
     * called when there is no more body content for the tag.
     */
    public int doEndTag() throws JspException {
        // The reset clears messageBox, so the box must be added to its container first. The reset
        // also runs before the check, so it happens even when this throws.
        boolean addedToCont = this.addComponentToContainer(messageBox);
        
        this.reset();
        
        if (!addedToCont) {
            throw new JspTagException("Error: WMessageBox tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
        }
        
        return (EVAL_PAGE);
    }
    
    /**
     * allows the tag to be reused 
     */
    protected void reset() {
        // All listener settings and the box itself are cleared so a reused tag instance starts
        // empty.
        super.reset();
        closeLinkListenerScope = null;
        closeLinkListenerScopeId = null;
        saveCloseListenerInComponent = null;
        idLinkListenerScope = null;
        idLinkListenerScopeId = null;
        saveIdListenerInComponent = null;
        isCloseLinkVisible = null;
        orientation = null;
        messageBox = null;
    }
    
    /**
     * Return the WMessageBox instance this tag represents.
     */
    public WComponent getComponent() {
        return this.messageBox;
    }
    
    /**
     * adds the message to the message box if message specified 
     */
    public void addMessage(MessageInfo msg){
        if (messageBox == null){
            messageBox = new WMessageBox(super.pageContext.getSession());
        }
            
        messageBox.addMessage(msg);
    }
    
    /**
     * returns a message box build from the attrs of this tag.
     */
    private WMessageBox getNewWMessageBox() throws JspException {
        // need to make a new one
        
        messageBox = new CustomMessageBox(id, 
                super.pageContext.getSession());
       
        // Flag that we are in the creation phase
        super.isCreationTime = true;
        
        try {
            this.setWMessageBoxAttributes(messageBox);
        } catch (JspException e) {
            throw e;
        }
                
        return messageBox;
    }

    /**
     * Sets the id of the WMessageBox being saved.
     * @param objectScopeId - the object scoped id to save this WMessageBox under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        // The id must be set first, so the id used to build CustomMessageBox matches the object
        // scope key.
        super.setObjectScopeId(objectScopeId);
    }
}
