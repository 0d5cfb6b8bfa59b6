package com.ibm.itim.ui.listener.person;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Listener for a final "submit" event on Create Person
 * <p>
 * The writable custom fields are retrieved from the notebook holding the creation data.
 * The new Person attributes are set via {@link Person#setAttribute}. Then
 * {@link Person#create} is called, or the password page is shown if a password
 * still has to be entered.
 * </p>
 * <p>
 * If successful, the success view is displayed.
 * </p>
 */
public class CreatePersonSubmitListener extends ITIMListener {
	static private final String copyright = "Acme Software Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	static private Logger logger = Logger.getLogger(CreatePersonSubmitListener.class.getName());

    /**
     * Each row pairs a task id with the message key of the link offered on the success page.
     */
    public static final String[][] OTHER_TASKS = new String[][] {
            { "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
            { "MANAGE_PEOPLE-CREATE_PERSON", "CREATE_ANOTHER_PERSON" } };

    /* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		String commandName = ce.getCommandName();
		// Log the command event
		logger.finest("Command name: " + commandName); //$NON-NLS-1$
		if (commandName.equals("CONTINUE")) { //$NON-NLS-1$
			// Create and populate the person object
			Person person = modelFactory.createPerson(sessionWrapper.getSession());
			// The form may carry no password field, in which case this returns null and the
			// password page is shown instead of creating the person.
			String password = setPersonAttributes(person, (WNotebook) ce.getSource());
			
			try {
				//determine if user is allowed to edit password
				SystemProperties systemProps = modelFactory.getSearchInstance(sessionWrapper.getSession()).getSystemProperties();
				boolean passwordEdit = systemProps.isPwdEditAllowed();
				boolean showGenPassword = systemProps.isShowGenPwd();
				// When editing is allowed, the entered password is used as is; otherwise one is
				// always generated, so a typed password is replaced before create.
				if (passwordEdit ) {

					if (password != null) { //passwords were entered in the form
						// The create call throws on any exception, thus if we pass
						// it, it was successful.
						String personLink = person.create();
						String url = setupSuccessPage(person, password, personLink);
						// forward to the success page
						setForward(ce, url);

					} else {

						// Setup the password page with the specified Person
						String url = setupPasswordPage(person);
						// Send the URL to the view to forward to the password page.
						setForward(ce, url);
					}//end if password==null
				} else {
					//
					//User is not allowed to edit password...generate one. 
					//
					ItimSystem system = modelFactory.getSystemInstance(sessionWrapper.getSession());
					Service itimService = system.getItimService();
					password = itimService.generatePassword();
					person.setPassword(password);
					String personLink = person.create(); //the actual create
					// The generated password reaches the success page only when the system
					// property allows showing it; with null the message omits it.
					String url = setupSuccessPage(person, (showGenPassword ? password : null), personLink);
					setForward(ce, url);
				}
			} catch (ITIMUIRecoverableException re) {
				// Recoverable errors keep the user on the same form: the main message is added
				// first, then the cause message if there is one, both at index 0.
				WNotebook form = (WNotebook) ce.getSource();

				MessageInfo messageInfo = re.getCauseMessageInfo(locale);
				CustomMessageInfo cmi = PSUtils.createCustomMessageInfo(re.getMessageInfo(locale), locale);
				PSUtils.addMessageToCustomForm(cmi, form, 0);
				if(messageInfo !=null){
				    cmi = PSUtils.createCustomMessageInfo(messageInfo, locale);
					PSUtils.addMessageToCustomForm(cmi, form, 0);				    
				}
			} catch (ITIMUIException e) {
				// Any other failure leaves the form and goes to the error page.
				forwardToErrorPage(ce, e);
			} // end try/catch blocks
		} // end if command "CONTINUE"
	} // end method commandPerformed

	
	/**
	 * Copies every writable field onto the person and returns the value of the erPersonPassword
	 * field, matched without regard to case, or null if no such field exists.
	 */
	private String setPersonAttributes(Person person, WNotebook form) {
		String password = null;

		Map fieldMap = WidgetFactory.retrieveWritableCustomFields(form, false);
		// Populate the person object
		for (Iterator iter = fieldMap.values().iterator(); iter.hasNext();) {
			AttributeValue element = (AttributeValue) iter.next();
			// The password goes through setPassword rather than setAttribute, so it is never set
			// as an ordinary attribute.
			if ("erPersonPassword".equalsIgnoreCase(element.getName())) { //$NON-NLS-1$
				password = element.getValueString();
				person.setPassword(password);
			} else {
				person.setAttribute(element.getName(), element.getValues());
			}
		}
		return password;
	}
	
	
	
	/**
	 * Sets up the password page for the given person.
	 * 
	 * @param person Person being created.
	 * @throws ITIMUIException if errors in loading view
	 * @return URL for view to go to
	 */
	public String setupPasswordPage(Person person) throws ITIMUIException {
		CreatePasswordView passView = new CreatePasswordView(sessionWrapper, locale);
		passView.setTitle(NLSUtils.getArrowed(
				locale,
				NLSUtils.getPortfolio(locale, "MANAGE_PEOPLE"), //$NON-NLS-1$
				NLSUtils.getPortfolio(locale, "CREATE_PERSON"),
				NLSUtils.getTitle(locale, "CREATE_NEW_PASSWORD"))); //$NON-NLS-1$
		passView.setInstructionKey("ADD_PERSON_PASSWORD"); //$NON-NLS-1$

		// Set the listener for the password page
		passView.setSubmitListener(new CreatePersonPasswordSubmitListener());
		// Get instruction key set
		passView.getPasswordRulesView().setInstructionKey("ADD_PERSON_PASSWORD_RULES"); //$NON-NLS-1$
		passView.getPasswordRulesView().setPasswordPolicy(getITIMPasswordPolicy());

		passView.clearPage();
		passView.set();
		// Must hold the person under "person" so the password submit listener can find the object
		// to create.
		sessionWrapper.setAttribute("person", person); //$NON-NLS-1$
		return passView.getUrl();
	}

	/**
	 * Retrieves the governing password policy for ITIM.
	 * 
	 * @return Password Policy object
	 * @throws ITIMUIException if errors retrieving a PasswordPolicy
	 */
	private PasswordPolicy getITIMPasswordPolicy() throws ITIMUIException {
		// Get the system instance
		ItimSystem system = modelFactory.getSystemInstance(sessionWrapper.getSession());
		// Get the service
		Service itimService = system.getItimService();
		// Now actually perform the retrieval of the password policy
		return itimService.getGoverningPasswordPolicy();
	}

	/**
	 * Show the success page.
	 * 
	 * @param person Person that was created.
	 * @param password Password to show, or <code>null</code> to show none.
	 * @param personLink Value returned by the create call.
	 * @return URL for view to go to
	 */
	private String setupSuccessPage(Person person, String password, String personLink) {
		SuccessView success = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE", //$NON-NLS-1$
				"CREATE_PERSON"); //$NON-NLS-1$
		// The message key and argument count must agree: three arguments (name, password, link)
		// with a password, two (name, link) without.
		success.setSuccessMessageKey(password != null ? "CREATE_PERSON_PASSWORD" : "CREATE_PERSON"); //$NON-NLS-1$ //$NON-NLS-2$
		success.setSuccessMessageArgs(password != null ? new String[] { person.getName(), password, personLink }
				: new String[] { person.getName(), personLink });
		success.addOtherTasks(OTHER_TASKS);
		success.set();
		return success.getUrl();
	}
}
