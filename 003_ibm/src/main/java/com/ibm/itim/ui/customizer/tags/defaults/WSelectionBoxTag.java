package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class WSelectionBoxTag extends com.ibm.psw.wcl.tags.core.form.WSelectionBoxTag {
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private String orientation;

	public WSelectionBoxTag() {
		setListModelScope("session");
	}

	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// The orientation is null only when the page gave none, so the request's orientation is
		// the fallback. It is passed straight to the parent and not kept in the field, so each
		// request looks it up again.
		if(orientation==null) {
			super.setComponentOrientation(NLSUtils.getOrientation(request));
		}
		return super.doStartTag();
	}

	@Override
	public void setComponentOrientation(String componentOrientation) {
		// Keeps the field in step with the parent, so an orientation set by the page is not
		// replaced in doStartTag.
		orientation=componentOrientation;
		super.setComponentOrientation(componentOrientation);
	}

	@Override
	public void setObjectScopeId(String objectScopeId) {
		// The tag id always mirrors the object scope id, so both name the same component.
		setId(objectScopeId);
		super.setObjectScopeId(objectScopeId);
	}


	/*
	 * Translate the label parameter before passing it on.
	 */
	public void setLabel(String label) {
		// The label is treated as a text key and resolved against the current request, so
		// pageContext must already be set when this setter runs.
		label = JspUtils.getText((HttpServletRequest)pageContext.getRequest(),label);
		super.setLabel(label);
	}
}
