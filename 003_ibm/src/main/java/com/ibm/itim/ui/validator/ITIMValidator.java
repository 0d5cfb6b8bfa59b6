package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Base Validator from which all ITIMValidators should be derived
 * 
 */
public abstract class ITIMValidator extends ITIMUIBase implements IValidator{
    
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Holdings 2005 " +
	    "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
	private static final Logger logger = Logger.getLogger("com.ibm.itim.ui");
    
    public static final String OK = "OK";
    public static final String APPLY = "Apply";
    public static final String SUBMIT = "SUBMIT";
    public static final String FIND = "Find";
    
    //button name prefixes that require validation
    public static final String USERACTION_SUBMIT = "OK_";
    public static final String USERACTION_APPLY = "Apply_";
    public static final String CONTINUE = "CONTINUE";
    public static final String HYPERLINK_SUBMIT = "HYPERLINK_SUBMIT";
    
    public abstract boolean isValid(final TriggerContext tc, final WComponent comp, final Object newValue);

    /**
     * Called only when isValid returned false in validate, so subclasses may rely on state set by
     * isValid.
     */
    public abstract List getMessageInfo(final TriggerContext tc, final WComponent comp, final Object newValue);
    
    /**
     * Locale and session are stored on the instance before any check, since getTmsId and the
     * message code read them.
     */
    public boolean validate(final TriggerContext tc, final WComponent comp, final Object newValue) {
        this.locale = tc.getLocale();
        this.sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        
    	boolean isValid = true;  
        // When the clicked control does not call for validation, the field passes, but the
        // component or every input inside the container still gets status 2 without raising
        // messages.
        if ( shouldValidate(tc, comp) ) {
            
            isValid = isValid(tc, comp, newValue);
            if (!isValid) {
                final List messageInfos = getMessageInfo(tc, comp, newValue);
                addMessageInfoList(messageInfos);
            }
        } else if (comp instanceof WContainer) {
            //validation is skipped; update the status of the contained input components (2: error status)
            final Set inputComponents = PSUtils.getInputComponents((WContainer)comp);
            final Iterator it = inputComponents.iterator();
            while (it.hasNext()) {
                final AWInputComponent inputComponent = (AWInputComponent)it.next();
                inputComponent.setStatus(2, false);
                
            }
        } else if (comp instanceof AWInputComponent) {
        	final AWInputComponent inputComponent = (AWInputComponent)comp;
            inputComponent.setStatus(2, false);
        }
        return isValid;
    }
    
    
    /**
     * Checks if the current submit click is the one that this validator is associated with
     * 
     * Note: the WForm is the object that the button list is going to be bound to during a submit
     * operation.  This means that we must base our check on that area
     */
    protected boolean shouldValidate(final TriggerContext tc, final WComponent component) {
        // Decides from the control that submitted the form. Buttons with names in the list, their
        // prefixes, and the finish, nextStep and continue prefixes validate. The hyperlink named
        // HYPERLINK_SUBMIT validates. Other hyperlinks, radio groups, check boxes and combo boxes
        // do not. Any other control type validates. With no submit control found, only a form
        // whose first child is a wizard step validates.
        boolean shouldValidate = true; 
        // Find the WForm that this WComponent is contained in
        WForm form;
        if(component instanceof WForm)
            form = (WForm)component;
        else
            form = AWInputComponent.findWForm(component);
        //PSUtils.findSubmitComponent(form, tc) method gives us the actual button that is being clicked.
        //if it's null and the form holds notebook pages, the submit component is searched on each notebook page.
        //if it's still null, wizard steps are validated and everything else is not.
        AWInputComponent submitComponent = PSUtils.findSubmitComponent(form, tc);
        
        // Forms that hold notebook pages may have their submit control on another page, so every
        // page of the notebook is searched.
        if (submitComponent == null && form.getChildComponentCount() > 0 && (form.getChildComponent(0) instanceof WNotebookPage) ) {
        	WNotebook notebook = null;
        	if (form.getParent() instanceof WNotebook) {
        		notebook = (WNotebook)form.getParent();
        	} else {
        		// Without a notebook parent, the page is taken from the "rcp" request attribute;
        		// that map must exist and be non-empty or this throws.
        		final ServletRequest request = (HttpServletRequest)tc.getRequest();
        		final HashMap map = (HashMap)request.getAttribute("rcp");
        		final AWPage page = (AWPage)map.values().iterator().next();
        		notebook = PSUtils.findWNotebook(page, (WNotebookPage)form.getChildComponent(0));
        	}
        	// Stops at the first page that yields a submit component; a null notebook skips the
        	// search.
        	for (int i = 0; notebook != null && i < notebook.getPageCount() && submitComponent == null; i++) {
        		final WNotebookPage notebookPage = notebook.getPageAt(i);
        		final WForm notebookPageForm = AWInputComponent.findWForm(notebookPage);
        		final AWInputComponent notebookPageSubmit = PSUtils.findSubmitComponent(notebookPageForm, tc);
        		submitComponent = notebookPageSubmit;
        	}
        }
        
        if (submitComponent == null) {
        	if ( form.getChildComponentCount() > 0 && (form.getChildComponent(0) instanceof WWizardStep) ) {
        		shouldValidate = true;
        		return shouldValidate;
        	} else {
        		logger.log(Level.FINEST, "Null component, no validation.");
        		shouldValidate = false;
        	}
        } else if ((Object)submitComponent instanceof WButton) {
        
            final WButton button = (WButton)(Object)submitComponent;
            final String buttonName = button.getName();
        
            //determine if validation is required for the button that is being clicked.
            if ( (buttonName.equals(ITIMValidator.FIND)) || (buttonName.equals(ITIMValidator.SUBMIT)) || 
                    (buttonName.equals(ITIMValidator.OK)) || (buttonName.equals(ITIMValidator.APPLY)) ||
                    (buttonName.startsWith(ITIMValidator.USERACTION_SUBMIT)) || (buttonName.startsWith(ITIMValidator.USERACTION_APPLY)) ||
                    (buttonName.startsWith("finish")) || (buttonName.startsWith("nextStep")) || (buttonName.startsWith(CONTINUE)) ) {
            
                logger.log(Level.FINEST,"Validation required; button: "+buttonName);            
            
            } else {
                logger.log(Level.FINEST,"Validation not required for button: "+buttonName);            
                shouldValidate = false;
            }
        } else if (submitComponent instanceof WHyperlink && ITIMValidator.HYPERLINK_SUBMIT.equals(((WHyperlink)submitComponent).getName())) {
            // Hyperlink whose sole purpose is to submit should cause the validators to fire.
            shouldValidate = true;
        } else if ((submitComponent instanceof WRadioButtonGroup) || (submitComponent instanceof WCheckBox) || (submitComponent instanceof WComboBox) ||
                (submitComponent instanceof WHyperlink)) {
        
            shouldValidate = false;
        } else {
            logger.log(Level.FINEST,"Validating required; submit component type: "+submitComponent.getClass().getName());
        }
        return shouldValidate;
    }
    
    /**
     * Returns the first ten characters of the localized message as its id, or "" for a null key. A
     * message shorter than ten characters throws.
     */
    public String getTmsId(final String key) {
        String tmsId = "";
        if (key != null) {
            final String message = NLSUtils.getLocalizedString(locale, UIMessageResources.class.getName(), key);
            tmsId = message.substring(0,10);
        }
        return tmsId;
    }
}
