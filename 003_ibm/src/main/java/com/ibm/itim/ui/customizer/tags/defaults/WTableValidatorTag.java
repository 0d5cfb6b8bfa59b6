/*
 * Renders a text entry that checks its input against an IExtendedTableModel, built as a
 * WTableValidator inside a WFoundation page. Attribute setters only store raw strings. doStartTag
 * either reuses the component already held in the object scope or, on first render, creates one,
 * applies the stored attributes through setWTextEntryAttributes and stores it there. The table
 * model is fetched by scope name and id, either during that first setup or at once in
 * setTableModelScopeId when the component already exists. doEndTag hands the component to its
 * parent container, and reset clears the per-use state so the tag instance can be reused.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WTableValidator;
import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.tags.core.FoundationTag;

import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Tag that paints a WTableValidator widget, a text entry that validates
 * against an IExtendedTableModel looked up from a configurable scope.
 */
public class WTableValidatorTag extends com.ibm.psw.wcl.tags.core.form.WTextEntryTag implements
		IMessageProducer {

	private static final Logger LOGGER = Logger.getLogger(WTableValidatorTag.class
			.getPackage().getName());
	
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private String taskName;
	
	/**
	 * Scope name handed to getObjectFromAnyScope when fetching the table model. The constructor
	 * sets it to "session", and reset does not clear it.
	 */
	private String tableModelScope = null;
	
	/**
	 * Scope id of the table model, stored in the form returned by sessionWrapper.manageAttribute.
	 * While it is null, setWTextEntryAttributes does no model lookup.
	 */
	private String tableModelScopeId = null;
	
	/**
	 * Passed on to the WTableValidator only when non-null. Like the scope fields, it survives
	 * reset and so carries over when the tag instance is reused.
	 */
	private String errorMessageKey = null;
	
	public WTableValidatorTag() {
		super();
		LOGGER.finest("IN WTABLE VALIDATOR TAG CONSTRUCTOR");
		setTableModelScope("session");
	}
	
	public void setObjectScopeId(String objectScopeId) 
	{
		// The same managed form of the id becomes both the object scope id and the component id.
		SessionWrapper sessionWrapper = SessionWrapperUtils
				.getSessionWrapper(this.getRequest());
		super.setObjectScopeId(sessionWrapper.manageAttribute(objectScopeId));
		
		this.setId(sessionWrapper.manageAttribute(objectScopeId));
	}
	
    public int doStartTag() throws javax.servlet.jsp.JspException 
    {
    	FoundationTag foundation = (FoundationTag) findAncestorWithClass(
                this, FoundationTag.class);

        if (foundation != null) { //WFoundation tag is nested
        	foundation.getObjectScope();

        	// A component already in the object scope is reused as is: its attributes are not
        	// applied again and the body is skipped.
        	textEntry = (WTextEntry)getComponentFromObjectScope();

    		if(textEntry == null) { // look for corresponding component
                /* if not found, create a new component and place it in scope */
                LOGGER.finest("TEXT ENTRY IS NULL");
    			textEntry = new WTableValidator();
    			// A newly created component is always marked required and flagged as created in
    			// this request before the attributes are applied.
    			setStatus("required");
    			this.isCreationTime = true;
                setWTextEntryAttributes(textEntry);
                putComponentInObjectScope(textEntry);
	            // Read back from the scope only to log whether the store succeeded; textEntry is
	            // replaced by whatever the scope now holds.
	            textEntry = (WTextEntry)getComponentFromObjectScope();
                boolean isInScope = textEntry != null;
                LOGGER.finest("FOUND IT IN SCOPE?" + isInScope);
                return EVAL_BODY_BUFFERED;
		   }
		   else // skip body
		        return SKIP_BODY;
        } 
        else { // No parent WFoundation tag
            // Any use outside a FoundationTag fails here, before a component is looked up or
            // created.
            throw new javax.servlet.jsp.JspTagException("Error. WTextEntry tag must be nested inside of a WFoundation tag");
        }
    }
    
    
    
    /**
     * Set <code>WTextEntry.setXXX()</code> methods on WTextEntry component.
     */
    protected void setWTextEntryAttributes(WTextEntry component ) {
        if(component != null){
            // Text serves as both the current and the default value. Each attribute left null
            // keeps the component's own setting.
            if (text != null) {
                component.setText(text);
                component.setDefaultValue(text);
            }
            if (size != null) {
                // size and maxLength are parsed as integers, so a non-numeric value such as "wide"
                // throws NumberFormatException.
                component.setSize(new Integer(size));
            }
            if (maxLength != null) {
            	component.setMaxLength(new Integer(maxLength));
            }
            if (isReadOnly != null) {
                // Only "true", in any letter case, gives true; any other non-null value, such as
                // "yes", sets false.
                if (isReadOnly.equalsIgnoreCase("true"))
                    component.setReadOnly(true);
                else
                    component.setReadOnly(false);
            }
            if (isPassword != null) {
                if (isPassword.equalsIgnoreCase("true"))
                    component.setPassword(true);
                else
                    component.setPassword(false);
            }
            if (isHidden != null) {
                if (isHidden.equalsIgnoreCase("true"))
                    component.setHidden(true);
                else
                    component.setHidden(false);
            }
            if (onKeyPressed != null) {
                component.setOnKeyPressed(onKeyPressed);
            }
            if (onKeyDown != null) {
                component.setOnKeyDown(onKeyDown);
            }
            if (onKeyUp != null) {
                component.setOnKeyUp(onKeyUp);
            }
            if (onChange != null) {
                component.setOnChange(onChange);
            }
            // This cast and the table-model cast below need the component to be a WTableValidator,
            // which is the type doStartTag creates.
            if (errorMessageKey != null) {
            	((WTableValidator)component).setErrorMessageKey(errorMessageKey);
            }
            
            // look up the IExtendedTableModel in the configured scope
            if (tableModelScope != null && tableModelScopeId != null) 
            {
            	IExtendedTableModel tableModel = null;
            	try 
            	{
            		// A RuntimeException from the lookup, such as a ClassCastException when the
            		// stored object is not an IExtendedTableModel, is logged at FINE and the
            		// component is left without a model.
            		tableModel = (IExtendedTableModel)getObjectFromAnyScope(tableModelScope,
            			tableModelScopeId);
            	}
            	catch(RuntimeException e) 
            	{
	            	LOGGER.fine(e.getMessage());
	            }
            	
            	if (tableModel != null) 
                {
	            	((WTableValidator)component).setTableModel(tableModel);
	            }
            }
            // The shared input-component attributes are applied last, after the text-entry
            // specific ones.
            setAWInputComponentAttributes(component);
        }
    }
	
	
	/**
	 * @return the errorMessageKey
	 */
	public String getErrorMessageKey() {
		return errorMessageKey;
	}

	/**
	 * @param errorMessageKey the errorMessageKey to set
	 */
	public void setErrorMessageKey(String errorMessageKey) {
		this.errorMessageKey = errorMessageKey;
	}

	public void setTableModelScopeId(String tableModelScopeId) {
		
		// The managed id is stored even when no component exists yet, so the later attribute pass
		// in doStartTag can use it.
		SessionWrapper sessionWrapper = SessionWrapperUtils
				.getSessionWrapper(this.getRequest());
		
		this.tableModelScopeId = sessionWrapper.manageAttribute(tableModelScopeId);
		
		// When the component already exists, the model is fetched at once from the current
		// tableModelScope, with failures logged and ignored as in setWTextEntryAttributes.
		if (this.textEntry != null) 
			{
			IExtendedTableModel tableModel = null;
	    	try 
	    	{
	    		tableModel = (IExtendedTableModel)getObjectFromAnyScope(tableModelScope,
	    			this.tableModelScopeId);
	    	}
	    	catch(RuntimeException e) 
	    	{
            	LOGGER.fine(e.getMessage());
            }
	    	
	    	if (tableModel != null) 
            {
            	((WTableValidator)this.textEntry).setTableModel(tableModel);
            }
		} 
		
	}

	/**
	 * @param tableModelScope the tableModelScope to set
	 */
	public void setTableModelScope(String tableModelScope) {
		this.tableModelScope = tableModelScope;
	}
	
	/**
	 * Both consumer methods forward to the current component, so they rely on doStartTag or
	 * insertAt having set it, and the cast needs it to be a WTableValidator.
	 */
	public void addConsumer(IMessageConsumer consumer) {

        ((WTableValidator)getComponent()).addConsumer(consumer);
    }

    public void removeConsumer(IMessageConsumer consumer) {

        ((WTableValidator)getComponent()).removeConsumer(consumer);
    }

	private WTextEntry textEntry;

	private String text=null;
	private String size=null;
	private String maxLength=null;
	private String isReadOnly=null;
	private String isPassword=null;
	private String isHidden=null; 
	private String onKeyPressed=null;
	private String onKeyDown=null;
	private String onKeyUp=null;
	private String onChange=null;

	public  void setText(String text) {this.text=text;}
	public  void setSize(String size) {this.size=size;}
	public  void setMaxLength(String maxLength) {this.maxLength=maxLength;}
	public  void setIsReadOnly(String isReadOnly) {this.isReadOnly=isReadOnly;}
	public  void setIsPassword(String isPassword) {this.isPassword=isPassword;}
	public  void setIsHidden(String isHidden) {this.isHidden=isHidden;}
	public  void setOnKeyPressed(String onKeyPressed) {this.onKeyPressed=onKeyPressed;}
	public  void setOnKeyDown(String onKeyDown) {this.onKeyDown=onKeyDown;}
	public  void setOnKeyUp(String onKeyUp) {this.onKeyUp=onKeyUp;}
	public  void setOnChange(String onChange) {this.onChange=onChange;}

	public int doAfterBody() {

		// The buffered body is evaluated once and never repeated.
		return SKIP_BODY;
	}
    
    public int doEndTag() throws JspException { 
    	// The component is handed to its container, and reset runs before the nesting check, so
    	// the tag state is cleared even when the exception is thrown.
    	boolean nestedInContainer = addComponentToContainer(textEntry);
        reset();
        if (nestedInContainer) {
            return EVAL_PAGE;
        } else 
        	throw new JspTagException("Error: WTextEntry tag must be nested " +
            		"inside a container tag.  The top-most container tag must be a " +
            		"Foundation tag.");
    }
    
    
    
    /**
     * May be used to access the WComponent that was created during doStartTag
     *
     * @return  the widget generated by this tag
     */
    public WComponent getComponent() {

        return (textEntry);
    }

    /**
     * May be used to dynamically add additional child widgets
     *
     * @param   component  child to be added
     */
    public void add(WComponent component) {

        // An index of -1 is passed through insertAt to WTextEntry.add as the insert position.
        insertAt(component, -1);
    }

    /**
     * May be used to dynamically add additional child widgets
     *
     * @param   component  child to be added
     * @param   index  where to add the child
     */
    public void insertAt(WComponent component, int index) {

        // When no component exists yet, a plain WTextEntry is created rather than a
        // WTableValidator; it is then marked as WTextEntry content before the child is added.
        if (textEntry == null) {
            textEntry = new WTextEntry();
        }
        this.addWContentMarkup(textEntry, "WTextEntry");
        textEntry.add(component,index);
    }
    
    /**
     * This method is used to reset all the tag objects so that they can be
     * reused.
     * 
     */
    protected void reset() {
        // Only the text-entry attributes and the component are cleared; errorMessageKey, the
        // table-model scope fields and taskName keep their values.
        super.reset();
		this.text=null;
		this.size=null;
		this.maxLength=null;
		this.isReadOnly=null;
		this.isPassword=null;
		this.isHidden=null; 
		this.onKeyPressed=null;
		this.onKeyDown=null;
		this.onKeyUp=null;
		this.onChange=null;
        this.textEntry=null;
    }
}
