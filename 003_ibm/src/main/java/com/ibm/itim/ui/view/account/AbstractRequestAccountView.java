package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.CustomFormView;

import java.util.HashMap;
import java.util.Locale;

/**
 * Abstract base class for a collection of views and controllers that are used to request an account for a service with 
 * the supported ITIM interfaces.
 * 
 * The views must be instantiated and initialized in order to complete the task.
 * 
 */
public abstract class AbstractRequestAccountView {

    private static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final String ID = "view.request_account";

    //The name of the password attribute.
    private static final String ATTRIBUTE_NAME_PASSWORD = "erpassword";

    protected SessionWrapper _wrapper;

    protected Locale _locale;

    //The custom form view which allows input of account form data.
    protected CustomFormView _customFormView;

    //The dialog for password creation.
    protected CreatePasswordView _createPasswordView;

    //The profile on which the account will be created.
    protected Person _person;

    //The service on which the account will be created.
    protected Service _service;

    //Flags indicating whether certain password properties are enabled.
    private boolean _passwordSyncEnabled, _passwordEditEnabled, _showGeneratedPassword;

    //Flag indicating whether the password is required to create the account 
    //on the specified service.
    private boolean _passwordRequired;

    //Flag indicating whether the authoritative password exists for this person.
    private boolean _syncPasswordExists;

    //Flag indicating whether the account's password attribute is writeable. 
    private boolean _passwordWriteable;

    //Flag indicating whether the password properties have been loaded.
    private boolean _passwordPropertiesLoaded;

    //Flag indicating whether the form is viewable.
    private boolean _formViewable;

    //Flag indicating whether the form includes a password field.
    private boolean _passwordFieldOnForm;

    //Flag indicating whether to ignore the password when submitting the request.
    private boolean _passwordIgnored;

    /**
     * Constructs the account request controller/page view.
     * @param wrapper an instance of <code>SessionWrapper</code> for the current user.
     * @param locale an instance of <code>Locale</code> for which user interface text is to be displayed.
     */
    public AbstractRequestAccountView(SessionWrapper wrapper, Locale locale) {
        // Person and service are left null here; a subclass must set both before the init and load
        // methods run, or those methods throw IllegalStateException.
        _wrapper = wrapper;
        _locale = locale;
    }

    /**
     * Setup the custom form view used to input account form data.
     * This method must be overridden by the concrete class.
     * 
     * @throws ITIMUIException if initialization fails.
     */
    public abstract void setupCustomFormView() throws ITIMUIException;

    /**
     * Initialize and display the custom form view which allows editing
     * of the input values.
     * 
     * @throws ITIMUIException if initialization fails.
     */
    public void initCustomFormView() throws ITIMUIException {

        //Verify that the subclass has setup the state.
        if (_service == null || _person == null) {
            // Both the person and the service are needed to fetch the account form XML.
            throw new IllegalStateException();
        }

        //Create the form view.
        _customFormView = new CustomFormView(_wrapper, _locale);

        //Set title and title key.
        _customFormView.setTitle(NLSUtils.getArrowed(_locale, this.getBaseTitle(), getAccountInfoTitle()));
        _customFormView.setTabTextKey(getAccountInfoTitle());

        //Retrieve XML for the account form.
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(_wrapper.getSession());
        // An empty map is passed as the extra search argument, so the form is fetched with no
        // additional parameters.
        String accountFormXml = search.getAccountXML(_locale, _person, _service, new HashMap());

        //Set member attributes based on XML attributes.
        _formViewable = FormUtils.isFormViewable(accountFormXml);
        // A form that is not viewable is treated as having no password field, whatever its XML
        // contains.
        _passwordFieldOnForm = _formViewable ? FormUtils.isPasswordFieldOnForm(accountFormXml) : false;

        //Set the account form for the view.
        _customFormView.setFormXml(accountFormXml);

        //Save the view.
        _customFormView.set();
        // The flags set above are valid only after this method runs; the getters check
        // _customFormView to enforce that.
        return;
    }

    /**
     * Setup the view used to input the password. 
     * This method must be overridden by the concrete class.
     * 
     * @throws ITIMUIException if initialization fails.
     */
    public abstract void setupCreatePasswordView() throws ITIMUIException;

    /**
     * Initialize the password creation dialog, if necessary.
     * 
     * @throws ITIMUIException if initialization fails.
     */
    public void initCreatePasswordView() throws ITIMUIException {
        if (_service == null) {
            // Only the service is checked here, because the password policy comes from the service
            // alone.
            throw new IllegalStateException();
        }

        _createPasswordView = new CreatePasswordView(_wrapper, _locale);
        //Set title.
        _createPasswordView.setTitle(NLSUtils.getArrowed(_locale, this.getBaseTitle(), getPasswordTitle()));
        // The password rules shown in the dialog come from the policy that governs the selected
        // service.
        _createPasswordView.getPasswordRulesView().setPasswordPolicy(_service.getGoverningPasswordPolicy());
        _createPasswordView.set();
    }

    /**
     * Load password properties for enabling and disabling views.
     * 
     * @throws ITIMUIException if the permission check fails.
     */
    public void loadPasswordProperties() throws ITIMUIException {
        //Verify that the subclass has setup the state.
        if (_service == null || _person == null) {
            throw new IllegalStateException();
        }

        // Password properties are read once here; the is...() getters below throw
        // IllegalStateException until this method has completed.
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();

        Search search = factory.getSearchInstance(_wrapper.getSession());
        SystemProperties systemProps = search.getSystemProperties();
        _passwordSyncEnabled = systemProps.isPwdSyncAllowed();
        _passwordEditEnabled = systemProps.isPwdEditAllowed();
        _showGeneratedPassword = systemProps.isShowGenPwd();

        //Determine if the service requires a password for the person.
        _passwordRequired = _service.isPasswordRequired();

        //Determine if an authoritative password exists for the person.		
        _syncPasswordExists = _person.hasSyncPassword();

        // check if the user can write the password for the account
        _passwordWriteable = factory.getAccountManager(_wrapper.getSession())
                .authorizeAttributeAccess(_person, _service, ATTRIBUTE_NAME_PASSWORD, "w");

        // The loaded flag is set last, so if any earlier call throws, the getters keep refusing to
        // return partial values.
        _passwordPropertiesLoaded = true;
    }

    /**
     * Get the key for the name of this task.
     *
     * @return the key for the name of this task.
     */
    protected String getTaskKey() {
        return "REQUEST_ACCOUNT";
    }

    /**
     * Get the key for the name of the group to which this task belongs.
     *
     * @return the key for the name of the group to which this task belongs.
     */
    protected abstract String getGroupKey();

    /**
     * Get the absolute URL for the account information page.
     * 
     * @return the URL.
     */
    public abstract String getAccountInfoUrl();

    /**
     * Clear out task state that is owned by the account information page.
     */
    public abstract void clearAccountInfoPage();

    /**
     * Get the index of the account information step.
     * 
     * @return the index of the account information step
     */
    public abstract int getAccountInfoStepIndex();

    /**
     * Get the base title for this task,
     * without attachments.
     * The result is normalized.
     *
     * @return the base title for this task.
     */
    protected String getBaseTitle() {
        return NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale, getGroupKey()), NLSUtils.getPortfolio(
                _locale, getTaskKey()));
    }

    /**
     * Get the account info page title.
     * 
     * @return the title.
     */
    public String getAccountInfoTitle() {
        return NLSUtils.getTitle(_locale, "ACCOUNT_INFO");
    }

    /**
     * Get the password page title.
     * 
     * @return the title.
     */
    public String getPasswordTitle() {
        return NLSUtils.getTitle(_locale, "PASSWORD");
    }

    /**
     * Get the person for whom to request the account.
     * 
     * @return the person.
     */
    public Person getPerson() {
        return _person;
    }

    /**
     * Set the person for whom to request the account.
     * 
     * @param person the person.
     */
    public void setPerson(Person person) {
        _person = person;
    }

    /**
     * Get the service for which to request the account.
     * 
     * @return the service.
     */
    public Service getService() {
        return _service;
    }

    /**
     * Set the service for which to request the account.
     * 
     * @param service the service.
     */
    public void setService(Service service) {
        _service = service;
    }

    /**
     * Return flag indicating if the service requires a  password for the user's account. 
     */
    public boolean isPasswordRequired() {
        // All password-property getters follow this guard so that an uninitialized false is never
        // mistaken for a real answer.
        if (_passwordPropertiesLoaded) {
            return _passwordRequired;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating if modifying the person's password
     * is enabled in the system.
     */
    public boolean isPasswordEditEnabled() {
        if (_passwordPropertiesLoaded) {
            return _passwordEditEnabled;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating if password synchronization is enabled
     * in the system.
     */
    public boolean isPasswordSyncEnabled() {
        if (_passwordPropertiesLoaded) {
            return _passwordSyncEnabled;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating if creating a random password
     * is enabled in the system.
     * 
     * @return true if the UI should allow the user to have a system generated password, false otherwise.
     */
    public boolean isShowGeneratedPassword() {
        if (_passwordPropertiesLoaded) {
            return _showGeneratedPassword;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating if the person has an authoritative
     * password.
     */
    public boolean isSyncPasswordExists() {
        if (_passwordPropertiesLoaded) {
            return _syncPasswordExists;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating if the account's password attribute is writeable by the person.
     */
    public boolean isPasswordWriteable() {
        if (_passwordPropertiesLoaded) {
            return _passwordWriteable;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating whether the form is viewable.
     */
    public boolean isFormViewable() {
        // These two flags are guarded by _customFormView because initCustomFormView sets them just
        // before it creates the view.
        if (_customFormView != null) {
            return _formViewable;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating whether the form contains a password field.
     */
    public boolean isPasswordFieldOnForm() {
        if (_customFormView != null) {
            return _passwordFieldOnForm;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return flag indicating whether the create password dialog
     * should be displayed.
     */
    public boolean allowCreatePassword() {
        // The dialog appears only when the form has no password field of its own, editing is
        // allowed, and a password must be set. This call throws if loadPasswordProperties has not
        // run.
        return (!_passwordFieldOnForm && isPasswordEditEnabled() && mustSetPassword() ? true : false);
    }

    /**
     * Return flag indicating whether the password for the account must be set.
     */
    public boolean mustSetPassword() {
        boolean isPasswordRequired = isPasswordRequired();
        boolean isPasswordWriteable = isPasswordWriteable();
        boolean isPasswordSyncEnabled = isPasswordSyncEnabled();
        boolean isSyncPasswordExists = isSyncPasswordExists();
        // A password must be set when one is required and writeable, unless sync is enabled and a
        // synced password already exists. For example, with required, writeable, sync on and a
        // sync password present, the result is false.
        return (isPasswordRequired && isPasswordWriteable && (!isPasswordSyncEnabled || !isSyncPasswordExists));
    }

    /**
     * Return flag indicating whether the password should be ignored.
     */
    public boolean isPasswordIgnored() {
        return _passwordIgnored;
    }

    /**
     * Set the flag indicating whether the password should be ignored.
     */
    public void setPasswordIgnored(boolean passwordIgnored) {
        _passwordIgnored = passwordIgnored;
    }

    /**
     * Get the password creation dialog view.
     * 
     * @return the password creation dialog view
     */
    public CreatePasswordView getCreatePasswordView() {
        return _createPasswordView;
    }

    /**
     * Returns the custom form view used by this page
     * 
     * @return the custom form view
     */
    public CustomFormView getCustomFormView() {
        return _customFormView;
    }

    /**
     * Stores this view and controller in the session for later reaquisition.
     */
    public void set() {
        // Only one request-account task is kept per session, because a new one overwrites the same
        // key.
        _wrapper.setAttribute(ID, this);
    }

    /**
     * Return the session-scoped instance of this class, previously stored by
     * the set method.
     *
     * @param wrapper session wrapper.
     * @return session-scoped instance of this class.
     */
    public static AbstractRequestAccountView get(SessionWrapper wrapper) {
        return (AbstractRequestAccountView) wrapper.getAttribute(ID);
    }
}
