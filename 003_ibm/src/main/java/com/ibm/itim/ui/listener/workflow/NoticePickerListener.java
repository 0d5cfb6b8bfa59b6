package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.workflow.NoticePickerView;
import com.ibm.itim.ui.view.workflow.NoticeTemplateView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supports the Notices picker within the Create/Modify Recertification Policy
 * UI.
 * <p>
 * This class services the buttons: CREATE, CREATE LIKE, CHANGE, and DELETE
 * under the NoticePickerView parent view. It also services the NoticeTemplateView's
 * OK/CANCEL, the delete confirmation's YES/NO and the table row links.
 * 
 * @see com.ibm.itim.ui.view.workflow.NoticePickerView
 * @see com.ibm.itim.ui.view.workflow.NoticeTemplateView
 */
public class NoticePickerListener extends ITIMListener
{
	/**
	 * The class object is cached in a static field on first use, and the logger is named after
	 * this class's package.
	 */
	private static Logger log = Logger.getLogger((NoticePickerListener.noticePickerListenerClass == null ? (NoticePickerListener.noticePickerListenerClass = loadClass("com.ibm.itim.ui.listener.workflow.NoticePickerListener")) : NoticePickerListener.noticePickerListenerClass).getPackage().getName());
	

    /**
     * The WebController framework session wrapper.
     * <p>
     * This field is initialized to a non-null value by the constructor and it must not be null.
     * There is no provision to pass in a different session wrapper after the object has been created.
     */
    protected SessionWrapper wrapper;
    
    /**
     * The parent recert policy notices picker view.
     * <p>
     * This field is initialized to a non-null value by the constructor and it must not be null.
     * There is no provision to pass in a different view after the object has been created.
     */
    protected NoticePickerView noticePickerView; 
    
    /**
     * The ID of the message box to display messages into.
     */
    protected String messageBoxId;
    
    /**
     * Constructor.
     * 
     * @param wrapper A non-null web client session wrapper.
     * @param noticePickerView A non-null view for the parent recert policy notices picker.
     * @assert wrapper not null, noticePickerView not null
     */
    public NoticePickerListener(SessionWrapper wrapper, NoticePickerView noticePickerView)
    {
        this.wrapper = wrapper;
        this.noticePickerView = noticePickerView;
    }
    
    /**
     * Custom command event handler.
     * 
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce)
    {
        // The base handler runs first, so locale is set before any message below is built with it.
        super.commandPerformed(ce);
        try
        {
        	// Only ITIMUIException is caught here; runtime errors such as a failed cast or parse
        	// reach the caller.
        	safeCommandPerformed(ce);
        }
        catch (ITIMUIException ce1)
        {
        	log.log(Level.SEVERE, "NoticePickerListener internal error", ce1);
        	// Errors go to the last message box picked by an action; before any action picks one,
        	// the default message area is used.
        	if (messageBoxId == null)
        		addMessageInfoForException(ce1, locale);
        	else
        		addMessageInfoForException(ce1, locale, messageBoxId);
        }
    }

    /**
     * Safe handler for WCL commands.
     * 
     * @param ce requested command
     * @throws ITIMUIException in case of error that should be reported to user
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
    {
        // The command is matched on the source component's name, so every source must be an
        // AWInputComponent.
        String action = ((AWInputComponent) ce.getSource()).getName();
        if (noticePickerView.ID_NOTICE_CREATE.equals(action))
        {
        	messageBoxId = noticePickerView.getMessageBoxId();
            NoticeTemplate noticeTemplate = AbstractITIMManagerFactory.getFactory().createNoticeTemplate(ce.getTriggerContext().getSession(), noticePickerView.getType());
            setupNoticeTemplateView(noticeTemplate);
            setForward(ce, "/jsp/workflow/notice_template.jsp");
        }
        else if (noticePickerView.ID_NOTICE_CREATELIKE.equals(action))
        {
        	messageBoxId = noticePickerView.getMessageBoxId();
            ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
            // Only the first selected template is copied; an empty selection makes next() throw
            // NoSuchElementException.
            NoticeTemplate noticeTemplate = (NoticeTemplate)model.getSelectedObjects().iterator().next();
            
            // A new template is created and only subject, body and a localized "copy of" name are
            // carried over from the source.
            NoticeTemplate copyOfNoticeTemplate = AbstractITIMManagerFactory.getFactory().createNoticeTemplate(ce.getTriggerContext().getSession(), noticePickerView.getType());
            copyOfNoticeTemplate.setSubject(noticeTemplate.getSubject());
            copyOfNoticeTemplate.setBody(noticeTemplate.getBody());
            copyOfNoticeTemplate.setName(JspUtils.getText(locale, "COPY_OF", noticeTemplate.getName()));

            setupNoticeTemplateView(copyOfNoticeTemplate);
            setForward(ce, "/jsp/workflow/notice_template.jsp");
        }
        else if (noticePickerView.ID_NOTICE_CHANGE.equals(action))
        {
        	messageBoxId = noticePickerView.getMessageBoxId();
            ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
            NoticeTemplate noticeTemplate = (NoticeTemplate)model.getSelectedObjects().iterator().next();
            setupNoticeTemplateView(noticeTemplate);
            setForward(ce, "/jsp/workflow/notice_template.jsp");
        }
        else if (noticePickerView.ID_NOTICE_DELETE.equals(action))
        {
        	messageBoxId = noticePickerView.getMessageBoxId();
            ItimExtendedTableModel noticesModel = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
            List noticeTemplates = getNoticeTemplateNames(noticesModel.getSelectedObjects());
            setupNoticeTemplateConfirmation(noticeTemplates);
            setForward(ce, "/jsp/common/confirmation.jsp");
        }
        else if ("OK_id_notice_template_ok".equals(action))
        {
        	// Errors from save are shown in the template dialog's own message box, not in the
        	// picker's.
        	messageBoxId = "id_notice_template_mbox";
            NoticeTemplateView noticeTemplateView = (NoticeTemplateView)wrapper.getAttribute("view_notice_template_session_id");
            NoticeTemplate noticeTemplate = noticeTemplateView.getNoticeTemplate();
            // The template is saved before the table is updated, so a failed save leaves the table
            // and the dialog as they were.
            noticeTemplate.save();
            addNoticeToDisplay(noticeTemplate);
            noticeTemplateView.unset();
            setForward(ce, noticePickerView.getUrl());
        }
        else if ("id_notice_template_cancel".equals(action))
        {
        	messageBoxId = "id_notice_template_mbox";
            NoticeTemplateView noticeTemplateView = (NoticeTemplateView)wrapper.getAttribute("view_notice_template_session_id");
            noticeTemplateView.unset();
            setForward(ce, noticePickerView.getUrl());
        }    
        else if ("YES".equals(action))
        {
        	// This will delete the selected objects.
            ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
            Collection noticeTemplates = model.getSelectedObjects();
            // This forward is used only if the delete throws; on success it is replaced by the
            // success page below.
            setForward(ce, noticePickerView.getUrl());
            try
            {               
               deleteNoticeTemplates(noticeTemplates, ce.getTriggerContext());
            }
            finally
            {
               // The confirmation state is cleared whether or not the delete succeeds, so a failed
               // delete does not leave the dialog in the session.
               wrapper.removeAttribute(ConfirmationView.ID);
               wrapper.removeAttribute("messageinfo.confirmation");
               wrapper.removeAttribute("page.confirmation");
            }
            setForward(ce, "/jsp/common/success.jsp");
         }
         else if ("NO".equals(action))
         {
            // Remove the confirmation screen and go back to the main view.
            wrapper.removeAttribute(ConfirmationView.ID);
            wrapper.removeAttribute("messageinfo.confirmation");
            wrapper.removeAttribute("page.confirmation");
            setForward(ce, noticePickerView.getUrl());
         }
        else
        {
            // Any other action is taken to be a table row link whose description holds the row
            // index.
            messageBoxId = noticePickerView.getMessageBoxId();
            WHyperlink link = (WHyperlink)ce.getSource();
            // A description that is not a number throws NumberFormatException, which is not caught
            // here.
            int rowIndex = Integer.parseInt(link.getDescription());
            ItimExtendedTableModel noticesModel = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
            NoticeTemplate noticeTemplate = (NoticeTemplate)noticesModel.get(rowIndex);
            setupNoticeTemplateView(noticeTemplate);
            setForward(ce, "/jsp/workflow/notice_template.jsp");
        }
    }

    /**
     * Add the given notice into the recert policy notices picker.
     * 
     * @param noticeTemplate a new or modified notice template.
     * @assert noticeTemplate not null
     */
    protected void addNoticeToDisplay(NoticeTemplate noticeTemplate)
    {
        ItimExtendedTableModel noticesModel = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
        String name = noticeTemplate.getName();
        String subject = noticeTemplate.getSubject();
        Object[] row = { name, subject };
        // The row is found by indexOf, so matching depends on NoticeTemplate's equals.
        int index = noticesModel.getAllObjects().indexOf(noticeTemplate);
        if (index != -1)
        {
            // An existing row is replaced in place, so the edited template keeps its position and
            // stays selected.
            noticesModel.removeRow(index);
            noticesModel.insertRow(index, row, noticeTemplate);
            noticesModel.setSelectionInterval(index, index, null);
        }
        else
        {
            noticesModel.addRow(row, noticeTemplate);
            // A new row goes at the end, so selecting getTotalRows()-1 selects it; with 3 rows,
            // the new row is index 2.
            noticesModel.setSelectionInterval(noticesModel.getTotalRows()-1, noticesModel.getTotalRows()-1, null);
            // Change and delete are enabled only for a template that is not the system default,
            // matching the select listener's rule.
            if (!noticeTemplate.isSystemDefault())
            {
                AWPage page = (AWPage)wrapper.getAttribute(noticePickerView.getPageName());
                WButton changeButton = (WButton)page.findComponentById(noticePickerView.ID_NOTICE_CHANGE);
                WButton deleteButton = (WButton)page.findComponentById(noticePickerView.ID_NOTICE_DELETE);
                changeButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
        }
    }

    /**
     * Setup the notice template view for the given notice.
     *  
     * @param noticeTemplate a valid notice template object OR a brand new (not yet saved to the datastore) object.
     * @throws ITIMUIException in case of error.
     * @assert noticeTemplate not null
     * @internal This method is executed on every type of notice edit or create.
     */
    protected void setupNoticeTemplateView(NoticeTemplate noticeTemplate) throws ITIMUIException
    {
        NoticeTemplateView noticeTemplateView = new NoticeTemplateView(wrapper);
        // The title and description keys come from the template's state, so view-only, create and
        // modify each get their own wording.
        noticeTemplateView.setTitle(noticePickerView.getPortfolioKey1(), noticePickerView.getPortfolioKey2(), getNoticeTemplateTitleKey(noticeTemplate));
        noticeTemplateView.setDescriptionKey(getNoticeTemplateDescriptionKey(noticeTemplate));
        noticeTemplateView.setNoticeTemplate(noticeTemplate);
        noticeTemplateView.setListener(this);
        // This view becomes the session's active notice template view; OK and cancel read it back
        // under its session id.
        noticeTemplateView.set();
    }

    /**
     * Return the title key for the given notice template.
     * The title key is a locale-sensitive resource bundle key for the view title.
     * 
     * @param noticeTemplate a valid notice template object.
     * @return a notice title resource bundle key.
     * @assert noticeTemplate not null
     */
    protected String getNoticeTemplateTitleKey(NoticeTemplate noticeTemplate)
    {
        if (noticeTemplate.isSystemDefault()) {
            return "VIEW_DEFAULT_NOTICE";
        } 
        // Type 1 gets the P keys; every other type falls to the C keys.
        switch(noticeTemplate.getType()) {
            case 1:
                // A draft is a template not yet saved, so it gets a create title; a saved one gets
                // a modify title.
                return noticeTemplate.isDraft() ? "CREATE_P_NOTICE": "MODIFY_P_NOTICE";
            default: 
                return noticeTemplate.isDraft() ? "CREATE_C_NOTICE" : "MODIFY_C_NOTICE";
        }
    }
    
    /**
     * Return the description key for the given notice template.
     * The description key is locale-sensitive key for a description of the dialog and it's effects.
     * 
     * @param noticeTemplate a valid notice template object.
     * @return a notice description resource bundle key.
     * @assert noticeTemplate not null
     * @see com.ibm.itim.ui.api.NoticeTemplate#isSystemDefault()
     * @see com.ibm.itim.ui.api.NoticeTemplate#isDraft()
     * @see com.ibm.itim.ui.api.NoticeTemplate#getType()
     * @see #getNoticeTemplateTitleKey(NoticeTemplate)
     */
    protected String getNoticeTemplateDescriptionKey(NoticeTemplate noticeTemplate)
    {
        if (noticeTemplate.isSystemDefault()) {
            return "VIEW_DEFAULT_NOTICE";
        }
        // These keys are the same as the title keys, so a change to one switch needs the same
        // change here.
        switch(noticeTemplate.getType()) {
            case 1:
                return noticeTemplate.isDraft() ? "CREATE_P_NOTICE": "MODIFY_P_NOTICE";
            default: 
                return noticeTemplate.isDraft() ? "CREATE_C_NOTICE" : "MODIFY_C_NOTICE";
        }
    }
    
    /**
     * Convert the given collection of notice template objects into a list of name strings.
     * 
     * @param noticeTemplates Collection of NoticeTemplate objects.
     * @return List of notice name strings.
     * @assert noticeTemplates not null
     * @assert no objects in noticeTemplates are null
     * @post $return not null
     */
    protected List getNoticeTemplateNames(Collection noticeTemplates)
    {
        // Names keep the collection's iteration order, so a set input gives names in no fixed
        // order.
        List names = new ArrayList();
        Iterator iter = noticeTemplates.iterator();
        while (iter.hasNext())
            names.add(((NoticeTemplate)iter.next()).getName());
        return names;
    }

    /**
     * Delete the indicated set of notice templates and report any failures.
     * 
     * @param noticeTemplates Collection of NoticeTemplate objects.
     * @param ac Trigger context in which the UI is running. This is passed to the table model
     * when the selection is reset.
     * @assert noticeTemplates not null
     * @assert No objects in noticeTemplates are null.
     * @throws ITIMUIException In case of deletion failure.
     */
    protected void deleteNoticeTemplates(Collection noticeTemplates, AContext ac) throws ITIMUIException
    {
        // Delete the selected notice templates.
        ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute(noticePickerView.getTableModelId());
        // Each template is deleted on its own, so some may succeed while others fail.
        Map failures = delete(noticeTemplates);
        // Successes are the selection minus the failed keys, which relies on NoticeTemplate's
        // equals and hashCode.
        Set successes = new HashSet(noticeTemplates);
        Set failed = failures.keySet();
        successes.removeAll(failed);
        // This throws when nothing was deleted, so the table is changed below only if at least one
        // delete succeeded.
        setupNoticeTemplateSuccess(successes, failures);
        
        // Change the UI if all of the selected items have been deleted.
        if (failed.isEmpty())
        {
            model.removeSelectedModelRows();
            AWPage page = (AWPage)wrapper.getAttribute(noticePickerView.getPageName());
            ((WButton)page.findComponentById(noticePickerView.ID_NOTICE_CHANGE)).setEnabled(false);
            ((WButton)page.findComponentById(noticePickerView.ID_NOTICE_CREATELIKE)).setEnabled(false);
            ((WButton)page.findComponentById(noticePickerView.ID_NOTICE_DELETE)).setEnabled(false);
            // After removal the first row is selected when one remains, so the select listener can
            // set the buttons again.
            if (!model.isEmpty())
                model.setSelectionInterval(0, 0, ac);
        }
    }
    
    /**
     * Setup a yes/no confirmation for a list of notice templates.
     * <p>
     * This method sets up the confirmation view; the caller then
     * navigates to the confirmation page.
     * 
     * @param noticeTemplateNames List of names
     * @assert noticeTemplateNames not null
     * @assert no objects in noticeTemplateNames are null
     */
    protected void setupNoticeTemplateConfirmation(List noticeTemplateNames)
    {
        LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
        // Insertion order fixes the button order, so YES is shown before NO.
        confirmationButtonsMap.put("YES", this);
        confirmationButtonsMap.put("NO", this);
        ConfirmationView confirmationView = new ConfirmationView(wrapper, locale, noticePickerView.getPortfolioKey1(), noticePickerView.getPortfolioKey2(), confirmationButtonsMap);
        confirmationView.setListAsMessageArg(noticeTemplateNames, "DELETE_NOTICETEMPLATE_ITEMS", "DELETE_NOTICETEMPLATE_NUMBER");
        confirmationView.set();
    }
    
    /**
     * Setup a notice deletion success message.
     * <p>
     * This method sets up the success view; the caller then
     * navigates to the success page.
     * 
     * @param successes Set of objects that were successfully deleted. It can be empty.
     * @param failures Map keyed by the failing notice template object and the value is
     * the ITIM UI exception detailing the cause of failure.
     * @throws ITIMUIException if no notice template was deleted.
     * @assert successes not null
     * @assert failures not null
     * @assert no objects in successes are null
     * @assert no objects in failures are null
     */
    protected void setupNoticeTemplateSuccess(Set successes, Map failures) throws ITIMUIException
    {
        SuccessView successView = new SuccessView(wrapper, locale, noticePickerView.getPortfolioKey1(), noticePickerView.getPortfolioKey2());
        successView.clearPage();
        successView.setButtonLabelKey("BACK_TO_RECERT_POLICY");
        successView.setButtonUrl(noticePickerView.getUrl());
        successView.setMessageProducer(this);

        // With at least one success, the success page is shown and failures are added to it as
        // messages.
        if (!successes.isEmpty())
        {
            List successesStrings = getNoticeTemplateNames(successes);
            successView.setListAsMessageArg(successesStrings, "DELETE_NOTICETEMPLATE_ITEMS", "DELETE_NOTICETEMPLATE_NUMBER");
            if (!failures.isEmpty())
            {
                Object[] args = { String.valueOf(failures.size()) };
                ITIMUIException e = new ITIMUIException("ERROR_DELETE_NOTICETEMPLATES", args);
                addMessageInfoForException(e, locale);
                Iterator errors = failures.values().iterator();
                // At most ten failure details are shown under the summary; with 25 failures the
                // count still reads 25 but only 10 details are listed.
                for (int i = 0; i < 10 && errors.hasNext(); i++)
                    addMessageInfoForException((ITIMUIException)errors.next(), locale);
            }
            successView.set();
        }
        else
        {
            // With no successes, only one failure is rethrown and logged; failures cannot be empty
            // here because the selection is assumed non-empty.
            ITIMUIException sample = (ITIMUIException)failures.values().iterator().next();
            // The underlying cause is carried when there is one, so the log and message show the
            // root error.
            Throwable cause = sample.getCause() == null ? sample : sample.getCause();
            log.log(Level.SEVERE, "NoticePickerListener failure to report", sample);
            Object[] args = { String.valueOf(failures.size()) };
            throw new ITIMUIException("ERROR_DELETE_NOTICETEMPLATES", args, cause);
        }
    }

    /**
     * Delete the given notice templates and report any failures.
     * 
     * @param noticeTemplates Collection of templates to delete.
     * @return Map keyed by the failing object and the value is
     * the ITIM UI exception detailing the cause of failure.
     * @assert noticeTemplates not null
     * @assert no objects inside noticeTemplates are null
     */
    protected Map delete(Collection noticeTemplates)
    {
        // Failures are keyed by template in a HashMap, so they come back in no fixed order.
        Map failures = new HashMap();
        Iterator iter = noticeTemplates.iterator();
        while (iter.hasNext())
        {
            NoticeTemplate noticeTemplate = (NoticeTemplate)iter.next();
            try
            {
                // A runtime exception from delete is not caught and ends the loop, leaving later
                // templates undeleted.
                noticeTemplate.delete();
            }
            catch (ITIMUIException e)
            {
                failures.put(noticeTemplate, e);
            }
        }

        return failures;
    }

    /**
     * Loads the named class, reporting a missing class as a NoClassDefFoundError.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is rethrown as an error, so class setup fails instead of going on
            // with a null class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	 static Class noticePickerListenerClass;

}
