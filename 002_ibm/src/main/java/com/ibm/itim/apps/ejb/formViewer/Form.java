package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for building, validating and saving forms. Every call may throw
 * RemoteException, so callers must handle transport failure as well as authorization and
 * processing errors.
 */
public interface Form extends EJBObject {

	/**
	 * Assembles the form and returns the result as a Java Map.
	 */
	public Map assembleForm ( AuthenticationObject authObj,  Map formData, Locale aLocale)
	throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Overload that returns the assembled form as a String and takes separate input and output
	 * maps plus a custom form name.
	 */
	public 	String	assembleForm(AuthenticationObject authObj, Map inputs, Map outputs, String customForm, Locale aLocale)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	
	/**
	 * Same as the overload above with an extra attributes map passed through.
	 */
	public 	String	assembleForm(AuthenticationObject authObj, Map inputs, Map outputs, Map attributes, String customForm, Locale aLocale)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	
	
	/**
	 * Map-returning variant of the attributes overload above.
	 */
	public	Map	assembleFormMap(AuthenticationObject authObj, Map inputs, Map outputs, Map attributes, String customForm, Locale aLocale)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	
	
	/**
	 * Assembles a form for the end user UI from the given form data.
	 */
	public	Map	assembleFormForEndUserUI(AuthenticationObject authObj,  Map formData)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;


	

	/**
	 * Assembles an RFI form for the end user UI.
	 */
	public	Map	assembleRFIFormForEndUserUI(AuthenticationObject authObj,  Map formData, DirectoryObject object)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	

	
	
	/**
	 *  Resolves the labels for supporting data fields and 
	 * 	puts them into the form data.
	 */
	public Map resolveSupportingDataLabelsForEndUserUI(AuthenticationObject authObj, Map formData)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	

	/**
	 * The RFI version of "assembleForm".
	 */
	
	public String assembleRFIForm(AuthenticationObject authObj, DirectoryObject mObj, Map formData, Map formOptions,  Locale locale)
		throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	
	/**
	 * Variant of assembleRFIForm with a retainXML flag.
	 */
	public String assembleRFIForm(AuthenticationObject authObj, DirectoryObject mObj, Map formData, Map formOptions,  Locale aLocale, boolean retainXML)
	throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	
	/**
	 * Map-returning RFI variant. The modifyMode flag selects modify-time behaviour.
	 */
	public  Map assembleRFIFormMap(AuthenticationObject authObj,  DirectoryObject mObj, Map formData, Map formOptions, Locale aLocale, boolean modifyMode)
	throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	/**
	 * Validates the submitted form data.
	 */
	public Map validateFormData(AuthenticationObject authObj, String serviceName, Map formData, Map formOptions, Locale aLocale)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	

	/**
	 * Switches the form to the desired tab. 
	 */	
	public	String	switchTabs(AuthenticationObject authObj, Map formData, Map formOptions, int tabIndex, Locale aLocale)
	throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	
	/**
	 * 	Returns the changes made to the form data of the entity with the given DN.
	 */
	public	Collection	getFormDataChanges(AuthenticationObject authObj, DistinguishedName dn,String oldcue, Collection roles, Map paramData)
			throws AuthorizationException, RemoteException, ApplicationException;
	
	/**
	 * 	Updates the entity with the given DN using the data from the UI.
	 */
	public DirectoryObject updateDirectoryObject(AuthenticationObject authObj, DistinguishedName mObj, String oldcue, Collection inputData, Map inputContainerData)
			throws AuthorizationException, RemoteException, ApplicationException;


	/**
	 * This is just like the updateDirectoryObject() but the dirObject is passed in as reference
	 * @param authObj
	 * @param orgDN
	 * @param dirObject
	 * @param attrList
	 * @param paramMap
	 * @return
	 */
	public DirectoryObject updateDirectoryObject(AuthenticationObject authObj, DistinguishedName orgDN, DirectoryObject dirObject, Collection attrList, Map paramMap)
			throws  AuthorizationException, RemoteException, ApplicationException;
	

	
	/**
	 * 	Returns the form field names of the given profile.
	 */
	
	public Collection getFormFieldNames(AuthenticationObject authObj, String pofile)
				throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	/**
	 * Returns field names together with their labels for the named custom form and locale.
	 */
	public Map getFormFieldNamesAndLabels(AuthenticationObject authObj, String customFormName, Locale aLocale )
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	
	/**
	 * 	Returns the entities found for the given search conditions.
	 */
	
	public Map getSearchFilterResults(AuthenticationObject authObj, Map searchConditions )
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;
	
	
	/**
	 *  Resolves the labels for supporting data fields and 
	 * 	puts them into the form data.
	 */
	public Map resolveSupportingDataLabels(AuthenticationObject authObj, String formXml, Map formData, String labelKey, Locale aLocale)
		throws RemoteException, ApplicationException, AuthorizationException;
	

}
