/*
 * Runs change-log delta synchronization from the command line. main reads the locale from the
 * enrole properties and loads the reportingLabels messages. It stops early when ACI enforcement is
 * off. Otherwise it fills an instance of this class from the positional arguments (user, password,
 * change-log base DN, optional interval) through validating setters. After
 * DeltaSynchronize.authenticateUser succeeds, it starts a DeltaSynchronize with those values and,
 * unless the last argument asks to run in background, prints its next-schedule messages while it
 * reports itself started. Failures are printed as localized labels or traced, not rethrown.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.SSLHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * 
 * The DeltaSynchronizeCMD is responsible for running the Delta Synchronization
 * from command line.
 * 
 * 
 */
public class DeltaSynchronizeCMD {


	private static final String ENROLE_PROPERTY = "enrole"; //$NON-NLS-1$
	private static final String LOCALE = "locale"; //$NON-NLS-1$
	
	// message labels
	private static final String LOGIN_ERROR_LABEL = "loginError"; //$NON-NLS-1$
	private static final String START_SYNC_LABEL = "startingChangeLogSynchronization"; //$NON-NLS-1$
	private static final String ABORT_INST_LABEL = "abortInstruction"; //$NON-NLS-1$
	private static final String AUTH_SUCCESS_LABEL = "authenticationSuccess"; //$NON-NLS-1$
	private static final String USER_NOTEXIST_LABEL = "userNotExist"; //$NON-NLS-1$
	
	/**
	 * Compared case-insensitively with the last of the leading non-empty arguments in
	 * runInBackground.
	 */
	private static final String RUN_IN_BACKGROUND = "runInBackground"; //$NON-NLS-1$

	/**
	 * Localized texts set by main before any setter runs; setUser builds its exception message
	 * from two of them, so they must be filled first.
	 */
	private String INVALID_INPUTS_MESSAGE;
	private String INVALID_TIME_INTERVAL_MESSAGE;
	private String USAGE_MESSAGE;
	

	
	private String m_user;
	private String m_password;
	private String m_changelogBaseDN;
	/**
	 * Default interval of 1800 (30*60), kept when no fourth argument is given or it does not parse
	 * as an integer.
	 */
	private int m_timeInterval = 30*60;
	
	private static final String CLASS_NAME = DeltaSynchronizeCMD.class
			.getName();

	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(DeltaSynchronizeCMD.class);

	
	
	 /**
	 * sets the username
	 * @param user
	 */
	private void setUser(String user) throws InvalidInputsException {
		// Null and empty are both rejected; the message joins the invalid-input text and the usage
		// text with a blank line.
		if (user == null || user.length() == 0) {
			throw new InvalidInputsException(INVALID_INPUTS_MESSAGE + "\n\n" //$NON-NLS-1$
					+ USAGE_MESSAGE);
		}
		m_user = user;
	}

	/**
	 * 
	 * @return username
	 */
	private String getUser() {
		return m_user;
	}

	/**
	 * sets the password
	 * @param password
	 */

	private void setPassword(String password) throws InvalidInputsException {
		if (password == null || password.length() == 0) {
			throw new InvalidInputsException(
					"com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.INVALID_INPUTS"); //$NON-NLS-1$
		}
		m_password = password;
	}

	/**
	 * 
	 * @return password
	 */
	private String getPassword() {
		return m_password;
	}

	/**
	 * sets the changelog base DN
	 * 
	 * @param changelogBaseDN
	 * @throws InvalidInputsException
	 */
	private void setChangelogBaseDN(String changelogBaseDN)
			throws InvalidInputsException {
		if (changelogBaseDN == null || changelogBaseDN.length() == 0) {
			throw new InvalidInputsException(
					"com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.INVALID_INPUTS"); //$NON-NLS-1$
		}
		m_changelogBaseDN = changelogBaseDN;
	}

	/**
	 * 
	 * @return changelog base DN
	 */
	private String getChangelogBaseDN() {
		return m_changelogBaseDN;
	}



	/**
	 * sets the time interval
	 * 
	 * @throws InvalidInputsException,
	 *             if the provided time interval is less than 1
	 */

	private void setTimeInterval(int timeInterval) throws InvalidInputsException {
		// Zero and negative values are rejected, so a stored interval is always at least 1.
		if (timeInterval < 1) {
			throw new InvalidInputsException(
					"com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.INVALID_TIME_INTERVAL"); //$NON-NLS-1$
		}
		m_timeInterval = timeInterval;
	}

	/**
	 * returns the time interval for change log synchronization
	 * 
	 * @return time interval
	 */
	private long getTimeInterval() {
		return m_timeInterval;
	}
	

	/**
	 * Returns the number of leading non-empty arguments. 
	 * @param  args 
	 * @return int
	 */

    private static int getArgsLength(String[] args) {
        int argsLength = 0;
        // Counting stops at the first null or empty entry, so {"u", "", "dn"} gives 1, not 3.
        for(int i=0; i<args.length; i++) {
            String arg = args[i];
            if(arg == null || arg.length() == 0)
            {
                break;
            }else {
                argsLength++;
            }
        }
        return argsLength;
    }
	/**
	 * Checks whether the last argument requests running in background.
	 * @param  args 
	 * @return boolean
	 */
    
    private static boolean runInBackground(String[] args) {
    	boolean runInBackground = false;
    	final String thisMethod = "runInBackground"; //$NON-NLS-1$

    	int numOfArgs = getArgsLength(args);
    	if (numOfArgs == 0) {
    		return runInBackground;
    	}
    	
    	// Only the last of the leading non-empty arguments is checked; for
    	// {"u","p","dn","runInBackground"} the count is 4 and index 3 is tested.
    	String lastArg = args[numOfArgs-1];
		if (lastArg != null && lastArg.length() != 0) {
			if (lastArg.equalsIgnoreCase(RUN_IN_BACKGROUND)) {
				runInBackground = true;
			}
		}
			
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Run in Background set: " //$NON-NLS-1$
					+ runInBackground);
		
		
		
		return runInBackground;
	}
        
	/**
	 * Main method
	 * 
	 */
	public static void main(String[] args) {

		final String thisMethod = "main"; //$NON-NLS-1$

		try {			
			
			// if the locale is set in properties file
			// use that, otherwise use Locale.US
			Locale currentLocale = null;

			String localeString = PropertiesManager.gInstance().getProperty(
					ENROLE_PROPERTY, LOCALE);

			// A missing property falls back to Locale.US; otherwise the value is split on
			// underscores, so "en_US" gives language "en", country "US" and an empty variant.
			if (localeString == null) {
				// fall back to US locale
				currentLocale = Locale.US;
			} else {
				StringTokenizer st = new StringTokenizer(localeString, "_");
				String language = st.nextToken();
				String country = "";
				String variant = "";

				if (st.hasMoreTokens()) {
					country = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					variant = st.nextToken();
				}
		
				currentLocale = new Locale(language, country, variant);
			}

			// The default locale is set before the message bundle is built, so every label comes
			// from the chosen locale.
			Locale.setDefault(currentLocale);
			Locale locale = Locale.getDefault();

			I18NMessage adhoclabels = new I18NMessage(locale,"reportingLabels");//$NON-NLS-1$
		    //check if ACIs are enabled or not
			if (!Helper.enforceACIs()) {
				// With ACI enforcement off the command only traces this label and exits without
				// synchronizing.
				String msg = adhoclabels.getMessage("aciEnforcementOff"); //$NON-NLS-1$
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, msg);
				return;
			}
			
			
			
			// update system SSL properties
			SSLHelper.updateSystemSSLProperties();
			DeltaSynchronizeCMD synchronizeCMD = new DeltaSynchronizeCMD();
			// These must be assigned before the setters below, which use them in their exception
			// messages.
			synchronizeCMD.USAGE_MESSAGE = adhoclabels.getMessage("usageCommand");
			synchronizeCMD.INVALID_INPUTS_MESSAGE = adhoclabels.getMessage("invalidInputs"); //$NON-NLS-1$
			synchronizeCMD.INVALID_TIME_INTERVAL_MESSAGE = adhoclabels.getMessage(
					"invalidTimeInterval"); //$NON-NLS-1$
			
			// Evaluated on the raw arguments; with {"u","p","dn","runInBackground"} the fourth
			// value also reaches parseInt, fails, and the default interval stays.
			boolean runInBackground = runInBackground(args);
			
			try {
                 
				// Fewer than three arguments makes one of these indexes throw
				// ArrayIndexOutOfBoundsException, handled below by printing usage and raising
				// InvalidInputsException to the outer handlers.
				synchronizeCMD.setUser(args[0]);
				synchronizeCMD.setPassword(args[1]);
				synchronizeCMD.setChangelogBaseDN(args[2]); 

				if (args.length > 3) {
					try {
						// A non-numeric value is silently ignored, but a number below 1 makes
						// setTimeInterval throw, which leaves this block and ends the command.
						synchronizeCMD.setTimeInterval(Integer
								.parseInt(args[3]));
					} catch (NumberFormatException nfe) {
						//will use the default value
					}
				}

			} catch (ArrayIndexOutOfBoundsException aioobe) {
				System.out.println(synchronizeCMD.INVALID_INPUTS_MESSAGE + "\n\n" //$NON-NLS-1$
						+ synchronizeCMD.USAGE_MESSAGE);
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
						aioobe, aioobe.getMessage());
				throw new InvalidInputsException(
						"com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.INVALID_INPUTS"); //$NON-NLS-1$
			}

			try {

				// A false result prints the user-not-exist label and ends the command before any
				// synchronization starts.
				if (!DeltaSynchronize.authenticateUser(synchronizeCMD.getUser(),
						synchronizeCMD.getPassword())) {
					// authentication failed
					String msg = adhoclabels.getMessage(USER_NOTEXIST_LABEL);
					System.out.println(msg);
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
							msg);
					return;
				}

				// Successfully authenticated
				String authSuccess = adhoclabels.getMessage(AUTH_SUCCESS_LABEL);
				System.out.println(authSuccess);

			} catch (ITIMException authE) {
				// Any exception during authentication prints the login-error label, traces the
				// cause with that label appended, and ends the command.
				System.out.println(adhoclabels
						.getMessage(LOGIN_ERROR_LABEL));
				String errMsg = adhoclabels.getMessage(LOGIN_ERROR_LABEL);
				traceLogger
						.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
								authE, authE.getMessage() + " - " + errMsg); //$NON-NLS-1$
				return;
			} catch (Exception e) {
				String errMsg = adhoclabels.getMessage(LOGIN_ERROR_LABEL);
				System.out.println(adhoclabels
						.getMessage(LOGIN_ERROR_LABEL));
				traceLogger
						.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e,
								e.getMessage() + " - " + errMsg); //$NON-NLS-1$
				return;
			}

			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,
					synchronizeCMD.getUser());

			String startNotification = adhoclabels
					.getMessage(START_SYNC_LABEL);
			
			System.out
					.println(startNotification);
			
			DeltaSynchronize dSynchronize = new DeltaSynchronize(null, locale);

			// start receives the validated values; the interval is 1800 unless a valid fourth
			// argument replaced it.
			dSynchronize.start(synchronizeCMD.getUser(), synchronizeCMD
					.getPassword(), synchronizeCMD.getChangelogBaseDN(),
					synchronizeCMD.getTimeInterval());

			
			
			// In foreground mode main polls dSynchronize while it reports itself started, reading
			// each next-schedule message while holding the object's monitor; a null message prints
			// nothing.
			if(!runInBackground){
				//print the next scheduled synchronization messages
				//while the synchronization is running
				while(dSynchronize.isStarted()){
					synchronized(dSynchronize) {
					String nextMsg = dSynchronize.getNextSynchScheduleMsg();
					if(nextMsg!=null){
						System.out.println(nextMsg);
					}
					}
				}
				
			}	
		} catch (ITIMException itime) {
			// Failures that reach here, including the invalid-input exception raised above, are
			// only traced and main returns normally.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod,
					itime, itime.getMessage());
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e,
					e.getMessage());
		}

	}
}
