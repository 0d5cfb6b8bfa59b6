package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ListenerHelper;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.renderer.PasswordRulesTableCell;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Holds the password strength rules table for a set of selected accounts and toggles its
 * visibility. The rows are rebuilt only when the account collection differs from the one last
 * shown.
 */
public class PasswordRuleTableView
{

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT " //$NON-NLS-1$
			+ "Acme Inc. 2005 " //$NON-NLS-1$
			+ "The source code for this program is not published or otherwise " //$NON-NLS-1$
			+ "divested of its trade secrets, irrespective of what has been " //$NON-NLS-1$
			+ "deposited with the U.S. Copyright Office."; //$NON-NLS-1$
    private static final Logger logger = Logger.getLogger(PasswordRuleTableView.class.getPackage().getName());
    public static final String SESSION_ID = "passwordruletableview.sessionid";
    public static final String ID_TABLE_MODEL = "passwordruletableview.tablemodel";
    public static final String ID_TABLE = "table.password.rules";
    public static final String ID_TABLE_CELL = "table_cell.password.rules";
    /**
     * The same model instance is stored in the session under ID_TABLE_MODEL. Rows are replaced in
     * place, and the model is never swapped, so the session entry stays current.
     */
    private DefaultExtendedTableModel tableModel = null;
    private boolean visible = false;
    private AbstractITIMManagerFactory factory = null;
    /**
     * Holds the accounts whose rules are in the model now. It is compared with equals() to skip
     * rebuilding when the same accounts come in again.
     */
    private Collection currentAccounts = null;
    private ListenerHelper helper = null;
    /**
     * Set only by viewRules. refreshTable uses it after adding rows, so a refresh with a non-empty
     * account collection before the first viewRules call would fail.
     */
    private WTable table = null;
    private SessionWrapper wrapper = null;

	/**
	 * Constructor
	 */
	public PasswordRuleTableView(AbstractITIMManagerFactory factory,
			SessionWrapper wrapper, ListenerHelper listenerHelper, Locale locale)
	{
		
		this.factory = factory;
		// The model starts with zero rows and only the two localized column headings. Rows are
		// added later by refreshTable.
		Object[][] data = new Object[0][0];
		Object[] cols = {NLSUtils.getText(locale, "PASSWORD_RULE"), NLSUtils.getText(locale, "SETTING")};
		this.wrapper = wrapper;
		this.helper = listenerHelper;
		this.tableModel = new DefaultExtendedTableModel(data, cols);
		this.wrapper.setAttribute(PasswordRuleTableView.ID_TABLE_MODEL,
				this.tableModel);
		this.wrapper.setAttribute(PasswordRuleTableView.ID_TABLE_CELL, new PasswordRulesTableCell(false));
		
	}

	/**
	 * Retrieves the table model associated with the table
	 * @return the table model
	 */
	public DefaultExtendedTableModel getTableModel()
	{

		return this.tableModel;
		
	}

	/**
	 * A convenience method that provides the id of the table model configured 
	 * for this view.
	 * @return The id of the table model.
	 */
	public String getTableModelId()
	{

		return PasswordRuleTableView.ID_TABLE_MODEL;

	}

    /**
	 * A convenience method that provides the id of the table associated with 
	 * this view
	 * @return the table id
	 */
	public String getTableId()
	{
		
		return PasswordRuleTableView.ID_TABLE;
		
	}

	/**
	 * A convenience method that provides the id of the cell renderer associated
	 * with this view
	 * @return the cell renderer id
	 */
	public String getTableCellId()
	{
		
		return PasswordRuleTableView.ID_TABLE_CELL;
		
	}

	/**
	 * Contains the flag indicating whether the table is visible
	 * @return The table visibility state
	 */
	public boolean isVisible()
	{
		
		return this.visible;
		
	}
	
	public String getVisibility()
	{
		
		return String.valueOf(this.visible);
		
	}
	
	public String getHyperlinkText(Locale locale)
	{
		
		String text = null;
	    
	    if (visible)
	        text = NLSUtils.getText(locale, "HIDE_STRENGTH_RULES");
	    else
	        text = NLSUtils.getText(locale, "VIEW_STRENGTH RULES");
	    return text;
		
	}
	
	public void hideRules(Locale locale, WTable table, WHyperlink link)
	{
		
	    this.visible = false;
	    link.setText(getHyperlinkText(locale));
	    table.setVisible(false);
		
	}
	
	/**
	 * Refreshes the rows before the link text and table visibility change, so a table that is made
	 * visible already shows the current rules. If the refresh throws, the visible state and the
	 * link are left as they were.
	 */
	public void viewRules(Collection newAccounts, Person person, Locale locale,
			WTable table, WHyperlink link) throws ITIMUIFatalException,
			ITIMUIRecoverableException
	{
		
		this.table = table;
		this.refreshTable(newAccounts, person, locale);
		this.visible = true;
	    link.setText(getHyperlinkText(locale));
	    table.setVisible(true);
		
	}
	
    /**
	 * Toggles the visibility of the rules table
	 * @param accounts The collection of accounts
	 * @param person The person object
	 * @param locale User's local object
     * @param source The hyperlink component that triggered the event.
	 * @throws ITIMUIFatalException
	 * @throws ITIMUIRecoverableException
	 */
	public void toggle(Collection accounts, Person person,
										Locale locale, Object source) throws ITIMUIFatalException, ITIMUIRecoverableException
	{
		
        // The source must be the WHyperlink that fired the event. The table is found by ID_TABLE
        // inside the form that encloses that link.
        WHyperlink link = (WHyperlink)source;
        WForm form = helper.findParentWForm(link);
        WTable table = (WTable)form.findComponentById(getTableId());
        
	    if (visible)
	        this.hideRules(locale, table, link);
	    else
	    	this.viewRules(accounts, person, locale, table, link);
		
	}

	/**
	 * Updates the password strength rules table
	 * @param newAccounts The collection of accounts whose rules must be rendered
	 * @throws ITIMUIException
	 */
	public void updateRules(Collection newAccounts, Person person, Locale locale)
		throws ITIMUIException
	{
		    
	    // A hidden table is not refreshed. currentAccounts is kept, so the next viewRules call
	    // compares against the accounts that were last shown.
	    if (this.visible)
	    	this.refreshTable(newAccounts, person,locale);
		
	}
	
	/**
	 * If the value is not a valid representation of the rule, we do not want
	 * to show the rule
	 * 
	 * @param value the rule setting
	 * @return true if the rule should be shown
	 */
	private boolean isDisplayable(Object value) {
	    boolean display = true;

	    if (((value instanceof Integer) && 
	         ((Integer) value).intValue() == -1) || 
	        ((value instanceof Boolean) && 
	         (Boolean.valueOf(((Boolean)value).booleanValue()).booleanValue() == false)) ||
	        ((value instanceof String) &&
	         (value == null || ((String)value).equals(""))))
	        display = false;
	    
	    return display;
	}
	
	/**
	 * Reloads the table model with the combined password rules of the given
	 * accounts, or clears it when no accounts are selected.
	 * @throws ITIMUIFatalException
	 * @throws ITIMUIRecoverableException
	 */
	private void refreshTable(Collection newAccounts, Person person, Locale locale)
    	throws ITIMUIFatalException, ITIMUIRecoverableException
    {
	    // A null or empty collection clears the table and stores that value in currentAccounts. A
	    // later non-empty collection then always differs from it and forces a rebuild.
	    if (newAccounts != null && !newAccounts.isEmpty() ) {
	    	if (!newAccounts.equals(this.currentAccounts)) {
	    		logger.finest("Rule set mismatch.  Refresh table with new rules."); //$NON-NLS-1$
			    // Old rows are removed before the new ones are added, so rules from the earlier
			    // accounts never stay in the table.
			    emptyTableModel();
			    PasswordPolicy passwordPolicy = person
			    	.getCombinedPasswordPolicy(newAccounts);
			    Map ruleMap = passwordPolicy.getRuleMap();
			    Set rules = ruleMap.keySet();
			    Iterator it = rules.iterator();
			    Vector cols = new Vector();
			    cols.add(NLSUtils.getText(locale, "PASSWORD_RULE"));
			    cols.add(NLSUtils.getText(locale, "SETTING"));
			    while (it.hasNext()) {
					String rule = (String) it.next();
					Object value = ruleMap.get(rule);
					if (this.isDisplayable(value)) {
					    Vector row = new Vector();
					    // The rule key is also used as the NLS key for the label shown in the
					    // first column.
					    row.add(NLSUtils.getText(locale, rule));
					    row.add(value);
					    this.tableModel.addRow(row);
								
					}
				}
			    this.table.setSelectionMode(-1);				    
			    // currentAccounts is recorded only after the rows are built. If building fails
			    // partway, the next call with the same accounts tries again.
			    this.currentAccounts = newAccounts;
		    } else {
		    	logger.finest("Rule sets match.  No need to refresh password rules."); //$NON-NLS-1$
		    }
	    } else {
	    	logger.finest("No accounts are selected.  Clearing table."); //$NON-NLS-1$
	    	emptyTableModel();
	    	this.currentAccounts = newAccounts;
	    }
    }

    /**
	 * Removes the current set of password rules from the table model.
	 */
	public void emptyTableModel()
	{
		
		// Rows are removed from index 0 until none are left. For example, 3 rows take 3 removals,
		// each one shifting the remaining rows up by one.
		while (this.tableModel.getRowCount() > 0)
			this.tableModel.removeRow(0);

	}
	
    
    
}
