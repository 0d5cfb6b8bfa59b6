package com.ibm.itim.ui.customizer.tags;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWComponentTag;
import com.ibm.psw.wcl.tags.core.FoundationTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * The JSP tag for a custom widget built by the WidgetBuilderFramework.
 * 
 */

public class CustomWidgetTag extends AWComponentTag {
	
	private static final String COPYRIGHT = 
		"IBM Confidential - OCO Source Materials " + 
		"(C) COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of its trade secrets, " +
		"irrespective of what has been deposited with the U.S. Copyright Office.";
	
	private WComponent _widget;
	private String _widgetScope = "session";
	private String _widgetScopeId;
	
	public void setWidgetScope(String widgetScope) {
		_widgetScope = widgetScope;
	}
	
	public void setWidgetScopeId(String widgetScopeId) {
		_widgetScopeId = widgetScopeId;
	}
	
	public void setObjectScopeId(String objectScopeId) {
		// set the JSP id attribute to match the passed in id
		setId(objectScopeId);
		super.setObjectScopeId(objectScopeId);
	}
	

	/**
	 * The widget is built once and cached in object scope; on later requests the cached copy is
	 * reused and the body is skipped.
	 */
	public int doStartTag() throws JspException {
		// Find the supporting Foundation tag. The widget must be nested in the Foundation
		FoundationTag core = (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
    	if(core != null) {
      
    		_widget = (WComponent) getComponentFromObjectScope();
    		if (_widget == null) {
    			// if unmanaged, get the session id from the request wrapper
    			if(_widgetScope.equals("session")) {
    				SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(super.getRequest());
    				_widgetScopeId = wrapper.manageAttribute(_widgetScopeId);
    			}
    			// get a copy of the WComponent
    			CustomWidget customWidget = (CustomWidget) getObjectFromAnyScope(_widgetScope, _widgetScopeId);
    			// A missing scoped object, or one that is not a CustomWidget, fails here with an
    			// exception.
    			_widget = customWidget.getBuilder().build();
    			// now put the WComponent instance in the object scope for later reuse
        		putComponentInObjectScope(_widget);
        		// This will start building the body
        		return BodyTag.EVAL_BODY_BUFFERED; 
    	
    		}
    		// the component was found in the object scope, so there is no body
    		return SKIP_BODY;  
      
    	} else {
    		throw new JspTagException("Error. WCustomWidget tag must be nested inside of a WFoundation tag");
    	}
	}

	public int doAfterBody(){
        return SKIP_BODY;
    }

 	public int doEndTag() throws JspException {

        // reset runs before the nesting check, so tag state is cleared even when the exception is
        // thrown.
        boolean nestedInContainer = super.addComponentToContainer(_widget);

		reset();
		
		if (nestedInContainer != true) {
			throw new JspTagException("Error: WFileInput tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
		}
        return EVAL_PAGE;
    }  	
 	
 	 	
	public WComponent getComponent() {
    	return _widget;
	}

}
