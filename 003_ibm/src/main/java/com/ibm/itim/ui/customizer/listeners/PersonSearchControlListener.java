package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Opens the person search page for a text-entry or selection-box widget and copies the chosen
 * people back into that widget.
 */
public class PersonSearchControlListener extends BaseSearchControlListener {
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	private static Logger log = Logger.getLogger(PersonSearchControlListener.class.getPackage().getName());
	private boolean isReportWidget = false;

	/**
    * If isReportWidget is true, then this form is being used for Reports
    */
   public PersonSearchControlListener(WTextEntry textEntry, String url, DisplayableValue defaultValue, boolean isReportWidget) {
	   // The text-entry form allows a single person. The report flag only changes the page
	   // description keys.
	   super(textEntry, url, defaultValue);
	   this.isReportWidget = isReportWidget;
   }

	/**
	 * @param selectBox
	 */
	public PersonSearchControlListener(WSelectionBox selectBox, String url) {
		super(selectBox, url);
	}

    /**
     * Creates a filter.
     */
    protected void findEntries(CommandEvent ce, TriggerContext tc) {
    	// Any failure while setting up the filter is only logged at FINE level. The forward to the
    	// filter JSP below still happens.
    	try {
    		String title1 = PSUtils.getTaskTitle((HttpServletRequest)tc.getRequest());
    		String title2 = JspUtils.getTitle((HttpServletRequest)tc.getRequest(), "CUSTOM_FORM_SELECT_PEOPLE");
            String title  = JspUtils.getArrowed((HttpServletRequest)tc.getRequest(), title1, title2);
            String description1 = "CUSTOM_FORM_SELECT_PEOPLE_DESC";
            String description2 = "CUSTOM_FORM_SELECT_PEOPLE_RESULTS";
            if ( isReportWidget ) {
            	description1 = "REPORTS_SEARCH_PEOPLE_PAGE";
            	description2 = "REPORTS_SEARCH_PEOPLE_RESULTS";
            }
            // selectBox != null tells the filter whether several people may be selected.
            FilterUtils.setupPersonSelectFilter((HttpServletRequest)tc.getRequest(),
                                                title, description1, description2,
                                                selectBox != null,
                                                new PersonFilterFindListener(),
                                                this, this);
    		}catch(Exception e) {
    			log.fine(e.getMessage());
    		}
    		setForward(ce, "/jsp/person/person_filter.jsp");
    }

    /**
     * Action Listener
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        String command = ce.getCommandName();
		if (command.equals("command.ok")) {
			addFilteredEntries(ce);
		} else if (command.equals("command.cancel")) {
			cancelFilter(ce);
		}
    }

    /**
     * Handles the results of the filter (processing the OK button event).
     *
     * @param ce   the parent action event
     */
    protected void addFilteredEntries(CommandEvent ce) {
    	// Only the first person can be cast to DetailedPerson for its DN, and a non-DetailedPerson
    	// throws ClassCastException. In text-entry mode each person overwrites the pouch, so the
    	// last one wins.
    	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());

    	List people = getSelectedResultsList(wrapper);
        log.fine("Found " + people.size() + " People");

        for (int i=0; i<people.size(); i++) {
	        Person person = (Person)people.get(i);
	        DisplayableValue dv=new DisplayableValue(person.getName(), ((DetailedPerson)person).getDN());
			log.fine("Person ("+i+"):" + dv);
			if( selectBox==null )
    		{
                //The list should only be one item, but just to make sure
                textEntry.setPouch(dv);
    		}
    		else
    		{
                // Get the model from the selection box.
                if( !((DefaultExtendedListModel)selectBox.getModel()).contains(dv) )
                {
                    // only add if it's not already in the selection box
					log.finer("SelectBox Model:" + selectBox.getModel());
					log.finer("Listener(this):" + this);
                    ((DefaultExtendedListModel)selectBox.getModel()).addElement(dv);
					log.finer("SelectBox Model Size:" + selectBox.getModel().getSize());
                }
    		}
			// The clear button is enabled only when at least one person came back.
			deleteClearButton.setEnabled(true);
        }

        // return to the JSP that launched the filter
        setForward(ce, url);
    }


    /**
     * Clears out the attribute that was set in the session by, essentially,
     * reseting the filter.
     *
     * @param wrapper    the SessionWrapper for the particular user context
     * @param ce         the parent action event
     */
    protected void resetFilterPage(SessionWrapper wrapper, CommandEvent ce) {
       // Removing the stored filter page makes the next search start fresh.
       wrapper.removeAttribute("pagename.person.filter");
    }
}
