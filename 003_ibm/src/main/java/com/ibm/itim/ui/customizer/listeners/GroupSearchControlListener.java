package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.impl.GroupImpl;
import com.ibm.itim.ui.listener.security.GroupFilterFindListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * filter listener for filtering and creating DisplayableValue objects
 */public class GroupSearchControlListener extends BaseSearchControlListener
{
  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  private static Logger log = Logger.getLogger(GroupSearchControlListener.class.getPackage().getName());
  
  
  /**
   * Create a new instance of GroupSearchControlListener Sets up the search dialog
   * 
   * @param oTextEntry The text entry object for which to display the dialog
   * @param sFilterUrl The jsp page to use.
   * @param defaultValue the default value of the text entry
   */
  public GroupSearchControlListener(WTextEntry oTextEntry, String sFilterUrl, DisplayableValue defaultValue)
  {
    // The default value is handed to the base class for the text entry.
    super( oTextEntry, sFilterUrl, defaultValue);
  }

  /**
   * Create a new instance of GroupSearchControlListener Sets up the search dialog
   * 
   * @param selectBox The select box for which to display the dialog
   * @param sFilterUrl The jsp page to use.
   */
  public GroupSearchControlListener(WSelectionBox selectBox, String sFilterUrl)
  {
    super( selectBox, sFilterUrl );
  }

  /**
   * Set up the filter to search for groups page 
   * @param tc
   * @throws ITIMUIException
   */
  public void setupGroupSelectFilter(TriggerContext tc) throws ITIMUIException
  {
    // title uses the task name and then the end of the breadcrumb
	 String taskTitle = PSUtils.getTaskTitle((HttpServletRequest)tc.getRequest());
     // The title is the task title, an arrow, then the localized "select groups" title.
     String titleString = JspUtils.getTitle((HttpServletRequest)tc.getRequest(), "CUSTOM_FORM_SELECT_GROUPS");
     titleString = JspUtils.getArrowed((HttpServletRequest)tc.getRequest(), taskTitle, titleString);
    
    // The boolean lets the page allow multiple selections only for a select box. This listener
    // handles both OK and cancel.
    FilterUtils.setupGroupSelectFilter((HttpServletRequest)tc.getRequest(), 
        titleString, 
        "CUSTOM_FORM_SELECT_GROUPS_DESC", 
        "CUSTOM_FORM_SELECT_GROUPS_RESULTS",
        (selectBox != null), 
        new GroupFilterFindListener(),
        this, 
        this);
  }
  
  /**
   * Show the filter page.
   * 
   * @param ce
   * @param tc
   */
  protected void findEntries(CommandEvent ce, TriggerContext tc)
  {
    // The filter page must be set up in the request before forwarding, because the group filter
    // page reads what was set.
    try
    {
      setupGroupSelectFilter( tc );

      // Forward to the filter page
      setForward( ce, "/jsp/security/group_filter.jsp" );
    }
    catch (ITIMUIException e)
    {
      forwardToErrorPage( ce, e );
    }
  }

  /**
   * Handle the OK and cancel buttons of the group filter page.
   * 
   * @param evt The command event
   */
  public void commandPerformed(CommandEvent evt)
  {
    super.commandPerformed( evt );

    // This assumes the event source is a WButton. The button's ID is matched against the filter
    // page's OK and cancel IDs.
    WButton button = (WButton)evt.getSource();
    final String sID = button.getID();
    if (sID.equals( "command.ok" ))
    {
      addFilteredEntries( evt );
    }
    else if (sID.equals( "command.cancel" ))
    {
      cancelFilter( evt );
    }
  }

  /**
   * Add the selected groups to the widget
   * 
   * @param evt The command event
   */
  protected void addFilteredEntries(CommandEvent evt)
  {
    // Get the current session view bean
    SessionWrapper session = SessionWrapperUtils.getSessionWrapper( evt.getTriggerContext() );

    // Get the selected groups
    List groups = getSelectedResultsList( session );

    log.fine( "Found " + groups.size() + " Groups" );

    Group group = null;
    for (int i = 0; i < groups.size(); i++)
    {
      // The cast to GroupImpl below assumes every selected Group is that implementation.
      group = (Group) groups.get( i );

      // The group name is shown and the raw role DN is stored as the value.
      DisplayableValue dv = new DisplayableValue( group.getName(), ((GroupImpl) group).getRawRoleDN() );
      log.fine( "Group (" + i + "):" + dv );

      // if this is not a multiselectable text list
      if (selectBox == null)
      {
        // In single mode each selection overwrites the last, so only the final group stays.
        textEntry.setPouch( dv );
      }

      // If it is a multi-selectable list box
      else
      {
        // Groups already in the list are not added again.
        if (!((DefaultExtendedListModel) selectBox.getModel()).contains( dv ))
        {
          log.finer( "SelectBox Model:" + selectBox.getModel() );
          log.finer( "Listener(this):" + this );
          ((DefaultExtendedListModel) selectBox.getModel()).addElement( dv );
          log.finer( "SelectBox Model Size:" + selectBox.getModel().getSize() );

        }
      }
      // At least one group is set, so the clear button is enabled.
      deleteClearButton.setEnabled( true );
    }

    // Returns to the originating page, whether or not any group was selected.
    setForward( evt, url );
  }

  /**
   * Reset the group filter page
   * 
   * @param session
   * @param evt
   */
  protected void resetFilterPage(SessionWrapper session, CommandEvent evt)
  {
    // Removes the group filter page's state so a later search starts fresh.
    session.removeAttribute( "pagename.group_filter" );
  }
}
