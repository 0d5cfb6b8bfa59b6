/*
 * Builds a tabbed notebook for a custom form page: every tab of the page's tabbed form that has at
 * least one form element becomes a notebook page holding a titled layout, a message box and the
 * generated widgets. doStartTag reuses a notebook held in object scope or builds and stores a new
 * one. doEndTag rewrites the click script of the notebook's buttons, adds the notebook to the
 * enclosing container and sets the chosen current page. Validators, command listeners and user
 * actions can arrive before doStartTag, so each builds the notebook on demand. The messages table
 * pairs each built page with its message box so addValidator can attach a validator to every page
 * at once.
 */
package com.ibm.itim.ui.customizer.tags;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.widgets.WTitledLayout;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookComponent;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;
import com.ibm.psw.wcl.tags.core.form.IValidatorComponentTag;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class WNotebookTag extends com.ibm.psw.wcl.tags.components.notebook.WNotebookTag implements IValidatorComponentTag {
  private static final String copyright = "Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " + "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective of what has been " + "deposited with the U.S. Copyright Office.";

  private boolean isReadOnly;
  private WNotebook notebook = null;
  private WNotebookPage currentPage = null;
  private String tabWidth = null;
  /**
   * Custom page definition whose body's tabbed form supplies the tabs; getNewWNotebook reads it,
   * so it must be set before a notebook is built.
   */
  private Page page;
  private String description = null;
  /**
   * Maps each page built by getNewWNotebook to its message box; addValidator walks its keys, so
   * only pages built there receive validators.
   */
  private Hashtable messages = new Hashtable();
  /**
   * Form title combined with each tab's text to make the page titles.
   */
  private String title = null;
  private static final Logger LOGGER = Logger.getLogger(WNotebookTag.class.getPackage().getName());

  public WNotebookTag(Tag parent, Page page, PageContext pageContext) {
    this.setPageContext(pageContext);
    this.setParent(parent);
    this.page = page;
  }

  public WNotebook getNotebook() {
    return notebook;
  }

  public int doStartTag() throws JspException {

    // A notebook stored by an earlier run is reused as it is, with no current page chosen yet;
    // pages nested in this tag may then pick one.
    notebook = (WNotebook) this.getComponentFromObjectScope();

    if (null != notebook) {
      this.currentPage = null;
    } else {
      this.notebook = getNewWNotebook();

      // Container attributes and tab width are applied only to a fresh notebook; a reused one
      // keeps those it was stored with.
      this.setWContainerAttributes(this.notebook);

      if (null != this.tabWidth)
        notebook.setTabWidth(this.tabWidth);

      putComponentInObjectScope(this.notebook);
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
    // Reads the field through the getter; the local name shadows the field for the rest of the
    // method.
    WNotebook notebook = this.getNotebook();
    // component 3 is the notebook's button area
    WNotebookComponent buttons = notebook.getNotebookComponent(3);
    WContainer buttonLayout = buttons.getContainer();
    // Each child of the button area is expected to be a container whose first child is a button;
    // any other shape fails the casts below.
    int numButtons = buttonLayout.getChildComponentCount();
    for (int i = 0; i < numButtons; i++) {
		WContainer buttonContainer = (WContainer)buttonLayout.getChildComponent(i);
		WButton button = (WButton)buttonContainer.getChildComponent(0);
		// Every button gets the same click script, which marks it, disables the form, prepares it
		// and submits it, replacing any handler set before.
		button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
    }
    // Returns false when no enclosing container tag takes the notebook; the tag is then reset
    // before the exception so no state remains for the next use.
    boolean nestedInContainer = addComponentToContainer(this.notebook);

    if (!nestedInContainer) {
      reset();
      throw new JspTagException("Error: WNotebook tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
    } else {
      // A current page is set only on a notebook built in this use and only when a nested page tag
      // chose one; otherwise the notebook keeps its current page, which for a fresh notebook is
      // index 0 from getNewWNotebook.
      if (isCreationTime)
        if (null != this.currentPage)
          this.notebook.setCurrentPage(this.currentPage);
      reset();
      return Tag.EVAL_PAGE;
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#add(com.ibm.psw.wcl.core.WComponent)
   */
  public void add(WComponent component) {
    insertAt(component, -1);
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#insertAt(com.ibm.psw.wcl.core.WComponent, int)
   */
  public void insertAt(WComponent component, int index) {
    // Builds the notebook on demand so nested tags can add pages before doStartTag runs.
    if (null == this.notebook)
      this.notebook = getNewWNotebook();

    // A page already in the notebook is replaced by itself rather than added twice; anything that
    // is not a page is only logged at FINEST and dropped.
    if (component instanceof WNotebookPage) {
      if (-1 == this.notebook.indexOf(component))
        this.notebook.add(component, index);
      else
        this.notebook.replace(component, component);
    } else
      LOGGER.finest("Trying to add something that isn't a WNotebookPage");
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#addUserAction(java.lang.String, java.lang.String, com.ibm.psw.wcl.core.ICommandListener, boolean)
   */
  public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation) {
    if (null == this.notebook)
      this.notebook = getNewWNotebook();

    // Actions go only to a notebook built while isCreationTime is set; getNewWNotebook sets it.
    if (isCreationTime)
      this.notebook.addUserAction(actionName, actionValue, listener, doValidation);
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#addUserAction(java.lang.String, java.lang.String, com.ibm.psw.wcl.core.ICommandListener, java.lang.String, java.lang.String, boolean)
   */
  public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope, String listenerScopeId, boolean doValidation) {
    if (null == this.notebook)
      this.notebook = getNewWNotebook();

    // Follows the same rule as above, passing the listener's scope and scope id through.
    if (isCreationTime)
      this.notebook.addUserAction(actionName, actionValue, listener, listenerScope, listenerScopeId, doValidation);
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#getCurrentPage()
   */
  public WNotebookPage getCurrentPage() {
    return this.currentPage;
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookTag#setCurrentPage(com.ibm.psw.wcl.components.notebook.WNotebookPage)
   */
  public void setCurrentPage(WNotebookPage notebookPage) {
    this.currentPage = notebookPage;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String string) {
    description = string;
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    isReadOnly = readOnly;
  }

  public void setTitle(String text) {
    this.title = text;
  }

  public void setTabWidth(String tabWidth) {
    this.tabWidth = tabWidth;
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.core.ICommandTarget#addCommandListener(com.ibm.psw.wcl.core.ICommandListener)
   */
  public void addCommandListener(ICommandListener listener) {
    // Unlike user actions, listeners are added whether or not the notebook was built in this use.
    if (this.notebook == null) {
      this.notebook = this.getNewWNotebook();
    }

    this.notebook.addCommandListener(listener);
  }

  /* (non-Javadoc)
   * @see com.ibm.psw.wcl.core.ICommandTarget#addCommandListener(com.ibm.psw.wcl.core.ICommandListener, java.lang.String, java.lang.String)
   */
  public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) {
    if (this.notebook == null) {
      this.notebook = this.getNewWNotebook();
    }
    this.notebook.addCommandListener(listener, listenerScope, listenerScopeId);
  }

  /**
   * Never returns null: builds the notebook if none is held.
   */
  public WComponent getComponent() {
    if (notebook == null) {
      notebook = getNewWNotebook();
    }
    return notebook;
  }

  /**
   * Clears the notebook, current page, tab width and the page-to-message-box table; page, title,
   * description and the read-only flag are kept.
   */
  protected void reset() {
    super.reset();
    notebook = null;
    currentPage = null;
    tabWidth = null;
    messages = null;
  }

  /**
   * Builds the notebook with all its pages from the page definition, records each page's message
   * box in messages, and sets isCreationTime.
   */
  private WNotebook getNewWNotebook() {
    Locale locale = pageContext.getRequest().getLocale();
    this.notebook = new WNotebook();
    ((WForm)notebook.getChildComponent(0)).setMethod("POST");
    this.notebook.setComponentOrientation(NLSUtils.getComponentOrientation((javax.servlet.http.HttpServletRequest) pageContext.getRequest()));
    this.isCreationTime = true;
    TabbedForm tabbedForm = this.page.getBody().getTabbedForm();
    int count = tabbedForm.getTabCount();
    // Tabs with no form elements get no page, but i still counts them, so layout ids follow the
    // tab's position: with tab 0 empty and tab 1 filled, the one page uses CUSTOM_FORM_LAYOUT1.
    for (int i = 0; i < count; i++) {
      Tab tab = tabbedForm.getTab(i);
      List formElements = tab.getChildrenList("formElement");
      if (formElements.size() != 0) {
        WNotebookPage page = new WNotebookPage();
        page.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
        page.setTabText(tab.getTitle().getElementValue());
        // The widget container and the message box below share the id CUSTOM_FORM_LAYOUT plus the
        // tab index.
        WContainer customFields = WidgetFactory.createWidgets(formElements, isReadOnly, "CUSTOM_FORM_LAYOUT" + i, (HttpServletRequest) pageContext.getRequest());
        WGridLayout buttonFields = new WGridLayout();
        buttonFields.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
        // One grid row per form element; the message box sits alone in cell (0,0), aligned to the
        // bottom leading corner.
        buttonFields.setRowCount(formElements.size());
        buttonFields.setGap(10);
        GridLayoutCell cell = new GridLayoutCell();
        cell.setLocation(0, 0);
        cell.setAlignment("bottomleading");
     
        CustomMessageBox messageBox = new CustomMessageBox("CUSTOM_FORM_LAYOUT" + i, super.pageContext.getSession());
        messageBox.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));
        // Recorded so that addValidator can later make this box a consumer of each validator added
        // to this page.
        this.messages.put(page, messageBox);
        buttonFields.add(messageBox, cell);
       
        WTitledLayout titledLayout = new WTitledLayout();
        titledLayout.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) pageContext.getRequest()));

        //ensures a title will not exceed defined WCL width for a page
        titledLayout.setTitle(NLSUtils.getTruncatedTitle(locale, NLSUtils.getArrowed(locale, this.title, page.getTabText())));
     
        titledLayout.setDescription(getDescription());
        titledLayout.add(buttonFields);
        titledLayout.add(customFields);
        page.add(titledLayout);

        this.notebook.addPage(page);

      }
    }
    // With at least one page, the first is made current; a tabbed form whose tabs are all empty
    // gives a notebook with no pages and no current index set.
    if (this.notebook.getPageCount() > 0) {
      this.notebook.setCurrentPageIndex(0);
    }

    return this.notebook;

  }

  /**
   * Builds the notebook on demand, then attaches the validator with the given scope to every page
   * recorded in messages, letting a message-producing validator report to each page's box;
   * Hashtable key order is unspecified, so the pages are visited in no set order.
   */
  public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
    if (this.notebook == null) {
      this.isCreationTime = true;
      this.notebook = this.getNewWNotebook();
    }

    // Skipped unless isCreationTime is set, so a notebook not built in this use gets no validators
    // through here.
    if (this.isCreationTime) {
      boolean isMessageProducer = validator instanceof IMessageProducer;
      for (Iterator pages = this.messages.keySet().iterator(); pages.hasNext();) {
        WNotebookPage page = (WNotebookPage) pages.next();
        page.addPageValidator(validator, validatorScope, validatorScopeId);
        if (isMessageProducer)
          ((IMessageProducer) validator).addConsumer((CustomMessageBox) this.messages.get(page));
      }
    }
  }
  
  /**
   * Works like the scoped form above, without a scope.
   */
  public void addValidator(IValidator validator) {
	    if (this.notebook == null) {
			this.isCreationTime = true;
			this.notebook = this.getNewWNotebook();
	    }

	    if (this.isCreationTime) {
			boolean isMessageProducer = validator instanceof IMessageProducer;
			for (Iterator pages = this.messages.keySet().iterator(); pages.hasNext();) {
			    WNotebookPage page = (WNotebookPage) pages.next();
			    page.addPageValidator(validator);
			    if (isMessageProducer)
					((IMessageProducer) validator).addConsumer((CustomMessageBox) this.messages.get(page));
		    }
	    }
	  }

}
