/*
 * Renders a multi-valued form element as a label plus a details button, whose commands go to a
 * SubFormListener built with the current task URL. The widget keeps the element's values as a
 * string array rather than a single string. The constructor reads every setting from the
 * FormElement and the request: the URL, the locale, the values, and the read-only state, which can
 * only ever become true. The view class and the search request are built from the first nested sub
 * form's inputs, found by name suffix through findAttrValue. Form update, value and validation
 * callbacks are forwarded to the label's and the button's own callbacks.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.listeners.SubFormListener;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CustomSubForm extends AWInputComponent implements CustomWidget, IFormUpdateCallback{

	private static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	private static final Logger LOGGER = Logger.getLogger(CustomSubForm.class.getPackage().getName());

	/**
	 * Source of every setting, and queried again later by isRequired, isReadOnlyOnModify and
	 * findAttrValue, so it must stay non-null for the widget's lifetime.
	 */
	FormElement formElement = null;
	SimpleBuilder builder=null;
	List constraints = null;
	WButton button;
	WRequiredLabel label;
	IFormUpdateCallback buttonCallback;
	IFormUpdateCallback labelCallback;
	/**
	 * Current sub form values. They start as the form element's values and are replaced whole by
	 * either setValues or setValueObject, which both write this one field.
	 */
	String[] valueObject;
	SubFormListener listener;
	/**
	 * Set only in the constructor. It becomes true when the element is read-only on modify during
	 * a modify operation, or when its permission is exactly "r".
	 */
	boolean isReadOnly = false; 
	Locale locale;
	String url;

	public CustomSubForm(FormElement formElement, HttpServletRequest request)
	{
		// The task URL is captured here so the SubFormListener created at the end of the
		// constructor can be given it.
		url = WebForwardFactory.getInstance().getCurrentWebForward(request).getTaskUrlPath();
		this.locale = request.getLocale();
		this.formElement = formElement;
		valueObject = formElement.getValues();
		this.constraints =  WidgetHelper.createConstraints(formElement);
		this.setComponentOrientation(NLSUtils.getComponentOrientation(request));

		String labelText = WidgetHelper.getLabel(formElement.getLabel(), request);
		label = this.createLabel(labelText,request.getLocale());
		this.add(label);

		button = this.createButton(request.getLocale());
		this.add(button);
		// Status 1 marks the label as required, and the required validator is attached to the
		// label rather than to the button.
		if (isRequired()) {
			// mark the label as required
			label.setStatus(1);
			label.addValidator(new ITIMRequiredValidator());
		}

		// read-only form element for modify operation
		if(isReadOnlyOnModify()
				&& formElement.getOperation().equals("modify")) //$NON-NLS-1$
		{
			isReadOnly = true;
		}

		// read-only form element by permission attribute.
		String permission = formElement.getAttributeValue("permission"); //$NON-NLS-1$
		// Any other permission, including null, leaves the earlier read-only decision unchanged.
		if (permission!=null && permission.equals("r")) { //$NON-NLS-1$
			isReadOnly = true;
		}

		this.builder = new SimpleBuilder(this,request);
		this.listener = new SubFormListener(this, url);
		button.addCommandListener(listener);
		
		this.setName(formElement.getName());	
	}

	public String getLabel(){
		return label.getLabel();
	}

	public boolean isReadOnly(){
		return isReadOnly;
	}
	
	/**
	 * Returns the view class to be used to render the view in the subform
	 */
	public String getViewClass() throws ITIMUIException{
		// The URI is lowercased so that differently cased values reach the same key; for example,
		// "/Srv" and "/srv" both look up "/srv". When no input supplies it, the key stays null and
		// is looked up as is.
		String enterpriseServletName = findAttrValue("customServletURI"); //$NON-NLS-1$
		PropertiesManager propsManager = null;
		// A failure to obtain the PropertiesManager is rethrown as a fatal UI exception with the
		// message key ERROR_CUSTOM_FORM.
		try {
			propsManager = PropertiesManager.gInstance();
		} catch (Exception e) {
			throw new ITIMUIFatalException("ERROR_CUSTOM_FORM", e);//$NON-NLS-1$
		}
		if (enterpriseServletName!=null)
			enterpriseServletName = enterpriseServletName.toLowerCase();
		String viewClass = propsManager.getProperty("subform", enterpriseServletName);//$NON-NLS-1$
		// An unmapped URI is logged at SEVERE together with the key and then raised as a fatal
		// exception, so callers never receive null.
		if (viewClass == null) {
			LOGGER.log(Level.SEVERE, "SUBFORM_SERVLET_NOT_MAPPED", new Object[] {enterpriseServletName});//$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_CUSTOM_FORM");//$NON-NLS-1$
		}
		return viewClass;
	}

	public SearchRequest getSearchRequest() {
		return this.createSearchRequest();
	}

	/**
	 * Case-insensitive match against "true": "TRUE" gives true, while null or "yes" give false.
	 * isRequired applies the same rule to the required attribute.
	 */
	public boolean isReadOnlyOnModify() {
		return ((formElement.getIsReadOnlyOnModify() != null)&&(formElement.getIsReadOnlyOnModify()).equalsIgnoreCase(String.valueOf(true)));
	}

	protected WRequiredLabel createLabel(String labelText, Locale locale){
		WRequiredLabel labelTemp = new WRequiredLabel();
		labelTemp.setLabel(labelText);
		labelTemp.setComponentOrientation(NLSUtils.getComponentOrientation(locale));
		return labelTemp;
	}

	protected WButton createButton(Locale locale){
		WButton buttonTemp = new WButton();
		buttonTemp.setComponentOrientation(NLSUtils.getComponentOrientation(locale));
		buttonTemp.setText(JspUtils.getText(locale, "DETAILS"));//$NON-NLS-1$
		return buttonTemp;
	}

	

	public void setValueObject(String[] valueObject) {
		this.valueObject = valueObject;

	}
	
	public List getConstraints() {
		return this.constraints;
	}

	/**
	 * Always null, because a sub form carries its values as an array, which is read through
	 * getValues or getCurrentValue. setValue below is ignored for the same reason.
	 */
	public String getValue(){
		return null;
	}

	public String[] getValues(){
		return this.valueObject;
	}

	public void setValue(String value){

	}

	public void setValues(String[] values){
		this.valueObject = values;
	}

	/**
	 * Returns the same localized text whatever the values are, using the request locale saved in
	 * the constructor.
	 */
	public String getDisplayValue() throws UnsupportedOperationException{
		return NLSUtils.getText(locale, "DEFAULTS_PROVIDED");//$NON-NLS-1$
	}

	public boolean isMultiValued(){
		return true;// all sub forms are treated as multi-valued
	}

	public boolean isRequired(){
		return ((formElement.getRequired() != null)&&(formElement.getRequired()).equalsIgnoreCase(String.valueOf(true)));
		
	}

	public CustomBuilder getBuilder() {
		return this.builder;
	}

	public Object getCurrentValue() {
		return this.valueObject;
	}

	/**
	 * The widget is its own callback, so the form framework reaches the methods below, which fan
	 * out to the button and the label.
	 */
	public IFormUpdateCallback getFormUpdateCallback() {
		return this;
	}

	/**
	 * Only the button's callback is told about form updates; the label's callback is not.
	 */
	public void formUpdated(TriggerContext tc){
		button.getFormUpdateCallback().formUpdated(tc);
	}

	public void setCurrentValue(TriggerContext tc){
		// expose the value under the label's name in the request
		if (this.valueObject!=null) {
			((HttpServletRequest)tc.getRequest()).getParameterMap().put(label.getName(), new String[]{this.valueObject.toString()});

		}
		// The label's callback runs before the button's, and both run whether or not any values
		// are set.
		label.getFormUpdateCallback().setCurrentValue(tc);
		button.getFormUpdateCallback().setCurrentValue(tc);
	}

	public boolean validate(TriggerContext tc, AWInputComponent comp){
		// The &= operator does not short-circuit, so both callbacks always run, and the result is
		// true only when both return true.
		boolean ans = true;
		ans &= label.getFormUpdateCallback().validate(tc, comp);
		ans &= button.getFormUpdateCallback().validate(tc, comp);
		return ans;
	}

	protected SearchRequest createSearchRequest() {
		// search only in the global category
		SearchRequest sr = AbstractITIMManagerFactory.getFactory().createSearchRequest();
		// Each search setting comes from findAttrValue, so a missing input yields null for that
		// setting.
		String sortAttribute = findAttrValue("attribute"); //$NON-NLS-1$
		sr.setSortAttribute(sortAttribute);
		sr.setCategory("global"); //$NON-NLS-1$
		String base = findAttrValue("searchbase"); //$NON-NLS-1$
		String contextBaseDN = findAttrValue("contextbase"); //$NON-NLS-1$
		sr.setContextDN(contextBaseDN);
		List contextList = new ArrayList();
		contextList.add(new DistinguishedName(contextBaseDN));		
		String erParent = null;
		// With searchbase "contextual" no erParent clause is added. Any other value, including
		// none, limits the search to children of the context base; for example, contextbase "o=a"
		// gives "(erParent=o=a)".
		if (base!=null && base.equals("contextual")) { //$NON-NLS-1$
			erParent = null;
		}
		else {
			erParent = contextBaseDN;
		}
		String extraFilter = findAttrValue("filter"); //$NON-NLS-1$
		String objectClass = findAttrValue("objectClass"); //$NON-NLS-1$
		String generatedFilter = generateFilter(erParent, objectClass, extraFilter);
		LOGGER.finest("GENERATED FILTER IS:"+generatedFilter); //$NON-NLS-1$
		sr.setSearchFilter(generatedFilter); 
		return sr;
	}

	/**
	 * Null or empty parts are dropped and the rest are ANDed in order. For example, erParent
	 * "o=a", objectClass "person" and filter "(cn=b)" give
	 * "(&(erParent=o=a)(objectClass=person)(cn=b))", and three empty parts give "(&)". The extra
	 * filter is appended as given, so it must already be parenthesised.
	 */
	protected String generateFilter(String erParent, String objectClass, String extraFilter) {
		String contextBaseDNFilter = ""; //$NON-NLS-1$
		String objectClassFilter = ""; //$NON-NLS-1$
		if (erParent!=null && erParent.length()!=0){
			contextBaseDNFilter = "(erParent="+erParent+")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (objectClass!=null && objectClass.length()!=0){
			objectClassFilter = "(objectClass="+objectClass+")"; //$NON-NLS-1$ //$NON-NLS-2$ 
		}
		if (extraFilter==null) {
			extraFilter = ""; //$NON-NLS-1$
		}
		String generatedFilter = "(&"+contextBaseDNFilter+objectClassFilter+extraFilter+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return generatedFilter;
	}

	/**
	 * Scans only the first nested sub form and returns the value of the first input whose name
	 * ends with a dot plus attrName; for example, "x.filter" matches "filter" but "xfilter" does
	 * not. Returns null when nothing matches, and a matching input may itself hold a null value.
	 */
	protected String findAttrValue(String attrName) {
		for (int i=0; i<formElement.getSubForm(0).getInputCount(); i++) {
			Input input = formElement.getSubForm(0).getInput(i);
			String name= input.getName();
			String value = input.getValue();
			if (name!=null && name.endsWith("."+attrName)) { //$NON-NLS-1$
				return value;
			}
		}
		return null;
	}
	
}
