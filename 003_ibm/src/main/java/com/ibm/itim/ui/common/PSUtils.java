package com.ibm.itim.ui.common;

import com.ibm.commontask.environment.GenericEnvironment;
import com.ibm.commontask.environment.GenericSession;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.cct.config.ICctConsoleConfig;
import com.ibm.psw.cct.config.ICctNavigation;
import com.ibm.psw.cct.config.ICctNavigationBase;
import com.ibm.psw.cct.config.ICctNavigationNode;
import com.ibm.psw.cct.config.ICctTaskInfo;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.console.CctPortfolioModel;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcc.taskbar.WccTaskbar;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.Option;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.Skin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers for console task lookup, wizard and notebook message boxes, table models, form
 * submit detection and time chooser patterns.
 */
public class PSUtils {

	private static final String copyright = "IBM Confidential - "
         + "OCO Source Materials "
         + "(C) COPYRIGHT IBM Corp. 2006 "
         + "The source code for this program is not published or otherwise "
         + "divested of its trade secrets, "
         + "irrespective of what has been deposited with the U.S. Copyright Office.";
	
	public static final String ID_WIZARDBUTTON_CANCEL = "exit";
    public static final String ID_WIZARDBUTTON_FINISH = "finish";
    public static final String ID_WIZARDBUTTON_NEXT = "nextStep";
    public static final String ID_WIZARDBUTTON_PREVIOUS = "previousStep";

    // Attribute Selection Modes
	public static final String SELECT_MODE_MULTI = "multiple";
    public static final String SELECT_MODE_SINGLE = "single";
    public static final String SELECT_MODE_NONE = "no";

    
	public static final String TASKID_PRE_LOGIN = "PRE_LOGIN";
	
	// lazily loaded message resource class
	static Class uiMessageResourcesClass;

	/**
	 * This method appends the given message to the custom form for the wizard page
	 * specified by the offset. This will be mainly used to set server error messages
	 * on the request info page in the indirect flow.
	 * @param messageInfo		CustomMessageInfo object
	 * @param c 				WComponent for wizard or wizardPage
	 * @param offset 			Used to get the correct wizardPage out of a wizard set.
	 *
	 * The offset is subtracted from the current page index to find the page
	 * whose message box is updated.
	 */
	public static void addMessageToCustomForm (CustomMessageInfo messageInfo, WComponent c, int offset)
	{
		String id = null;
		WMessageBox messageBox = null;
		
		// get messagebox to use
		if (c instanceof WWizard)
 		{
 			WWizard wizard = (WWizard)c;
 			// The message box id is built from the step index minus offset, so an offset of 1 on
 			// step 3 targets "messagebox.CUSTOM_FORM_LAYOUT2".
 			int currentPage = wizard.getCurrentStepIndex () - offset;
 			id = "CUSTOM_FORM_LAYOUT" + (currentPage);
 			messageBox = (WMessageBox)wizard.findComponentById ("messagebox." + id);
 		}
 		else
 			if (c instanceof WNotebook)
 			{
 				WNotebook notebook = (WNotebook)c;
 				int currentPage = notebook.getCurrentPageIndex () - offset;
 				id = "CUSTOM_FORM_LAYOUT" + (currentPage);
 				messageBox = (WMessageBox)notebook.findComponentById ("messagebox." + id);
 			}
 			else
 			{
 				// generic case
 				AWPage page = null;
 				// Pages other than a wizard or notebook are taken to carry a single custom form,
 				// so layout index 0 is always used and the offset is ignored.
 				if (c instanceof AWPage)
 					page = (AWPage)c;
 				else
 					page = c.getAWPage ();
 					
 				id = "CUSTOM_FORM_LAYOUT" + 0;
 				messageBox = (WMessageBox)page.findComponentById ("messagebox." + id);
 			}
		
		// if found, update messageBox
		if (messageBox != null)
		{
			// The id is set on the message only when a box was found, so it always names the
			// layout that received it.
			messageInfo.setId(id);
			messageBox.addMessage (messageInfo);
		}
	}

	/**
	 * Convenience method to create custom message
	 * adds message to message box on custom form
	 */
	public static void addMessageToCustomForm (Locale locale, MessageInfo message, WComponent c, int offset)
	{
		CustomMessageInfo customMessageInfo = createCustomMessageInfo (message, locale);
		addMessageToCustomForm (customMessageInfo, c, offset);
	}


	/**
	 * This method clears any data in a table model
	 */
	public static DefaultExtendedTableModel clearTableModel (DefaultExtendedTableModel detm)
	{
		// ItimExtendedTableModel has its own clear; other models are emptied through their data
		// vector and then notified.
		if (detm instanceof com.ibm.itim.ui.viewmodel.ItimExtendedTableModel)
		{
			((ItimExtendedTableModel)detm).clear ();
		}
		else
		{
			Vector v = detm.getDataVector ();
			int count = v.size();
			// Skipping the notification on an empty vector avoids firing a delete event with the
			// range 0..-1.
			if (count > 0)
			{	
				v.clear ();
				// The event range is inclusive; with 5 rows this fires rows 0 to 4.
				detm.fireTableRowsDeleted (0,count-1);
				
			}
		}
		// Returns the same instance that was passed in, to allow chaining.
		return detm;
	}

	/**
	 * Closes the Task that contains the current page associated with
	 * command event <b>ce</b>.
	 */
	public static void closeCurrentTask(CommandEvent ce)
	{
		WebForward webForward = WebForwardFactory.getInstance().getCurrentWebForward((HttpServletRequest)ce.getTriggerContext().getRequest());
		webForward.closeTask(ce);
	}

    /**
     * Check if task associated with taskId supplied has already been launched
     * and listed in CctConsole taskbar
     *
     * if task has been launched return true
     * if false, return false
     *
     * @param console  		CctConsole object
     * @param taskId  		task id
     * @return
     */
    public static boolean isTaskLaunched(CctConsole console, String taskId)
    {
        boolean isLaunched = false;
        WccTaskbar taskBar = console.getConsoleTaskbar();

        if (taskBar != null)
        {
            // The taskbar count is read on each pass; a null taskbar means no task is launched.
            for (int i = 0; i < taskBar.getTaskbarButtonCount(); i++)
            {
                IWccContext context = taskBar.getTaskbarButton(i).getContext();
                CctTaskContext cctContext = (CctTaskContext)context.get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
                // Every taskbar button context is expected to hold a CctTaskContext under this
                // key; a missing entry throws NullPointerException.
                if (cctContext.getTaskInfo().getID().equals(taskId))
                {
                    isLaunched = true;
                    break;
                }
            }
        }
        return isLaunched;
    }

	/**
	 * Create an CustomMessageInfo object from a MessageInfo object
	 * @param message
	 * @param locale
	 * @return CustomMessageInfo object
	 */
	public static final CustomMessageInfo createCustomMessageInfo (MessageInfo message, Locale locale)
	{
		// The message text, id and type are copied from the MessageInfo, while the bundle name is
		// always UIMessageResources, whatever bundle the original used.
		CustomMessageInfo customMessage = new CustomMessageInfo(
				locale,
	            message.getMsgText (),
	            (uiMessageResourcesClass == null? uiMessageResourcesClass=classForName("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClass).getName(),
	            message.getMsgID (),
	            message.getMsgType (),
	            0,
	            null,
	            true
		);

        return customMessage;
    }
	
	  /**
	   * The TMS id is always looked up in UIMessageResources, even when bundleClass names another
	   * bundle.
	   */
	  public static final MessageInfo createMessageInfo (String key, Class bundleClass, int messageType, Locale locale)
	  {
	    MessageInfo messageInfo = new MessageInfo (
	        	locale,
	        	key,
	        	bundleClass.getName (),
	        	getTmsId(key, locale),
	        	messageType,
	        	0,
	        	null,
	        	false
	        );
	      
	        return messageInfo;
	  }

	  /**
	   * Returns "" for a null key; otherwise the localized string must be at least 10 characters
	   * long, or substring throws StringIndexOutOfBoundsException.
	   */
	  public static String getTmsId(final String key, final Locale locale) {
  		String tmsId = "";
		if ( key != null ) {
  			String s = NLSUtils.getLocalizedString (locale, (uiMessageResourcesClass==null ? uiMessageResourcesClass=classForName("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClass).getName(), key);
  			// The first 10 characters of the localized text are taken as the message id prefix.
  			tmsId = s.substring (0, 10);
  		}
  		return tmsId;
  }
  
  public static final MessageInfo createTMSErrorMessage (String key, Locale locale)
  {
    // Message type 1 is used for errors here, 3 for info and 2 for warnings in the two methods
    // below.
    return createMessageInfo (key, uiMessageResourcesClass==null ? uiMessageResourcesClass=classForName("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClass, 1, locale);
  }
  
  public static final MessageInfo createTMSInfoMessage (String key, Locale locale)
  {
    return createMessageInfo (key, uiMessageResourcesClass==null ? uiMessageResourcesClass=classForName("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClass, 3, locale);
  }
  
  public static final MessageInfo createTMSWarningMessage (String key, Locale locale)
  {
    return createMessageInfo (key, uiMessageResourcesClass==null ? (uiMessageResourcesClass=classForName("com.ibm.itim.ui.resources.UIMessageResources")) : uiMessageResourcesClass, 2, locale);
  }
  
    /**
     * Return the component contained in the form that 
     * caused the form submission by the user
     * @param form   WForm
     * @param triggerContext    TriggerContext
     * @return         AWInputComponent
     */
    public static AWInputComponent findSubmitComponent(WForm form, TriggerContext triggerContext)
    {
        boolean actionFound = false;
        String action = null;
        Object oComp = null;
        AWInputComponent submitComponent = null;
        
        // first see if the we have the wh param
        String submitType = triggerContext.getParameter("wh");
        if (submitType != null && !submitType.equals("wh")) {
        	 // see if we can find the component by name
        	 submitComponent = form.getInputComponent(submitType);
        	 actionFound = (submitComponent != null);
        }
        
        // Falls back to scanning buttons when "wh" did not resolve to a component on the form.
        if (!actionFound ) {
	
	        // The components come from a HashSet, so when several buttons have parameters present,
	        // the one returned depends on iteration order.
	        Set components = getInputComponents(form);
	        for (Iterator i = components.iterator(); i.hasNext(); )
	        {
	            oComp = i.next();
	            if (oComp instanceof WButton || oComp instanceof WImageButton)
	            {
	                // Image buttons submit their click coordinates as name.x and name.y rather
	                // than the plain name, so "name.x" is matched for them.
	                if (oComp instanceof WImageButton || String.valueOf(((AWInputComponent)oComp).getAttribute("type")).equals("image"))
	                {
	                    action = ((AWInputComponent)oComp).getName() + ".x";
	                }
	                else
	                {
	                    action = ((AWInputComponent)oComp).getName();
	                }
	        
	                // iterate over parameters and find action
	                for (Enumeration e = triggerContext.getParameterNames(); e.hasMoreElements(); )
	                {
	                    String parm = (String)e.nextElement();
	                    if (action.equals(parm))
	                    {
	                        // make sure there is content.
	                        String content = triggerContext.getParameter(parm);
	                        // A parameter that is present but empty does not count as the submit
	                        // action.
	                        if (content.length() != 0 && !actionFound)
	                        {
	                            actionFound = true;
	                            submitComponent = (AWInputComponent)oComp;
	                            break;
	                        }
	                    }
	                }
	                if (actionFound)
	                {
	                    // done, don't need to loop any longer
	                    break;
	                }
	            }
	        }
        }
        // Returns null when neither "wh" nor any button parameter identifies the submitter.
        return submitComponent;
    }

    /**
	 * Searches the consoles taskbar and portfolio buttons for a task with
	 * an id that matches the supplied taskId.  If a match is found,
	 * the taskcontext for that task is returned.
	 */
	public static CctTaskContext findTaskContextForId(CctConsole console, String taskid)
	{
		// Open taskbar tasks take precedence; the portfolio is searched only when the taskbar has
		// no match.
		CctTaskContext control = null;
		WccTaskbar taskbar = console.getConsoleTaskbar();

		// first check if the task is still in the taskbar
		if (taskbar != null)
		{
			int nbrTasks = taskbar.getTaskbarButtonCount();
			for (int i =0; i < nbrTasks; i++)
			{
				IWccContext context = taskbar.getTaskbarButton(i).getContext();
				CctTaskContext current = (CctTaskContext)context.get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
				if (current.getTaskInfo().getID().equals(taskid))
				{
					control = current;
					break;
				}
			}
		}

		//not in taskbar, see if still in the portfolio
		if (control == null)
		{
			WccPortfolio portfolio = console.getConsolePortfolio();
			// The portfolio model must be a CctPortfolioModel, otherwise the cast fails.
			CctPortfolioModel portfolioModel = (CctPortfolioModel)portfolio.getModel();
			IWccContext [] contexts = portfolioModel.getAllTaskContexts();
			for (int i = 0; i < contexts.length; i++)
			{
				CctTaskContext temp = (CctTaskContext)contexts[i];
				// The first matching context wins; returns null when neither the taskbar nor the
				// portfolio holds the id.
				if (temp.getTaskInfo().getID().equals(taskid))
				{
					control = temp;
					break;
				}
			}
		}
		return control;
	}

	/**
	 * Finds the <code>ICctTaskInfo</code> associated with the given taskId (if one exists).
	 */
	public static ICctTaskInfo findTaskInfoForId(CctConsole console, String taskId)
	{
		// Returns the first configured task whose id equals taskId, or null; a null taskId never
		// matches, since equals is called on the configured id.
		ICctConsoleConfig consoleConfig = console.getConsoleConfig();
		ICctTaskInfo[] allTaskInfo = consoleConfig.getAllTasks();
		ICctTaskInfo retVal = null;
		for (int i = 0; i < allTaskInfo.length; i++)
		{
			if (allTaskInfo[i].getID().equals(taskId))
			{
				retVal = allTaskInfo[i];
				break;
			}
		}
		return retVal;
	}


	/**
	 * Return the task key for a taskId
	 * @param console
	 * @param taskId The name (id) of the task
	 */

	public static String getTaskPortfolioKey (CctConsole console, String taskId)
	{
		// Returns null when no task has this id.
		String retVal = null;
		ICctConsoleConfig consoleConfig = console.getConsoleConfig();
		ICctTaskInfo[] allTaskInfo = consoleConfig.getAllTasks();
		for (int i = 0; i < allTaskInfo.length; i++)
		{
			if (allTaskInfo[i].getID().equals(taskId))
			{
				retVal = allTaskInfo[i].getTextKey ();
				break;
			}
		}
		return retVal;
	}

	/**
	 * Takes in a container and returns a Set of all child components
	 * in that container. Dynamically gets components by recursing through child containers.
	 * 
	 * @param component
	 * @return Set components
	 */
	public static Set getAllChildComponents (WContainer component)
	{
		// The result is a flat set of all descendants, not only direct children; a component
		// reached twice is kept once.
		Set components = new HashSet ();
		
		int childCount = component.getChildComponentCount ();
		for (int i = 0; i < childCount; i++)
		{
			WComponent child = component.getChildComponent (i);
			components.add (child);
			
			if (child instanceof WContainer)
				components.addAll (getAllChildComponents ((WContainer)child));
		}
		
		return components;
	}
	
	/**
	 * Obtain the current task Id using the user's current context.
	 * Using the user's session attribute as a reference to the specific
	 * console which contains the current task.
	 */
	public static String getCurrentTaskId (GenericSession gsession) {
		IWccContext context;
		CctTaskContext curContext;
		String taskId = null;
		
		// Outside a servlet environment this returns null without reading the session.
		if (GenericEnvironment.isServlet()) {
			CctConsole gconsole = (CctConsole)gsession.getAttribute ("console.page"); 
			// With no console in the session the user has not signed in yet, so the PRE_LOGIN
			// marker is returned.
			if (gconsole == null) {
				taskId = PSUtils.TASKID_PRE_LOGIN;
			} else {
				context = gconsole.getConsoleCanvas ().getContext ();
				curContext = (CctTaskContext)context.get ("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
				taskId = PSUtils.getTaskIdFromContext (curContext);
			}
		}
		return taskId;
	}
	
	/**
	 * Obtain the current JSP URL.
	 */
	public static String getCurrentUrl(HttpServletRequest request) {
		// Requires a signed-in session; with no "console.page" attribute this throws
		// NullPointerException.
		CctConsole gconsole = (CctConsole)request.getSession().getAttribute ("console.page");
		IWccContext context = gconsole.getConsoleCanvas ().getContext ();
		String url = (String)context.get( "canvas.task_url" );
		// Strips the web context path, so "/itim/jsp/x.jsp" with context "/itim" gives
		// "/jsp/x.jsp"; the canvas URL is assumed to start with the context path.
		return url.substring(request.getContextPath().length());
	}

	/**
	 * Obtain the current task Id using the user's current context.
	 * Using the user's session attribute as a reference to the specific
	 * console which contains the current task.
	 */
	public static String getCurrentTaskId (HttpSession session) {
		IWccContext context;
		CctTaskContext curContext;
		String taskId = null; 
		
		// Same as the GenericSession variant, but with no servlet-environment check.
		CctConsole gconsole = (CctConsole)session.getAttribute ("console.page"); 
		if (gconsole == null) {
			taskId = PSUtils.TASKID_PRE_LOGIN;
		} else {
			context = gconsole.getConsoleCanvas ().getContext ();
			curContext = (CctTaskContext)context.get ("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
			taskId = PSUtils.getTaskIdFromContext (curContext);
		}
		return taskId;
	}
	
	/**
	 * Takes in a container and returns a Set of all inputComponents in this container,
	 * recursing through child containers.
	 * 
	 * @param component
	 * @return Set components
	 */
	public static Set getInputComponents (WContainer component)
	{
		Set components = new HashSet ();
		WComponent curComponent;
        for (int i = 0, n = component.getChildComponentCount(); i < n; i++)
        {	
        	curComponent = component.getChildComponent (i);
        	// Nested containers are searched before the container itself is added, so a component
        	// that is both a container and an input appears along with its inputs.
        	if (curComponent instanceof WContainer)
        		components.addAll (PSUtils.getInputComponents((WContainer)curComponent));
        	if (curComponent instanceof AWInputComponent)
        		components.add((AWInputComponent)curComponent);
        }
    
        return components;
	}

	/**
	 * Takes in a container and name and returns the AWInputComponent with that
	 * name.
	 * 
	 * @param component
	 * @param name
	 * @return WComponent (AWInput) or null
	 */
    public static AWInputComponent findInputComponentByName (WContainer component, String name)
    {
        WComponent curComponent;
        AWInputComponent foundComponent = null;
        // Depth first: a match deep inside an earlier child is returned before a direct match in a
        // later child.
        for (int i = 0, n = component.getChildComponentCount(); i < n; i++)
        {
        	curComponent = component.getChildComponent (i);
        	if (curComponent instanceof AWInputComponent
        			&& name.equals (((AWInputComponent)curComponent).getName ()))
        	{
        		foundComponent = (AWInputComponent)curComponent;
        		break;
        	}
        	if (curComponent instanceof WContainer)
        	{
        		foundComponent = findInputComponentByName ((WContainer)curComponent, name);
        		if (foundComponent != null)
        			break;
        	}
        }
        
        return foundComponent;
    }

	/**
	 * Obtain a reference to the data table for a current request given
	 * an id.
	 * 
	 *  @param _oCommandEvent	current command event
	 *  @param tableName		component id or name
	 */ 
	public static WTable getTable (CommandEvent _oCommandEvent, String tableName)
	{
		// The event source must be a WContainer; the table is then looked up page-wide by id, and
		// null is returned if it is absent.
		WContainer oComponent_ = (WContainer)_oCommandEvent.getSource ();
		AWPage oPage_ = oComponent_.getAWPage ();
		
		return (WTable)oPage_.findComponentById(tableName);
		
	}

	/**
	 * Obtain the current task Id using the user's context.
	 * 
	 */
	public static String getTaskIdFromContext(CctTaskContext _oContext_)
	{
		return _oContext_.getTaskInfo ().getID ();
	}
	
	/**
	 * Remove a grouping of selected rows
	 *
	 * This implementation is a simple one that resolves to individual
	 * calls to removeRow.
	 */ 
	public static void removeSelectedRows(DefaultExtendedTableModel table) {
	  // Removing from the highest index down keeps the lower indices valid; this relies on
	  // getSelectedModelRows returning them in ascending order.
	  int[] indices = table.getSelectedModelRows();
	  
	  // remove in reverse sorted order
	  for (int i = indices.length; i > 0; i--) {
	    table.removeRow(indices[i - 1]);
	  }
	}

	/**
	 * Remove a grouping of selected rows
	 *
	 * This implementation is a simple one that resolves to individual
	 * calls to removeRow.
	 */ 
	public static void removeSelectedRows(DefaultExtendedTableModel table, AContext context) {
	  // The indices are captured before the selection is cleared, because clearing would empty
	  // them.
	  int[] indices = table.getSelectedModelRows();
	  // remove selections before updating table data
	  table.clearSelection(context);
	  
	  // remove in reverse sorted order
	  for (int i = indices.length; i > 0; i--) {
	    table.removeRow(indices[i - 1]);
	  }
	}
	
	/**
	 * Convenience method to set font size for a style
	 * @param skin skin to load style in  
	 * @param styleClass style info class of the skin
	 * @param tag css tag, e.g. review-page
	 * @param size font size
	 */
	
	public static void setFontSize(Skin skin, Class styleClass, String tag, String size)
	{
		AStyleInfo style = skin.getStyleInfo(styleClass);
		style.setStyleValue(tag, "font-size", size);
		
		// The modified style is stored back, so the change does not depend on getStyleInfo
		// returning a live object.
		skin.setStyleInfo(styleClass, style);
	}

	
	/*
	 * Various convenience methods to support list selection
	 */
	
	/**
	 * Check to see if a table model contains a particular object
	 * return true if it does, false otherwise
	 */
	public static boolean tableModelContains(DefaultExtendedTableModel tableModel, Object value, final int column)
	{
		int rows = tableModel.getRowCount();
		
		boolean contains = false;
		
		for (int i = 0; i < rows; i++)
		{			
			// value must be non-null; the comparison uses value.equals, so a null cell never
			// matches.
			if (value.equals(tableModel.getValueAt(i, column)))
	        {
				contains = true;
				break;
			} 			
		}
		return contains;
	}


	/**
	 * Returns the <code>WNotebook</code> that contains the
	 * <code>WNotebookPage</code> with id supplied.  
 	 * @param page	<code>WContainer</code> to search based on ID
 	 * @param npage	<code>WNotebookPage</code> the page we are looking for
 	 * @return	a <code>WNotebook</code> containing the <code>WNotebookPage</code>
 	 * 			or null
	 */
	public static WNotebook findWNotebook(WContainer page, WNotebookPage npage)
	{
		WNotebook foundNotebook = null;
		// The loop stops at the first notebook found, searching nested containers depth first.
		for (int i = 0; foundNotebook == null && i < page.getChildComponentCount(); i++)
		{
			WComponent child = page.getChildComponent(i);
			if (child.isOfType(WNotebook.WNOTEBOOK_TYPE))
			{
				WNotebook notebook = (WNotebook)child;
				// A notebook counts only if the page id is found somewhere beneath it.
				if (notebook.findComponentById(npage.getID()) != null)
				{
					foundNotebook = (WNotebook)child;
				}
			}
			else if (child.isOfType(WContainer.WCONTAINER_TYPE))
			{
				foundNotebook = findWNotebook((WContainer)child, npage);
			}
		}
		return foundNotebook;
	}

	/**
	 * Returns the parent url/group and task name 
	 * currently used in portlets.
	 *  
 	 * @param request	<code>HttpServletRequest</code>
	 */
	public static String getTaskTitle(HttpServletRequest request)
	{
		CctConsole console = (CctConsole)request.getSession().getAttribute ("console.page");
		IWccContext context = console.getConsoleCanvas ().getContext ();
		CctTaskContext taskContext = (CctTaskContext)context.get ("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
		String url = taskContext.getTaskInfo().getTaskURL();
        
        ICctConsoleConfig config = console.getConsoleConfig();
        ICctNavigation navigation = config.getPortfolioNavigation();
        ICctNavigationBase root = navigation.getNavigationRoot();
        // The task URL is matched against the portfolio navigation tree to build the title "parent
        // -> task".
        ICctNavigationNode leaf =  getLeafNode(root, url);
        String title = "";
        if(leaf!=null)
        {
           ICctNavigationNode parent = leaf.getParent();
           String portfolio = leaf.getTask().getTextKey();
           title = JspUtils.getPortfolio(request, portfolio);
        
           if(parent!=null)
           {
              String portfolioParent = parent.getTask().getTextKey();                          
              String parent1 = JspUtils.getPortfolio(request, portfolioParent);
              title = JspUtils.getArrowed(request, parent1, title);
           }
        }
        else
        {
          // Without a navigation node the canvas title is used, prefixed with the text of the task
          // named before the first '-' in the id; for "abc-1" the prefix comes from task "abc".
          title = (String)taskContext.get ("IWccCanvasProperties.CANVAS_TITLE");
          
          // prefix the title with the text of the task named before the first '-' of the id
          String extId = taskContext.getTaskInfo().getID();
          String realmStr = null;
          int extPos = extId.indexOf('-'); 
          if (extPos >= 0) {
          	String sourceId = extId.substring(0, extPos);
          	ICctTaskInfo info = findTaskInfoForId(console, sourceId);
          	if (info != null) {
              realmStr = info.getText(request.getLocale());
          	}
          }
                    
          if ( realmStr != null ) {
              title = JspUtils.getArrowed(request, realmStr, title);
          }
        }
        
        return title;
	}


	/**
	 * Depth-first search for the first node whose task URL equals url; returns null when none
	 * matches.
	 */
	public static ICctNavigationNode getLeafNode(ICctNavigationBase node, String url)
	{
		ICctNavigationNode result = null;
		ICctNavigationNode[] children = node.getChildNodes();
        for(int i=0; i< children.length && result==null; i++)
        {
			ICctNavigationNode child = children[i]; 
			  
			if (child.getTask().getTaskURL()!=null && child.getTask().getTaskURL().equals(url))
			{
				result = child;
				break;
			}
			else
			{
				if (child.hasChildNodes())
					 result = getLeafNode(child, url);
			}		
       }
	   return result;
	}
	
	public static void populateCheckBoxGridLayout(WGridLayout _oGridLayout, List lCheckBoxListModel_)
	{
		// Set the row count to the next whole number
		int iCount_ = lCheckBoxListModel_.size();
		// Ceiling division: 7 options in 3 columns give 7/3+1 = 3 rows, while 6 options give
		// 6/3+1-1 = 2 rows.
		int iRowCount_ = (iCount_/_oGridLayout.getColumnCount())+1;
		// The column count must be non-zero, or this throws ArithmeticException.
		if(0==(iCount_%_oGridLayout.getColumnCount()))
		{
			--iRowCount_;
		}
		_oGridLayout.setRowCount(iRowCount_);
		
		
		Iterator itOptions_ = lCheckBoxListModel_.iterator();
		while(itOptions_.hasNext())
		{
			Option oOption_ = (Option)itOptions_.next();
			
			// the option value is used as both name and value of the checkbox
			String sOptionValue_ = oOption_.getValue();
			String sOptionText_  = oOption_.getDisplayText();
			// The checkbox's checked state is taken from the option's selected flag.
			boolean bOptionChecked_ = oOption_.isSelected();
			
			WCheckBox oCheckbox_ = new WCheckBox(sOptionValue_,sOptionValue_,sOptionText_, null, bOptionChecked_);
			
			_oGridLayout.add(oCheckbox_);
		}
		
		return;
	}
	
	/**
	 * Utility to convert a time format (SimpleDateFormat) pattern to a time chooser
	 * pattern. A space will be inserted between adjacent pattern elements
	 * (hour-minute-second) if there isn't already a separator there.
	 */
	public static String getTimeChooserPattern(String pattern) {
		StringBuffer tformat = new StringBuffer();

		char[] chars = pattern.toCharArray();
		for ( int i = 0; i < chars.length; i++ ) {
			char nextChar = chars[i];
			tformat.append(nextChar);
			
			// Only a boundary between different letters or digits gets a space, so "HH:mm" is
			// unchanged and "HHmm" becomes "HH mm".
			if ( Character.isLetterOrDigit(nextChar) && i < chars.length-1 ) {
				nextChar = chars[i+1];
				if ( Character.isLetterOrDigit(nextChar) && nextChar != chars[i] ) {
					// add space between different adjacent letters (e.g. HHmm)
					tformat.append(" ");
				}
			}
		}
		
		return tformat.toString();
	}
	

	/**
	 * Returns a simple date format that can be used with a WTimeChooser
	 * component, based on the locale's short time pattern.
	 */
	public static DateFormat getTimeChooserFormat(Locale locale) {

		// Assumes the locale's short time format is a SimpleDateFormat; the cast fails otherwise.
		SimpleDateFormat format = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		String timeFormat = getTimeChooserPattern(format.toPattern());
		return new SimpleDateFormat(timeFormat, locale);

	}
	
    static Class classForName(String className) {
        // Converts the checked exception into an unchecked error, so callers need no try block.
        try { return Class.forName(className); }
        catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }
}
