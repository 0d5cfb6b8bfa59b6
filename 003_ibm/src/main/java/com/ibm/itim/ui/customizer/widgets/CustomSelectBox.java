/*
 * Wraps a form element's select options in one composite input component. It shows a combo box for
 * single-valued fields and a selection box for fields whose name has the multi prefix. The
 * constructor picks the mode once and builds the inner box with a list model of DisplayableValue
 * entries from the element's first select, pre-selecting the element's current values. The
 * component registers itself as its own form update callback and forwards each callback and status
 * change to whichever inner box exists. Reading and writing values go through that same box, so
 * single-valued methods expect comboBox and multi-valued ones expect selectBox.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Option;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WComboBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The WCL-compliant component for select fields: a combo box for single-valued
 * fields and a selection box for multi-valued fields.
 *  
 *
 */
public class CustomSelectBox
	extends AWInputComponent
	implements CustomWidget, IFormUpdateCallback {
	
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
										    "The source code for this program is not published or otherwise divested of its trade " +
										    "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";			

	/*
	 * The logger for this class
	 */
	private static final Logger LOGGER = Logger.getLogger(CustomSelectBox.class.getPackage().getName()); 
	
	/**
	 * Exactly one of comboBox and selectBox is created, depending on isMulti; the other stays
	 * null, which the forwarding methods check for.
	 */
	private WComboBox comboBox;
	
	//for multi-valued fields.
	private WButton findButton;
	private WButton clearButton;
	private WButton deleteButton;
	private WSelectionBox selectBox;

	private FormElement formElement;
	private CustomBuilder builder;
	/**
	 * Reassigned in the constructor from the element name before either box is built.
	 */
	private boolean isMulti = true;
	private List displayableValues = new ArrayList();
		
	public CustomSelectBox(FormElement formElement, HttpServletRequest request) {
		// formElement must be assigned first, because the create methods call isRequired and
		// getListModel, which read it.
		this.formElement = formElement;
		this.isMulti = FieldName.isMultiPrefixed( formElement.getName() );

		if (isMulti) {
			selectBox = createSelectBox(formElement, request);
			add(selectBox);		
		} else {
			comboBox = createComboBox(formElement, request);
			add(comboBox);
		}
		
		//create the widget's trigger controller.
		builder = new SimpleBuilder(this, request);
		// The outer label is localized through WidgetHelper, while the inner boxes receive the raw
		// element label.
		setLabel( WidgetHelper.getLabel( formElement.getLabel(), request));
		setName(formElement.getName());						
	}
	
	public WComboBox getComboBox() {
		return comboBox;
	}
	
	/**
	 * Builds the single-valued combo box; the result is assigned to the comboBox field only after
	 * this returns.
	 */
	private WComboBox createComboBox( FormElement formElement, HttpServletRequest request ) {
	
		WComboBox comboBox = new WComboBox();		
		comboBox.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		comboBox.setLabel(formElement.getLabel());
		comboBox.setName( formElement.getName() );
		comboBox.setModel(getListModel(formElement));
	    
	    if (isRequired())
	    	comboBox.setStatus(1);
	    
	    String permission = formElement.getAttributeValue("permission");
	    if (permission != null && permission.equals("r")) {
	    	// The inner box is disabled directly because the comboBox field is still null during
	    	// construction, so the following setEnabled call only disables the outer component.
	    	comboBox.setEnabled(false);	    		    	
	    	setEnabled(false);
	    }
	    
	    // When a listener id is given, the command listener stored under that id in the session
	    // wrapper is registered with command r on both the combo box and this component; the
	    // selection box path never registers one.
	    if (formElement.getListenerId() != null ) {
	    	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
	    	ICommandListener temp = (ICommandListener) wrapper.getAttribute(formElement.getListenerId());
	    	comboBox.addCommandListener(temp, "r", formElement.getListenerId());
	    	this.addCommandListener(temp, "r", formElement.getListenerId());
	    }
	    
	    return comboBox;
	}
	
	/**
	 * Builds the multi-valued selection box; as in createComboBox, read permission r disables the
	 * box directly because the selectBox field is not yet assigned.
	 */
	private WSelectionBox createSelectBox( FormElement formElement, HttpServletRequest request ) {
		
		WSelectionBox selectBox = new WSelectionBox();		
		selectBox.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		selectBox.setLabel(formElement.getLabel());
		selectBox.setName( formElement.getName() );
		selectBox.setModel(getListModel(formElement));
	    selectBox.setSize( 4 );
	    
	    if (isRequired())
	    	selectBox.setStatus(1);
	    
	    //if in readonly mode, the entire select box is marked as disabled.
	    String permission = formElement.getAttributeValue("permission");
	    if (permission != null && permission.equals("r")) {	    	
	    	selectBox.setEnabled(false); 
	    	setEnabled(false);
	    }
	    return selectBox;
	}
	
	/*
	 * Builds the list model for this select/combo box from the options of the
	 * form element's select. An option is selected when its value is among the
	 * form element's values or when it is marked as selected.
	 *      		
	 * @param formElement
	 */
	private IExtendedListModel getListModel( FormElement formElement ) {
		DefaultExtendedListModel listModel = new DefaultExtendedListModel();
		
		Select select = formElement.getSelect(0);			           
        // A null value array becomes an empty list so contains below can be used; values are
        // compared with equals, so matching is exact and case-sensitive.
        String[] valueArray = formElement.getValues();
        List values = (valueArray != null) ? Arrays.asList(valueArray) : new ArrayList();
                
        if (select != null) {        	
        	for (int i=0; i < select.getOptionCount(); i++) {
        		Option option = select.getOption(i);       		
	            String value = option.getValue();
	            String label = option.getElementValue();            
	            // Options without a value are skipped, which keeps every model entry's value
	            // non-null as findIndexInListModel relies on; blank labels are stored as null.
	            if (value != null) {
	            	if (label == null || label.trim().length() == 0)
	            		label = null;
	            	
	            	DisplayableValue dv = new DisplayableValue(label, value);            	
	            	listModel.addElement(dv);
	            	
	            	LOGGER.finest("LABEL:" + label);
	            	LOGGER.finest("VALUE:" + value);
	            	LOGGER.finest("VALUES:" + values);
	            	
	            	// Any non-null selected marker selects the option regardless of its text. For
	            	// example, with values {a} and options a, b marked selected, and one with no
	            	// value, the model holds a and b, both selected.
	            	if ( (values != null && values.contains(value)) || option.getSelected() != null ) { 
	            		LOGGER.finest("GOT A HIT");
	            		// The entry just added is the last one, so its index is size minus one and
	            		// the interval covers that single row.
	            		int current = listModel.getSize() - 1;
	            		listModel.addSelectionInterval(current, current, null);	            				            								
	            	}			            			            	
	            }	            	          
			}
        }	                      
		return listModel;
	}
    
    private boolean isReadOnlyOnModify() {
        return formElement.getIsReadOnlyOnModify()                           
                          != null
                          && formElement.getIsReadOnlyOnModify()
                          				.equalsIgnoreCase(String.valueOf(true));
    }
    
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.AWAttributeTarget#getFormUpdateCallback()
     */
    public IFormUpdateCallback getFormUpdateCallback() {
        // Returns itself so the framework calls the methods below, which forward to the inner box.
        return this;
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.IFormUpdateCallback#setCurrentValue(com.ibm.psw.wcl.core.TriggerContext)
     */
    public void setCurrentValue(TriggerContext tc) {
    	// Only one box is non-null, so each callback reaches exactly one inner component.
    	if (comboBox != null)
    		comboBox.getFormUpdateCallback().setCurrentValue(tc);
    	if (selectBox != null)
    		selectBox.getFormUpdateCallback().setCurrentValue(tc);    	
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.IFormUpdateCallback#formUpdated(com.ibm.psw.wcl.core.TriggerContext)
     */
    public void formUpdated(TriggerContext tc) {
    	if (comboBox != null)
    		comboBox.getFormUpdateCallback().formUpdated(tc);
    	if (selectBox != null)
    		selectBox.getFormUpdateCallback().formUpdated(tc);
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.IFormUpdateCallback#validate(com.ibm.psw.wcl.core.TriggerContext, com.ibm.psw.wcl.core.form.AWInputComponent)
     */
    public boolean validate(TriggerContext tc, AWInputComponent comp) {
        // Starts true and ANDs in the inner box's result; &= evaluates every branch rather than
        // short-circuiting.
        boolean valid = true;
        if (comboBox != null)
        	valid &= comboBox.getFormUpdateCallback().validate(tc, comp);
    	if (selectBox != null)
    		valid &= selectBox.getFormUpdateCallback().validate(tc, comp);
        return valid;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.AWInputComponent#getCurrentValue()
     */
    public Object getCurrentValue() {
        // Multi-valued fields defer wholly to the selection box's own current value.
        Object value = null;

        // Single-valued: a blank string or an entry with a blank value counts as no selection and
        // yields null; otherwise the entry's underlying value, not its label, is returned.
        if (!isMulti) {
        	value = comboBox.getSelectedObject();
	        if (value != null && value instanceof String && ((String) value).trim().length() == 0) { 
	            value = null;
	        } else if (value != null && value instanceof DisplayableValue && 
	        	((DisplayableValue) value).getValue() != null && 
	        	((DisplayableValue) value).getValue().toString().trim().length() == 0)
	        	value = null;
	        
	        return (value == null) ? value : ((DisplayableValue)value).getValue();
        }
        
        //multi-valued case
        return selectBox.getCurrentValue();
        
    }
    
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.AWInputComponent#getConstraints()
     */
    public List getConstraints() {
        return WidgetHelper.createConstraints( formElement );
    }
    
    /**
     * @return String
     */
    public String getValue() {
        // Casts the current value; for single-valued fields that is the selected option's value,
        // which getListModel stores as a String.
        return (String)getCurrentValue();
    }
	    
    /**
     * Gets the values entered into this widget
     * 
     * @return String[]
     */
    public String[] getValues() {
    	// Single-valued fields have no selection box and get an empty array. Otherwise the values
    	// of the selected rows are collected in index order as strings, skipping null entries and
    	// null values.
    	String[] values = new String[0];
    	
    	if (selectBox!= null) {
    		int[] indices = selectBox.getSelectedIndices();
        	List valueList = new ArrayList();
        	for (int i=0; i < indices.length; i++) {
        		DisplayableValue dv = (DisplayableValue) selectBox.getModel().getElementAt(indices[i]);
        		if (dv != null) {
	        		Object value = dv.getValue();
	        		if (value != null)
	        			valueList.add(value.toString());
        		}
        	}
    	            	
	    	// Copies into an array sized to the collected values, so skipped rows leave no gaps.
	    	values = new String[valueList.size()];
	    	System.arraycopy(valueList.toArray(), 0, values, 0, values.length);
    	}
    	
        return values;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.customizer.widgets.CustomWidget#isMultiValued()
     */
    public boolean isMultiValued() {
        return isMulti;
    }

    /**
     * @return True if the element is required
     */
    public boolean isRequired() {
        // Required only when the element's required attribute is true in any letter case; a
        // missing attribute means not required.
        return formElement.getRequired() != null && formElement.getRequired().equalsIgnoreCase(String.valueOf(true));
    }
    
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.customizer.widgets.CustomWidget#getBuilder()
     */
    public CustomBuilder getBuilder() {
        return builder;
    }

    /**
     * Enables or disables this component and its inner box.
     * 
     * @param enabled true if this component is enabled
     */
    public void setEnabled(boolean enabled) {
    	// This method toggles only the combo box and never enables or disables the selection box
    	// itself. Disabling also sets status 0 on whichever box exists, and enabling leaves that
    	// status unchanged.
    	if (!isMulti && comboBox != null)
    		comboBox.setEnabled(enabled);
    	
    	if (!enabled && comboBox != null)
    		comboBox.setStatus(0);    		
    	else if (!enabled && selectBox != null)
    		selectBox.setStatus(0);

    	// The outer component is always updated, including during construction when both box
    	// fields are still null.
    	super.setEnabled( enabled );        
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.AWInputComponent#setStatus(int, boolean)
     */
    public void setStatus(int status, boolean on) {
    	// The status goes to the inner box matching isMulti first, then to this component, so that
    	// box must already have been created.
    	if (isMulti)
    		selectBox.setStatus(status, on);
    	else
    		comboBox.setStatus(status, on);
    	
    	super.setStatus(status, on);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.form.AWInputComponent#setStatus(int)
     */
    public void setStatus(int status) {
    	// Shorthand that turns the given status on.
    	setStatus(status, true);
    }
    
    /**
     * Overridden to select the given value in the combo box
     *
     * @param value    Current value of the combo box
     */
    public void setValue(String value) {
    	// Only for single-valued fields, where comboBox exists; a value not in the model gives
    	// index -1, which is passed on unchanged.
    	int index = findIndexInListModel(value, (DefaultExtendedListModel) comboBox.getModel());
    	comboBox.setSelectedIndex(index);
    }  
    
    /**
     * Overridden to select the given values in the selection box
     *
     * @param values    Current values of the field
     */
    public void setValues(String[] values) {
    	// Replaces the selection rather than adding to it. The array must be non-null, and each
    	// value is looked up independently, so duplicates select the same row.
    	selectBox.clearSelection();
    	
    	DefaultExtendedListModel listModel = (DefaultExtendedListModel) selectBox.getModel();
    	for (int i=0; i < values.length; i++) {
    		int index = findIndexInListModel(values[i], listModel);    
    		listModel.addSelectionInterval(index, index, null);
    	}
    }
    
    /*
     * Finds the index of the given value in a ListModel, or -1 if it is not there.
     */
    private int findIndexInListModel(String value, DefaultExtendedListModel listModel) {
    	// A linear scan that returns the first entry whose value equals the argument. Entry values
    	// are non-null because getListModel skips options without one, so the equals call never
    	// has a null receiver. For a model a, b, c and value b it returns 1.
    	int size = listModel.size();
    	int index = -1;
    	for (int i=0; i< size; i++) {
    		DisplayableValue dv = (DisplayableValue) listModel.getElementAt(i);
    		if (dv.getValue().equals(value)) {
    			index = i;
    			break;
    		}
    	}
    	return index;
    }

    public String getDisplayValue() {    	
    	StringBuffer valueBuf = new StringBuffer();
    	// Joins the labels of the selected rows with a comma and space, e.g. labels Red and Blue
    	// give Red, Blue; no selection gives an empty string.
    	if (isMultiValued()) {
    		int[] indices = selectBox.getSelectedIndices();
    		for (int i=0; i < indices.length; i++) {
    			if (i > 0)
    				valueBuf.append(", ");
    			DisplayableValue value = (DisplayableValue) selectBox.getModel().getElementAt(indices[i]);
    			valueBuf.append(value.getLabel());
    		}
    	} else {
    		// Single-valued: the selected entry's label, or an empty string when nothing is
    		// selected.
    		DisplayableValue value = (DisplayableValue) comboBox.getSelectedObject();
    		if (value != null)
    			valueBuf.append(value.getLabel());
    	}
    	return valueBuf.toString();
    }
}
