package com.ibm.itim.common.properties;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EncryptionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertiesManager 
{
	//Singleton instance
	public static PropertiesManager gInstance = null;

	//Cached data directory
	private String enRoleDataDir = null;
	
	//List which holds all the properties loaded from the properties
	//file identified in the "Properties.properties" file
	private HashMap propertiesList = new HashMap(10);

	//How long before we do a check for stale properties (in ms)
	private int stalePropertiesInterval = 30 * 1000;

	private static final String PROPERTIES_PROPERTIES_FILE = "Properties.properties";


	/**
	 * Properties.properties maps each logical name to a file name in the same data directory;
	 * entries whose file is missing are skipped silently.
	 */
	private PropertiesManager() throws IOException, FileNotFoundException
	{
		// Locate the data directory
		enRoleDataDir = findDataDir();

		
		//Load the properties.properties file to get the list of other properties files 
		Properties propertiesProperties = new Properties();
		// If no data directory was found, findPropertiesFile throws and the manager cannot be
		// created.
		propertiesProperties.load(new FileInputStream(findPropertiesFile(PROPERTIES_PROPERTIES_FILE)));
		
		//Load all the properties files into the list
		Enumeration e = propertiesProperties.propertyNames();
		while (e.hasMoreElements())
		{

			try
			{
				//Get the properties names 
				String propertiesName = (String)e.nextElement();
				
				//Get the properties file name 
				String propertiesFileName = propertiesProperties.getProperty(propertiesName);
				
				//Create an entry with the properties name as the key and the holder object
				//as the value
				PropertiesHolder propsHolder = new PropertiesHolder(findPropertiesFile(propertiesFileName).getAbsolutePath());
				propertiesList.put(propertiesName, propsHolder);				
			}
			catch (Exception fileE)
			{
				//Ignore exception and process other properties files
			}
		}					
	}

	// Method for obtaining singleton instance
	public static PropertiesManager gInstance() throws IOException, FileNotFoundException 
	{
		// The check is not synchronized, so parallel first calls can each build an instance.
		if (gInstance == null) 
		{
			gInstance = new PropertiesManager();
		}
		return gInstance;
	}

	public static void clear() 
	{
		//force a new singleton to be re-created by clearing the instance
		gInstance = null;
	}

	//Get the Properties object for the properties name
	public Properties getProperties(String propertiesName) 
	{
		//Get the holder object of this properties file from the list
		PropertiesHolder holder = (PropertiesHolder)propertiesList.get(propertiesName);

		//Let the holder get the properties for us
		return holder.getProperties();		
	}

	//Get the value of the specified property in the specified properties file.
	public String getProperty(String propertiesName, String propName) 
	{
		//Let the holder get the value of the properties for us
		PropertiesHolder holder = (PropertiesHolder)propertiesList.get(propertiesName);
		String propValue = holder.getProperty(propName);
		if (propValue != null)
		{
			// Values are trimmed, so trailing spaces in the file are never returned.
			return propValue.trim();
		}
		else
		{
			// String has not been set
			return propValue;
		}
	}

	//Get the value of the specified property in the specified properties file
	//after decrypting the value.
	public String getEncryptedProperty(String propertiesName, String propName) 
	{
		try
		{
			String property = getProperty(propertiesName, propName);
			// A missing or empty value gives null without calling the decryptor.
			if (property == null || property.length() == 0) {
				return null;
			}
			

			//	Get an instance of the encryption manager and use it to decrpty the string
			EncryptionManager encryptManager = EncryptionManager.getInstance();
			// The stored text is encrypted bytes in the platform default charset, and the result
			// is read as UTF-8.
			byte[] decryptedPw = encryptManager.decrypt(property.getBytes());

			//	Parse the byte[] into a string
			return new String(decryptedPw, "UTF-8");				

		}
		catch (Exception e)
		{
			SystemLog.getInstance().logError(PropertiesManager.class.getName(),e.getMessage(), e);
			return null;
		}
	}

	//Get the properties file path for the named properties file.
	public String getPropertyFilePath(String propertiesName) 
	{
		//Let the holder get the file path of the properties for us
		PropertiesHolder holder = (PropertiesHolder)propertiesList.get(propertiesName);
		return holder.getPropertyFilePath();
	}

	
	
	//Method to allow a properties file to be located within the context of how the
	//enRole application is installed.
	//@param fileName The name of the properties file we want to locate.
	public File findPropertiesFile(String fileName) throws FileNotFoundException
	{
		//if dataDir exists use it
		if (enRoleDataDir != null)
		{
			//Create a File object pointing to the file we want
			File file = new File(enRoleDataDir, fileName);
			if (file.isFile())
			{			
				return file;
			}
		}
		throw new FileNotFoundException(fileName);
	}

	//Method to find the top level 'data' directory, which is the directory that contains all properties, logging properties etc.
	public String findDataDir()
	{
		try
		{
			// Find the "Properties.properties" file in the directories referred
			// to by java.class.path
			String classPath = System.getProperty("java.class.path");
			StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
			while (st.hasMoreTokens())
			{
				String dirName = st.nextToken();
				File file = new File(dirName, PROPERTIES_PROPERTIES_FILE);
				if (file.isFile())
				{
					return dirName;
				}
			}
		} catch (Exception e)
		{
		}
		// If data directory wasn't found, look in the directories referred to by
		// the weblogic.class.path
		try
		{
			// Find the "Properties.properties" file in the directories referred
			// to by weblogic.class.path
			String classPath = System.getProperty("weblogic.class.path");
			StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
			while (st.hasMoreTokens())
			{
				String dirName = st.nextToken();
				File file = new File(dirName, PROPERTIES_PROPERTIES_FILE);
				if (file.isFile())
				{
					return dirName;
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	//Holder class for the properties loaded from a properties file. This
	//class implements several supplmentary operations such as staleness
	//checking that a normal properties object does not.
	private class PropertiesHolder 
	{
		private long lastReadTime = 0;
		private long lastCheckTime = 0;
		private String fileName = null;
		private Properties properties = null;

		public PropertiesHolder(String fileName) throws IOException, FileNotFoundException
		{
			this.fileName = fileName;
			loadProperties();
		}

		//Get the properties we hold
		public Properties getProperties()
		{
			//check if our properties are still useful
			checkStale();

			return properties;
		}

		//Get the value of the stated property in our list
		public String getProperty(String propName)
		{
			//check if our properties are still useful
			checkStale();

			return properties.getProperty(propName);
		}

		//Get the properties file path from our holder object
		public String getPropertyFilePath()
		{

			return fileName;
		}

		// Check for stale properties
		private void checkStale()
		{
			long now = System.currentTimeMillis();
			// Only check staleness every stalePropertiesInterval ms
			if (now > lastCheckTime + stalePropertiesInterval)
			{
				try
				{
					// Check if config file has been modified after
					// we last loaded it
					File propFile = new File(fileName);
					// A failed reload keeps the old properties, since the field is replaced only
					// after a successful load.
					if (propFile.lastModified() > lastReadTime)
					{
						loadProperties();
					}
				} catch (Exception e)
				{
				}
				lastCheckTime = now;
			}
		}

		//Loads the properties from the given file
		private void loadProperties() throws IOException, FileNotFoundException
		{
			// The stream is never closed, so each reload leaves a file handle open until it is
			// garbage collected.
			properties = new Properties();
			properties.load(new FileInputStream (fileName));
			lastReadTime = System.currentTimeMillis();
		}
	}
}
