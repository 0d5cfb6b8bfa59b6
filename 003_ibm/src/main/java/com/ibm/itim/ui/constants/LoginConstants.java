package com.ibm.itim.ui.constants;

/**
 * Provides a list of constants for the login pages
 * 
 */
public interface LoginConstants {
    
	/** Hyperlink ID of the "Forgot Password" hyperlink on the login page. Response: redirect to request */
	String  ID_HYPERLINK_FORGOT_PASSWORD = "hyperlink.forgot_password";

	/** The id of the message box that appears on the Login page when an invalid login is submitted */
	String ID_MESSAGEBOX_ERROR = "messagebox.error.login";

	/** The id of the message box that appears on the Login page when an user challenges could not be loaded*/
	String ID_MESSAGEBOX_CHALLENGE_ERROR = "messagebox.challenge.error";
	
	/** The id of the message info area that appears on the Login page when a logout occurs */
	String ID_MESSAGEINFO_LOGOUT ="messageinfo.logout";
	
	/** The id of the message info area that appears on the Login page when a session time out occurs */
	String ID_MESSAGEINFO_TIMEOUT ="messageinfo.timeout";
	
	/** Password text entry id on login page. Response: Value peristed in the managed bean property "password" */
	String ID_TEXTENTRY_PASSWORD = "textentry.password";
	
	/** Login ID text entry id on login page. Response: Value persisted in the managed bean property "user_id" */
	 String ID_TEXTENTRY_USER_ID = "textentry_user_id";
	
	 /** for challenge response textentries */
	 String ID_TEXTENTRY_CHALLENGE = "textentry.challenge.";
	
	/** The id used by the edit textentry to retrieve if the password should be displayed or not */
	String ID_OLDPASSWORD_VISIBLE = "isoldpasswordvisible";
	
	/** Key used to store user credentials (name, password) in session scope*/
    public static final String ID_CREDENTIALS = "credentials";

    /** Session flag: User has logged in previously */
    public static final String ID_FLAG_LOGOUT = "flag.logout";

 
    /** Session flag: Session has timed out */
    public static final String ID_FLAG_TIMEOUT = "flag.timeout";

	
	/** Listener ID */
	String ID_LISTENER_LOGIN = "listener.login";

	/**
	 * Listener id for the "Forgot Password" hyperlink on the login page.
	 */
	String ID_LISTENER_FORGOT_PASSWORD = "listener.forgot_password";

	/**
	 * Listener id for submitting the forgot password form. It extends ID_LISTENER_FORGOT_PASSWORD
	 * with ".submit", so the two ids must stay distinct.
	 */
	String ID_LISTENER_FORGOT_PWD_SUBMIT = "listener.forgot_password.submit";

	/**
	 * Validator id for the required login fields.
	 */
	String ID_VALIDATOR_REQUIRED = "validator.required";

	/**
	 * Validator id for required challenge response fields. It applies to the entries whose ids
	 * start with ID_TEXTENTRY_CHALLENGE.
	 */
	String ID_VALIDATOR_CHALLENGE_REQUIRED = "validator.challenge.required";

	/** Page name */
	String PAGENAME = "login";
	
	/** Login URL */
	String URL = "/jsp/common/tivoli_login.jsp";

	/**
	 * Page refresh interval in seconds. 599 is one second short of ten minutes.
	 */
	int REFRESH_SECONDS = 599;
	
	/**
	 * Key for map of challenges associated with a user
	 */
	static final String CHALLENGE_MAP = "login.challenges";
	
	/** Raised to indicate an authentication error due to question/answer configuration change */
    public static final String ERRORCODE_CHALLENGE_CONFIG_CHANGE = 
        "com.ibm.itim.webclient.home.SecretQuestionServlet.CHALLENGE_RESPONSE_CONFIG_CHANGE";

    /** Raised to indicate an authentication error because of no user found */
    public static final String ERRORCODE_USER_NOT_FOUND =
        "com.ibm.itim.authentication.USER_NOT_FOUND";
    /** Key to map if the user is coming from the login page or not */
    public static final String FLAG_IS_FROM_LOGIN_PAGE = "flag.is.from.login.page";

    /** Key to the map if the challange response feature is enables or not */
    public static final String FLAG_CR_ENABLED = "flag.cr.enabled";

    /** Key to map when the user has changed his CR configuration */
    public static final String FLAG_CHALLENGE_CONFIG_CHANGE = "flag.cr.config.change";
    /**
     * Key under which the source address of the login request is stored.
     */
    static final String LOGIN_SOURCE_ADDRESS = "login.src.address";
    /**
     * Key under which the destination port of the login request is stored.
     */
    static final String LOGIN_DESTINATION_PORT = "login.dst.port";
}
