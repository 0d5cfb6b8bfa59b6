package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * filter listener for filtering and creating DisplayableValue objects with a
 * users attribute to display as the value and a value to store.  the stored value
 * is typically the distinguished name so that a ldap lookup can take place to find 
 * the user on the directory
 */
public class DirectoryFilterSearchControlListener extends
		BaseSearchControlListener {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static Logger log = Logger.getLogger(DirectoryFilterSearchControlListener.class.getPackage().getName());

    private String displayName            = null; // display name of the attribute   
    private String attributeName          = null; // name of the attribute to display		
	private String sourceAttribute 			= null;
	private SearchRequest searchRequest 	= null;

	 /**
     * Create a new instance of DirectoryFilterSearchControlListener
     * 
     * @param oTextEntry        
     * @param sFilterUrl  name of the jsp page to go to at submit
	 * @param displayName the display name of the attribute
     */
	public DirectoryFilterSearchControlListener(WTextEntry oTextEntry,
			String sFilterUrl, 
			String attributeName,
			String displayName,
			String sourceAttribute,		   
			SearchRequest searchRequest){
		// The null third argument gives the text entry no default value, unlike the group
		// listener, which passes one through.
		super(oTextEntry, sFilterUrl, null);
		  this.sourceAttribute			= sourceAttribute;
		  this.displayName 			= displayName;		
		  this.attributeName 			= attributeName;
		  this.searchRequest 			= searchRequest;
	}

    /**
     * Create a new instance of DirectoryFilterSearchControlListener
     * 
     * @param selectBox    A WCL extended selection box
     * @param sFilterUrl   The page to forward to when the filter is completer
	 * @param displayName the display name of the attribute 
     */
	public DirectoryFilterSearchControlListener(WSelectionBox selectBox,
			String sFilterUrl, 
			String attributeName,
	        String displayName,
			String sourceAttribute,		    
			SearchRequest searchRequest ) {
		super(selectBox, sFilterUrl);
	  this.sourceAttribute = sourceAttribute;		
      this.displayName = displayName;
      this.attributeName = attributeName;
      this.searchRequest = searchRequest;		

	}

    /**
     * Show the filter page.
     * 
     * @param ce
     * @param tc
     */
	protected void findEntries(CommandEvent ce, TriggerContext tc) {
		// Any failure while building the filter page is only logged at fine level, and the forward
		// below still runs.
		try {
			
			String titleString = PSUtils.getTaskTitle((HttpServletRequest) tc
					.getRequest());
			// The title becomes the task title followed by an arrow and the attribute's display
			// name, in the breadcrumb style the other listeners use.
			titleString = JspUtils.getArrowed((HttpServletRequest) tc
					.getRequest(), titleString,displayName);
            
            String description = "";
			
            String label = "CUSTOM_FORM_SELECT_SEARCH_RESULTS";			
			
            // Passing selectBox != null tells the filter page whether more than one result may be
            // picked. This listener serves as both the OK and the cancel listener.
            FilterUtils.setupDirectorySelectFilter((HttpServletRequest) tc.getRequest(),
					titleString, description, label, displayName, (selectBox != null), 
					new DirectoryFilterFindListener (searchRequest),
					this, this);
		} catch (Exception e) {
            log.fine( e.getMessage() );
		}
		
		// This runs whether or not the setup above threw, so the user always lands on the
		// directory filter page.
		setForward(ce, "/jsp/common/directory_filter.jsp");
	}
  	
	  /**
     * Handle the OK and cancel commands of the Directory filter page.
     * 
     * @param evt   The command event
     */
    public void commandPerformed( CommandEvent evt )
    {
        // The base class handles its own commands first. Only OK and cancel from the filter page
        // are handled here.
        super.commandPerformed( evt );
        
        final String sID = evt.getCommandName();
        // The command name is dereferenced directly, so an event without a command name throws
        // here.
        if (sID.equals("command.ok"))
            addFilteredEntries( evt );
        else if (sID.equals("command.cancel"))
            cancelFilter( evt );
    }

    protected void addFilteredEntries(CommandEvent evt)
    {
    	SessionWrapper session = SessionWrapperUtils.getSessionWrapper(evt.getTriggerContext());
    	
    	// Holds the rows picked on the filter page. An empty list adds nothing but still forwards
    	// back to url.
    	List directoryObjects = getSelectedResultsList(session);
    	
    	log.fine( "Found "+directoryObjects.size() +" Directory Objects");
    	// Go thru the selected directory objects and build the displayable value
    	for (int i = 0 ; i < directoryObjects.size(); i++)
    	{
    		DirectoryObject dobject = (DirectoryObject)directoryObjects.get(i);
    		
    		//need to get the proper attribute to display
    		
    		String displayValue 		= dobject.getAttributeValue(attributeName);
    		String storedValue			= null;
    		
    		// If no source attribute is set, the value shown to the user is also the value stored.
    		if(sourceAttribute == null || sourceAttribute.length()==0)
    			storedValue = displayValue;
    		else 
    			storedValue = dobject.getAttributeValue(sourceAttribute);
    		
    		// A missing attribute falls back to the entry's DN, so a stored value is never null as
    		// long as getDN returns one.
    		if (storedValue == null)  // so that the ldap tag lib can search the user
    			storedValue = dobject.getDN();  //... so we use the dn instead. 

            // The duplicate check below compares DisplayableValue objects, so it depends on how
            // DisplayableValue defines equality.
            DisplayableValue dv = new DisplayableValue(displayValue, storedValue);  
    		log.fine("Directory Object ("+i+"):"+dv);
    		
           // if this is not a multiselectable text list
    		if (selectBox == null)
    			textEntry.setPouch(dv);
            // If it is a multi-selectable list box
    		else
    			if (!((DefaultExtendedListModel)selectBox.getModel()).contains(dv))
    			{
    				log.finer("SelectBox Model:"+selectBox.getModel());
    				log.finer("Listener(this):"+this);
    				((DefaultExtendedListModel)selectBox.getModel()).addElement(dv);
                    log.finer("SelectBox Model Size:"+selectBox.getModel().getSize());
    			}
    		// At least one value is now set, so clearing or deleting makes sense.
    		deleteClearButton.setEnabled(true);
    	}
        
        setForward(evt, url);
    }

    protected void resetFilterPage( SessionWrapper session, CommandEvent evt )
    {
		// Drops the filter page's saved state from the session so the next search starts fresh.
		session.removeAttribute("pagename.directory.filter");
    }
}
