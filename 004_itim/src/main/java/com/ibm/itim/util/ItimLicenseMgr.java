package com.ibm.itim.util;

import com.ibm.LUMClient.LicenseConstants;
import com.ibm.LUMClient.LicenseTransaction;
import com.ibm.LUMClient.LumClient;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Calendar;
import java.util.StringTokenizer;

public class ItimLicenseMgr implements LicenseConstants
{
	// private data
	String itimHomeDir;     // saves itim home directory
	String vendorID;         // namespace identifier should be a UNIQUE unique identifier.
	String nodelockFilePath; // path to the nodelock file
	String lumLibraryPath;   // path to the lum client library for the current platform
	String certificate;      // trial license enrollment certificate
	int licenseType;        // require a permanent license by default
	int productID;          // identify the product being requested
	String productVersion;   // version of the requested product
	byte[] advancedOptions;  // advanced options passed with the license request
	boolean multiUseCheck;   // controls the multi-user useage of the request calls
	long LIC_DAY_SECS;      // Number of seconds in a day
	long startDate;     // License enrollment date, in number of seconds since Jan 1, 1970
	LumClient client;

        static final String VENDOR_ID = "7ff2aa10b91c.02.45.64.43.f1.00.00.00";
	static final int PRODUCT_ID = 5700;             // For ITIM Express
	static final String PRODUCT_VERSION = "4.6";
	static final String TRYANDBUY_FILE = "itimx_46.tab";

	// these are used in activation of trial license AND license enforcement
	LicenseTransaction Lic;  // trial lic enrollment and checkout use

        public long status;


	public ItimLicenseMgr()
	{
	    // Find where we are running
	    itimHomeDir = findItimHome();
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "ItimLicenseMgr()", "itimHomeDir = " + itimHomeDir );
	    // Initialize the parameters that we need to configure the server.
	    initializeParameters();

	    // Point the LUM client at the nodelock file.
	    setEnablingEnvironment();

	    // Call the client.initSession method to set up the LUMClient session
	    initializeLicenseManagement();

	    // request a nodelocked license for ITIM
	    requestNodeLockedLicense();

	}

	// Constructor taking itim home as parm.
	public ItimLicenseMgr (String itimHome)
	{
	    // itim home has been told
	    itimHomeDir = itimHome;
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "ItimLicenseMgr(String)", "itimHomeDir = " + itimHomeDir );
		// Initialize the parameters that we need to configure the server.
	    initializeParameters();

	    // Point the LUM client at the nodelock file.
	    setEnablingEnvironment();

	    // Call the client.initSession method to set up the LUMClient session
	    initializeLicenseManagement();

	    // request a nodelocked license for ITIM
	    requestNodeLockedLicense();
	 }

	// Initialize the parameters for this program, including the platform specific file paths.
	private void initializeParameters()
	{
	    status = 1;
	    vendorID = VENDOR_ID;

		// Set the location of the nodelock file, the LUM library and the trial certificate
		// for the current platform.
		nodelockFilePath ="";
		certificate = "";
		String platform = System.getProperty("os.name").toLowerCase();
		if (platform.indexOf("windows") != -1)
		{
			nodelockFilePath = (itimHomeDir) + "\\licenses\\nodelock";
	   	    lumLibraryPath = (itimHomeDir) + "\\lib\\nt\\i4clntjni.dll";
			certificate = (itimHomeDir) + "\\licenses\\" + TRYANDBUY_FILE;
		}
		else
		{
		    nodelockFilePath = (itimHomeDir) + "/licenses/nodelock";
	   	    lumLibraryPath = (itimHomeDir) + "/lib/linux/libi4clntjni.so";
			certificate = (itimHomeDir) + "/licenses/" + TRYANDBUY_FILE;
		}

		licenseType = 1;
		productID = PRODUCT_ID;
		productVersion = PRODUCT_VERSION;

		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "initializeParameters()", "nodelockFilePath = " + nodelockFilePath + "\n" + "lumLibraryPath = " + lumLibraryPath + " productVersion = " + productVersion  );

		advancedOptions = new byte[132]; // arrays are initialized to 0
		multiUseCheck = false;

		LIC_DAY_SECS = 24 * 60 * 60; // 24 hours * 60 minutes * 60 seconds
		Calendar rightNow = Calendar.getInstance();
		startDate = rightNow.getTime().getTime()/1000;

	    client = LumClient.getLumClient( lumLibraryPath );
	}
	/*
	 * Tell the LUM library where to find the nodelock file.
	 */
	private void setEnablingEnvironment()
	{
	    // Set the location for the locally stored license files.
	    int option = 1;
	    status = client.setOption(vendorID, option, nodelockFilePath);
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "setEnablingEnvironment()", "status from client.setOption(): " + status);
	    if (status != 0)
	    {
	        traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "setEnablingEnvironment()", "Error while setting client option.  This means there is a problem with License Use Management and users may not be able to login.");
	    }
	 }

	// This method calls the client.initSession method to set up the LUMClient session.
	private void initializeLicenseManagement()
	{
	    // set up LUM session registration
	    Lic = client.initSession(vendorID);

	    // check if server is running
	    status = Lic.getServerStatus(); // Returns any global error code for the LUM session.
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "initializeLicenseManagement()", "status from Lic.getServerStatus(): " + status);
	    if (status != 0)
	    {
	        traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "initializeLicenseManagement()", "Error while initializing License Use Management");
	    }
	 }


	/**
	 * This method requests the nodelocked license for ITIM that is defined in the "nodelock" file.
	 */
	private void requestNodeLockedLicense()
	{
	    // Register the product with the license server
	    Lic = client.requestLicense(licenseType, productID, productVersion, 1, 0,
	             multiUseCheck, "", "", advancedOptions, "", "", "");
	    status = Lic.getServerStatus();
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "requestNodeLockedLicense()", "status from Lic.getServerStatus():  " + status );
	}


	// This method attempts to add a Try & Buy license.
	public long addTryBuy()
	{
	    try
	    {
	        traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addTryBuy()", "Enrolling trial license with License Use Management.");
	    	status = client.addTryBuy(productID, productVersion, certificate, startDate);
	    }
	    catch (SecurityException s)
	    {
	    	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addTryBuy()", "Security error while enrolling try-and-buy license.");
	    }
	    catch (IllegalArgumentException ill)
	    {
	    	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addTryBuy()", "Illegal argument error while enrolling try-and-buy license.");
	    }

	    if (status != 0)
	    {
	        traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addTryBuy()", "Error in enrolling the try-and-buy license\n" +
		                client.getErrMsg(status));
	    }

	    Lic = client.requestLicense(licenseType, productID, productVersion, 1, 0,
	             multiUseCheck, "", "", advancedOptions, "", "", "");
	    status = Lic.getServerStatus();
	    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addTryBuy()", "Status from attempting to enroll the trial license:  " + status );

	    return status;
	}

	// return the status of the license.
	protected long checkStatus()
	{
		return Lic.getServerStatus();
	}

	// returns true if this is a try and buy license
	public boolean isTrialLicense()
	{
		boolean isTryAndBuy = false;
		// Check the attribute mask of the license.
		if (Lic.getAttrMask() == '\u0001')
		{
			isTryAndBuy = true;
		}
		return isTryAndBuy;
	}

	/**
	 * Get the number of days remaining in trial
	 */
	public int getDaysRemainingInTrial()
	{
		// divide two longs using int so returns int
		int remDays = (int) (Lic.getExpirationDate() - startDate) / (int) LIC_DAY_SECS;
		return remDays;
	}

	// returns if the license status is 'OK'
	public boolean isLicenseStatusOK()
	{
		boolean statusOK = false;
		status = checkStatus();
		if (status == 0)
		{
			statusOK = true;
		}
		return statusOK;
	}

	// returns true if the license has expired.
	public boolean isTrialLicenseExpired()
	{
		boolean statusExpired = false;
		status = checkStatus();
		if (status == 486604803L)
		{
			statusExpired = true;
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isTrialLicenseExpired()", "You are using a trial version of IBM Tivoli Identity Manager Express which has now expired." );
		}
		return statusExpired;
	}

		/*
	* findItimHome
	* Based on the setting of the data directory find the correct path to the
	* ITIM home directory.
	*/
	public String findItimHome()
	{
		String dataDir;
		dataDir = PropertiesManager.gInstance.findDataDir();
		String pathToken = "";

		int dataStart = dataDir.indexOf("data");
		String itimHomeOrig = dataDir.substring(0, dataStart-1);
		String cpFileSeparator = dataDir.substring(dataStart-1, dataStart);
		// Get the file.separator System Property.
		String fileSeparator = System.getProperty("file.separator");
		boolean firstTime = true;

		String osType = System.getProperty("os.name").toLowerCase();
		boolean isWindows = osType.startsWith("windows");

		String absolutePath = "";

		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findItimHome()", "dataDir = " + dataDir + " osType = " + osType );

		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findItimHome()", "dataDir = " + dataDir + "\n" + "itimHomeOrig = " + itimHomeOrig );

		// Create a new StringTokenier based on the Classpath fileseparator
		// character.
		StringTokenizer homeDirPathToken =
	   		new StringTokenizer(itimHomeOrig, cpFileSeparator);
		while (homeDirPathToken.hasMoreTokens())
		{
			pathToken = homeDirPathToken.nextToken();

			if(firstTime && isWindows)
			{
				// Do Nothing.
				firstTime = false;
			}
			else if(firstTime)
			{
				// UNIX.
				// If this is UNIX, then the fileseparator will be the first
				// non-blank character.
				absolutePath = absolutePath + fileSeparator;
				firstTime = false;
			}
			else
			{
				absolutePath = absolutePath + fileSeparator;
			}
			absolutePath = absolutePath + pathToken;
		}
		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findItimHome()", "absolutePath = " + absolutePath );

		return absolutePath;
	}

	// static initializers
    private static final String CLASS_NAME = ( ItimLicenseMgr.itimLicenseMgrClass != null ? ItimLicenseMgr.itimLicenseMgrClass : (ItimLicenseMgr.itimLicenseMgrClass = classForName("com.ibm.itim.util.ItimLicenseMgr")) ).getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    // internal members
   	static Class itimLicenseMgrClass;

   	static Class classForName(String className)
   	{
   		try
   		{
   			return Class.forName(className);
   		}
   		catch (ClassNotFoundException e)
   		{
   			throw new NoClassDefFoundError(e.getMessage());
   		}
   	}

}
