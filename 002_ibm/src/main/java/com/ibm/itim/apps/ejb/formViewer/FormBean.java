package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formdesigner.FormManager;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DataLabelsResolver;
import com.ibm.itim.util.EJBFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Stateless session bean that builds, validates and applies the XML forms for object profiles.
 * Most public methods first verify the signed token with PlatformSigner, either directly or
 * through the method they delegate to.
 */
public class FormBean extends StatelessSessionBeanBase implements FormConstants {

	public FormBean() {
	}

	public Map assembleForm(AuthenticationObject signedToken, Map formRequest, Locale locale) throws RemoteException, AuthorizationException, AppProcessingException,
			ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		Map response = new HashMap();
		try {
			String operation = (String) formRequest.get("operation");

			// Any operation other than "add", ignoring case, is treated as a modify. A missing
			// operation throws NullPointerException inside the try block.
			if (operation.equalsIgnoreCase("add")) {
				response = assembleAddForm(signedToken, formRequest, operation, locale);
			} else
				response = assembleModifyForm(signedToken, formRequest, operation, locale);
		} catch (Exception e) {
			// Failures are only logged, and the caller then gets an empty map.
			logError(e);
		}

		return response;
	}

	/**
	 * Returns a form that is populated with data from the given Map and rights from the the ACI Map.
	 * 
	 * @param signedToken
	 *            the authentication object
	 * @param attributeValuesMap
	 *            a Map of key/value pairs from the the object
	 * @param attributeRightsMap
	 *            a Map of required attribute rights
	 * @param objectProfileName
	 *            the object profile used to create this form
	 * @param locale
	 *            the locale of the form
	 * @return <code>String</code> xml form
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public String assembleForm(AuthenticationObject signedToken, Map attributeValuesMap, Map attributeRightsMap, String objectProfileName, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		try {
			String xmlTemplate = getFormTemplate(signedToken, objectProfileName, locale);

			// return a completely read-only form to the user if they
			// have no rights to modify any of the attributes that
			// are assigned to this form.
			if ((attributeValuesMap == null) && (attributeRightsMap == null)) {
				return FormMessage.generate(FormMessage.getMessage("noAttributeRightsGranted", locale), attributeValuesMap);
			}

			FormProcessor formProcessor = new FormProcessor();
			Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfileName);
			return formProcessor.populateForm(xmlTemplate, attributeValuesMap, attributeRightsMap, locale, objectProfileName, attributeMapping);
		} catch (Exception e) {
			// in case this wasn't serious enough to stop page
			// processing, just log it.
			logError(e);
		}

		// Any failure is logged and this overload returns null.
		return null;
	}

	/**
	 * Returns a form that is populated with data from the given Map and rights from the the ACI Map.
	 * 
	 * @param signedToken
	 *            the authentication object
	 * @param attributeValuesMap
	 *            a Map of key/value pairs from the the object
	 * @param attributeRightsMap
	 *            a Map of required attribute rights
	 * @param formRequest
	 *            the form request parameters
	 * @param objectProfileName
	 *            the object profile used to create this form
	 * @param locale
	 *            the locale of the form
	 * @return <code>String</code> xml form
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public String assembleForm(AuthenticationObject signedToken, Map attributeValuesMap, Map attributeRightsMap, Map formRequest, String objectProfileName,
			Locale locale) throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		Map formMap = assembleFormMap(signedToken, attributeValuesMap, attributeRightsMap, formRequest, objectProfileName, locale);
		// assembleFormMap always puts an rfi_form entry, so this returns a form or a message form.
		return (String) formMap.get("rfi_form");
	}

	/**
	 * Returns a form that is populated with data from the given Map and rights from the the ACI Map in a Map. The form is under the key "rfi_form".
	 * 
	 * @param signedToken
	 *            the authentication object
	 * @param attributeValuesMap
	 *            a Map of key/value pairs from the the object
	 * @param attributeRightsMap
	 *            a Map of required attribute rights
	 * @param formRequest
	 *            the form request parameters
	 * @param objectProfileName
	 *            the object profile used to create this form
	 * @param locale
	 *            the locale of the form
	 * @return <code>Map</code> containing the xml form under the "rfi_form" key
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public Map assembleFormMap(AuthenticationObject signedToken, Map attributeValuesMap, Map attributeRightsMap, Map formRequest, String objectProfileName,
			Locale locale) throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		Map response = new HashMap();
		try {
			String formTemplate = getFormTemplate(signedToken, objectProfileName, locale);
			// return a completely read-only form to the user if they
			// have no rights to modify any of the attributes that
			// are assigned to this form.
			if ((attributeValuesMap == null) && (attributeRightsMap == null)) {
				// The no-rights message is used only when both maps are null. If just one of them
				// is null, population still goes ahead.
				response.put("rfi_form", FormMessage.generate(FormMessage.getMessage("noAttributeRightsGranted", locale), formRequest));
				return response;
			}

			FormProcessor formProcessor = new FormProcessor();
			Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfileName);

			String xml = formProcessor.populateForm(formTemplate, attributeValuesMap, attributeRightsMap, formRequest, locale, objectProfileName, attributeMapping);
			response.put("rfi_form", xml);
			response.put("invalidAttributeLabels", formProcessor.getInvalidAttributeLabels());
			return response;
		} catch (Exception e) {
			// in case this wasn't serious enough to stop page
			// processing, just log it.
			logError(e);
			// Every failure still yields an rfi_form entry, holding the exception's message as a
			// message form.
			response.put("rfi_form", FormMessage.generate(e.getMessage(), formRequest));
			return response;
		}
	}

	/**
	 * Returns the unpopulated form template together with the attribute permissions, attribute mapping and LDAP syntaxes
	 * for the end user UI.
	 * 
	 * @param signedToken
	 * @param formRequest
	 * @throws RemoteException
	 * @throws AuthorizationException
	 * @throws AppProcessingException
	 * @throws ApplicationException
	 */
	public Map assembleFormForEndUserUI(AuthenticationObject signedToken, Map formRequest) throws RemoteException, AuthorizationException, AppProcessingException,
			ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		try {
			String objectProfile = (String) formRequest.get("object_profile");
			String operation = (String) formRequest.get("operation");
			String targetEntityDN = (String) formRequest.get("target_dn");

			Map resultMap = new HashMap();
			Map aciMap = new HashMap();
			// The end-user UI templates are fetched with the server's default locale, not the
			// caller's.
			String formTemplate = getFormTemplate(signedToken, objectProfile, Locale.getDefault());
			DirectoryObjectEntity targetEntity = null;

			if (operation.equalsIgnoreCase("add")) {
				String rawContainerDn = (String) formRequest.get("container_dn");
				String containerType = (String) formRequest.get("container_type");
				String customClass = getCustomClassName(signedToken.getTenantDN().toString(), objectProfile);
				targetEntity = getTargetEntity(rawContainerDn, containerType);
				// Add permissions are computed against the container entity and the profile's
				// custom class. Modify permissions are computed against the target entity itself.
				aciMap = getAttributePermissionsToAdd(signedToken.getUserDN(), targetEntity, customClass, operation);
			} else {
				String targetType = (String) formRequest.get("target_type");
				targetEntity = getTargetEntity(targetEntityDN, targetType);
				aciMap = getAttributePermissionsToModify(signedToken.getUserDN(), targetEntity, operation);
			}

			Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfile);
			Map ldapSyntaxes = getLdapSyntaxes(formTemplate);

			resultMap.put("xmlForm", formTemplate);
			resultMap.put("attributePermissions", aciMap);
			resultMap.put("attributeMapping", attributeMapping);
			resultMap.put(FormConstants.LDAP_SYNTAX_MAPPING, ldapSyntaxes);

			return resultMap;
		} catch (EnroleAuthorizationException e) {
			logError(e);
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * Returns the unpopulated RFI form template together with the attribute mapping and LDAP syntaxes for the end user
	 * UI.
	 * 
	 * @param signedToken
	 * @param formRequest
	 * @param targetEntity
	 * @throws RemoteException
	 * @throws AuthorizationException
	 * @throws AppProcessingException
	 * @throws ApplicationException
	 */
	public Map assembleRFIFormForEndUserUI(AuthenticationObject signedToken, Map formRequest, DirectoryObject targetEntity) throws RemoteException,
			AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		String objectProfileName = (String) formRequest.get("object_profile");
		Map resultMap = new HashMap();
		String formTemplate = getFormTemplate(signedToken, objectProfileName, Locale.getDefault());
		Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfileName);
		Map ldapSyntaxes = getLdapSyntaxes(formTemplate);

		resultMap.put("rfi_form", formTemplate);
		resultMap.put("attributeMapping", attributeMapping);
		resultMap.put(FormConstants.LDAP_SYNTAX_MAPPING, ldapSyntaxes);

		return resultMap;
	}

	public Map resolveSupportingDataLabelsForEndUserUI(AuthenticationObject signedToken, Map formRequest) throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		Map responseMap = new HashMap();
		
		// verify the user owning this token
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		// Both lookup maps must be present in the request; a missing one ends in
		// NullPointerException when it is iterated.
		Map widgetIdToLookupMap = (Map) formRequest.get("WidgetIdToValueLookupMap");
		Map widgetIdToFilterLookupMap = (Map) formRequest.get("WidgetIdToFilterLookupMap");

		Iterator keySetIt = widgetIdToLookupMap.keySet().iterator();
		FormPopulator formPop = new FormPopulator(Locale.getDefault(), formRequest);
		while (keySetIt.hasNext()) {
			String widgetId = (String) keySetIt.next();

			// Index 0 holds the categories and index 1 the DNs to label. The result for each
			// widget maps each DN to its resolved label.
			String[][] lookupValues = (String[][]) widgetIdToLookupMap.get(widgetId); // categories, dns
			String[] categories = lookupValues[0];
			String[] dns = lookupValues[1];
			Map dnToLabelMap = new HashMap();
			for (int i = 0; i < dns.length; i++) {
				String label = formPop.getLabelFromDirectoryObject(dns[i], Arrays.asList(categories));
				dnToLabelMap.put(dns[i], label);
			}
			responseMap.put(widgetId, dnToLabelMap);
		}

		Iterator filterWidgetIt = widgetIdToFilterLookupMap.keySet().iterator();
		while (filterWidgetIt.hasNext()) {
			String widgetId = (String) filterWidgetIt.next();

			String[][] lookupValues = (String[][]) widgetIdToFilterLookupMap.get(widgetId); // arrays of data
			String[] filterInfo = lookupValues[0];
			String[] values = lookupValues[1]; // values to populate
			// filterInfo needs at least six entries. Index 2 is the object class, and the other
			// entries go to the constructor in the order 5, 1, 0, 3, 4.
			SearchFilter sf = new SearchFilter(widgetId, "searchFilter", filterInfo[5], filterInfo[1], filterInfo[0], filterInfo[3], filterInfo[4]);
			sf.setObjectClass(filterInfo[2]);

			HashMap valuesMap = new HashMap();
			// Only the keys matter at this point. Each value starts as an empty string and
			// repopulate produces the value-to-label map.
			for (int i = 0; i < values.length; i++) {
				valuesMap.put(values[i], "");
			}
			sf.setValues(valuesMap);

			Map valueToLabelMap = formPop.repopulate(sf);
			responseMap.put(widgetId, valueToLabelMap);
		}

		return responseMap;
	}

	private Map getLdapSyntaxes(String formTemplate) throws AppProcessingException {
		Map oidMap = new HashMap();
		FormParser parser = new FormParser();
		Page page = FormParser.parse(formTemplate);
		List attrNames = parser.getFormElementNames(page);
		Iterator nameIt = attrNames.iterator();
		String attrName;
		while (nameIt.hasNext()) {
			attrName = (String) nameIt.next();
			// The key uses the prefixed field name, while the schema lookup uses the plain
			// attribute name.
			oidMap.put(FieldName.prefix(attrName), getLdapSyntaxOID(attrName));
		}
		return oidMap;
	}

	private String getLdapSyntaxOID(String attributeName) {
		LDAPSchema ldapSchema = new LDAPSchema();
		// An attribute the schema cannot resolve maps to an empty syntax OID.
		String syntaxOID = "";
		try {
			SchemaAttribute schemaAttrib = ldapSchema.getAttributeSchema(attributeName);
			syntaxOID = schemaAttrib.getSyntax();
		} catch (SchemaException se) {
			SystemLog.getInstance().logError(this, "Exception: ", se);
		}
		return syntaxOID;
	}

	/**
	 * Assembles a Request for Information Form based on the attributes of the given DirectoryObject.
	 * 
	 * @param signedToken
	 *            the authentication token of the requester.
	 * @param directoryObject
	 *            the DirectoryObject whose attribute values describe the Request for Information
	 * @param attributeRights
	 *            the Map describing rights the submittor has on the attributes of the DirectoryObject
	 * @param pathParams
	 *            the path parameters of the request
	 * @param locale
	 *            The locale for this form.
	 * @return <code>String</code> xml form
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public String assembleRFIForm(AuthenticationObject signedToken, DirectoryObject directoryObject, Map attributeRights, Map pathParams, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// The non-add overload always builds a modify form, with fields that are read-only or
		// hidden on modify.
		boolean isAddOperationm = false;
		return assembleRFIForm(signedToken, directoryObject, attributeRights, pathParams, locale, isAddOperationm);
	}

	/**
	 * Assembles a Request for Information Form based on the attributes of the given DirectoryObject.
	 * 
	 * @param signedToken
	 *            the authentication token of the requester.
	 * @param directoryObject
	 *            the DirectoryObject whose attribute values describe the Request for Information
	 * @param attributeRights
	 *            the Map describing rights the submittor has on the attributes of the DirectoryObject
	 * @param pathParams
	 *            the path parameters of the request
	 * @param locale
	 *            The locale for this form.
	 * @param isAddOperation
	 * 
	 * @return <code>String</code> xml form
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public String assembleRFIForm(AuthenticationObject signedToken, DirectoryObject directoryObject, Map attributeRights, Map pathParams, Locale locale,
			boolean isAddOperation) throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		Map formMap = assembleRFIFormMap(signedToken, directoryObject, attributeRights, pathParams, locale, isAddOperation);
		return (String) formMap.get("rfi_form");
	}

	/**
	 * Assembles a Request for Information Form based on the attributes of the given DirectoryObject.
	 * 
	 * @param signedToken
	 *            the authentication token of the requester.
	 * @param directoryObject
	 *            the DirectoryObject whose attribute values describe the Request for Information
	 * @param attributeRights
	 *            the Map describing rights the submittor has on the attributes of the DirectoryObject
	 * @param pathParams
	 *            the path parameters of the request
	 * @param locale
	 *            The locale for this form.
	 * @param isAddOperation
	 * 
	 * @return <code>Map</code> Map containing the xml form under the "rfi_form" key.
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public Map assembleRFIFormMap(AuthenticationObject signedToken, DirectoryObject directoryObject, Map attributeRights, Map pathParams, Locale locale,
			boolean isAddOperation) throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		// verify returns the requester's DN. That DN is used below to find the system user and,
		// through it, the tenant.
		DistinguishedName userDN = signer.verify(signedToken);

		// pathParams is read without a null check, so it must be non-null as well.
		if ((directoryObject == null) || (attributeRights == null)) {
			throw new AppProcessingException("invalidFormRequest one or more params is null or empty.");
		}
		String xmlRFIForm = "";

		String objectProfileName = directoryObject.getProfileName();

		if ((objectProfileName == null) || (objectProfileName.trim().equals(""))) {
			throw new AppProcessingException("invalidFormRequest no object profile specified.");
		}

		/*
		 * Add the following entries to the formParams map, the last three only when available:
		 * - "cue"
		 * - "path"
		 * - "finalPath"
		 * - "container_dn"
		 * - "search_base"
		 * - "target_dn"
		 * - "org_dn"
		 */
		Map formParams = new HashMap();
		formParams.put("cue", (String) pathParams.get("cue"));
		formParams.put("path", (String) pathParams.get("path"));
		formParams.put("finalPath", (String) pathParams.get("finalPath"));
		formParams.put("container_dn", (String) pathParams.get("container_dn"));

		// search_base is only set when the object has erservice. erhost takes precedence only if
		// it names a service that can still be looked up; otherwise the erservice DN is used.
		AttributeValue concreteService = directoryObject.getAttribute("erhost");
		AttributeValue serviceDN = directoryObject.getAttribute("erservice");
		if (serviceDN != null) {
			DistinguishedName concreteDN = new DistinguishedName(serviceDN.getString());
			if (concreteService != null) {
				DistinguishedName tempDN = new DistinguishedName(concreteService.getValueString());
				if (concreteServiceExists(tempDN)) {
					concreteDN = tempDN;
				}
				formParams.put("search_base", concreteDN.toString());
			} else
				formParams.put("search_base", serviceDN.getValueString());
		}

		DistinguishedName targetDN = directoryObject.getDistinguishedName();
		if (targetDN != null)
			formParams.put("target_dn", targetDN.toString());

		// org_dn comes from the object's own attribute first and falls back to the org_dn property
		// carried in the token. It is left unset when neither exists.
		AttributeValue orgDN = directoryObject.getAttribute("org_dn");
		if (orgDN != null)
			formParams.put("org_dn", orgDN.getValueString());
		else {
			DistinguishedName org_dn = (DistinguishedName) signedToken.getProperty("org_dn");
			if (org_dn != null)
				formParams.put("org_dn", org_dn.toString());

		}

		// Every request that is not an add marks the form as a modify, so fields flagged read-only
		// or hidden on modify are treated that way.
		if (isAddOperation == false) {
			formParams.put("isReadOnlyOnModify", "true");
			formParams.put("isHiddenOnModify", "true");
		}

		SystemUserEntity systemUser = null;
		String tenantDN = "";
		ObjectProfile targetProfile = null;
		try {
			SystemUserSearch systemUserSearch = new SystemUserSearch();
			SystemUserEntity systemUserEntity = systemUserSearch.lookup(userDN);

			// The tenant is taken from the system user's entry rather than from the token.
			tenantDN = systemUserEntity.getDirectoryObject().getTenantDN().getAsString();

			targetProfile = ProfileLocator.getProfileByName(systemUserEntity.getDirectoryObject().getTenantDN(), objectProfileName);
		} catch (ModelCommunicationException mce) {
			throw new AppProcessingException("invalidFormRequest cannot find SystemUser caused by " + mce.getMessage());
		} catch (ObjectNotFoundException onfe) {
			throw new AppProcessingException("invalidFormRequest cannot find SystemUser caused by " + onfe.getMessage());
		}

		// target_type is only put into the parameters when the profile exists and its category is
		// not blank.
		String targetType = (targetProfile != null) ? targetProfile.getCategory() : null;
		if ((targetType != null) && (targetType.trim().length() > 0)) {
			formParams.put("target_type", targetType);
		}

		// As above, this throws invalidObjectProfile for a profile the tenant does not have,
		// before any template work starts.
		getCustomClassName(tenantDN, objectProfileName);

		String xmlFormTemplate = getFormTemplate(signedToken, objectProfileName, locale);
		Map attributeMapping = getAttributeMapping(tenantDN, objectProfileName);
		FormProcessor formProcessor = new FormProcessor();
		try {
			// the secrets (enrole.hiddenattributes) are not shown
			xmlRFIForm = formProcessor.populateForm(xmlFormTemplate, removeHiddenAttributes(new HashMap(directoryObject.getAttributes().getMap())),
					attributeRights, formParams, locale, objectProfileName, attributeMapping);
		} catch (Exception e) {
			logError(e);
			// If population fails, the caller gets a message form instead of an exception.
			// invalidAttributeLabels is still read from the processor.
			xmlRFIForm = FormMessage.generate(e.getMessage(), formParams);
		}

		Map response = new HashMap();
		response.put("rfi_form", xmlRFIForm);
		response.put("invalidAttributeLabels", formProcessor.getInvalidAttributeLabels());
		return response;
	}

	/**
	 * Tests if the provided DistinguishedName object represents an existing Service. Returns true if the specified Service exists, otherwise false.
	 * 
	 * @param serviceDN
	 *            the distinguished name of the service whose existence we want to test for.
	 * @return <code>boolean</code> where true indicates that the Service exists otherwise false.
	 */
	private boolean concreteServiceExists(DistinguishedName serviceDN) {
		boolean serviceExists = false;
		if (serviceDN != null) {

			try {
				ServiceSearch serviceSearch = new ServiceSearch();
				serviceSearch.lookup(serviceDN);
				serviceExists = true;
			} catch (ObjectNotFoundException onfe) {
				SystemLog.getInstance().logError(this, new StringBuffer().append("concreteServiceExists() --> ").append(onfe.getMessage()).toString(), onfe);
			} catch (ModelCommunicationException mce) {
				SystemLog.getInstance().logError(this, new StringBuffer().append("concreteServiceExists() --> ").append(mce.getMessage()).toString(), mce);
			}
		}

		return serviceExists;
	}

	/**
	 * Runs server-side validation on the submitted form data.
	 * 
	 * @param objectProfileName
	 *            the object profile used to build this form
	 * @param inputFields
	 *            a Map containing all the incoming form field values.
	 * @param attributeRightsMap
	 *            the rights the target user has on the attributes of the Form
	 * @param locale
	 *            the locale for this form.
	 * 
	 * @return <code>Map</code> containing the validation result
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public Map validateFormData(AuthenticationObject signedToken, String objectProfileName, Map inputFields, Map attributeRightsMap, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);
		String form = new String();
		Map response = new HashMap();

		// Missing input fields or a missing profile name, as well as any validation failure,
		// return null.
		if ((inputFields != null) && (objectProfileName != null)) {
			FormProcessor formProcessor = new FormProcessor();
			Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfileName);
			String formTemplate = getFormTemplate(signedToken, objectProfileName, locale);

			try {
				response = formProcessor.validateForm(inputFields, attributeRightsMap, formTemplate, locale, objectProfileName, attributeMapping);
				return response;
			} catch (Exception e) {
				logError(e);
			}
		}
		return null;
	}

	/**
	 * Returns a form that has had it's page switched to the page corresponding to the <code>tabIndex</code> supplied.
	 * 
	 * @param inputFields
	 *            a Map containing all the all form data submitted by the user prior to the tab switch being invoked.
	 * @param tabIndex
	 *            the index of the tab that we want to display.
	 * @return <code>String</code> the xml form for this page and tabIndex
	 * @exception RemoteException
	 * @exception AuthorizationException
	 * @exception AppProcessingException
	 * @throws ApplicationException
	 */
	public String switchTabs(AuthenticationObject signedToken, Map inputFields, Map attributeRights, int tabIndex, Locale locale) throws RemoteException,
			AuthorizationException, AppProcessingException, ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		String formTemplate = null;
		String tabSwitchedForm = null;
		// When the input says checkAccessRights is "false" and it carries its own
		// attributePermissions, those permissions are used instead of the attributeRights
		// argument.
		String checkAccess = (String) inputFields.get("checkAccessRights");
		Map attribPermissions = (Map) inputFields.get("attributePermissions");
		String objectProfile = (String) inputFields.get("object_profile");

		try {
			// A template fetch failure is only logged, and the tab switch goes on with a null
			// template.
			formTemplate = getFormTemplate(signedToken, objectProfile, locale);
		} catch (Exception e) {
			logError(e);
		}

		FormProcessor formProcessor = new FormProcessor();
		Map attributeMapping = getAttributeMapping(signedToken.getTenantDN().toString(), objectProfile);

		if ((checkAccess != null) && (checkAccess.equals("false")) && (attribPermissions != null)) {
			try {
				tabSwitchedForm = formProcessor.switchFormTab(formTemplate, inputFields, attribPermissions, tabIndex, locale, attributeMapping);
			} catch (Exception e) {
				logError(e);
			}
		} else {
			try {
				tabSwitchedForm = formProcessor.switchFormTab(formTemplate, inputFields, attributeRights, tabIndex, locale, attributeMapping);
			} catch (Exception e) {
				logError(e);
			}
		}

		// Null when the tab switch failed.
		return tabSwitchedForm;
	}

	public Collection getFormDataChanges(AuthenticationObject signedToken, DistinguishedName dn, String category, Collection attributeValues, Map attributeRights)
			throws AuthorizationException, RemoteException, ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		try {
			DirectoryObject dirObj = updateDirectoryObject(signedToken, dn, category, attributeValues, attributeRights);
			// Only the accumulated changes are returned, not the whole object. Any failure yields
			// an empty collection.
			return dirObj.getChanges().values();
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, e.getMessage());
		}
		return new Vector(0);
	}

	public DirectoryObject updateDirectoryObject(AuthenticationObject signedToken, DistinguishedName dn, String category, Collection attributeValues, Map attributeRights)
			throws AuthorizationException, RemoteException, ApplicationException {
		DirectoryObjectEntity dirObjEntity = DirectoryObjectEntityFactory.findObject(dn, category);
		DirectoryObject dirObj = dirObjEntity.getDirectoryObject();
		return updateDirectoryObject(signedToken, dn, dirObj, attributeValues, attributeRights);
	}

	public DirectoryObject updateDirectoryObject(AuthenticationObject signedToken, DistinguishedName dn, DirectoryObject originalDirObj, Collection attributeValues,
			Map attributeRights) throws AuthorizationException, RemoteException, ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		/*
		 * This method goes through the AttributeValues Collection passed to it and applies only the differences to the
		 * DirectoryObject: changed attributes are set, new attributes are added and multi-valued attributes are
		 * updated value by value. Writeable form attributes that have a value in the DirectoryObject but are blank
		 * in the form get removed.
		 */

		try {
			DistinguishedName tenantDN = signedToken.getTenantDN();
			// The set holds only the names of attributes whose schema is not single-valued. It is
			// empty when the schema lookup throws.
			Collection multiValAttrCol = getMultivalueAttributes(tenantDN, originalDirObj.getProfileName());

			AttributeValues dirVals = originalDirObj.getAttributes();
			// step 1 - walk through attributeValues from the form and see if there are any changes
			Iterator it1 = attributeValues.iterator();
			while (it1.hasNext()) {
				AttributeValue av = (AttributeValue) it1.next();
				String attrName = av.getName();

				// Attributes the caller cannot write are skipped entirely, so read-only values
				// sent back by the form never reach the directory object.
				if (FormSecurityHelper.isWriteable(attrName, attributeRights) == true) {
					if (dirVals.containsKey(attrName)) {
						// we have comparable attributes, check to see if values are different
						AttributeValue dirVal = dirVals.get(attrName);
						ComparableFactory compFactory = new TIMComparableFactory();
						AttributeValueComparator comp = new AttributeValueComparator(compFactory);
						// A zero result means the form value equals the stored one and nothing is
						// changed. Any other result replaces the value, or merges it value by
						// value when the attribute is multi-valued.
						int compareTo = comp.compare(av, dirVal);
						if (compareTo != 0) {
							// the values differ
							if (multiValAttrCol.contains(attrName)) {
								updateMultiValuedAttributes(originalDirObj, dirVal, av);
							} else {
								// else it's a single-valued attribute to update
								originalDirObj.setAttribute(av);
							}
						}
					} else {
						// Only attempt to "add" if the destination doesn't already have the attribute.
						if (dirVals.containsKey(av.getName()) == false)
							// the directory object has no such attribute so we must "add" it as new
							originalDirObj.addAttribute(av);
					}
				}
			}

			// step 2 - walk through the directory AttributeValues and see if their corresponding form elements are blank.
			// e.g. if the <eRemail> element in the form doesn't contain a value, then the SetOfAttributeValues
			// should not have an AttributeValue pair for "eRemail".
			AttributeValues formVals = new AttributeValues(attributeValues);
			// These are the unprefixed element names of the profile's form template, fetched with
			// a null locale.
			Collection formFieldNames = getFormFieldNames(signedToken, originalDirObj.getProfileName());// field names
																										// of the object
																										// profile's
																										// form
			Collection hiddenAttributes = getHiddenAttributes();
			Iterator it = dirVals.values().iterator();

			while (it.hasNext()) {
				AttributeValue dirVal = (AttributeValue) it.next();
				String name = dirVal.getName();
				// if attr is not in the form and the form has it as a valid attribute and it's not a hidden attrib
				if ((formVals.containsKey(dirVal.getName()) == false) && (formFieldNames.contains(name) == true) && !(hiddenAttributes.contains(name))
						&& (FormSecurityHelper.isWriteable(name, attributeRights) == true)) {
					// the directory object has a value for this attribute and the form doesn't, so remove it
					originalDirObj.removeAttribute(dirVal);
				}
			}
		} catch (Exception e) {
			// Failures are only logged. The caller then gets the object with whatever changes were
			// applied before the failure.
			SystemLog.getInstance().logError(this, e.getMessage());
		}

		// return DirectoryObject that represents all the attribute differences between what's in the form and what
		// exists in the directory.
		return originalDirObj;
	}

	/**
	 * Collects the attribute names of the profile that allow several values. Returns null when the
	 * model schema has no attribute collection for the profile.
	 */
	private Collection getMultivalueAttributes(DistinguishedName tenantDN, String profileName) {
		Collection multiValAttrCollection = new HashSet();
		try {
			ModelSchema ms = new ModelSchema();
			Collection collection = ms.getObjectSchemaAttributes(tenantDN, profileName);

			if (collection == null)
				return null;

			Iterator it = collection.iterator();
			while (it.hasNext()) {
				SchemaAttribute schemaAttribute = (SchemaAttribute) it.next();

				if (!schemaAttribute.isSingleValued()) {
					String attrName = schemaAttribute.getName();
					multiValAttrCollection.add(attrName);
				}
			}
			ms = null;
		} catch (SchemaException e) {
			SystemLog.getInstance().logError(this, e.getMessage());
		}

		return multiValAttrCollection;
	}

	/*
	 * For multi-valued attributes, start with a copy of all values of the attribute in the DirectoryObject. -- if a
	 * value in the incoming request still exists get rid of that element in the copy, if not then invoke addAttribute
	 * to "add" it. -- once we are done dealing with all the incoming values, the copy holds the values to remove.
	 */
	private void updateMultiValuedAttributes(DirectoryObject dirObj, AttributeValue origAV, AttributeValue newAV) {

		// Worked example: stored values {a, b, c} and incoming values {b, d} add d, then remove a
		// and c, and leave b alone. Only the values that differ are written.
		String attrName = origAV.getName();
		// have to create a new Collection using the values from origAV since the getValues call does not
		// actually copy a Collection from another Collection but instead just gives up a pointer to the original
		// collection.
		Collection origVals = new Vector(origAV.getValues());
		Collection newVals = newAV.getValues();
		// A null or empty incoming value set adds nothing, so every stored value falls through to
		// the removal loop.
		if ((newVals != null) && (newVals.isEmpty() == false)) {
			Iterator it = newVals.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				// Matching relies on the values' equals. Vector.remove takes out only the first
				// equal element, so a value stored twice needs two matching incoming values before
				// both copies are kept.
				if (origVals.contains(obj))
					origVals.remove(obj);
				else {
					AttributeValue addAV = new AttributeValue(attrName, obj);
					dirObj.addAttribute(addAV);
				}
			}
		}
		// any original values left over are no longer in the request, so call removeAttribute for them
		if (origVals.isEmpty() == false) {
			Iterator it = origVals.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				AttributeValue deleteAV = new AttributeValue(attrName, obj);
				dirObj.removeAttribute(deleteAV);
			}
		}
	}

	/**
	 * Returns a Collection containing (as Strings) all field names of the form for the given object profile.
	 * 
	 * @return <code>Collection</code> containing the field names of the form.
	 */
	public Collection getFormFieldNames(AuthenticationObject signedToken, String objectProfile) throws RemoteException, AuthorizationException, AppProcessingException,
			ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		Collection fieldNames = new Vector();
		try {
			String formTemplate = getFormTemplate(signedToken, objectProfile, null);
			FormParser formParser = new FormParser();
			List formElementNames = formParser.getFormElementNames(FormParser.parse(formTemplate));
			Iterator it = formElementNames.iterator();
			String fieldName;
			while (it.hasNext()) {
				fieldName = (String) it.next();
				fieldNames.add(fieldName);
			}
			return fieldNames;
		} catch (Exception e) {
			// On failure the names collected so far are returned, possibly none.
			logError(e);
		}

		return fieldNames;
	}

	/**
	 * Returns a Map containing all field names paired with their labels. The data is <key,value> pair of
	 * <fieldName,fieldLabel>.
	 * 
	 * @param objectProfile
	 *            the name of the object profile whose form definition is used to gather the fieldNames/Labels
	 * @param locale
	 *            the locale to get the resources for
	 * @return <code>Map</code> containing the data whose key is the field name and the value is the field label.
	 */
	public Map getFormFieldNamesAndLabels(AuthenticationObject signedToken, String objectProfile, Locale locale) throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		FormParser formParser = new FormParser();
		Map fieldNamesAndLabels = new HashMap();

		try {
			String formTemplate = getFormTemplate(signedToken, objectProfile, locale);
			Map namesAndKeys = formParser.getFormElementNamesAndLabelKeys(FormParser.parse(formTemplate));
			// A missing bundle or any other failure outside the per-label catch ends the loop. The
			// map built so far is returned.
			ResourceBundle labels = ResourceBundle.getBundle("com.ibm.itim.bundles.CustomLabels", locale);
			Set keySet = namesAndKeys.keySet();
			String fieldName;
			String fieldLabelKey;
			String fieldLabel;
			String label;
			Iterator it = keySet.iterator();
			while (it.hasNext()) {
				fieldName = (String) it.next();
				fieldLabelKey = (String) namesAndKeys.get(fieldName);
				label = fieldLabelKey;
				fieldLabel = "";

				try {
					// A leading "$" only marks the key. For example, "$cn" is looked up as "cn".
					if (fieldLabelKey.startsWith("$"))
						// strip off $ symbol
						label = fieldLabelKey.substring(1, fieldLabelKey.length());

					// If the key is missing from the bundle, the key itself, including any "$",
					// becomes the label. For example, a missing "$cn" shows as "$cn".
					fieldLabel = labels.getString(label);
				} catch (MissingResourceException mre) {
					//
					// If a label is missing we just use the label key
					// as the label and keep going.
					//
					fieldLabel = fieldLabelKey;
				}

				// An empty label falls back to the field name, so every field gets a non-empty
				// value.
				if ((fieldLabel == null) || (fieldLabel.equals(""))) {
					// fall back to the field name when there is no label
					fieldNamesAndLabels.put(fieldName, fieldName);
				} else {
					fieldNamesAndLabels.put(fieldName, fieldLabel);
				}
			}

			return fieldNamesAndLabels;
		} catch (Exception e) {
			logError(e);
		}
		return fieldNamesAndLabels;
	}

	public Map getSearchFilterResults(AuthenticationObject signedToken, Map searchFilterRequest) throws RemoteException, AuthorizationException, AppProcessingException {
		return null;
	}

	/**
	 * Set up the xml form for modifying an existing object.
	 * 
	 * @param ac
	 *            the authentication object
	 * @param formRequest
	 *            the formRequest values
	 * @param operation
	 *            the operation
	 * @param locale
	 *            the locale
	 * @return the xml form
	 * @throws AppProcessingException
	 */
	private Map assembleModifyForm(AuthenticationObject ac, Map formRequest, String operation, Locale locale) throws AppProcessingException {
		String targetType = (String) formRequest.get("target_type");
		String rawTargetDn = (String) formRequest.get("target_dn");
		String targetDn = TextUtility.escapeCharacter(rawTargetDn, "%20", " ");

		String xmlForm = null;
		Map response = new HashMap();
		// Verify the the request contains the required
		// target type and DN's of the object to be modified.
		if ((targetType == null) || (targetType.equals(""))) {
			// When target_type is missing or empty, the object profile name is used as the
			// category for the lookup.
			targetType = (String) formRequest.get("object_profile");
		}

		// The request is rejected only when both values are null. A request with a type but no DN
		// still goes on to the lookup, which then reports invalidEntity.
		if ((targetType == null) && (targetDn == null)) {
			xmlForm = FormMessage.generate(FormMessage.getMessage("invalidFormRequest", locale), formRequest);
			response.put("xmlForm", xmlForm);
			return response;
		}

		response = prepareFormToModify(ac, formRequest, targetType, targetDn, operation, locale);
		return response;
	}

	/**
	 * Return the xml form for modifying an existing object along with the attributePermission map.
	 * 
	 * @param ac
	 *            the authentication object
	 * @param formRequest
	 *            the formRequest values
	 * @param targetType
	 *            the target type
	 * @param targetDn
	 *            the target dn
	 * @param operation
	 *            the operation
	 * @param locale
	 *            the locale
	 * @return the xml form
	 * @throws AppProcessingException
	 */
	private Map prepareFormToModify(AuthenticationObject ac, Map formRequest, String targetType, String targetDn, String operation, Locale locale)
			throws AppProcessingException {

		String xmlForm = null;
		Map response = new HashMap();
		Map attributePermissions = new HashMap();

		try {
			DirectoryObjectEntity targetEntity = null;
			targetEntity = getTargetEntity(targetDn, targetType);

			// return back failure if no target entity found
			if (targetEntity == null) {
				xmlForm = FormMessage.generate(FormMessage.getMessage("invalidEntity", locale), formRequest);
				response.put("xmlForm", xmlForm);
				return response;
			}

			DirectoryObject targetDirObj = targetEntity.getDirectoryObject();
			response.put("dirObject", targetDirObj);

			Map attributeValues = new HashMap();
			// When the request carries default_values, they replace the stored attribute values
			// entirely. No merge takes place.
			Map defaultValues = (Map) formRequest.get("default_values");
			if (defaultValues != null)
				attributeValues = defaultValues;
			else {
				attributeValues = getAttributeValues(targetEntity);
			}
			String objectProfile = targetDirObj.getProfileName();
			// The returned class name is not kept here. The call still throws invalidObjectProfile
			// when the tenant has no such profile, so a bad profile name fails before the template
			// is fetched.
			getCustomClassName(ac.getTenantDN().toString(), objectProfile);
			String formTemplate = getFormTemplate(ac, objectProfile, locale);

			// The match is a case-sensitive substring test on the raw DN. For example,
			// "erglobalid=1,ou=orphans,o=x" matches. Such accounts get a blanket readOnlyAll
			// override instead of an ACL lookup.
			if (isOrphanedAccount(targetDn)) {
				attributePermissions.put("overrideACL", "readOnlyAll");
			} else {
				try {
					attributePermissions = getAttributePermissionsToModify(ac.getUserDN(), targetEntity, operation);
				} catch (AppProcessingException ape) {
					xmlForm = FormMessage.generate(ape.getMessage(), formRequest);
					response.put("xmlForm", xmlForm);
					return response;
				}
			}

			if (attributePermissions == null) {
				xmlForm = FormMessage.generate(FormMessage.getMessage("noAttributeRightsGranted", locale), formRequest);
			}

			// An empty permission map produces the authorization error form in place of a
			// populated form.
			if (attributePermissions.size() == 0) {
				xmlForm = FormMessage.generate(FormMessage.getAuthorizationErrorMessage(locale), formRequest);
			} else {
				FormProcessor formProcessor = new FormProcessor();
				Map attributeMapping = getAttributeMapping(ac.getTenantDN().toString(), objectProfile);
				xmlForm = formProcessor.populateForm(formTemplate, attributeValues, attributePermissions, formRequest, locale, objectProfile, attributeMapping);
				response.put("permissions", attributePermissions);
				response.put("invalidAttributeLabels", formProcessor.getInvalidAttributeLabels());
			}
		} catch (Exception e) {
			// Any failure while preparing the form is turned into a message form, so the response
			// always carries an xmlForm entry.
			xmlForm = FormMessage.generate(e.getMessage(), formRequest);
			response.put("xmlForm", xmlForm);
			SystemLog.getInstance().logError(this, "Exception: ", e);
			return response;
		}

		response.put("xmlForm", xmlForm);
		return response;
	}

	/**
	 * Set up the xml form for adding a new object.
	 * 
	 * @param ac
	 *            the authentication object
	 * @param formRequest
	 *            the formRequest values
	 * @param operation
	 *            the operation
	 * @param locale
	 *            the locale
	 * @return the xml form
	 * @throws AppProcessingException
	 */
	private Map assembleAddForm(AuthenticationObject ac, Map formRequest, String operation, Locale locale) throws AppProcessingException {

		String rawContainerDn = (String) formRequest.get("container_dn");
		String containerType = (String) formRequest.get("container_type");
		String containerDn = TextUtility.escapeCharacter(rawContainerDn, "%20", " ");
		String objectProfile = (String) formRequest.get("object_profile");

		String xmlForm = null;
		Map response = new HashMap();
		// Only null is rejected here. Empty strings pass and are dealt with further down;
		// getTargetEntity throws for an empty type.
		if (requiredParametersAreNull(containerType, containerDn, objectProfile)) {
			xmlForm = FormMessage.generate(FormMessage.getMessage("invalidFormRequest", locale), formRequest);
			response.put("xmlForm", xmlForm);
			return response;
		}

		response = prepareFormToAdd(ac, formRequest, containerType, containerDn, objectProfile, operation, locale);
		return response;
	}

	/**
	 * Return the xml form along with the attributePermission map.
	 * 
	 * @param ac
	 *            the authentication object
	 * @param formRequest
	 *            the formRequest values
	 * @param containerType
	 *            the container type
	 * @param containerDn
	 *            the container dn
	 * @param objectProfile
	 *            the object profile name
	 * @param operation
	 *            the operation
	 * @param locale
	 *            the locale
	 * @return the xml form and attribute permissions
	 * @throws AppProcessingException
	 */
	private Map prepareFormToAdd(AuthenticationObject ac, Map formRequest, String containerType, String containerDn, String objectProfile, String operation,
			Locale locale) throws AppProcessingException {

		String xmlForm = null;
		Map response = new HashMap();
		Map attributePermissions = new HashMap();
		Map defaultValues = (Map) formRequest.get("default_values");

		try {
			DirectoryObjectEntity targetEntity = null;
			targetEntity = getTargetEntity(containerDn, containerType);

			if (targetEntity == null) {
				// A missing container produces a message form that links to the bu_mgr invalid_add
				// operation and carries no permissions.
				xmlForm = FormMessage.generate(FormMessage.getMessage("invalidContainer", locale), "bu_mgr?operation=invalid_add", formRequest);
			} else {
				String customClass = getCustomClassName(ac.getTenantDN().toString(), objectProfile);
				String xmlFormTemplate = getFormTemplate(ac, objectProfile, locale);

				try {
					attributePermissions = getAttributePermissionsToAdd(ac.getUserDN(), targetEntity, customClass, operation);
				} catch (AppProcessingException ape) {
					xmlForm = FormMessage.generate(ape.getMessage(), formRequest);
					response.put("xmlForm", xmlForm);
					return response;
				}

				if (attributePermissions == null) {
					xmlForm = FormMessage.generate(FormMessage.getMessage("noAttributeRightsGranted", locale), formRequest);
				}

				if (attributePermissions.size() == 0) {
					xmlForm = FormMessage.generate(FormMessage.getAuthorizationErrorMessage(locale), formRequest);
				} else {
					FormProcessor formProcessor = new FormProcessor();
					Map attributeMapping = getAttributeMapping(ac.getTenantDN().toString(), objectProfile);

					// defaultValues may be null when the request has no default_values entry.
					xmlForm = formProcessor.populateForm(xmlFormTemplate, defaultValues, attributePermissions, formRequest, locale, objectProfile, attributeMapping);

					response.put("permissions", attributePermissions);
				}
			}
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, "Exception: ", e);
			xmlForm = FormMessage.generate(e.getMessage(), formRequest);
			response.put("xmlForm", xmlForm);
			return response;
		}

		response.put("xmlForm", xmlForm);
		return response;
	}

	/*
	 * Returns the mapped name of the attribute, or the attribute name itself when it has no mapping. Returns null when
	 * no mapping is given.
	 */
	public String getMappedAttributeName(Map attributeMapping, String attributeName) {
		// Example: with mapping {"mail": "eremail"}, "mail" returns "eremail" and "cn" returns
		// "cn". A null mapping returns null for every name.
		String mappedAttributeName = null;
		if (attributeMapping != null) {
			mappedAttributeName = (String) attributeMapping.get(attributeName);
			if (mappedAttributeName == null)
				mappedAttributeName = attributeName; // there was no mapping
		}
		return mappedAttributeName;
	}

	/**
	 * Returns a Collection containing the list of hidden attributes from the "enrole.hiddenattributes" properties.
	 * 
	 * @return Collection the collection containing attribute names that are not visible in the form
	 */
	private Collection getHiddenAttributes() {
		// Holds property names only. It stays empty when the properties cannot be read.
		Collection hidden = new Vector(0);
		try {
			Properties props = PropertiesManager.gInstance().getProperties("enrole.hiddenattributes");
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements())
				hidden.add((String) e.nextElement());

			return hidden;
		} catch (IOException ioe) {
			SystemLog.getInstance().logError(this, ioe.getMessage());
		}

		return hidden;
	}

	/**
	 * Converts directory attributes into a map for use with the tabular form
	 * 
	 * @param targetEntity
	 *            the target profile entity
	 * @return Map of attribute names to AttributeValues
	 */
	public Map getAttributeValues(DirectoryObjectEntity targetEntity) throws RemoteException, AppProcessingException {

		Map deMap = null;
		try {
			// The map comes straight from the entity's attribute values, so the placeholder below
			// is put into that same map.
			deMap = targetEntity.getDirectoryObject().getAttributes().getMap();

			Iterator it = deMap.values().iterator();
			Collection attrs = getLdapClassAttributes(targetEntity);
			// add an empty value for the first schema attribute if the entry lacks it
			it = attrs.iterator();
			// Only the first schema attribute gets an empty placeholder value. If the schema lists
			// no attributes, next() throws NoSuchElementException; that is logged and the map is
			// returned unchanged.
			String attrName = (String) it.next();

			if (deMap.containsKey(attrName) == false) {
				AttributeValue av = new AttributeValue(attrName, "");
				deMap.put(attrName, av);
			}
		} catch (Exception e) {
			logError(e);
		}

		return deMap;
	}

	/**
	 * Determines based off of the targetType the correct type of DirectoryObjectEntity to return back to the caller.
	 * 
	 * @return DirectoryObjectEntity
	 * @param targetDn
	 *            distinguished name of target object
	 * @param targetType
	 *            target objectType
	 */
	private DirectoryObjectEntity getTargetEntity(String targetDn, String targetType) throws RemoteException, AppProcessingException {

		// An empty category is rejected up front. A null category fails on equals with
		// NullPointerException before this check can report it.
		if (targetType.equals("")) {
			throw new AppProcessingException("Invalid Object Profile Category. None specified.");
		}

		DirectoryObjectEntity targetEntity = null;

		try {
			// Every lookup failure, including a malformed DN, is swallowed, and the method returns
			// null. Callers check for null themselves.
			targetEntity = DirectoryObjectEntityFactory.findObject(new DistinguishedName(targetDn), targetType);
		} catch (Exception e) {
			// A missing target entity is reported to the caller as null; it's up to the caller to deal with it.
		}

		return targetEntity;
	}

	/**
	 * For the given attributes on the parent DirectoryObjectEntity, gather up the attribute names that are valid on the
	 * ldap class
	 * 
	 * @return Collection the names of the schema attributes of the entity's object profile.
	 * @param targetEntity
	 *            the target entity
	 */
	private Collection getLdapClassAttributes(DirectoryObjectEntity targetEntity) {
		Collection attrs = new Vector();
		ModelSchema modelSchema = new ModelSchema();
		try {
			String objProfileName = targetEntity.getDirectoryObject().getProfileName();
			DistinguishedName tenantDN = targetEntity.getDirectoryObject().getTenantDN();
			Collection col = modelSchema.getObjectSchemaAttributes(tenantDN, objProfileName);
			Iterator it = col.iterator();
			while (it.hasNext()) {
				SchemaAttribute schemaAttr = (SchemaAttribute) it.next();
				attrs.add(schemaAttr.getName());
			}
			return attrs;
		} catch (Exception e) {
			logError(e);
		}
		return attrs;
	}

	/**
	 * Gets a Map of the attribute permissions to attributes when an user is trying to add. Attributes are filtered
	 * based on capabilities as well as security group policy.
	 * 
	 * @param userDN
	 *            <code>DistinguishedName</code> representing the requester.
	 * @param targetEntity
	 *            <code>DirectoryObjectEntity</code> representing the container.
	 * @param customClass
	 *            <code>String</code> custom class name of the object profile
	 * @param operation
	 *            <code>String</code> specifying the type of operation being performed.
	 * @return a <code>Map</code> of attributes and their security policy.
	 */
	private Map getAttributePermissionsToAdd(DistinguishedName userDN, DirectoryObjectEntity targetEntity, String customClass, String operation)
			throws RemoteException, AppProcessingException, EnroleAuthorizationException {
		return FormSecurityHelper.getAttributePermissionsToAdd(userDN, targetEntity, customClass, operation);
	}

	/**
	 * Gets a Map of the attribute permissions to a given profile when a user is trying to modify. Attributes are
	 * filtered based on capabilities as well as security group policy.
	 * 
	 * @param userDN
	 *            <code>DistinguishedName</code> representing the requester.
	 * @param targetEntity
	 *            <code>DirectoryObjectEntity</code> representing the target.
	 * @param operation
	 *            <code>String</code> specifying the type of operation being performed.
	 * @return a <code>Map</code> of attributes and their security policy.
	 */
	private Map getAttributePermissionsToModify(DistinguishedName userDN, DirectoryObjectEntity targetEntity, String operation) throws RemoteException,
			AppProcessingException, EnroleAuthorizationException {
		return FormSecurityHelper.getAttributePermissionsToModify(userDN, targetEntity, operation);
	}

	/**
	 * Get the form template for this object profile, localized for the given locale.
	 * 
	 * @param signedToken
	 *            The authentication token
	 * @param objectProfileName
	 *            The name of the object profile whose form this function returns
	 * @param locale
	 *            the locale onto which the labels in the form should be localized.
	 * @return String the xml form
	 */
	private String getFormTemplate(AuthenticationObject signedToken, String objectProfileName, Locale locale) throws RemoteException, AuthorizationException,
			AppProcessingException, ApplicationException {
		/*
		 * Contact the FormManagerBean to get the form back.
		 */
		FormManager formManagerBean = getFormManagerBeanRemoteInterface();
		// Each call creates its own FormManager bean and removes it afterwards. A failure to
		// remove it is only logged, and the template is still returned.
		String template = formManagerBean.getFormTemplateURI(signedToken, objectProfileName, locale);

		try {
			formManagerBean.remove();
		} catch (Exception re) {
			logError(re);
		}

		return template;
	}

	/**
	 * Returns the category for the given object profile name.
	 * 
	 * @param objectProfileName
	 *            The name of the object profile whose category we want to find
	 * @return String the category
	 */
	private String getCategory(String tenantDN, String objectProfileName) throws RemoteException, AppProcessingException {
		// Like the two methods below, this throws invalidObjectProfile instead of returning null
		// when the tenant has no such profile.
		new ProfileLocator();
		ObjectProfile objectProfile = ProfileLocator.getProfileByName(new DistinguishedName(tenantDN), objectProfileName);
		if (objectProfile != null)
			return objectProfile.getCategory();
		throw new AppProcessingException("invalidObjectProfile");
	}

	/**
	 * Returns the attribute mapping for the given object profile name.
	 * 
	 * @param objectProfileName
	 *            The name of the object profile whose attribute mapping we want.
	 * @return Map the attribute mapping of the object profile
	 */
	private Map getAttributeMapping(String tenantDN, String objectProfileName) throws RemoteException, AppProcessingException {
		new ProfileLocator();
		ObjectProfile objectProfile = ProfileLocator.getProfileByName(new DistinguishedName(tenantDN), objectProfileName);
		if (objectProfile != null)
			return objectProfile.getAttributeMap();
		throw new AppProcessingException("invalidObjectProfile");
	}

	/**
	 * Returns the custom class for the given object profile name.
	 * 
	 * @param objectProfileName
	 *            The name of the object profile whose custom class we want to find
	 * @return String the custom class name
	 */
	private String getCustomClassName(String tenantDN, String objectProfileName) throws RemoteException, AppProcessingException {
		new ProfileLocator();
		ObjectProfile objectProfile = ProfileLocator.getProfileByName(new DistinguishedName(tenantDN), objectProfileName);
		if (objectProfile != null)
			return objectProfile.getCustomClass();
		throw new AppProcessingException("invalidObjectProfile");
	}

	/**
	 * <p/>
	 * Returns a remote interface to the FormManagerBean.
	 * 
	 * @return FormManager
	 */
	private FormManager getFormManagerBeanRemoteInterface() {
		try {
			// JNDI name of the FormManager home. On failure this returns null, and the caller's
			// first call on it then throws NullPointerException.
			FormManagerHome formManagerHome = (FormManagerHome) EJBFactory.getHome("enroleejb.FormManagerHome", FormManagerHome.class);
			return formManagerHome.create();
		} catch (Exception e) {
			logError(e);
		}

		return null;
	}

	/**
	 * Removes hidden attributes from the Map of attributes before they are returned to the form.
	 * 
	 * @param attributeValues
	 *            <code>Map</code> containing the attribute values of the account
	 */
	private Map removeHiddenAttributes(Map attributeValues) {
		// Only the property names (the keys) of enrole.hiddenattributes are used; their values are
		// ignored. Any failure leaves the map with whatever was removed before it.
		try {
			PropertiesManager propsMgr = PropertiesManager.gInstance();
			Properties hiddenAttribs = propsMgr.getProperties("enrole.hiddenattributes");
			Enumeration e = hiddenAttribs.propertyNames();
			while (e.hasMoreElements()) {
				String hiddenAttrib = (String) e.nextElement();
				if (attributeValues.containsKey(hiddenAttrib))
					attributeValues.remove(hiddenAttrib);
			}
		} catch (Exception e) {
			// don't care if hidden attribs are retrieved successfully.
		}

		return attributeValues;
	}

	/**
	 * Converts values from a Map to a Collection.
	 * 
	 * @param map
	 *            the Map whose values we want to have in a Collection
	 * @return <code>Collection</code> containing all the values from the Map
	 */
	private Collection convertMapToCollection(Map map) {
		Collection coll = new Vector();
		Set keySet = map.keySet();
		Object obj;
		Object val;
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			obj = it.next();
			val = map.get(obj);
			coll.add(val);
		}

		return coll;
	}

	/**
	 * Determine whether or not we have an orphaned account
	 * 
	 * @param targetDn
	 *            the path to the target
	 * @return boolean where true implies the account is orphaned
	 */
	private boolean isOrphanedAccount(String targetDn) {
		boolean result = false;

		// A null DN counts as not orphaned.
		if ((targetDn != null) && (targetDn.indexOf("orphans") != -1))
			result = true;

		return result;
	}

	/**
	 * Checks that none of the required parameters is null.
	 * 
	 * @param param1
	 *            the first required parameter
	 * @param param2
	 *            the second required parameter
	 * @param param3
	 *            the third required parameter
	 * @return boolean true if any of the required parameters is null.
	 */
	private boolean requiredParametersAreNull(String param1, String param2, String param3) {
		// Only null counts as missing; empty strings pass.
		if ((param1 != null) && (param2 != null) && (param3 != null))
			return false;

		return true;
	}

	/**
	 * Private mechanism that handles exception logging. If method invokers wish to increase the severity of an
	 * exceptional condition then that is up to them to throw "some" application-specific exception.
	 * 
	 */
	private void logError(Exception e) {
		// The exception goes both to standard error and to the system log.
		e.printStackTrace();
		SystemLog.getInstance().logError(this, "Exception: ", e);
	}

	public Map resolveSupportingDataLabels(AuthenticationObject signedToken, String profileName, Map attributeValuesMap, String serviceDN, Locale locale)
			throws RemoteException, ApplicationException, AuthorizationException {

		// verify the user owning this token
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		Map returnMap = new HashMap(0);

		try {
			String formTemplate = getFormTemplate(signedToken, profileName, locale);
			returnMap = DataLabelsResolver.resolveSupportingDataLabels(profileName, attributeValuesMap, serviceDN, locale, formTemplate);
		} catch (AppProcessingException ape) {
			// AppProcessingException is rethrown as ApplicationException with the same message,
			// matching this method's declared exceptions.
			throw new ApplicationException(ape.getMessage(), ape);
		}

		return returnMap;
	}
	
	
}
