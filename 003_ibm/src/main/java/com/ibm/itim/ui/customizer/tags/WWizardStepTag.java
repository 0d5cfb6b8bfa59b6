package com.ibm.itim.ui.customizer.tags;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.xmlschema.beans.Form;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;
import com.ibm.psw.wcl.tags.components.wizard.IWizardStepContainerTag;
import com.ibm.psw.wcl.tags.components.wizard.WWizardTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Performs a WCL-like tag to create Customizer WWizardSteps
 */
public class WWizardStepTag extends com.ibm.psw.wcl.tags.components.wizard.WWizardStepTag
{
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    private String tabText = null;
    private String title = null;
    private String index = null;
    private String isCurrentStep = null;
    private String isAccessible = null;
    private String isComplete = null;

    private WWizardStep wizardStep = null;

    private boolean isReadOnly;
    private List formElements;
    private CustomMessageBox messageBox;
    private int customIndex = 0;

    /**
     * The Tab constructor keeps the tab's custom index so the layout id and message box id become
     * distinct per tab, e.g. index 2 gives "CUSTOM_FORM_LAYOUT2".
     */
    public WWizardStepTag(Tag parent, Tab tab, int customIndex, PageContext pageContext) {
        setPageContext(pageContext);
        setParent(parent);
        formElements = tab.getChildrenList("formElement");
        this.customIndex = customIndex;
    }

    /**
     * The Form constructor leaves customIndex at 0, so its ids are "CUSTOM_FORM_LAYOUT0".
     */
    public WWizardStepTag(Tag parent, Form form, PageContext pageContext) {
        setPageContext(pageContext);
        setParent(parent);
        formElements = form.getChildrenList("formElement");
    }

    public WWizardStepTag() {
        super();
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean b) {
        isReadOnly = b;
    }

    public CustomMessageBox getMessageBox() {
            return messageBox;
    }

    /**
     * Set the title for the wizard step's tab.
     */
    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    /**
     * Set the title for the wizard step.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the index to which this step will be added when it closes.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Set this step to be the current step of the wizard.
     */
    public void setIsCurrentStep(String isCurrentStep) {
        this.isCurrentStep = isCurrentStep;
    }

    /**
     * Set the accessibility of this step.
     */
    public void setIsAccessible(String isAccessible) {
        this.isAccessible = isAccessible;
    }

    /**
     * Set the completion status of this step.
     */
    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Only the strings "true" or "false", in any case, change accessibility or completion; any
     * other value leaves the component's current setting untouched.
     */
    public void setWWizardStepAttributes(WWizardStep component) throws JspException {
        if (component != null) {
            if (title != null) {
                component.setTitle(title);
            }
            if (tabText != null) {
                component.setTabText(tabText);
            }
            if (isAccessible != null) {
                if (isAccessible.toLowerCase().equals("true"))
                    component.setAccessible(true);
                else if (isAccessible.toLowerCase().equals("false"))
                    component.setAccessible(false);
            }
            if (isComplete != null) {
                if (isComplete.toLowerCase().equals("true"))
                    component.setComplete(true);
                else if (isComplete.toLowerCase().equals("false"))
                    component.setComplete(false);
            }
            setWContainerAttributes(component);
        }
    }

    /**
     * doStart method. Retrieves the WWizardStep from the object scope.
     * Creates the WWizardStep instance if one is not in the scope.
     */
    public int doStartTag() throws JspException {
        // check for WWizard parent
        WWizardTag wizardParent =
            (WWizardTag) findAncestorWithClass(this, classForName("com.ibm.psw.wcl.tags.components.wizard.WWizardTag"));
        if (wizardParent == null) {
            throw new JspTagException("Error: WWizardStep tag must be nested inside a WWizard or a WWizardStep tag.");
        }

        // retrieve the wizardStep instance from the scope; a step built early by addValidator is
        // used when the scope holds none
        WWizardStep pendingStep = wizardStep;
        wizardStep = (WWizardStep) getComponentFromObjectScope();
        // if we could not retrieve one from the scope, create a new one
        if (wizardStep == null) {
            try {
                wizardStep = (pendingStep != null) ? pendingStep : getNewWWizardStep();
            }
            catch (JspTagException jte) {
                throw jte;
            }

            // put the WWizardStep in the object scope
            putComponentInObjectScope(wizardStep);
        } else if (pendingStep != null) {
            isCreationTime = false;
        }

        // Only a case-insensitive "true" makes this step the wizard's current step; null or any
        // other text is ignored.
        if (isCurrentStep != null && isCurrentStep.toLowerCase().equals("true")) {
            wizardParent.setCurrentStep(wizardStep);
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * Skips any further evaluation of the body.
     */
    public int doAfterBody() {
        return SKIP_BODY;
    }

    /**
     * When the closing tag of WWizardStep is encountered, add the current step to
     * its parent.
     */
    public int doEndTag() throws JspException {
        // Body content is attached to the step before it is handed to the parent, so the parent
        // receives a step that is already complete.
        addWContentMarkup(wizardStep, "WWizardStep");

        Tag parentTag = getParent();
        // make sure its parent is a WWizardStepContainerTag
        if (parentTag instanceof IWizardStepContainerTag) {
            // check the index - if index, insert it at that index - otherwise
            // just add it.
            if (index == null) {
                ((IWizardStepContainerTag) parentTag).addStep(wizardStep);
            } else {
                ((IWizardStepContainerTag) parentTag).insertStep(wizardStep, new Integer(index));
            }
            // Tag instances may be pooled, so reset is done on both paths to keep one use's
            // attributes and step from leaking into the next.
            reset();
            return EVAL_PAGE;
        } else {
            reset();
            throw new JspTagException("Error: WWizardStep tag must be directly nested inside a WWizard or a WWizardStep tag.");
        }
    }

    // add a validator for the entire step
    public void addValidator(IValidator validator) {
        // A nested tag can add a validator before doStartTag has created the step, so the step is
        // created here on demand.
        if (wizardStep == null) {
            try {
                wizardStep = getNewWWizardStep();
            }
            catch (JspException je) {
                // do nothing
            }
        }
        // Validators are attached only while the step is being newly built; a step reused from the
        // object scope already holds them, so adding them again would duplicate them.
        if (isCreationTime) {
            wizardStep.addStepValidator(validator);
            
            // add messageBox as a consumer to the validator so it can receive messages.
            if (validator instanceof IMessageProducer) {
                ((IMessageProducer) validator).addConsumer(messageBox);
            }
        }
        

    }


    // add a validator to validate a particular scope and scopeId
    public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
        // Same lazy creation as the single-argument addValidator, for validators bound to a scope
        // and scope id.
        if (wizardStep == null) {
            try {
                wizardStep = getNewWWizardStep();
            }
            catch (JspException je) {
                // do nothing
            }
        }
        if (isCreationTime) {
            wizardStep.addStepValidator(validator, validatorScope, validatorScopeId);
            if (validator instanceof IMessageProducer) {
                ((IMessageProducer) validator).addConsumer(messageBox);
            }
        }
    }

    // add a substep to this WWizardStep
    public void addStep(WWizardStep step) {
        // An index of -1 is passed to insertSubStep to mean adding the substep rather than placing
        // it at a position.
        insertStep(step, -1);
    }

    // insert a substep to this WWizardStep
    public void insertStep(WWizardStep step, int index) {
        // Substeps may arrive before doStartTag runs, so the step is created here if it does not
        // exist yet.
        if (wizardStep == null) {
            try {
                wizardStep = getNewWWizardStep();
            }
            catch (JspException je) {
                // do nothing
            }
        }
        // Substeps are inserted only while the step is being built, so a reused step does not get
        // them twice.
        if (isCreationTime) {
            wizardStep.insertSubStep(step, index);
        }
    }

    public WComponent getComponent() {
        return wizardStep;
    }

    protected void reset() {
        super.reset();
        tabText = null;
        title = null;
        index = null;
        isCurrentStep = null;
        isAccessible = null;
        isComplete = null;
        wizardStep = null;
    }

    /*
    * Returns a new instance of WWizardStep based on current page information.
    */
    private WWizardStep getNewWWizardStep() throws JspException {
        // create a new WWizardStep
        wizardStep = new WWizardStep();
        wizardStep.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) this.pageContext.getRequest()));
        // Marks this request as the one that built the step, which enables the validator and
        // substep additions above.
        isCreationTime = true;

        // handle attributes
        try {
            this.setWWizardStepAttributes(wizardStep);
        }
        catch (JspTagException jte) {
            throw jte;
        }
        WContainer customFields = null;
        
        // The layout id must match the message box id set below, because both use
        // "CUSTOM_FORM_LAYOUT" plus customIndex.
        customFields =  WidgetFactory.createWidgets(formElements, isReadOnly, "CUSTOM_FORM_LAYOUT" + customIndex, (HttpServletRequest)pageContext.getRequest());

        final WGridLayout buttonFields = new WGridLayout();
        buttonFields.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) this.pageContext.getRequest()));
        // The row count follows the number of form elements, although only one cell at (0, 0) is
        // filled.
        buttonFields.setRowCount(formElements.size());
        buttonFields.setGap(10);

        GridLayoutCell cell = new GridLayoutCell();
        cell.setLocation(0, 0);
        cell.setAlignment("bottomleading");

        // messageBox is used for messages on every widget except the buttons in the form.
        // In complex forms, the form will have one message box for each tab of the form.
        messageBox = new CustomMessageBox("CUSTOM_FORM_LAYOUT" + customIndex, super.pageContext.getSession());
        messageBox.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest) this.pageContext.getRequest()));

        buttonFields.add(messageBox, cell);

        // The button and message grid is added before the custom fields, so the message box
        // renders above them.
        wizardStep.add(buttonFields);
        wizardStep.add(customFields);

        return wizardStep;
    }

    /**
     * Turns a missing class into an Error, so callers need not handle the checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
