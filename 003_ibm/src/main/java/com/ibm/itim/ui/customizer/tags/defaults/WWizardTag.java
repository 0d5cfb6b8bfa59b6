package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.customizer.widgets.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardComponent;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WWizardTag extends com.ibm.psw.wcl.tags.components.wizard.WWizardTag
{
	private static final String copyright =
		"Example Corp Confidential - OCO Source Materials " +
		"(C) COPYRIGHT Example Corp. 2005 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";

	/**
	 * The orientation of this tag (and the JSP that contains it).
	 *
	 */
	private String orientation = null;

	/**
	 * enable/disable the finish button
	 *
	 */
	protected String finishEnabled = null;

	/**
	 * enable/disable the next button
	 *
	 */
	private String nextEnabled = null;

	/**
	 * current step index
	 *
	 */
	private String currentStepIndex = "0";

	/**
	  * The height of the step list.
	  *
	  */
	private String stepListHeight = null;

	/**
	  * The width of the step list.
	  *
	  */
	private String stepListWidth = null;

	/**
	  * The url attribute.
	  *
	  */
	private String url = null;

	/**
	  * The resource scope to expect a resource object to exist
	  *
	  */
	private String resourceScope = null;

	/**
	  * The resource scope id for the resource scope object
	  *
	  */
	private String resourceScopeId = null;

	/**
	  * The attribute that indicates which wizard feature is
	  * to be use in creating this wizard.
	  */
	private String features = null;

	/**
	 * WWizard object associated with this tag
	 * 
	 */
	private WWizard wizard = null;

	/**
	 * WWizardStep object associated with this tag
	 * 
	 */
	private WWizardStep currentStep = null;

    	/**
    	 * Every wizard starts with the default features unless the page sets features itself.
    	 */
    	public WWizardTag() {
		this.setFeatures(UIConstants.DEFAULT_WIZARD_FEATURES);
	}

    /**
     * Sets id -- the object scope id -- for this tag.
     *
     * @param objectScopeId
     *        the object scope id for this tag.
     */
    public void setObjectScopeId(String objectScopeId){
    	setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }

	/**
	 * The Method sets the orientation on the component if set, overrides the base class method
	 *
	 *
	 */
	public void setComponentOrientation(String componentOrientation)
	{
		this.orientation = componentOrientation;
		super.setComponentOrientation(componentOrientation);
	}

	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		// Determine ComponentOrientation.
		//
		if (orientation == null) {
			orientation = NLSUtils.getOrientation(request);
			this.setComponentOrientation(orientation);
		}

		// Find the WWizard component referenced by this tag
		//
		wizard = (WWizard) getComponentFromObjectScope();

		// The component is created and the body evaluated only on the first render; a wizard found
		// in the object scope skips the body.
		if (wizard == null) {
			// the tag is being executed for the first time.
			// Create a WWizard object and evaluate the body.
			//
			try {
				wizard = getNewWWizard();
			}
			catch(JspTagException jte) {
				throw jte;
			}

			putComponentInObjectScope(wizard);

			return EVAL_BODY_BUFFERED;
		}

		// Tag is being reused from a previous render; skip the body.
		return SKIP_BODY;
	}

	public String getFinishEnabled()
	{
		return finishEnabled;
	}

	public void setFinishEnabled(String enabled)
	{
		this.finishEnabled = enabled;
	}

	public void setNextEnabled(String enabled)
	{
		this.nextEnabled = enabled;
	}

	public void setStepListHeight(String stepListHeight)
	{
		this.stepListHeight = stepListHeight;
	}

	public void setStepListWidth(String stepListWidth)
	{
		this.stepListWidth = stepListWidth;
	}

	public void setCurrentStepIndex(String currentStepIndex)
	{
		this.currentStepIndex = currentStepIndex;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setResourceScope(String resourceScope)
	{
		this.resourceScope = resourceScope;
	}

	public void setResourceScopeId(String resourceScopeId)
	{
		this.resourceScopeId = resourceScopeId;
	}

	public void setFeatures(String features)
	{
		this.features = features;
	}

	public void setWWizardAttributes(WWizard component) throws JspException
	{
		if (component != null) {
			super.setWWizardAttributes(component);

                 //change the WForm submit to POST
                 ((WForm)component.getChildComponent(0)).setMethod("POST");

			// set the onClick attribute for all wizard button inputs
			component.getInputComponent("previousStep").setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
			component.getInputComponent("nextStep").setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
			component.getInputComponent("finish").setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
			component.getInputComponent("exit").setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
		}
	}

	public int doAfterBody()
	{
		// set the WWizard default current step
		if (currentStep != null) {
			wizard.setCurrentStep(currentStep);
		} else {
			if (wizard.getStepCount() > 0) {
				// currentStepIndex must be a decimal integer string; anything else throws
				// NumberFormatException.
				wizard.setCurrentStepIndex(new Integer(currentStepIndex));
			}
		}
		// enable/disable the next button
		if (nextEnabled != null) {
			WButton nextButton = (WButton) wizard.getInputComponent("nextStep");
			// Boolean.valueOf treats any text other than a case-insensitive "true" as false.
			nextButton.setEnabled(Boolean.valueOf(nextEnabled).booleanValue());
		}
		// enable/disable the finish button
		if (finishEnabled != null) {
			WButton finishButton = (WButton) wizard.getInputComponent("finish");
			finishButton.setEnabled(Boolean.valueOf(finishEnabled).booleanValue());
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		// Set the submitting onClick attribute on every button of
		// the wizard's button component
		WWizardComponent buttons = wizard.getWizardComponent(4);
		WContainer buttonLayout = buttons.getContainer();
		int numButtons = buttonLayout.getChildComponentCount();

		for ( int i=0; i<numButtons; i++ ){
			WContainer buttonContainer = (WContainer)buttonLayout.getChildComponent(i);
			WButton button = (WButton)buttonContainer.getChildComponent(0);

			button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
		}

		addWContentMarkup(wizard, "WWizard");
		boolean nestedInContainer = addComponentToContainer(wizard);
		// State is cleared before the nesting check, so it is reset even when the exception is
		// thrown.
		reset();

		if (!nestedInContainer) {
			throw new JspTagException("Error: WWizard tag must be nested inside a "
					+ "container tag.  The top-most container tag must be "
					+ "a Foundation tag.");
		}
		// Continue processing this page
		//
		return (EVAL_PAGE);
	}

	public void setCurrentStep(WWizardStep currentStep)
	{
		// Child step tags may call this before doStartTag has run, so the wizard is created
		// lazily. A creation failure is swallowed and leaves wizard null.
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		this.currentStep = currentStep;
	}

	public void addCommandListener(ICommandListener listener)
	{
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		// If lazy creation failed, wizard is still null here and this call throws
		// NullPointerException.
		wizard.addCommandListener(listener);
	}

	public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId)
	{
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		wizard.addCommandListener(listener, listenerScope, listenerScopeId);
	}

	public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation)
	{
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		wizard.addUserAction(actionName, actionValue, listener, doValidation);
	}

	public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope, String listenerScopeId, boolean doValidation)
	{
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		wizard.addUserAction(actionName, actionValue, listener, listenerScope, listenerScopeId, doValidation);
	}

	public void addStep(WWizardStep step)
	{
		// Index -1 is passed to insertStep to add the step at the end.
		insertStep(step, -1);
	}

	public void insertStep(WWizardStep step, int index)
	{
		if (wizard == null) {
			try {
			   wizard = getNewWWizard();
			} catch(JspException je) {
			}
		}
		wizard.insertStep(step, index);
	}

	/**
	 * Returns the component created by this tag.
	 * 
	 * @return the <code>WWizard</code> component.
	 */ 
	public WComponent getComponent() {
		return wizard;
	}

	protected void reset() {
		super.reset();
		// The index goes back to "0", not null, so the default first step applies on reuse.
		// nextEnabled and finishEnabled are not cleared.
		this.currentStepIndex = "0";
		orientation = null;
		stepListHeight = null;
		stepListWidth = null;
		url = null;
		resourceScope = null;
		resourceScopeId = null;
		features = UIConstants.DEFAULT_WIZARD_FEATURES;
		wizard = null;
		currentStep = null;
	}

	private WWizard getNewWWizard() throws JspException
	{
		WWizard newWizard = null;
		isCreationTime = true;
		
		if (features != null) {
		  // features must be a decimal integer string; otherwise NumberFormatException is thrown.
		  newWizard = new WWizard((new Integer(features)).intValue());
		} else {
		  newWizard = new WWizard();
		}

		// now set all attributes
		try {
			setWWizardAttributes(newWizard);
		}
		catch(JspTagException jte) {
			throw jte;
		}
		return(newWizard);
	}
}
