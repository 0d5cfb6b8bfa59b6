/*
 * Backs a subform page that edits a list of emails. It holds a three-column table of
 * PeopleToolsEmail rows showing a type label, the address and a primary flag, plus Add, Change and
 * Remove commands tied to one listener. It also keeps the state of an edit toolbar: the current
 * email, a type list model, a read-only type flag and whether the toolbar is shown. setValueObject
 * turns raw strings into email objects through the manager factory and refills the table through
 * reloadTable and addEmailRow. setListener builds the command and column infos that set() later
 * publishes as session attributes for the JSP, and unset() clears the same keys before handing off
 * to the parent.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.PeopleToolsEmail;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Defines the model for the PeopleTools.jsp.
 * 
 */
public class PeopleToolsView extends SubFormView implements
		SimplePickerView {
    private static final Logger LOGGER = Logger.getLogger(PeopleToolsView.class
                    .getPackage().getName());
	public static final String URL = "/jsp/subform/PeopleTools.jsp";
	public static final String SESSION_ID = "subform_peopletools_session_id";
	// page name id
	public static final String ID_PEOPLETOOLS_PAGENAME = "id_peopletools_pagename";
	public static final String LISTENER_CLASSNAME = "com.ibm.itim.ui.customizer.listeners.PeopleToolsListener";
	public static final String ID_PEOPLETOOLS_CANCEL = "id_peopletools_cancel";
	public static final String ID_PEOPLETOOLS_OK = "id_peopletools_ok";
	public static final String ID_PEOPLETOOLS_ADD = "id_peopletools_add";
	public static final String ID_PEOPLETOOLS_CHANGE = "id_peopletools_change";
	public static final String ID_PEOPLETOOLS_REMOVE = "id_peopletools_remove";
	public static final String ID_PEOPLETOOLS_LISTENER = "id_peopletools_listener";
	public static final String ID_PEOPLETOOLS_MBOX = "id_peopletools_mbox";
	public final static String ID_PEOPLETOOLS_TABLE_VALIDATOR = "id_peopletools_table_validator";
	public final static String ID_PEOPLETOOLS_TABLE_MODEL = "id_peopletools_table_model";
    public static final String ID_PEOPLETOOLS_CELL1 = "id_peopletools_cell1";
    public static final String ID_PEOPLETOOLS_CELL2 = "id_peopletools_cell2";
    public static final String ID_PEOPLETOOLS_CELL3 = "id_peopletools_cell3";
    //simple toolbar
    public static final String ID_PEOPLETOOLS_TOOLBAR = "id_peopletools_toolbar";
    public static final String ID_PEOPLETOOLS_TOOLBAR_TYPE_RO = "id_peopletools_toolbar_type_ro";
    public static final String ID_PEOPLETOOLS_TOOLBAR_TYPE = "id_peopletools_toolbar_type";
	public static final String ID_PEOPLETOOLS_TOOLBAR_PRIMARY = "id_peopletools_toolbar_primary";
	public static final String ID_PEOPLETOOLS_TOOLBAR_ADDRESS = "id_peopletools_toolbar_address";
	public static final String ID_PEOPLETOOLS_TOOLBAR_OK = "id_peopletools_toolbar_ok";
	public static final String ID_PEOPLETOOLS_TOOLBAR_CANCEL = "id_peopletools_toolbar_cancel";
	public static final String ID_PEOPLETOOLS_TOOLBAR_LISTENER = "id_peopletools_toolbar_listener";
	/**
	 * The five email type codes, 0 to 4, match the cases in getEmailTypeString. Their count caps
	 * the table: isResultsTableCommandInfoEnabled turns Add off once the table holds this many
	 * rows.
	 */
	public static final Integer[] EMAIL_TYPES = new Integer[] { new Integer(0), new Integer(1),
                                          new Integer(2), new Integer(3), new Integer(4) };

	protected ITIMListener listener;
	/**
	 * Filled by setListener and read by set and unset to publish and clear each column's link
	 * cell.
	 */
	protected List ccInfos = new ArrayList();
	/**
	 * Rebuilt on every setListener call. The same list is handed to the table's selection
	 * listener, which reads these entries to drive button state.
	 */
	protected List commandInfos = new ArrayList();
	protected ItimExtendedTableModel tableModel = new ItimExtendedTableModel();
	protected ITIMValidator tableValidator;
    protected boolean isTypeRO = false;
    protected DefaultExtendedListModel typeModel = new DefaultExtendedListModel();
	/**
	 * The email the toolbar edits. It starts as a blank factory-made instance, so getEmail never
	 * returns null unless setEmail is given null.
	 */
	protected PeopleToolsEmail currentEmail = AbstractITIMManagerFactory.getFactory()
                                      .createPeopleToolsEmail();
    protected boolean showEmailToolbar = false;

    /**
     * Column headers are localized once here with the locale the superclass sets up. Their order
     * (type, address, primary) must match the cell order built in addEmailRow.
     */
    public PeopleToolsView(SessionWrapper wrapper) {
		super(wrapper);
		tableModel.addColumn(JspUtils.getText(locale, "EMAIL_TYPE"));
        tableModel.addColumn(JspUtils.getText(locale, "EMAIL_ADDRESS"));
        tableModel.addColumn(JspUtils.getText(locale, "PRIMARY_EMAIL"));
	}
	
	
	public String getPageName() {
		return ID_PEOPLETOOLS_PAGENAME;
	}
	                             
	public String getSessionId() {
		return SESSION_ID;
	}
	
	public String getUrl() {
		return URL;
	}
	
	public String getShortTitleKey() {
		return "CUSTOM_FORM_PEOPLETOOLS_MAIN";
	}

	public String getInstructionKey() {
		return "CUSTOM_FORM_PEOPLETOOLS_MAIN";
	}
	
	public String getListenerClassName() {
		return LISTENER_CLASSNAME;
	}

	/**
	 * Clears the table first, so a null array leaves it empty rather than keeping old rows. Each
	 * string is parsed into an email by the factory, one row per string in array order.
	 * reloadTable then clears again and adds the rows.
	 */
	public void setValueObject(String[] vals) {
		tableModel.clear();
		if (vals != null) {
			List emails = new ArrayList();
			for (int i = 0; i < vals.length; ++i) {
				PeopleToolsEmail email = AbstractITIMManagerFactory.getFactory()
                                           .createPeopleToolsEmail(vals[i]);
				emails.add(email);
			}
			reloadTable(emails);
		}
	}

    /**
     * Returns the objects attached to the rows by addEmailRow rather than the displayed cell
     * values.
     */
    public Vector getEmails() {
		return tableModel.getAllObjects();
	}

	/**
	 * The Add, Change and Remove buttons differ only in enable mode: always, single selection
	 * only, and any selection. commandInfos is cleared first, so repeated calls do not pile up
	 * buttons, but ccInfos is only appended to. This must run before set(), or set publishes a
	 * null listener and no command listeners.
	 */
	public void setListener(ITIMListener listener) {
		this.listener = listener;
		// add command info
		CommandInfo addButton = new CommandInfo(ID_PEOPLETOOLS_ADD,
                                    "ADD", ID_PEOPLETOOLS_LISTENER, 
                                    listener, CommandInfo.MODE_ENABLE_ALWAYS);
		CommandInfo changeButton = new CommandInfo(ID_PEOPLETOOLS_CHANGE,
                                       "CHANGE", ID_PEOPLETOOLS_LISTENER, 
                                       listener, CommandInfo.MODE_ENABLE_SINGLE_SELECT);
		CommandInfo removeButton = new CommandInfo(ID_PEOPLETOOLS_REMOVE,
                                       "REMOVE", ID_PEOPLETOOLS_LISTENER, 
                                       listener, CommandInfo.MODE_ENABLE_SELECTION);
		commandInfos.clear();
		commandInfos.add(addButton);
		commandInfos.add(changeButton);
		commandInfos.add(removeButton);

		// Each call registers a new selection listener on the table model, bound to the page name
		// and the fresh command list.
		TableModelMultiSelectionListener tableListener = 
                new TableModelMultiSelectionListener(getPageName(), commandInfos);
		tableModel.addListSelectionListener(tableListener);

		ColumnCustomizerInfo ccInfo1 = new ColumnCustomizerInfo(ID_PEOPLETOOLS_CELL1,
                                           "1", new DefaultCell(), 
                                           RendererInfo.class.getName(),
                                           DefaultTableCellRenderer.class.getName());
		ColumnCustomizerInfo ccInfo2 = new ColumnCustomizerInfo(ID_PEOPLETOOLS_CELL1,
                                           "2", new DefaultCell(), 
                                           RendererInfo.class.getName(),
                                           DefaultTableCellRenderer.class.getName());
		ColumnCustomizerInfo ccInfo3 = new ColumnCustomizerInfo(ID_PEOPLETOOLS_CELL1,
                                           "3", new DefaultCell(), 
                                           RendererInfo.class.getName(),
                                           DefaultTableCellRenderer.class.getName());
		ccInfos.add(ccInfo1);
		ccInfos.add(ccInfo2);
		ccInfos.add(ccInfo3);
	}
	
	public String getOkId() {
		return ID_PEOPLETOOLS_OK;
	}
	
	public String getOkLabelKey() {
		return "OK";
	}
	
	public String getOkListenerId() {
		return ID_PEOPLETOOLS_LISTENER;
	}

	public String getCancelId() {
		return ID_PEOPLETOOLS_CANCEL;
	}
	
	public String getBackLabelKey() {
		return "BACK";
	}
	
	public String getCancelLabelKey() {
		return "CANCEL";
	}
	
	public String getCancelListenerId() {
		return ID_PEOPLETOOLS_LISTENER;
	}

	/**
	 * The parent's attributes go first. Every command in this view uses ID_PEOPLETOOLS_LISTENER as
	 * its listener id, so the command loop writes the same listener again under that key.
	 */
	public void set() {
		super.set();
		wrapper.setAttribute(ID_PEOPLETOOLS_LISTENER, listener);
        wrapper.setAttribute(ID_PEOPLETOOLS_TOOLBAR_LISTENER, listener);
        wrapper.setAttribute(ID_PEOPLETOOLS_TABLE_VALIDATOR, tableValidator);
        wrapper.setAttribute(ID_PEOPLETOOLS_TABLE_MODEL, tableModel);
        wrapper.setAttribute(ID_PEOPLETOOLS_TOOLBAR_TYPE, typeModel);
		List commandInfos = getCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(),
					commandInfo.getCommandListener());
		}
		// Each column's link cell is stored under its cell scope id. When entries share a scope
		// id, each write replaces the previous one and the last entry's cell remains.
		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
			LOGGER.finest("SETTING "+ccInfo.getCellScopeId()+" to "+ccInfo.getLinkCell());
			wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
		}
	}

	/**
	 * Clears exactly the keys set() wrote, mirroring its order, and calls super.unset() last, the
	 * reverse of set(), which calls the parent first.
	 */
	public void unset() {
		wrapper.setAttribute(ID_PEOPLETOOLS_LISTENER, null);
        wrapper.setAttribute(ID_PEOPLETOOLS_TOOLBAR_LISTENER, null);
        wrapper.setAttribute(ID_PEOPLETOOLS_TABLE_VALIDATOR, null);
        wrapper.setAttribute(ID_PEOPLETOOLS_TABLE_MODEL, null);
        wrapper.setAttribute(ID_PEOPLETOOLS_TOOLBAR_TYPE, null);
       	List commandInfos = getCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(), null);
		}
		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(), null);
		}
		super.unset();
	}

    /**
     * {@inheritDoc}
     */
	public SimplePickerView getSimplePickerView() {
		return this;
	}
	
	public boolean isSortable() {
		return false;
	}
	
	public int getTableModelSelection() {
		return 2;
	}

	public List getColumnCustomizerInfos() {
		return ccInfos;
	}

	public List getCommandInfos() {
		return commandInfos;
	}

	public String getDescriptionArgsId() {
		return "empty";
	}

	public String getDescriptionKey() {
		return getInstructionKey();
	}

	public String getErrorMessageKey() {
		return null;
	}

	public String getMessageBoxId() {
		return ID_PEOPLETOOLS_MBOX;
	}

	public String getSimpleValidatorId() {
		return ID_PEOPLETOOLS_TABLE_VALIDATOR;
	}

	public String getTableModelId() {
		return ID_PEOPLETOOLS_TABLE_MODEL;
	}

	/**
	 * Starts from the command's mode, so only MODE_ENABLE_ALWAYS commands can ever be reported
	 * enabled here. Add is switched off when the table already holds one row per type, 5 rows for
	 * the 5 EMAIL_TYPES. Every command is switched off while the email toolbar is showing. The
	 * answer is the string "true" or "false", not a boolean.
	 */
	public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo) {
		boolean alwaysEnabled = (commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS);
		if (commandInfo.getCommandName().equals(ID_PEOPLETOOLS_ADD)) {
			Vector emails = tableModel.getAllObjects();
			if (emails.size() == EMAIL_TYPES.length)
				alwaysEnabled = false;
		}
        if (showEmailToolbar)
            alwaysEnabled = false;
		return String.valueOf(alwaysEnabled);
	}
    
    /**
     * Replaces all rows. An empty collection leaves the table empty, and every element must be a
     * PeopleToolsEmail or the cast fails.
     */
    public void reloadTable(Collection emails) {
        tableModel.clear();
        for (Iterator iter = emails.iterator(); iter.hasNext();) {
            PeopleToolsEmail email = (PeopleToolsEmail) iter.next();
            addEmailRow(email);
        }
    }
    
    /**
     * Builds the three visible cells and attaches the email itself as the row's object, which is
     * what getEmails later returns. The primary flag is wrapped as a Boolean for the third column.
     */
    private void addEmailRow(PeopleToolsEmail email) {
        String emailTypeStr = getEmailTypeString(email.getEmailType(), locale);
        tableModel.addRow(new Object[] { emailTypeStr,
                                         email.getEmailAddress(),
                                         new Boolean(email.isPrimary()) },
                                         email);
    }
    
    /**
     * Maps a type code to its localized label. A code outside 0 to 4 matches no case and yields an
     * empty string, so such a row shows a blank type. For example, 2 gives the PT_HOME text.
     */
    public static String getEmailTypeString(int emailType, Locale locale) {
        String emailTypeStr = "";
        switch (emailType) {
        case 0:
        	emailTypeStr = JspUtils.getText(locale, "PT_BLACKBERRY");
            break;
        case 1:
        	emailTypeStr = JspUtils.getText(locale, "PT_BUSINESS");
            break;
        case 2:
        	emailTypeStr = JspUtils.getText(locale, "PT_HOME");
            break;
        case 3:
        	emailTypeStr = JspUtils.getText(locale, "PT_WORK");
            break;
        case 4:
        	emailTypeStr = JspUtils.getText(locale, "PT_OTHER");
            break;
        }
        return emailTypeStr;
    }
    
    /**
     * Returns the first email in the collection whose type equals emailType. If none matches, it
     * returns a new blank email set to that type. The blank email is not added to the collection
     * or the table.
     */
    public PeopleToolsEmail getEmailAddress(Collection emails, int emailType) {
        for (Iterator iter = emails.iterator(); iter.hasNext();) {
            PeopleToolsEmail email = (PeopleToolsEmail) iter.next();
            if (email.getEmailType() == emailType)
                return email;
        }
        PeopleToolsEmail blankEmail = AbstractITIMManagerFactory.getFactory()
                                        .createPeopleToolsEmail();
        blankEmail.setEmailType(emailType);
        return blankEmail;
    }

	
	public String getToolbarOkId(){
		return ID_PEOPLETOOLS_TOOLBAR_OK;
	}

	public String getToolbarOkLabelKey(){
		return "OK";
	}

	public String getToolbarOkListenerId(){
		return ID_PEOPLETOOLS_TOOLBAR_LISTENER;
	}
	
	public String getToolbarCancelId(){
		return ID_PEOPLETOOLS_TOOLBAR_CANCEL;
	}
	
	public String getToolbarCancelLabelKey(){
		return "CANCEL";
	}
	
	
	public String getToolbarCancelListenerId(){
		return ID_PEOPLETOOLS_TOOLBAR_LISTENER;
	}

	public String getToolbarAddressId(){
		return ID_PEOPLETOOLS_TOOLBAR_ADDRESS;
	}
	
	public String getToolbarAddressLabelKey(){
		return "EMAIL_ADDRESS";
	}

    public String getToolbarTypeROId() {
        return ID_PEOPLETOOLS_TOOLBAR_TYPE_RO;
    }
    
    public String getToolbarTypeROLabelKey() {
        return "EMAIL_TYPE";
    }

    public boolean isTypeRO() {
        return isTypeRO;
    }

    public void setTypeRO(boolean typeRO) {
        isTypeRO = typeRO;
    }

    public String getToolbarTypeId() {
        return ID_PEOPLETOOLS_TOOLBAR_TYPE;
    }
    
    public String getToolbarTypeLabelKey() {
        return "EMAIL_TYPE";
    }
    
    public DefaultExtendedListModel getToolbarTypeModel() {
		return typeModel;
	}
    
	public String getToolbarPrimaryId(){
		return ID_PEOPLETOOLS_TOOLBAR_PRIMARY;
	}
	
	public String getToolbarPrimaryLabelKey(){
		return "PRIMARY_EMAIL";
	}

    public PeopleToolsEmail getEmail() {
        return currentEmail;
    }

    public void setEmail(PeopleToolsEmail email) {
        this.currentEmail = email;
    }

    public boolean showEmailToolbar() {
        return showEmailToolbar;
    }

    public void setShowEmailToolbar(boolean showEmailToolbar) {
        this.showEmailToolbar = showEmailToolbar;
    }
}
