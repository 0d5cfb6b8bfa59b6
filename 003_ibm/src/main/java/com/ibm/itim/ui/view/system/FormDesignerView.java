package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.api.FormDesigner;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.itim.ui.resources.UIPortfolioResources;
import com.ibm.itim.ui.view.AbstractPageView;

import java.util.Locale;

/**
 * Page view for the form designer; the designer passed in is assumed to be non-null, since the
 * applet markup is read from it.
 */
public class FormDesignerView extends AbstractPageView {

	public static final String SESSION_ID = "formdesignerview.id";
	public static final String PAGE_NAME = "page.form.designer";
	public static final String URL = "/formdesigner/design_forms.jsp";
	private FormDesigner formDesigner = null;

	/**
	 * Contstruct a page view with the given session wrapper and locale.
	 * 
	 * @param pageWrapper
	 *            the wrapper containing session-scoped attributes specific to
	 *            this page
	 * @param locale
	 *            the locale of this session
	 * @param fDesigner
	 *            formdesigner instance.
	 */
	public FormDesignerView(SessionWrapper pageWrapper, Locale locale,
			FormDesigner fDesigner) {
		super(pageWrapper, locale);
		formDesigner = fDesigner;
	}

	/**
	 * @return markup representing this applet tag.
	 */
	public String getAppletTagMarkup() {
		// The applet tag markup is whatever the designer's toString returns, so that method must
		// produce the full tag.
		return formDesigner.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getPageName()
	 */
	public String getPageName() {
		return PAGE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getUrl()
	 */
	public String getUrl() {
		return URL;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getTitle()
	 */
	public String getTitle() {
		return NLSUtils.getLocalizedString(super.getLocale(),
				UIPortfolioResources.class.getName(), "DESIGN_FORMS");
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getInstructions()
	 */
	public String getInstructions() {
		return NLSUtils.getInstruction(super.getLocale(), "DESIGN_FORMS");
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getSubmitListenerId()
	 */
	public String getSubmitListenerId() {
		// not required
		return null;
	}
	
	/**
	 * Localized confirmation text shown when the user leaves the form designer page.
	 */
	public String getPageChangeMessage() 
	{
		return NLSUtils.getLocalizedString(_locale, UIConfirmationResources.class.getName(), "DESIGN_FORMS_PAGE_CHANGE");
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#set()
	 */
	public void set() {
		// Registers this view under SESSION_ID so later requests can find it in the session
		// wrapper.
		_wrapper.setAttribute(SESSION_ID, this);
	}
}
