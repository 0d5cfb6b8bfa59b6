/*
 * Holds the widgets and session state for a page that searches adoption rules. The constructor
 * reads the browser locale from the session and builds everything up front: a two-option search-by
 * list, an empty results table with four localized columns, one hyperlink cell, and four command
 * descriptors that share one actions listener. set() publishes all of this into the session under
 * fixed attribute keys, and unset() writes null to each key that set() wrote. Two helpers read the
 * search text and the chosen search-by option from the form that encloses a given component.
 * setFoundAdoptionRules and getFoundAdoptionRules store and return the found rules as given.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.service.ARFilterActionsListener;
import com.ibm.itim.ui.listener.service.ARFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  This class represents the Filter View used in Adoption Rule Management.
 */
public class ARFilterView {
	
	public static final String SESSION_ID            = "arfilter.sessionid"; //$NON-NLS-1$
	
	/**
	 * Component ID of the search text entry. getSearchInfoText looks this ID up in the enclosing
	 * form and casts the result to WTextEntry.
	 */
	public static final String ID_ADOPT_RULE_SEARCH_INFO     = "id.adopt.rule.search.info"; //$NON-NLS-1$

	/**
	 * Component ID of the radio group that getSearchByValue reads. That method casts the group's
	 * selected object to DisplayableValue.
	 */
	public static final String ID_ADOPT_RULE_SEARCH_BY       =  "id.adopt.rule.search.by"; //$NON-NLS-1$

	/**
	 * Session key under which set() publishes searchByModel, and which unset() clears.
	 */
	public static final String ID_ADOPT_RULE_SEARCH_BY_MODEL = "id.adopt.rule.search.by.model"; //$NON-NLS-1$
  
	/**
	 * Each command name below is also used to build the session key
	 * "listener.results_command.<name>" in set() and unset().
	 */
	public static final String ID_ADOPT_RULE_CHANGE_GLOBAL = "id.adopt.rule.change.global"; //$NON-NLS-1$
  
	public static final String ID_ADOPT_RULE_DELETE = "id.adopt.rule.delete"; //$NON-NLS-1$
  
	public static final String ID_ADOPT_RULE_CHANGE = "id.adopt.rule.change"; //$NON-NLS-1$
  
	public static final String ID_ADOPT_RULE_CREATE = "id.adopt.rule.create"; //$NON-NLS-1$
         
	private Locale                     locale;
	private String                     title;
	private List                       adoptionRules;
	private SessionWrapper             wrapper;
	/**
	 * Published in the session under "listener.find" by set().
	 */
	private ARFilterFindListener       filterFindListener      = new ARFilterFindListener();
	/**
	 * One instance handles all four commands. The hyperlink cell gets the separate linkListener
	 * instance.
	 */
	private ARFilterActionsListener    filterActionsListener   = new ARFilterActionsListener();
	private ARFilterActionsListener    linkListener            = new ARFilterActionsListener();

	/**
	 * Built in the constructor from the page name and commandInfos, and registered as a selection
	 * listener on resultsTableModel.
	 */
	private TableModelMultiSelectionListener   tableListener = null;

	private DefaultExtendedListModel   searchByModel     	    = new DefaultExtendedListModel();
	/**
	 * Holds the single hyperlink cell created in the constructor. set() publishes both this list
	 * and its element at index 0.
	 */
	private List					                 linkCellList            = new ArrayList();

	/**
	 * The order of these keys fixes the order of the table columns. columnLabels is sized from
	 * this array, and the constructor fills it with the localized text for each key.
	 */
	private String[]                   columnKeys              = { "SELECTABLE", "ADOPT_RULE_NAME", "ADOPT_RULE_DESCRIPTION", "ADOPT_RULE_SERVICES" };
	private Object[] 	                 columnLabels            = new Object[columnKeys.length];

	private DefaultExtendedTableModel  resultsTableModel       = new ItimExtendedTableModel();

	/**
	 * Four fixed slots, all filled by the constructor. set() and unset() call getCommandName() on
	 * every slot, so every slot must be filled before either runs.
	 */
	private CommandInfo[] 				       commandInfos            = new CommandInfo[4];

	/**
     *  This is the constructor for the filter view.
     * 
     *  @param wrapper The SessionWrapper instance.
     */
	public ARFilterView( SessionWrapper wrapper )
	{
    		 this.wrapper = wrapper;

         //get the locale from the session
         this.locale = (Locale)wrapper.getSession().getAttribute( "browserLocale" );

         // The page title is built from three localized parts joined by getArrowed. The local
         // variable title shadows the field, which is assigned only afterwards.
         String categoryText = JspUtils.getPortfolio(locale, "MANAGE_POLICIES");
         String tasktext     = JspUtils.getPortfolio(locale, "MANAGE_ADOPTION_RULES");
         String title        = JspUtils.getTitle( locale, "ADOPT_RULE_WORKWITH" );

    		 this.title          = JspUtils.getArrowed(locale, categoryText, tasktext, title);
  
    		 // Each option pairs a localized label with a fixed value. getSearchByValue returns
    		 // that value, either "OPTION_ADOPT_RULE" or "OPTION_SERVICE", for the selected
    		 // option.
    		 DisplayableValue owner = new DisplayableValue ( JspUtils.getText(locale, "ADOPT_RULE_ADOPT_RULE"), "OPTION_ADOPT_RULE" );
    		 DisplayableValue service = new DisplayableValue( JspUtils.getText(locale, "ADOPT_RULE_SERVICE"), "OPTION_SERVICE");      
    		
         searchByModel.addElement( owner );
         searchByModel.addElement( service );

    		 HyperlinkTableCell DisplayNameCell = new HyperlinkTableCell(linkListener);
         // Keeps the cell from being destroyed automatically, so the same instance held in
         // linkCellList remains usable for the view's lifetime.
         DisplayNameCell.setAutoDestroyable(false);
    		 linkCellList.add(DisplayNameCell);

    		 // Create and change-global are always enabled. Change needs exactly one selected row.
    		 // Delete needs at least one selected row.
    		 commandInfos[0] = new CommandInfo(getCreateCommandName(), getCreateCommandLabelKey(), filterActionsListener, CommandInfo.MODE_ENABLE_ALWAYS);
    		 commandInfos[1] = new CommandInfo(getChangeCommandName(), getChangeCommandLabelKey(), filterActionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT);
    		 commandInfos[2] = new CommandInfo(getDeleteCommandName(), getDeleteCommandLabelKey(), filterActionsListener, CommandInfo.MODE_ENABLE_SELECTION);
         commandInfos[3] = new CommandInfo(getChangeGlobalCommandName(), getChangeGlobalCommandLabelKey(), filterActionsListener, CommandInfo.MODE_ENABLE_ALWAYS);

    		 // columnLabels was sized from columnKeys, so this loop translates every key exactly
    		 // once.
    		 for (int i = 0; i < columnLabels.length; i++ ) 
    		 {
        	 	 columnLabels[i] = NLSUtils.getText( locale, columnKeys[i] );
    		 }
    
    		 resultsTableModel.setColumnIdentifiers( columnLabels );
    		 // The results table starts with zero rows.
    		 resultsTableModel.setRowCount( 0 ); 

    		 //add the selection listener to the table model
    		 tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos);

    		 // The listener was built from commandInfos, so all four entries must be filled before
    		 // this point.
    		 resultsTableModel.addListSelectionListener(tableListener);
	}

	// the url for the page
	public String getUrl() 
	{
		 return FilterConstants.URL_ADOPTION_RULE_FILTER;
	}	

	// this is the page name
	public String getPageName() 
	{
		 return "pagename.adopt.rule.filter"; //$NON-NLS-1$
	}	

	// gets the title for the page
	public String getTitle() 
	{
		 return title;
	}

	public String getDescriptionKey() 
	{
		 return "ADOPT_RULE_FILTER"; //$NON-NLS-1$
	}

	public String getMessageBoxId()
	{
 		 return "messagebox.filter";
	}	

	// this is the adoption rules found
	public void setFoundAdoptionRules( List adoptionRules )
	{
 		 this.adoptionRules = adoptionRules;
	}

	// adoption rules that are found
	public List getFoundAdoptionRules()
	{
 		 return adoptionRules;
	}		

	// ID of the search text box
	public String getSearchInfoId()
	{
		 return ID_ADOPT_RULE_SEARCH_INFO;
	}

	// the label for the search text box
	public String getSearchInfoLabelKey()
	{
 		 return "ADOPT_RULE_SEARCH_INFO"; //$NON-NLS-1$
	}

	// get the searchinfo text
	public String getSearchInfoText( WComponent source )
	{
		 // Finds the form that contains source, then the text entry with the search-info ID inside
		 // it. The source must sit in such a form, and the entry must be a WTextEntry.
		 WForm parentForm = AWInputComponent.findParentWForm( source );

		 WTextEntry searchInfoTextEntryWidget = (WTextEntry)parentForm.findComponentById( ID_ADOPT_RULE_SEARCH_INFO );

		 // Trimmed input that ends up empty becomes a wildcard. For example, "   " returns "*",
		 // while " abc " returns "abc".
		 String searchInfo =  searchInfoTextEntryWidget.getText().trim();
		 if ( searchInfo.length() == 0 )
		 {
    		   searchInfo = "*";
		 }
		 return searchInfo;
	}

	// ID to search by
	public String getSearchById()
	{ 
		 return ID_ADOPT_RULE_SEARCH_BY;
	}

	// search by ID Model
	public String getSearchByModelId()
	{
		 return ID_ADOPT_RULE_SEARCH_BY_MODEL;
	}

	// search by label
	public String getSearchByLabelKey()
	{
		 return "SEARCH_BY"; //$NON-NLS-1$
	}

	// return the search by value
	public String getSearchByValue( WComponent source )
	{
		 WForm form = AWInputComponent.findParentWForm( source );	
		 WRadioButtonGroup radioGroup = (WRadioButtonGroup)form.findComponentById(ID_ADOPT_RULE_SEARCH_BY);
		 // The selected radio option is cast to DisplayableValue, and its value is cast to String.
		 // The option values set in the constructor are Strings, so the cast holds for both
		 // options.
		 DisplayableValue dvPerson = (DisplayableValue)radioGroup.getSelectedObject();

		 return (String)dvPerson.getValue(); 	
	} 

	// Button to create a new Adoption Rule
	public String getCreateCommandName() 
	{
		 return ID_ADOPT_RULE_CREATE;
	}

	//label for button to create a new adoption rule
	public String getCreateCommandLabelKey() 
	{
		 return "ADOPT_RULE_CREATE";
	}

	// button command to change an adoption rule
	public String getChangeCommandName() 
	{
		 return ID_ADOPT_RULE_CHANGE;
	}

	// label for button command to change adoption rules
	public String getChangeCommandLabelKey() 
	{
		 return "ADOPT_RULE_CHANGE";
	}

	// button to delete an adoption rule
	public String getDeleteCommandName() 
	{
		 return ID_ADOPT_RULE_DELETE;
	}

	// label on button the delete an adoption rule
	public String getDeleteCommandLabelKey() 
	{
		 return "ADOPT_RULE_DELETE";
	}

	// button to change the global flag for an adoption rule
	public String getChangeGlobalCommandName() 
	{
		 return ID_ADOPT_RULE_CHANGE_GLOBAL;
	}

	// label on the button to change the global flag for the adoption rule
	public String getChangeGlobalCommandLabelKey() 
	{
		 return "ADOPT_RULE_CHANGE_GLOBAL";
	}

	public String getFindListenerId()
	{
		 return "listener.find";
	}	

	public String getFindLabelKey() 
	{
		 return "FIND";
	}

	public String getFindName()
	{
	
		 return "Find"; //$NON-NLS-1$
	}	

	public void set()
	{
		 // Stores the view's components under fixed session keys. unset() clears each of these
		 // keys.
		 wrapper.setAttribute( ID_ADOPT_RULE_SEARCH_BY_MODEL, searchByModel ); 

		 //setting the various attributes of the filter view instance
		 // into the session.
		 wrapper.setAttribute( "mode.filter", "MODE_RESOURCE");
		 wrapper.setAttribute( "mode.select", "multiple");
		 wrapper.setAttribute( "listener.close", new TaskCloseListener() );
		 wrapper.setAttribute( "key.instruction.results", "ADOPT_RULE_FILTER_RESULTS" );
		 wrapper.setAttribute( "title.filter", getTitle() );
		 wrapper.setAttribute( "key.title.results", "ADOPT_RULE_FILTER_RESULTS" );
		 wrapper.setAttribute( "key.instruction.filter", getDescriptionKey() );
		 wrapper.setAttribute( "listener.find", filterFindListener );
		 // The first hyperlink cell is stored on its own as well as inside the whole list.
		 wrapper.setAttribute( "list.linkcells2", linkCellList.get(0) );
		 wrapper.setAttribute( "list.linkcells", linkCellList );
		 wrapper.setAttribute( "tablemodel.results", resultsTableModel );
		 wrapper.setAttribute( "commandinfos.results", commandInfos );
      	 
		 // Registers each command's listener under a key derived from its name. For example,
		 // "listener.results_command.id.adopt.rule.create" maps to filterActionsListener, and all
		 // four commands map to that same instance.
		 for ( int index = 0; index < commandInfos.length; index++ )
		 {
    		    String parameter = "listener.results_command." + commandInfos[index].getCommandName();
    		    wrapper.setAttribute ( parameter, commandInfos[index].getCommandListener() ); 
		 }
 	}

	public void unset()
	{
		 // Mirrors set() key for key, writing null to each attribute, including the per-command
		 // listener keys in the loop below.
		 wrapper.setAttribute( ID_ADOPT_RULE_SEARCH_BY_MODEL, null ); 

		 wrapper.setAttribute( "mode.filter", null);
		 wrapper.setAttribute( "mode.select", null);
		 wrapper.setAttribute( "listener.close", null);
		 wrapper.setAttribute( "key.instruction.results", null );
		 wrapper.setAttribute( "title.filter", null );
		 wrapper.setAttribute( "key.title.results", null );
		 wrapper.setAttribute( "key.instruction.filter", null );
		 wrapper.setAttribute( "listener.find", null );
		 wrapper.setAttribute( "list.linkcells2", null );
		 wrapper.setAttribute( "list.linkcells", null );
		 wrapper.setAttribute( "tablemodel.results", null);
		 wrapper.setAttribute( "commandinfos.results", null );

		 for ( int index = 0; index < commandInfos.length; index++ )
		 {
    		    String parameter = "listener.results_command." + commandInfos[index].getCommandName();
    		    wrapper.setAttribute ( parameter, null ); 
		 }
	}		
}
