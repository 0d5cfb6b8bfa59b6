/*
 * Composite password input that holds two password text fields, the entry and its confirmation,
 * both seeded from the same form element and rendered through a simple builder. The widget's value
 * is read from the first field only, while isValid compares the two and getConstraints adds a
 * confirmation constraint naming this widget so that a mismatch can be reported. Status, form
 * update callbacks and setValue are forwarded to both fields so the pair stays in step.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.CustomConstraint;
import com.ibm.itim.ui.customizer.CustomValidator;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.PasswordPopup;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.validator.CatchAllValidator;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Custom Password Popup Entry Field. 
 *
 */
public class CustomPasswordPopupEntry extends AWInputComponent implements CustomWidget, CustomValidator, IFormUpdateCallback {
    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";  //$NON-NLS-1$
    
    /**
     * Type name given to the match constraint appended in getConstraints.
     */
    private static final String CONFIRM_PASSWORD = "CONFIRM_PASSWORD"; //$NON-NLS-1$
    private com.ibm.psw.wcl.core.form.WTextEntry pass1;
    private com.ibm.psw.wcl.core.form.WTextEntry pass2;
    private FormElement formElement;
    private CustomBuilder builder;
    
    public CustomPasswordPopupEntry(FormElement formElement, HttpServletRequest request) {
        // Must be assigned before the fields are created, because createPasswordField calls
        // isRequired and isReadOnlyOnModify, which read this field.
        this.formElement = formElement;
        
        pass1 = createPasswordField(formElement,request);
        pass2 = createPasswordField(formElement,request);

        // Both fields got the element's label and name in createPasswordField; the confirmation
        // field is relabelled with a localized prefix and renamed so the two submitted fields
        // carry different names.
        pass2.setLabel(NLSUtils.getLocalizedString(request, UITextResources.class.getName(),"CONFIRM") +" "+formElement.getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
        pass2.setName("confirmation.field"); //$NON-NLS-1$
        add(pass1);
        add(pass2);
        
        setComponentOrientation(NLSUtils.getComponentOrientation(request));
        
        builder = new SimpleBuilder(this,request);
        
        setLabel(WidgetHelper.getLabel(formElement.getLabel(),request));
        setName(formElement.getName());
    }

    /**
     * Builds one masked field: initial text comes from the popup widget's value, falling back to
     * the element's value, length is capped at 240, a required element gets status 1, and the
     * field becomes read-only when the element is read-only on modify during a modify operation or
     * has permission "r".
     */
    private com.ibm.psw.wcl.core.form.WTextEntry createPasswordField(FormElement formElement, HttpServletRequest request) {
        com.ibm.psw.wcl.core.form.WTextEntry passField = new com.ibm.psw.wcl.core.form.WTextEntry();
        passField.addValidator(new CatchAllValidator());
        passField.setComponentOrientation(NLSUtils.getComponentOrientation(request));
        // Assumes the element's widget is a PasswordPopup; any other widget type makes this cast
        // throw ClassCastException.
        PasswordPopup passPopup = (PasswordPopup) formElement.getWidget();
	    
        passField.setLabel(WidgetHelper.getLabel(formElement.getLabel(),request));
        passField.setName(formElement.getName());
        String value = passPopup.getValue(); 
        if (value == null){
        	value = formElement.getValue();
        }
        passField.setText(value); 	       
        passField.setMaxLength(240);
        passField.setSize(50);
        passField.setPassword(true);           
        if (isRequired()) {
            passField.setStatus(1);            	
        }
        
        if (isReadOnlyOnModify() && formElement.getOperation().equals("modify")) //$NON-NLS-1$
        	passField.setReadOnly(true);
        
        String permission = formElement.getAttributeValue("permission");
        if (permission != null && permission.equals("r"))
        	passField.setReadOnly(true);		

        return passField;
	}

	public boolean isReadOnlyOnModify() {
	    // True only for the text "true" in any case; a null or other attribute value means false.
	    return formElement.getIsReadOnlyOnModify()!=null && formElement.getIsReadOnlyOnModify().equalsIgnoreCase(String.valueOf(true));
	}

	/**
	 * The list from WidgetHelper is extended in place, so the match constraint follows the
	 * element's own constraints.
	 */
	public List getConstraints() {
        List constraints = WidgetHelper.createConstraints(formElement);
        CustomConstraint cc = new CustomConstraint(this);
        cc.setMessageCode("PASSWORD_MATCH_KEY"); //$NON-NLS-1$
        cc.setTypeName(CONFIRM_PASSWORD);
        constraints.add(cc);
        return constraints;
    }        

    /**
     * @see com.ibm.itim.ui.customizer.widgets.CustomWidget#getValue()
     */
    public String getValue() {
        // The confirmation field is ignored here; matching is checked only by isValid.
        return (String) pass1.getCurrentValue();
        
    }
    /** 
     * @see com.ibm.itim.ui.customizer.widgets.CustomWidget#isRequired()
     */
    public boolean isRequired() {
    	return formElement.getRequired()!=null && formElement.getRequired().equalsIgnoreCase(String.valueOf(true));
    }
    
    public boolean isEnabled() {
    	// Enabled state follows the first field's read-only flag alone.
    	return !pass1.isReadOnly();
    }

    /**
     * @see com.ibm.itim.ui.customizer.CustomValidator#isValid()
     */
    public boolean isValid() {
        
        
        // Null-safe comparison of the two current values: both null is valid, one null is not, and
        // "abc" against "abd" is false.
        boolean isValid = ((pass1.getCurrentValue()==null)?pass2.getCurrentValue()==null:
                          pass1.getCurrentValue().equals(pass2.getCurrentValue()));
        return isValid;
        
    }
    
    /**
     * @see com.ibm.itim.ui.customizer.CustomValidator#getCurrentValue()
     */
    public Object getCurrentValue() {
        return getValue();
    }
	public String[] getValues() {
		return null;
	}
	
	public boolean isMultiValued() {
		return false;
	}

    /**
     * 
     * Retrieves the callback
     *
     * @return the callback
     */
    public IFormUpdateCallback getFormUpdateCallback() {
        return this;
    }
    
    /**
     * interface WComponent
     * Sets the status level on both password fields.
     */
    public void setStatus(int status, boolean on) {
        // Both fields receive the status so they show the same state; getStatus reports the first
        // field's status only.
        pass1.setStatus(status,on);
        pass2.setStatus(status,on);
    }
    
    public void setStatus(int status) {
        setStatus(status,true);
    }
    
    public int getStatus() {
        return pass1.getStatus();
    }

    /**
     * 
     * interface IFormUpdateCallback
     * Implementation of IFormUpdateCallback callback thats invoked when the form is updated.
     * 
     * @param context context
     */
    public void formUpdated(TriggerContext context) {
        // Each field's own callback handles the update, first the entry and then the confirmation.
        pass1.getFormUpdateCallback().formUpdated(context);
        pass2.getFormUpdateCallback().formUpdated(context);
    }
    
    /**
     * interface IFormUpdateCallback
     * Implementation of IFormUpdateCallback callback thats invoked to update the component value.
     * 
     * @param context context
     */
    public void setCurrentValue(TriggerContext context) {
        pass1.getFormUpdateCallback().setCurrentValue(context);
        pass2.getFormUpdateCallback().setCurrentValue(context);
    }
    
    /**
     * interface IFormUpdateCallback
     * Implementation of IFormUpdateCallback callback to validate the component.
     */
    public boolean validate(TriggerContext context, AWInputComponent component) {
        boolean valid = true;
        // The compound &= does not short-circuit, so the confirmation field is validated even when
        // the first field fails.
        valid &= pass1.getFormUpdateCallback().validate(context, component);
        valid &= pass2.getFormUpdateCallback().validate(context, component);
        return valid;        
    }

	public CustomBuilder getBuilder() {		
		return builder;
	}

	public void setValue(String value){
	    // Writing the same text to both fields keeps isValid true right after a programmatic set.
	    pass1.setText(value);
	    pass2.setText(value);
	}
	/**
	 * Sets the values.
	 * This method is not supported by CustomPasswordPopupEntry and will throw an UnsupportedOperationException.
	 * @param values password
	 */
	public void setValues(String[] values){
	    throw new UnsupportedOperationException();
	}
	
	public String getDisplayValue() {
		// Same masking as the single password field: one asterisk per character, empty for null.
		String value = getValue();
		int passwordLen = (value != null ? value.length() : 0);
		StringBuffer valueBuf = new StringBuffer();
		for(int i = 0;i < passwordLen;i++)
			valueBuf.append("*");
		return valueBuf.toString();		
	}	
}
