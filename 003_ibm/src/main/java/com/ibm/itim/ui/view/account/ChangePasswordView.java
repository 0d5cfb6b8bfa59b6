package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.listener.account.ChangePasswordOptionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.validator.ITIMMatchValidator;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * Stores data and DWC components for Change Password task's Passwords page
 */
public class ChangePasswordView {
	/**
	 * Both this constant and the ones below are public so JSPs and listeners can refer to them
	 * without an instance.
	 */
	public static final String COPYRIGHT = 
		"Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	/**
	 * Session attribute key under which this view is expected to be stored; this class never reads
	 * or writes it itself.
	 */
	public static final String SESSION_ID =
		"changepasswordview.sessionid";
	public static final String URL = "/jsp/account/change_password.jsp";
	public static final String PAGE_NAME = "chpassPage";
	
	// IDs
	private static final String ID_PWD_OPTION_LIST_MODEL =
		"changepasswordview.pwdoptionlistmodel";
	/**
	 * Each ID below is a session attribute key, so the components live in the session rather than
	 * in this object and survive across requests.
	 */
	private static final String ID_CHANGE_PASSWORD_TABLE_MODEL =
		"changepasswordview.tablemodel";
	private static final String ID_LIST_SELECTION_LISTENER =
		"changepasswordview.listselectionlistener";
	private static final String ID_PWD_OPTIONS_LISTENER =
		"changepasswordview.pwdoptionslistener";
	private static final String ID_VIEW_RULES_LISTENER =
		"changepasswordview.viewruleslistener";
	private static final String ID_SUBMIT =
		"changepasswordview.submitlistener";
	private static final String VALIDATOR_MATCH =
		"changepasswordview.matchvalidatorlistener";
	private static final String VALIDATOR_REQ = 
		"changepasswordview.reqvalidatorlistener";
	private static final String ID_SERVICE_CELL = 
		"changepasswordview.service.cell";
	private static final String ID_ACCOUNT_CELL =
		"changepasswordview.account.cell";
	
	// Selection modes and entry statuses
	private static final String MULTI_SELECT = "multiple";
	private static final String NO_SELECT = "no";
	private static final String REQUIRED_STATUS = "required";
	private static final String NORMAL_STATUS = "normal";
	
	// Local variables
	private boolean isSyncOn = false;
	/**
	 * Defaults describe changing one's own password with sync off: editable entry, multi-select
	 * table, no generated password.
	 */
	private boolean isEditOn = true;
	private boolean isGenPwdShown = false;
	private boolean isFirstTime = true;
	private boolean isForSelf = true;
	private boolean isGenerating = false;
	private SessionWrapper wrapper = null;
	private String tableInstructions = null;
	private String personName = null;
	
	/**
	 * Constructor that sets the various listener objects.
	 * 
	 * @param wrapper  the session wrapper
	 * 
	 */
	public ChangePasswordView (SessionWrapper wrapper) {
		// Must be assigned before the setters below, since each one writes through the wrapper.
		this.wrapper = wrapper;
		// Setup password options
		setOptionsListModel(new DefaultExtendedListModel());
		// Setup password options listener
		setPasswordOptionListener(new ChangePasswordOptionListener(this));
		// Setup validators
		setRequiredValidator(new ITIMRequiredValidator());
		// Registering fresh listeners and validators here replaces whatever a previous instance
		// stored under the same keys in this session.
		setMatchValidator(new ITIMMatchValidator());
	}
	
	/**
	 * Gets the account table model.
	 * 
	 * @return the table model object
	 */
	public DefaultExtendedTableModel getAccountTableModel() {
		// Returns null until setAccountTableModel has been called for this session.
		return (DefaultExtendedTableModel) 
			wrapper.getAttribute(ID_CHANGE_PASSWORD_TABLE_MODEL);
	}
	
	/**
	 * Gets the table model id.
	 * 
	 * @return the table model id
	 */
	public String getAccountTableModelId() {
		return ID_CHANGE_PASSWORD_TABLE_MODEL;
	}
	
	public void setAccountTableModel(DefaultExtendedTableModel tm) {
		wrapper.setAttribute(ID_CHANGE_PASSWORD_TABLE_MODEL, tm);
	}
	
	/**
	 * Sets the list selection listener.
	 * 
	 * @param listener the new list selection listener
	 */
	public void setListSelectionListener(IExtendedListSelectionListener 
			listener) {
		wrapper.setAttribute(ID_LIST_SELECTION_LISTENER, listener);
	}
	
	/**
	 * Gets the list selection listener id.
	 * 
	 * @return the list selection listener id
	 */
	public String getListSelectionListenerId() {
		return ID_LIST_SELECTION_LISTENER;
	}
	
	/**
	 * Gets the instructions.
	 * 
	 * @param locale  the Locale value
	 * 
	 * @return the instructions
	 */
	public String getInstructions (Locale locale) {
		String instructions = null;
		
		// Edit mode and sync mode pick the message; for self there is no person-name argument.
		if (this.isEditOn && !this.isSyncOn && this.isForSelf) {
			instructions = NLSUtils.getLocalizedString(locale, 
					UIInstructionResources.class.getName(),
					UIInstructionResources.CHANGE_MY_PASSWORD_SYNC_OFF);
		} else if (this.isEditOn && !this.isSyncOn && !this.isForSelf) {
			instructions = NLSUtils.getLocalizedString(locale,
					UIInstructionResources.class.getName(), 
					UIInstructionResources.CHANGE_OTHERS_PASSWORD_SYNC_OFF,
					this.getPersonName());
		} else if (this.isEditOn && this.isSyncOn && this.isForSelf) {
			instructions = NLSUtils.getLocalizedString(locale,
					UIInstructionResources.class.getName(), 
					UIInstructionResources.CHANGE_MY_PASSWORD_SYNC_ON);
		} else if (this.isEditOn && this.isSyncOn && !this.isForSelf) {
			instructions = NLSUtils.getLocalizedString(locale,
					UIInstructionResources.class.getName(), 
					UIInstructionResources.CHANGE_OTHERS_PASSWORD_SYNC_ON,
					this.getPersonName());
		} else if (!this.isEditOn && this.isSyncOn) {
			// These two keys are literal strings rather than UIInstructionResources constants;
			// renaming either resource silently breaks lookup.
			instructions = NLSUtils.getLocalizedString(locale,
					UIInstructionResources.class.getName(), 
					"RESET_PASSWORD_SYNC_ON", 
					this.getPersonName());
		} else {
			instructions = NLSUtils.getLocalizedString(locale,
					UIInstructionResources.class.getName(), 
					"RESET_PASSWORD_SYNC_OFF",
					this.getPersonName());
		}
		
		return instructions;
	}
	
	/**
	 * Gets the title.
	 * 
	 * @param locale  the Locale value
	 * 
	 * @return the title
	 */
	public String getTitle (Locale locale) {
		String title = null;
		
		// Sync mode does not affect the title, only edit mode and whether the task is for self.
		if (this.isEditOn && this.isForSelf) {
			title = NLSUtils.getTitle(locale, "CHANGE_PASSWORD");
		} else if (this.isEditOn && !this.isForSelf) {
			title = NLSUtils.getTitle(locale, "CHANGE_OTHERS_PASSWORD");
		} else {
			title = NLSUtils.getTitle(locale, "RESET_PASSWORD");
		}
		
		return title;
	}
	
	/**
	 * Gets the task key.
	 * 
	 * @return the task key
	 */
	public String getTaskKey () {
		String titleKey = null;
	
		// Must stay in step with getTitle, which uses the same three keys.
		if (this.isEditOn && this.isForSelf) {
			titleKey = "CHANGE_PASSWORD";
		} else if (this.isEditOn && !this.isForSelf) {
			titleKey = "CHANGE_OTHERS_PASSWORD";
		} else {
			titleKey = "RESET_PASSWORD";
		}
		
		return titleKey;
	}
	
	/**
	 * Checks if is edits the on.
	 * 
	 * @return true, if is edits the on
	 */
	public boolean isEditOn () {
		return this.isEditOn;
	}
	
	/**
	 * Checks if is sync on.
	 * 
	 * @return true, if is sync on
	 */
	public boolean isSyncOn () {
		return this.isSyncOn;
	}
	
	/**
	 * Sets the edits the on.
	 * 
	 * @param newValue  the boolean value
	 */
	public void setEditOn (boolean newValue) {
		this.isEditOn = newValue;
	}
	
	/**
	 * Sets the sync on.
	 * 
	 * @param newValue  the boolean value
	 */
	public void setSyncOn (boolean newValue) {
		this.isSyncOn = newValue;
	}

	/**
	 * Gets the selection mode.
	 * 
	 * @return the selection mode
	 */
	public String getSelectionMode () {
		String selectionMode = null;
		
		// With sync on all accounts share one password, so the table offers no row selection.
		if (this.isSyncOn) {
			selectionMode = NO_SELECT;
		} else {
			selectionMode = MULTI_SELECT;
		}

		return selectionMode;
	}

	/**
	 * Gets the table instructions.
	 * 
	 * @param locale the Locale value
	 * 
	 * @return the table instructions
	 */
	public String getTableInstructions (Locale locale) {
		// This local shadows the tableInstructions field, which is left untouched.
		String tableInstructions = null;
		
		// Unlike getInstructions, these messages do not depend on isForSelf.
		if (this.isEditOn && !this.isSyncOn) {
			tableInstructions = NLSUtils.getLocalizedString(locale, 
					UIInstructionResources.class.getName(),
					UIInstructionResources.CHANGE_PASSWORD_TABLE_SYNC_OFF);
		} else if (this.isEditOn && this.isSyncOn) {
			tableInstructions = NLSUtils.getLocalizedString(locale, 
					UIInstructionResources.class.getName(),
					UIInstructionResources.CHANGE_PASSWORD_TABLE_SYNC_ON);
		} else if (!this.isEditOn && this.isSyncOn) {
			tableInstructions = NLSUtils.getLocalizedString(locale, 
					UIInstructionResources.class.getName(),
					UIInstructionResources.RESET_PASSWORD_TABLE_SYNC_ON);
		} else {
			tableInstructions = NLSUtils.getLocalizedString(locale, 
					UIInstructionResources.class.getName(),
					UIInstructionResources.RESET_PASSWORD_TABLE_SYNC_OFF);
		}
		
		return tableInstructions;
	}
	
	public void setViewRulesListener(ICommandListener listener) {
		wrapper.setAttribute(ID_VIEW_RULES_LISTENER, listener);
	}
	
	public String getViewRulesListenerId() {
		return ID_VIEW_RULES_LISTENER;
	}
	
	public void setPasswordOptionListener(ICommandListener listener) {
		wrapper.setAttribute(ID_PWD_OPTIONS_LISTENER, listener);
	}
	
	public String getPasswordOptionListenerId() {
		return ID_PWD_OPTIONS_LISTENER;
	}
	
	public void setSubmitListener(ICommandListener listener) {
		wrapper.setAttribute(ID_SUBMIT, listener);
	}

	public String getSubmitListenerId() {
		return ID_SUBMIT;
	}
	
	public void setMatchValidator(ITIMMatchValidator validator) {
		wrapper.setAttribute(VALIDATOR_MATCH, validator);
	}
	
	public String getMatchValidatorId() {
		return VALIDATOR_MATCH;
	}
	
	public void setRequiredValidator(ITIMRequiredValidator validator) {
		wrapper.setAttribute(VALIDATOR_REQ, validator);
	}
	
	public String getRequiredValidatorId() {
		return VALIDATOR_REQ;
	}
	
	/**
	 * Returns whether this is the first call, then clears the flag.
	 */
	public boolean isFirstTime() {
		// One-shot flag: the first call returns true and every later call on this instance returns
		// false.
		boolean isFirst = this.isFirstTime;
		this.isFirstTime = false;
		return isFirst;
	}
	/**
	 * Returns the person name wrapped in bold markup.
	 */
	public String getPersonName() {
		// A null name yields "<b>null</b>". Markup characters in the name are escaped, so only
		// the bold tags are rendered as markup.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<b>");
		buffer.append(SimpleTextBuilder.purgeXMLSpecialChars(String.valueOf(this.personName)));
		buffer.append("</b>");
		return buffer.toString();
	}
	
	public void setPersonName(String name) {
		this.personName = name;
	}
	
	/**
	 * Sets whether the task is for the current user; passwords are
	 * generated when it is for someone else.
	 */
	public void setIsForSelf(boolean isForSelf) {
		this.isForSelf = isForSelf;
		// Choosing the target also resets the generate choice; call setGenerating afterwards to
		// override it.
		this.isGenerating = !isForSelf;
	}
	
	public boolean isForSelf() {
		return this.isForSelf;
	}
	
	public boolean isGenerating() {
		return this.isGenerating;
	}
	
	public void setGenerating(boolean isGenerating) {
		this.isGenerating = isGenerating;
	}
	
	public void setOptionsListModel(DefaultExtendedListModel optionModel) {
		wrapper.setAttribute(ID_PWD_OPTION_LIST_MODEL, optionModel);
	}
	
	public String getOptionListModelId() {
		return ID_PWD_OPTION_LIST_MODEL;
	}
	
	public String getPasswordTextEntryStatus() {
		// A generated password makes the entry field optional; otherwise the user must type one.
		return (this.isGenerating() ? NORMAL_STATUS : REQUIRED_STATUS);
	}
	
	public int getPasswordTextEntryStatusInt() {
		// Integer form of the same status: 0 for normal, 1 for required.
		return (this.isGenerating() ? 0 : 1);
	}
	
	public void setGenPwdShown(boolean isShown) {
		this.isGenPwdShown = isShown;
	}
	
	public boolean isGenPwdShown() {
		return this.isGenPwdShown;
	}
	
	/**
	 * Columns shift by one when the selection column is shown (sync off).
	 */
	public String getHiddenColumnNumber() {
		// With sync on the hidden column is index 2; with sync off the selection column pushes it
		// to 3.
		int colNum = 2;
		
		if (!this.isSyncOn) {
			colNum++;
		}
		
		return String.valueOf(colNum);
	}
	
	public void setServiceLinkCell(HyperlinkTableCell cell) {
		wrapper.setAttribute(ID_SERVICE_CELL, cell);
	}
	
	public String getServiceLinkCellId() {
		return ID_SERVICE_CELL;
	}
	
	public String getServiceColumnNumber() {
		// Service column is 0, or 1 when the selection column comes first with sync off.
		int column = 0;
		
		if (!this.isSyncOn) {
			column = 1;
		}
		
		return String.valueOf(column);
	}
	
	public void setAccountLinkCell(HyperlinkTableCell cell) {
		wrapper.setAttribute(ID_ACCOUNT_CELL, cell);
	}
	
	public String getAccountLinkCellId() {
		return ID_ACCOUNT_CELL;
	}
	
	public String getAccountColumnNumber() {
		// Account column is 1, or 2 with sync off; it always stays one to the right of the service
		// column.
		int column = 1;
		
		if (!this.isSyncOn) {
			column = 2;
		}
		
		return String.valueOf(column);
	}
	
	public String getSubmitButtonName () {
		return "SUBMIT";
	}
	
}
