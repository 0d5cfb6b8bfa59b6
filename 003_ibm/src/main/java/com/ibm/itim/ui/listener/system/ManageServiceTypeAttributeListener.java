/*
 * Handles the commands of the page that adds or edits one attribute of a service type's schema,
 * choosing its branch from the action code given at construction. OK reads the name, syntax,
 * required and multi-valued controls from the stored attribute page, builds a new attribute, hands
 * it to the notebook view with the attribute it replaces, and returns to the notebook. SEARCH
 * fills a table with schema attributes and opens the shared search results page, whose OK and
 * Cancel run new instances of this listener with SEARCH_OK and SEARCH_CANCEL. SEARCH_OK copies the
 * chosen attribute's settings back into the same controls, and the page is looked up from the
 * session on every command.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SearchResultsProfile;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.impl.SchemaAttributeImpl;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.view.system.ManageServiceTypeAttributeView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.logging.Logger;

public class ManageServiceTypeAttributeListener
extends ManageServiceTypeNotebookBaseListener
implements ICommandListener
{
	final private static String copyright = 
	"Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
	"The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    
    /**
     *	The shared logger object.
     */			
    private static Logger logger = Logger.getLogger(ManageServiceTypeAttributeListener.class.getPackage().getName());
    
    
    /**
     * Action codes compared against the inherited action in safeCommandPerformed; the SEARCH
     * branch passes SEARCH_OK and SEARCH_CANCEL to the listeners it gives the results page.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int SEARCH = 2;
    public static final int SEARCH_OK = 3;
    public static final int SEARCH_CANCEL = 4;
    
    /**
     * Both are fetched from the session at the start of every command, so the private helpers
     * below work only after that has happened.
     */
    private ManageServiceTypeAttributeView attributeView = null;
    private AWPage attributePage = null;
	
    /**
     * The action should be one of the codes above; any other value still runs the base handling
     * and fetches the view and page, but takes no branch.
     */
    public ManageServiceTypeAttributeListener(int action) {
        super(action);
    }
    
    
	public void safeCommandPerformed()
	throws ITIMUIException {
		super.safeCommandPerformed();
	
		attributeView = ManageServiceTypeAttributeView.get(sessionWrapper);
		
		// This page holds the name and check box controls that the helpers read and write.
		attributePage = (AWPage) 
			sessionWrapper.getAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");
		
		if (OK == action) {
			logger.finest("OKing change attribute page.");
			
			// Get the old attribute
			SchemaAttribute oldAttribute = attributeView.getAttribute();
			
			// Build the new attribute
			SchemaAttribute newAttribute = new SchemaAttributeImpl();
			
			// Set the name
			newAttribute.setName(getAttributeName());
			
			// Set the syntax and equality, if appropriate
			String syntax = getSyntax();
			// One syntax list value is not a syntax itself and is split here into a syntax plus an
			// equality rule. Picking it stores syntax 1.3.6.1.4.1.1466.115.121.1.15 with equality
			// 2.5.13.5. Picking 1.3.6.1.4.1.1466.115.121.1.15 directly stores the same syntax with
			// equality 2.5.13.2.
			if ("1.3.6.1.4.1.1466.115.121.1.152.5.13.5".equals(syntax)) {
				newAttribute.setSyntax("1.3.6.1.4.1.1466.115.121.1.15");
				newAttribute.setEquality("2.5.13.5");
			} else if ("1.3.6.1.4.1.1466.115.121.1.15".equals(syntax)) {
				newAttribute.setSyntax("1.3.6.1.4.1.1466.115.121.1.15");
				newAttribute.setEquality("2.5.13.2");
			} else {
				newAttribute.setSyntax(syntax);
				// Any other syntax is stored unchanged, and no equality rule is set.
				newAttribute.setEquality(null);
			}
			
			// Set the required
			newAttribute.setRequired(getIsRequired());
			
			// Set the single value, this has the opposite sense
			newAttribute.setSingleValue(!getIsMultiValued());
			
			// Find the schema type -- either service type schema or account schema
			int type = attributeView.getAttributeType();
			// Type 0 goes to the service schema and type 1 to the account schema, each with the
			// old attribute read from the view. Any other type adds nothing.
			if (0 == type) {
				notebookView.addServiceAttribute(newAttribute, oldAttribute, true, false);
			} else if (1 == type) {
				notebookView.addAccountAttribute(newAttribute, oldAttribute, true, false);
			}
			
			// The attribute page is removed from the session only on OK; Cancel leaves it in
			// place.
			sessionWrapper.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");
			
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (CANCEL == action) {
			logger.finest("Canceling change attribute page.");
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (SEARCH == action) {
			logger.finest("Searching for attributes in this schema to base this new one off of.");
			
			// Removes the previous results page from the session under the same page name that
			// loadSearchFilter puts in the profile.
			clearSearchResultsPage();
			
			// Create the attribute table model
			String[] columnNames = {
				NLSUtils.getText(locale, "ATTRIBUTE_NAME")
			};
			
			// The table has one visible column with the localized name. Each row also carries the
			// attribute object itself, which SEARCH_OK reads back through getSelectedObjects.
			ItimExtendedTableModel allLdapAttributesTableModel = new ItimExtendedTableModel(columnNames,  
				0);
						
			Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());
							
			// Get all of the schema attributes
			Iterator iterator = search.getAllSchemaAttributes().iterator();
							
			SchemaAttributeImpl attribute; 
			while (iterator.hasNext()) {			
				attribute = (SchemaAttributeImpl) iterator.next();
								
				// Get rid of the itim and eracct attributes, except the erpassword attribute
				if (attribute.getOID().startsWith("1.3.6.1.4.1.6054.1.1") && 
					!"erpassword".equalsIgnoreCase(attribute.getName()) ){
					continue;
				}
				
				allLdapAttributesTableModel.addRow(
					new Object[]{attribute.getName(locale)}, 
					attribute);
			}
			
			// Set the table model
			attributeView.setAllLdapAttributesTableModel(allLdapAttributesTableModel);
			
			// The two new listeners become the OK and Cancel actions of the results page and come
			// back here as SEARCH_OK and SEARCH_CANCEL.
			loadSearchFilter(
				"MST_SELECT_ATTRIBUTE", "MST_SELECT_ATTRIBUTE", 
				new String[] {NLSUtils.getText(locale, "LDAP")}, 
				new ManageServiceTypeAttributeListener(SEARCH_OK),
				new ManageServiceTypeAttributeListener(SEARCH_CANCEL),
				allLdapAttributesTableModel);
			
			setForward(ce, "/jsp/common/search_results.jsp");
		} else if (SEARCH_OK == action) {		
			// Takes the object of the first selected row; the results profile asks for single
			// selection.
			SchemaAttribute attribute = (SchemaAttribute)
				attributeView.getAllLdapAttributesTableModel().getSelectedObjects().iterator().next();
			
			logger.finest("Selected attribute is: name=" + attribute);
			logger.finest(", required=" + attribute.isRequired());
			logger.finest(", singleValue=" + attribute.isSingleValue());
			logger.finest(", syntax=" + attribute.getSyntax());
			
			// Copies the chosen attribute into the controls. Multi-valued is set to the inverse of
			// single value, as in the OK branch, and the syntax is selected by its index in the
			// view's list.
			setAttributeName(attribute.getName());
			setIsRequired(attribute.isRequired());
			setIsMultiValued(!attribute.isSingleValue());
			setSyntax(attribute.getSyntax());
			
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		} else if (SEARCH_CANCEL == action) {
			setForward(ce, "/jsp/system/manage_service_type_attribute.jsp");
		}
	}
	
	
    /**
     * Uses the same page name that loadSearchFilter gives the results profile.
     */
    protected void clearSearchResultsPage() {
		sessionWrapper.removeAttribute("pagename.ldapclasses.search.results[manage.service.type.attribute.view]");
    }
    
		
    /**
     * Builds the profile that the shared results page reads from the session under
     * search.results.profile. It holds a localized title trail, a description key and arguments,
     * the given table model, single-row selection, and the OK and Cancel listeners.
     */
    private void loadSearchFilter(
		String titleKey, 
		String descriptionKey, 
		String[] descriptionArguments,
		ICommandListener okListener,
		ICommandListener cancelListener,
		ItimExtendedTableModel model)
	throws ITIMUIException {
		
		SearchResultsProfile searchResultsProfile = new SearchResultsProfile();
		
		searchResultsProfile.setPageName("pagename.ldapclasses.search.results[manage.service.type.attribute.view]");
		
		searchResultsProfile.setTitle(
			NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "CONFIGURE_SYSTEM"), 
				NLSUtils.getPortfolio(locale, "MANAGE_SERVICE_TYPES"),
				NLSUtils.getTitle(locale, titleKey)));
			
		searchResultsProfile.setDescriptionKey(descriptionKey);
		searchResultsProfile.setDescriptionArguments(descriptionArguments);
		
		searchResultsProfile.setFeatures(UIConstants.DEFAULT_TABLE_FEATURES);
		searchResultsProfile.setResultsTableModel(model);
		
		searchResultsProfile.setSelectionMode("single");
		
		searchResultsProfile.setOkListener(okListener);
		searchResultsProfile.setCancelListener(cancelListener);
		
		// Add a table selection listener
		model.addListSelectionListener(
			new TableModelSelectionListener(
				"pagename.ldapclasses.search.results[manage.service.type.attribute.view]", 
				new String[]{"search.results.button.ok"}));
		
		sessionWrapper.setAttribute("search.results.profile", searchResultsProfile);
    }
    
    
    /**
     * Each accessor looks its control up on attributePage by id, so it must run after
     * safeCommandPerformed has fetched that page.
     */
    private String getAttributeName() {
    	WTextEntry attributeNameTextEntry = (WTextEntry)
    		attributePage.findComponentById("text.entry.attribute.name[manage.service.type.attribute.view]");
   		return attributeNameTextEntry.getText();
    }
    
		
    private void setAttributeName(String name) {
    	WTextEntry attributeNameTextEntry = (WTextEntry)
    		attributePage.findComponentById("text.entry.attribute.name[manage.service.type.attribute.view]");
   		attributeNameTextEntry.setText(name);
    }
    
		
    private boolean getIsRequired() {
    	WCheckBox isRequiredCheckBox = (WCheckBox)
    		attributePage.findComponentById("check.box.required[manage.service.type.attribute.view]");
   		return isRequiredCheckBox.isChecked();
    }   
	
		
    private void setIsRequired(boolean isRequired) {
    	WCheckBox isRequiredCheckBox = (WCheckBox)
    		attributePage.findComponentById("check.box.required[manage.service.type.attribute.view]");
   		isRequiredCheckBox.setChecked(isRequired);
    } 
    
    
    /**
     * Multi-valued is the opposite of the attribute's single-value flag; callers invert it in both
     * directions.
     */
    private boolean getIsMultiValued() {
    	WCheckBox isMultiValuedCheckBox = (WCheckBox)
    		attributePage.findComponentById("check.box.multi.valued[manage.service.type.attribute.view]");
   		return isMultiValuedCheckBox.isChecked();
    }   
	
		
    private void setIsMultiValued(boolean isMultiValued) {
    	WCheckBox isMultiValuedCheckBox = (WCheckBox)
    		attributePage.findComponentById("check.box.multi.valued[manage.service.type.attribute.view]");
   		isMultiValuedCheckBox.setChecked(isMultiValued);
    }
    
               
	/**
	 * Reads the lowest selected index of the view's syntax list and returns that entry's value as
	 * text.
	 */
	private String getSyntax() {
		int index = attributeView.getSyntaxListModel().getMinSelectionIndex();
		DisplayableValue value = 
			(DisplayableValue) attributeView.getSyntaxListModel().get(index);
		return value.getValue().toString(); 
	}
			
    
    /**
     * Gets the list index for the syntax from the view, clears the old selection, then selects
     * only that index; tc is the trigger context the list model calls take.
     */
    private void setSyntax(String syntax) {
		int index = attributeView.getSyntaxIndex(syntax);
		
		attributeView.getSyntaxListModel().
			clearSelection(tc);
		
		attributeView.getSyntaxListModel().
			setSelectionInterval(index, index, tc);
    }
    
         		 
	/**
	 * Returns the same lowest selected index that getSyntax reads.
	 */
	private int getSelectedSyntaxIndex() {
		return attributeView.getSyntaxListModel().getMinSelectionIndex();
	}
}
