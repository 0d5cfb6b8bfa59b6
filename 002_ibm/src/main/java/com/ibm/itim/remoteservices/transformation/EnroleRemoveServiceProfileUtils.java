/*
 * Command-line tool that removes named service profiles from the directory, the database and the
 * remote_resources data folder. main builds an instance, whose constructor fills the static tenant
 * ID and remote_resources path from the enrole properties, then updates SSL system properties and
 * passes the arguments to removeServiceProfile. For each name, that method checks through
 * doesServiceExist whether any service under the tenant still matches the profile. Only when none
 * does, removeProfile deletes the account and service profiles with their form templates, the
 * profile is deleted from the database, and any folder of the same name is removed by
 * deleteThisDirectory.
 */
package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileEntity;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.form.FormTemplateEntity;
import com.ibm.itim.dataservices.model.form.FormTemplateSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBDriverManagerConnectionFactory;
import com.ibm.itim.util.I18NDatabaseUpdater;
import com.ibm.itim.util.SSLHelper;

import java.io.File;
import java.util.Properties;

public class EnroleRemoveServiceProfileUtils {
	
	private static final String ITIM_DIR_NAME = "itimservice";
	private static final String COMMON_DIR_NAME = "commonprofile";
	private static final String REMOTE_RESOURCES_DIR_NAME = "remote_resources";
	private static final String ENROLE_PROPERTIES ="enrole";
	/**
	 * Static, but filled only by the constructor as the remote_resources folder inside the data
	 * directory that PropertiesManager reports.
	 */
	private static File rsDir = null;
	/**
	 * Default tenant ID read from enrole.defaulttenant.id; removeServiceProfile resolves it to the
	 * tenant DN that scopes every search and removal.
	 */
	private static String tenantID = "";

	
	private EnroleRemoveServiceProfileUtils(){
		// Any failure reading the properties or locating the data directory is printed and
		// rethrown as IllegalArgumentException, which main catches and prints, so no removal is
		// attempted.
		try 
		{
				Properties properties = PropertiesManager.gInstance().getProperties(ENROLE_PROPERTIES);
				tenantID = properties.getProperty("enrole.defaulttenant.id");			
				String dataDirPath = PropertiesManager.gInstance().findDataDir();
				rsDir = new File(dataDirPath, REMOTE_RESOURCES_DIR_NAME);
		}catch(Exception e){
 			e.printStackTrace();
  			throw new IllegalArgumentException(e.getMessage());
 		}
	}

	public static void main(String args[]) 
	{
		EnroleRemoveServiceProfileUtils application = null;
 		try {
 			application = new EnroleRemoveServiceProfileUtils();
			
			//update ssl properties
			SSLHelper.updateSystemSSLProperties();
			
			// Arguments are profile names, such as oracleprofile, and each is processed in turn by
			// removeServiceProfile.
			application.removeServiceProfile(args);
				
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

/**
	 * Use this method to remove a Profile
	 */	 
	 public void removeServiceProfile(String argv[]){
		 
		 // With no names, only a usage banner is printed and nothing in the directory, database or
		 // file system is touched.
		 if (argv.length == 0)
			{
				System.out.println();
				System.out.println("*************************************************************");
				System.out.println("* You need to pass in names of the service profile/profiles *");
				System.out.println("* as arguments.(ex: oracleprofile, solarisprofile)          *");
				System.out.println("*************************************************************");
					
			} else{

				try{
		 			// The remote_resources listing is taken once, before the loop, and the same
		 			// array is reused for every profile name.
		 			File[] rsDirs = rsDir.listFiles();
					String profileName = null;
					boolean bServiceExists = false;
			 		
					I18NDatabaseUpdater dbUpdater = new I18NDatabaseUpdater(profileName);
					
					DirectorySystemSearch dirSearch = new DirectorySystemSearch();
					// The tenant is resolved once; its DN scopes the service check, the profile
					// lookups and the form template searches for every name.
					DirectorySystemEntity dirEntity = dirSearch.searchById(tenantID);
					DistinguishedName tenantDN = dirEntity.getDistinguishedName();
				
					String thisMethod = "removeServiceProfile";
		 			
					System.out.println("Please wait.........");
		 		
					// Names are handled in argument order; a profile that still has a service
					// instance is reported and skipped while the remaining names continue.
					for (int k = 0; k < argv.length; k++){
						profileName = argv[k];
		 				
						try{
							bServiceExists = doesServiceExist(tenantDN, profileName); 
							if (!bServiceExists){
								// first we should remove the corresponding object profiles
		 					    removeProfile(profileName, tenantDN);
							}
						}catch(ObjectNotFoundException e){
							// An ObjectNotFoundException from the service check or directory
							// removal is printed and logged here, and processing then continues to
							// the database step below.
							System.out.println("Could not remove profile from directory. Exception occurred:" + e.getMessage());
							
							SystemLog.getInstance().logError(
										this,
										thisMethod,
										e.getMessageId(),
										e.getTokens());
						}
			
							if (!bServiceExists){
								//remove the profile from the database
								DBConnectionFactory.registerFactory(DBDriverManagerConnectionFactory.class);
								// Database deletion follows the directory removal; the connection
								// factory is registered before each deleteProfileFromDB call.
								dbUpdater.deleteProfileFromDB(profileName);
		 					
								//delete reference for profile from remote_resources
		 					
								if (rsDirs.length > 0){
			
									for(int i = 0; i < rsDirs.length; i++){
		 							
										// The folder match ignores case, so an argument
										// OracleProfile removes a folder named oracleprofile,
										// while deleteThisDirectory still refuses the itimservice
										// and commonprofile folders.
										if (rsDirs[i].getName().equalsIgnoreCase(profileName))
											deleteThisDirectory(rsDirs[i]);		
								}
							}
						} else{
							System.out.println("Could not remove profile because service instance for the profile exists.");
						}
		 				
					}
			
 			}	catch(Exception e) {
 				e.printStackTrace();
 			}
	 	 }
	}
	
	private static void deleteThisDirectory(File dir){
		
		// Names are lowercased before comparing, so a folder named ItimService or CommonProfile is
		// also refused.
		if(dir.getName().toLowerCase().equals(COMMON_DIR_NAME) ||
		    dir.getName().toLowerCase().equals(ITIM_DIR_NAME)){
		    	System.out.println("This file can not be removed!!");
		    	System.out.println(dir.toString());
		}else{
		    System.out.println("You haved removed the following directory/directories: ");
		    System.out.println(dir.toString());
		    File[] dirs = dir.listFiles();
		    
		    // Each direct entry is deleted first, and the folder itself is deleted afterwards.
		    for(int i = 0; i < dirs.length;i++){
		    	dirs[i].delete();
		   }
		    
		   dir.delete();
		   System.out.println("Profile " + dir.getName() +  " folder removed.");
		}
	} 

	/**
	 * Returns true when a subtree search under the tenant, for the given profile name with the
	 * match-all objectclass filter, yields at least one service.
	 */
	private static boolean doesServiceExist (DistinguishedName tenantDN, String profileName) 
	throws PartialResultsException, ModelCommunicationException, ObjectNotFoundException{
		
		boolean bServiceExists = false;
		
		ServiceSearch srvSearch = new ServiceSearch();
	  	String filter = "(objectclass=*)";
	  	SearchParameters params = new SearchParameters();
	  	params.setScope(SearchParameters.SUBTREE_SCOPE);
	  	// Only existence matters, so the search asks for at most one entry.
	  	params.setSizeLimit(1);
		SearchResults srcResult = srvSearch.searchByFilter(new CompoundDN(tenantDN), profileName, filter, params);
		SearchResultsIterator srIt = srcResult.iterator();
	
		if (srIt.hasNext()){
			bServiceExists = true;
		}
		
		return bServiceExists;
	}
	
	private void removeProfile(String profileName, DistinguishedName tenantDN) {
		
		String thisMethod = "removeProfile";
		
		try {	
			ObjectProfileSearch profileSearch = new ObjectProfileSearch();
			FormTemplateSearch templateSearch = new FormTemplateSearch();
		
			//first delete object profiles
			String serviceClassName = null;
			String accountClassName = null;
			
			// The service profile is looked up first because its account profile name is needed
			// before anything is removed.
			ObjectProfileEntity profileEntity = profileSearch.lookup(tenantDN, profileName);
			
			ServiceProfile serviceProfile = (ServiceProfile) profileEntity.getProfile();
		
			//get name of the corresponding account profile
			String accountProfile = serviceProfile.getAccountProfileName();
			// The account side has its own catch, so a missing account profile or template is
			// printed and logged while the service profile below is still removed.
			try{
				ObjectProfileEntity accProfileEntity = profileSearch.lookup(tenantDN, accountProfile);
				// The account profile is removed, then its custom class names the account form
				// template, which is searched under the tenant and removed.
				accProfileEntity.remove();

				//get custom class name of the account profile
				accountClassName = accProfileEntity.getProfile().getCustomClass();
			
				//get corresponding account FormTemplate entity and remove it 
				FormTemplateEntity accountFormTemplateEntity = templateSearch.searchByName(new CompoundDN(tenantDN), accountClassName);
				accountFormTemplateEntity.remove();

			}catch(ObjectNotFoundException e){
				System.out.println("Account entry for the profile is already removed from the directory.");
				SystemLog.getInstance().logError(
								this,
								thisMethod,
								e.getMessageId(),
								e.getTokens());
			}
			
			//remove the service profile
			profileEntity.remove();	

			//get custom class name of the service profile
			serviceClassName = serviceProfile.getCustomClass();
			
			//get corresponding service FormTemplate entity and remove it 
			FormTemplateEntity serviceFormTemplateEntity = templateSearch.searchByName(new CompoundDN(tenantDN), serviceClassName);
			serviceFormTemplateEntity.remove();

			System.out.println(profileName + " removed successfully from directory.");		

		} catch (ModelCommunicationException e) {
			// Each of these directory errors stops the remaining removals for this profile and is
			// printed and logged without rethrowing, so the caller still goes on to the database
			// and folder cleanup.
			System.out.println("Could not remove profile from directory. Exception occurred:" + e.getMessage());
	
			SystemLog.getInstance().logError(
					this,
					thisMethod,
					e.getMessageId(),
					e.getTokens());
		} catch (ObjectNotFoundException e) {
			System.out.println("Could not remove profile from directory. Exception occurred:" + e.getMessage());
		
			SystemLog.getInstance().logError(
					this,
					thisMethod,
					e.getMessageId(),
					e.getTokens());
		}  catch (ModelRemoveException e) {
			System.out.println("Could not remove profile from directory. Exception occurred:" + e.getMessage());
		
			SystemLog.getInstance().logError(
					this,
					thisMethod,
					e.getMessageId(),
					e.getTokens());
	
		}
	}

	}
