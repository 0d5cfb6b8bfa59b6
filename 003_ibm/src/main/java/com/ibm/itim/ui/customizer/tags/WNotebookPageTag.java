/*
 * Builds one notebook page for a custom form from a list of form elements, taken from a tab or
 * from a whole form, and hands it to the enclosing notebook tag. doStartTag finds the enclosing
 * notebook tag and its notebook, then reuses a page held in object scope or builds a new one.
 * getNewWNotebookPage lays out a titled layout holding a grid with the message box and the
 * generated widget container. Validators added through addValidator attach to the page and feed
 * that message box, but only while isCreationTime is set. doEndTag adds a freshly built page to
 * the notebook, may make it the current page, and clears the per-use state.
 */
package com.ibm.itim.ui.customizer.tags;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.widgets.WTitledLayout;
import com.ibm.itim.ui.customizer.xmlschema.beans.Form;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class WNotebookPageTag extends com.ibm.psw.wcl.tags.components.notebook.WNotebookPageTag {
	private static final String copyright =
		"Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private WNotebookPage notebookPage = null;
	private com.ibm.psw.wcl.tags.components.notebook.WNotebookTag parentTag = null;
	private WNotebook parentNotebook = null;
	private String title = "";
	private String tabText = "";
	private String tabStyle = "";
	private String isCurrentPage = "";
	/**
	 * Children named formElement from the tab or form given to the constructor; building a page
	 * calls size() on this list for the grid row count.
	 */
	private List formElements;
	/**
	 * Built with each new page and handed to validators that produce messages; it stays null until
	 * a page is built, and reset leaves it as it is.
	 */
	private CustomMessageBox messageBox = null;
	private String description;
	/**
	 * Suffix of the layout id shared by the widget container and the message box; the Form
	 * constructor leaves it at 0, which gives CUSTOM_FORM_LAYOUT0.
	 */
	private int customIndex = 0;
	private boolean isReadOnly;

	/**
	 * Used when the tag is created in code rather than by a JSP; the page context and parent are
	 * set before any tag method runs, and customIndex ties this page's widgets to its message box.
	 */
	public WNotebookPageTag(com.ibm.psw.wcl.tags.components.notebook.WNotebookTag parent, Tab tab, int customIndex, PageContext pageContext) {
		this.setPageContext(pageContext);
		this.setParent(parent);
		this.parentTag = parent;
		this.customIndex = customIndex;
		this.formElements = tab.getChildrenList("formElement");
	}

	public WNotebookPageTag(com.ibm.psw.wcl.tags.components.notebook.WNotebookTag parent, Form form, PageContext pageContext) {
		this.setPageContext(pageContext);
		this.setParent(parent);
		this.parentTag = parent;
		this.formElements = form.getChildrenList("formElement");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// The parent is looked up again here, so the value stored by the constructor is replaced
		// by the nearest enclosing notebook tag.
		parentTag =
			(com.ibm.psw.wcl.tags.components.notebook.WNotebookTag) this.findAncestorWithClass(
				this,
				com.ibm.psw.wcl.tags.components.notebook.WNotebookTag.class);
		if (null == parentTag)
			throw new JspTagException("Error. WNotebookPage tag must be nested inside of a WNotebook tag");

		this.parentNotebook = this.parentTag.getNotebook();
		if (null == parentNotebook) // can't proceed without the parent notebook
		throw new JspTagException("Error. Parent WNotebook Object is null... That should not be possible!");

		// Reuse a page already held in object scope; only a fresh page sets isCreationTime, which
		// later gates adding it to the notebook and attaching validators. A page kept from an
		// earlier notebook (an earlier run of the task) is made anew.
		// A page built early by addValidator is used when no page can be reused.
		WNotebookPage pendingPage = this.notebookPage;
		this.notebookPage = (WNotebookPage) getComponentFromObjectScope();

		if (null == this.notebookPage || this.parentNotebook.indexOf(this.notebookPage) < 0) {
			// Whichever page is chosen is stored in object scope so a later run of the tag finds
			// it.
			this.notebookPage = (null != pendingPage) ? pendingPage : getNewWNotebookPage();
			putComponentInObjectScope(this.notebookPage);
		} else if (null != pendingPage) {
			// The early page is dropped in favour of the reused one, and clearing the flag keeps
			// doEndTag from adding the reused page to the notebook again.
			isCreationTime = false;
		}
		return (javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
	 */
	public int doAfterBody() {
		return (javax.servlet.jsp.tagext.Tag.SKIP_BODY);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		// the page goes to the parent notebook instead of a container
		addWContentMarkup(this.notebookPage, "WNotebookPage");
		// Only a page built during this use is added; a reused page is already among the
		// notebook's pages, as doStartTag checked.
		if (isCreationTime)
			this.parentNotebook.addPage(this.notebookPage);

		// The first page to end becomes current when none is set yet, and a later page whose
		// isCurrentPage is exactly "true" takes over; with three pages where only the second says
		// "true", the second ends as current.
		if (null == this.parentTag.getCurrentPage() || "true".equals(this.isCurrentPage))
			this.parentTag.setCurrentPage(this.notebookPage);

		// Clears the page, parent links, tab text, style and current-page flag for the next use;
		// formElements, customIndex, description, the read-only flag and the message box are kept.
		reset();
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/**
	 * Builds the page, stores it in notebookPage and sets isCreationTime, so the field already
	 * holds the new page before callers assign the return value.
	 */
	private WNotebookPage getNewWNotebookPage() {
		this.notebookPage = new WNotebookPage();
		notebookPage.setComponentOrientation(
			NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
		isCreationTime = true;
		// The tab style is lower-cased below, so tabStyle must not be null here; values other than
		// minor or major leave the style unset.
		this.notebookPage.setTabText(tabText);
		// tab style 2 is minor, 1 is major
		if ("minor".equals(this.tabStyle.toLowerCase()))
			this.notebookPage.setTabStyle(2);
		else if ("major".equals(this.tabStyle.toLowerCase()))
			notebookPage.setTabStyle(1);

		// Applies the tag's shared container attributes to the bare page before any content is
		// added.
		this.setWContainerAttributes(this.notebookPage);

		// Builds the input widgets; the same CUSTOM_FORM_LAYOUT id plus customIndex is given to
		// the message box below.
		WContainer customFields =
			WidgetFactory.createWidgets(
				formElements,
				isReadOnly,
				"CUSTOM_FORM_LAYOUT" + customIndex,
				(HttpServletRequest) pageContext.getRequest());
		WGridLayout buttonFields = new WGridLayout();
		buttonFields.setComponentOrientation(
			NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
		// One row per form element: four elements give a four-row grid, whose cell (0,0) holds
		// only the message box.
		buttonFields.setRowCount(formElements.size());
		buttonFields.setGap(10);

		GridLayoutCell cell = new GridLayoutCell();
		cell.setLocation(0, 0);
		cell.setAlignment("bottomleading");

		messageBox = new CustomMessageBox("CUSTOM_FORM_LAYOUT" + customIndex, super.pageContext.getSession());
		messageBox.setComponentOrientation(
			NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
		buttonFields.add(messageBox, cell);

		WTitledLayout titledLayout = new WTitledLayout();
		titledLayout.setComponentOrientation(
			NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
		// The titled layout repeats the tab text as its heading, with the tag's description
		// beneath it.
		titledLayout.setTitle(notebookPage.getTabText());
		titledLayout.setDescription(getDescription());
		titledLayout.add(buttonFields);
		titledLayout.add(customFields);
		this.notebookPage.add(titledLayout);

		return this.notebookPage;
	}

	/**
	 * Builds the page on demand so a validator can be added before doStartTag has run; doStartTag
	 * then keeps that page when no reusable one exists.
	 */
	public void addValidator(IValidator validator) {
		if (this.notebookPage == null) {
			this.notebookPage = this.getNewWNotebookPage();
		}

		// Skipped for a page that was not built in this use; a validator that produces messages
		// also reports to this page's message box.
		if (isCreationTime) {
			this.notebookPage.addPageValidator(validator);
			if (validator instanceof IMessageProducer)
				((IMessageProducer) validator).addConsumer(this.messageBox);
		}
	}

	/**
	 * Works like the one-argument form, passing the scope and scope id through to the page.
	 */
	public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
		if (this.notebookPage == null) {
			this.notebookPage = this.getNewWNotebookPage();
		}

		if (isCreationTime) {
			this.notebookPage.addPageValidator(validator, validatorScope, validatorScopeId);
			if (validator instanceof IMessageProducer)
				((IMessageProducer) validator).addConsumer(this.messageBox);
		}
	}

	public WComponent getComponent() {
		return notebookPage;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.isReadOnly = readOnly;
	}

	public void setTabStyle(String style) {
		this.tabStyle = style;
	}

	public void setTabText(String text) {
		this.tabText = text;
	}

	public void setTitle(String text) {
		this.title = text;
	}

	public void setIsCurrentPage(String isFirst) {
		this.isCurrentPage = isFirst;
	}

	protected void reset() {
		super.reset();
		notebookPage = null;
		parentTag = null;
		parentNotebook = null;
		tabText = "";
		tabStyle = "";
		isCurrentPage = "";
	}

}
