package com.ibm.itim.ui.customizer.tags;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.widgets.WTextComponent;
import com.ibm.itim.ui.customizer.widgets.WTitledLayout;
import com.ibm.itim.ui.customizer.xmlschema.beans.Message;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;
import com.ibm.psw.wcl.core.markup.WContentMarkup;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.tags.core.FoundationTag;
import com.ibm.psw.wcl.tags.core.IUserActionComponentTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class WFormTag extends com.ibm.psw.wcl.tags.core.form.WFormTag 
		implements IUserActionComponentTag
{

	private static final String copyright = "IBM Confidential - OCO Source Materials " + 
								   "(C) COPYRIGHT IBM Corp. 2005 " +
								   "The source code for this program is not published or otherwise divested of its trade secrets, " +
								   "irrespective of what has been deposited with the U.S. Copyright Office."; 

	private Page page = null;
	
	/** JSP attributes */
	private String name = null;
	private String method = null;
	private String target = null;
	private String encType = null;
	private String inputValidation = null;
	private String formValidation = null;
	private String onReset = null;
	private String onSubmit = null;
	
	private String title = null;
	private String description = null;
	private boolean isReadOnly = false;
	private CustomMessageBox messageBox = null;
	
	public static final String TITLE_LAYOUT = "TITLE_LAYOUT";
	
	public WFormTag(Tag parent, Page page, PageContext pageContext) {
		setPageContext(pageContext);		
		setParent(parent);
		this.page = page;
	}
	
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	public void setReadOnly(boolean b) {
		isReadOnly = b;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getTitle() {
		return title;
	}
	public void setDescription(String string) {
		description = string;
	}

	public void setTitle(String string) {
		title = string;
	}
	
	
	public void setName(String name)
	{
		this.name = name;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public void setEncType(String encType)
	{
		this.encType = encType;
	}
	
	public void setOnSubmit(String onSubmit)
	{
		this.onSubmit = onSubmit;
	}

	public void setOnReset(String onReset)
	{
		this.onReset = onReset;
	}
	
	public void setInputValidation(String inputValidation)
	{
		this.inputValidation = inputValidation;
	}

	public void setFormValidation(String formValidation)
	{
		this.formValidation = formValidation;
	}
	
	 
	 /**
	  * Only attributes set on the tag are copied, so the form keeps its defaults for the rest.
	  * Validation flags accept only true or false, ignoring case; any other value is ignored.
	  */
	 protected void setWFormAttributes(WForm component) 
	 {
		if(component != null)
		{
			if(name != null)
			{
				component.setName(name);
			}

		   if(method != null)
		   {
				component.setMethod(method);
		   }

		   if(target != null)
		   {
				component.setTarget(target);
		   }

		   if(encType != null)
		   {
				component.setEncType(encType);
		   }

		   if(onReset != null)
		   {
				component.setOnReset(onReset);
		   }

		   if(onSubmit != null)
		   {
				component.setOnSubmit(onSubmit);
		   }

		   if(inputValidation != null)
		   {
				if (inputValidation.toLowerCase().equals("true"))
				{
					component.setInputValidation(true);
				}
				else if (inputValidation.toLowerCase().equals("false"))
				{
					component.setInputValidation(false);
				}
		   }

		   if(formValidation != null)
		   {
				if (formValidation.toLowerCase().equals("true"))
				{
					component.setFormValidation(true);
				}
				else if (formValidation.toLowerCase().equals("false"))
				{
					component.setFormValidation(false);
				}
		   }

			setWContainerAttributes(component);	 
		}	 
	 }
	 
	 private WForm form = null;
	 	 
	 /**
	  * Implementation of WFormTag doStartTag() to check for current object scope.
	  * If no WForm exists in the registry yet, a new WForm is built and added
	  * to the scope. In both cases the body is evaluated.
	  */
	 
	 public int doStartTag() throws JspException
	 {
		// Starts empty, then takes the foundation's object scope; it is not read again in this
		// method.
		String objectScope = new String();
		FoundationTag core = (FoundationTag)findAncestorWithClass(this, FoundationTag.class);
    	if(core != null) {
      
	    	objectScope = core.getObjectScope();
	    	// An existing form in object scope is reused as it is, and the body is still
	    	// evaluated.
	    	form = (WForm)getComponentFromObjectScope();
	        if(form == null)
	        { 
	        	// no existing form in object scope, generate a new one
				form = getNewWForm();
				putComponentInObjectScope(form);
	        }
	        return BodyTag.EVAL_BODY_BUFFERED;
    	}
		throw new JspTagException("Error. WForm tag must be nested inside of a WFoundation tag");
	 }
	 
	/**
	 * Marks the tag as creation time so later listener, validator and action calls attach to this
	 * new form. A submitted method attribute overrides the POST default.
	 */
	public WForm getNewWForm()
	{
		this.isCreationTime = true;
		WForm newWForm = new WForm();
		newWForm.setMethod("POST");
		newWForm.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest)pageContext.getRequest()));
		setWFormAttributes(newWForm);
		
		List formElements = page.getBody().getForm().getChildrenList("formElement");
		WContainer customFields = WidgetFactory.createWidgets(formElements, isReadOnly, "CUSTOM_FORM_LAYOUT0", (HttpServletRequest)pageContext.getRequest());
        
        WGridLayout messageField = new WGridLayout();
        messageField.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest)pageContext.getRequest()));
        // At least one row, even when the page has no form elements.
        messageField.setRowCount((formElements.size()==0)?1:formElements.size());
        messageField.setGap(10);
        
		GridLayoutCell cell = new GridLayoutCell();
		cell.setLocation(0,0);
		// The message box sits at cell 0,0, ahead of the custom fields in the titled layout.
		cell.setAlignment("bottomleading");

    	messageBox = new CustomMessageBox("CUSTOM_FORM_LAYOUT0", super.pageContext.getSession());
	    messageField.add(messageBox,cell);
	    
	    /*
	     * Add custom messages to customMessageBox
	     */
	    
	    List messages = page.getBody().getForm().getChildrenList("message");
	    // Each page message is added as a MessageInfo with the arguments 3 and 0 and the request
	    // locale.
	    for(int i=0;i<messages.size();i++)
		{
	      Message message = (Message)messages.get(i);
	      String msg = message.getElementValue();
	      messageBox.addMessage(new MessageInfo(pageContext.getRequest().getLocale(), msg, UIMessageResources.class.getName(), null, 3, 0, null, true));
	    }
			    

    
        WTitledLayout titledLayout = new WTitledLayout();
        titledLayout.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest)pageContext.getRequest()));
        titledLayout.setTitle(getTitle());
        titledLayout.setDescription(getDescription());
		// Action buttons find this layout through the TITLE_LAYOUT id, so the id must stay in step
		// with addUserAction.
		titledLayout.setID(TITLE_LAYOUT);
		titledLayout.add(messageField);
        titledLayout.add(customFields);
        WContentMarkup br = new WContentMarkup();
        br.setComponentOrientation(NLSUtils.getComponentOrientation((HttpServletRequest)pageContext.getRequest()));
        br.setMarkup("<BR/>",new RendererInfo());
        titledLayout.add(br);
		
		// The form holds the titled layout: the message grid, then the custom fields, then a line
		// break, then any buttons added later.
		newWForm.add(titledLayout);
		
		return newWForm;
	}
	
	 
   public int doAfterBody(){
   
     return SKIP_BODY;
   }


   public int doEndTag() throws JspException {
    
        // doEndTag uses the form field, which doStartTag or a lazy add call fills, and reset
        // clears it afterwards.
        addWContentMarkup(form, "WForm");
        boolean nestedInContainer = addComponentToContainer(form);		
 
		reset();
		
		if (nestedInContainer != true) {
			throw new JspTagException("Error: WForm tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
		}
    
		return EVAL_PAGE;
   }  
   
  
	/**
	 * Method addCommandListener
	 * @param listener
	 */
	public void addCommandListener(ICommandListener listener) {

		// if there is no existing form then add. This should not be necessary as
		// the user should not call addValidator() unless the body of the tag is present.
		// if the body is NOT present then addValidator should not be called because there
		// is a component already in the object scope (in that case, the component is 
		// returned by reference in getComponent())
		//
		// However, the WFormTag maintains the ability to addCommandListener() as well
		// as addValidator(). Hence we're duplicating some of the logic, as we cannot control
		// the syntax generated by a custom tag implementation.
		 
		if (form == null) {
			// If the form does not exist yet, it is built here without being put in object scope.
			isCreationTime = true;
			form = getNewWForm();
		}
		
		// When the form was reused from object scope and not created now, the listener is not
		// added, so it is not registered twice.
		if (isCreationTime) {
			form.addCommandListener(listener);
		}

	}

	/**
	 * Method addCommandListener
	 * @param listener
	 * @param objectScope
	 * @param objectScopeId
	 */
	public void addCommandListener(
		ICommandListener listener,
		String objectScope,
		String objectScopeId) {
		// Same lazy creation and creation-time guard as the single-argument variant.
		if (form == null) {
			isCreationTime = true;
			form = getNewWForm();
		}
		if (isCreationTime) {
			form.addCommandListener(listener,objectScope,objectScopeId);
		}

	}

	/**
	 * Method addValidator
	 * @param validator
	 */
	public void addValidator(IValidator validator) {
		if (form == null) {
			isCreationTime = true;
			form = getNewWForm();
		}
		if (isCreationTime) {
			form.addValidator(validator);
			// Validators that produce messages report them to this tag's message box.
			if (validator instanceof IMessageProducer) {
				((IMessageProducer)validator).addConsumer(messageBox);
			}
		}
	}

	/**
	 * Method addValidator
	 * @param validator
	 * @param objectScope
	 * @param objectScopeId
	 */
	public void addValidator(
		IValidator validator,
		String objectScope,
		String objectScopeId) { 
			// Same lazy creation, guard and message wiring as the single-argument addValidator.
			if (form == null) {
				isCreationTime = true;
				form = getNewWForm();
			}
			if (isCreationTime) {
				form.addValidator(validator,objectScope,objectScopeId);
				if (validator instanceof IMessageProducer) {
					((IMessageProducer)validator).addConsumer(messageBox);
				}
			}
	}

    public WComponent getComponent() {
    	return form;
    }
   
	/**
	 * This method is called when the tag handler is done processing a tag. This particular reset method is
	 * implemented because we aren't setting attributes for every property defined in WCLForm, and therefore
	 * need to reset some fields to null to avoid residual values between tag instantiations.
	 */
 	protected void reset() {
        // reset the parent class attributes, to prevent residual settings between tag instantiations.
        super.reset();
		
		// reset this tag's attributes, to prevent residual settings between tag instantiations. 
		// Not doing this could result in unexpected settings for user controls.
        name = null;
        method = null;
        target = null;
        encType = null;
        inputValidation = null;
        formValidation = null;
        onReset = null;
        onSubmit = null;
		// Clearing the form makes the next use of this tag find or build its own form.
		form = null;
	}
	

	/**
	 * Add a "Submit" action: a submit button, followed by some spacing,
	 * is added to the title layout of the form.
	 * 
	 * @param actionName the name of the button.
	 * @param actionValue the value of the button.
	 * @param listener the ICommandListener to handle the action.
	 * @param doValidation not used.
	 */
	public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation) {
		// Each button is followed by a text component of two non-breaking spaces, so consecutive
		// buttons are spaced apart.
		if (form == null) {
			isCreationTime = true;
			form = getNewWForm();
		}
		if (isCreationTime) {
			// create a submit button
			WButton button = new WButton(actionName, actionValue);
			button.setSubmit(true);
			button.setInForm(true);
			// register the command listener
			button.addCommandListener(listener);
			//set button className 
			button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");			
			// add the button to the container
			((WContainer)form.getChildComponent(TITLE_LAYOUT)).add(button);
			WTextComponent space = new WTextComponent();
			space.setText("&nbsp;&nbsp;");
			((WContainer)form.getChildComponent(TITLE_LAYOUT)).add(space);
					}
	}
	


	/**
	 * Add a Submit action: a submit button is added to the title layout of the form.
	 * 
	 * @param actionName the name of the button.
	 * @param actionValue the value of the button.
	 * @param listener the ICommandListener to handle the action.
	 * @param listenerScope not used.
	 * @param listenerScopeId not used.
	 * @param doValidation not used.
	 */
	
	public void addUserAction(String actionName, String actionValue, ICommandListener listener, 
															String listenerScope, String listenerScopeId, boolean doValidation) {
		if (form == null) {
			isCreationTime = true;
			form = getNewWForm();
		}
		// Unlike the four-argument variant, no spacer follows the button, and the listener scope
		// arguments are ignored.
		if (isCreationTime) {
			// create a submit button
			WButton button = new WButton(actionName, actionValue);
			button.setSubmit(true);
			button.setInForm(true);
			// register the command listener
			button.addCommandListener(listener);
			//set button className 
			button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");			
			// now add the button to the form
			((WContainer)form.getChildComponent(TITLE_LAYOUT)).add(button);
					}
	}
}
