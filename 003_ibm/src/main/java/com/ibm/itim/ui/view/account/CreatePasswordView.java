package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * View for the Create Password task.
 */
public class CreatePasswordView extends AbstractPageView {
	/**
	 * Built once per view and shares this view's wrapper and locale.
	 */
	private PasswordRulesView _passwordView;

	private static final String ID = "view.create_password"; //$NON-NLS-1$

	private static final String PAGENAME = "pagename.create_password"; //$NON-NLS-1$

	private static final String URL = "/jsp/account/create_password.jsp"; //$NON-NLS-1$

	// Listeners
	private static final String ID_LISTENER_SUBMIT = "listener.create_password.submit"; //$NON-NLS-1$
	
	// List model
	private static final String ID_LISTMODEL_OPTIONS = "listmodel.create_password.options"; //$NON-NLS-1$

	private static final String ID_MESSAGEBOX_ERROR = "messagebox.create_password.error"; //$NON-NLS-1$
	
	// Validators
	private static final String ID_VALIDATOR_MATCH = "validator.create_password.match"; //$NON-NLS-1$
	
	// Index of "generate password" option in options list.
	private static final int LISTINDEX_GENERATE_PASSWORD = 0;
	// Index of "enter password" option in options list.
	private static final int LISTINDEX_ENTER_PASSWORD = 1;
	
	
	public CreatePasswordView( SessionWrapper wrapper, Locale locale) {
		super( wrapper, locale );
		_passwordView = new PasswordRulesView( wrapper, locale );
		// Runs on every construction, so a new view replaces any options list already stored in
		// the session.
		setOptionsListModel( createOptionsListModel() );
	}
	
	
	/**
	 * Gets the options list model ID.
	 */
	public String getOptionsListModelId() {
		return ID_LISTMODEL_OPTIONS;
	}
	
	
	/**
	 * Gets the options list model.
	 */
	public DefaultExtendedListModel getOptionsListModel() {
		return (DefaultExtendedListModel)_wrapper.getAttribute( getOptionsListModelId() );
	}

	
	/**
	 * Create the options list model for the list that lists each option (generate password, enter password).
	 * 
	 * @return list model that can be assigned to the DWC options list component.
	 */
	public DefaultExtendedListModel createOptionsListModel() {
		DefaultExtendedListModel listModel = new DefaultExtendedListModel();
		// Insertion order fixes the list indexes: generate is 0, enter is 1.
		listModel.addElement( NLSUtils.getText( _locale, "GENERATE_PWD" ) ); //$NON-NLS-1$
		listModel.addElement( NLSUtils.getText( _locale, "ALLOW_PWD_EDIT" ) ); //$NON-NLS-1$
		return listModel;
	}

	
	/**
	 * Sets the option list model attribute under the options list model ID.
	 */
	public void setOptionsListModel( DefaultExtendedListModel listModel ) {
		_wrapper.setAttribute( getOptionsListModelId(), listModel );
	}
	/**
	 * Returns true if the user selected the enter password option.
	 */
	public boolean isEnterPasswordOptionSelected() {
		// Reads the lowest selected index; with nothing selected neither option test returns true.
		return ( getOptionsListModel().getMinSelectionIndex() == LISTINDEX_ENTER_PASSWORD ); 
	}

	
	/**
	 * Returns true if the user selected the generate password option.
	 */
	public boolean isGeneratePasswordOptionSelected() {
		return ( getOptionsListModel().getMinSelectionIndex() == LISTINDEX_GENERATE_PASSWORD ); 
	}
	
	
	
	/**
	 * PasswordRulesView getter.	
	 * @return the passwordView
	 */
	public PasswordRulesView getPasswordRulesView() {
		return _passwordView;
	}		

	/*
	 * set method.
	 */
	public void set() {
		// Stores this view in the session under ID so get() can find it on later requests.
		_wrapper.setAttribute(ID, this);
	}


	/*
	 * get method.
	 */
	public static CreatePasswordView get(SessionWrapper wrapper) {
		// Returns null if set() was never called in this session.
		return (CreatePasswordView) wrapper.getAttribute(ID);
	}

	/**
	 * Gets the pageName.
	 * 
	 */
	public String getPageName() {
		return PAGENAME;
	}

	/**
	 * Gets the uRL.
	 * 
	 */
	public String getUrl() {
		return URL;
	}
	
	/**
	 * Gets the onSubmitListener ID
	 * 
	 */
	public String getSubmitListenerId() {
		return ID_LISTENER_SUBMIT;
	}
	
	/**
	 * Gets the onSubmitListener
	 * 
	 */
	public ICommandListener getSubmitListener() {
		return (ICommandListener) _wrapper.getAttribute( getSubmitListenerId() );
	}
	
	/**
	 * Sets the onSubmitListener
	 * 
	 */
	public void setSubmitListener( ICommandListener listener ) {
		_wrapper.setAttribute( getSubmitListenerId(), listener );
	}	
	
	/**
	 * Returns the ID of the password matching validator
	 */
	public String getPasswordMatchValidatorId() {
		return ID_VALIDATOR_MATCH;
	}
	
	/**
	 * Gets the ID of the error message box 
	 * 
	 * @return the ID of the error message box
	 */
	public String getErrorMessageBoxId() {
		return ID_MESSAGEBOX_ERROR;
	}
	
}
