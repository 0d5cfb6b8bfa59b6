/*
 * Validates the LDAP object class names typed into the manage-service-type notebook page. isValid
 * reads the service class, service superclass, account class and account superclass fields from
 * the page held in the session. It runs a chain of checks and records each failure in instance
 * flags and names. getMessageInfo then turns those flags into messages, so it reports on the most
 * recent isValid call on the same instance. Directory lookups through Search and LDAPSchemaHelper
 * supply the class names the entered name is compared against.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SchemaClass;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServiceTypeLDAPUtil;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.system.ManageServiceTypeNotebookView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The flags and names below are written by isValid and read back by getMessageInfo; they carry
 * state between the two calls.
 */
public class ServiceTypeLDAPClassesValidator extends ITIMValidator {

	/**
	 * boolean flag specifying whether the ldap class name for service contains
	 * invalid characters
	 * 
	 */
	private boolean isSpecialChar = false;

	/**
	 * boolean flag specifying the ldap class of service and account have same
	 * name
	 * 
	 */
	private boolean isSameName = false;

	/**
	 * boolean flag specifying the ldap class name starts with an alphabet
	 * 
	 */
	private boolean isStartWithAlphabet = true;

	/**
	 * boolean flag specifying whether another LDAP class shares the first 15
	 * characters of the LDAP class name
	 * 
	 */

	private boolean is15CharMatch = false;

	/**
	 * boolean flag specifying that the super and LDAP class name are same 
	 * 
	 */
	private boolean isLDAPSuperClassSame = false;
	
	/**
	 * boolean flag specifying whether the LDAP class name is top or alias (Invalid Object class)
	 * 
	 */
	private boolean inValidObjectClass = false;

	/**
	 * boolean flag specifying whether the LDAP class name already exists
	 * 
	 */
	private boolean ldapClassAlreadyExist = false;

	/**
	 * boolean flag specifying whether the LDAP class name is superclass (Invalid Object class)
	 * 
	 */
	private boolean isSuperLdapClass = false;


	/**
	 * The first character of a class name is compared against these strings; a leading underscore,
	 * hyphen or semicolon fails the start check along with digits and special characters.
	 */
	private static String UNDERSCORE = "_";
	private	static String HYPEN	= "-";	
	private static String REG_EX = "*";
	private static String SEMICOLONE = ";";

	/**
	 * Name quoted in the 15-character message: the service class when service and account collide
	 * with each other, otherwise the directory class that collides.
	 */
	private String ldapClassName15CharSame;

	private String ldapClassNameAlreadyExist;

	private String superLdapClassName;

	/**
	 * Special characters found in the name; specialCharString holds them joined for display in the
	 * message.
	 */
	private Set specialCharSet;

	private StringBuffer specialCharString;

	private ServiceType serviceType = null;

	/**
	 * Directory classes minus the custom classes, filled in isValid and then scanned by
	 * checkSuperClass.
	 */
	private Collection allLDAPClasses = null;


	private static final Logger LOGGER = Logger.getLogger(ServiceTypeLDAPClassesValidator.class.getPackage().getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.validator.ITIMValidator#isValid(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.WComponent, java.lang.Object)
	 */
	public boolean isValid(TriggerContext tc, WComponent component, Object newValue)   {

		// Every flag is reset first so a failure from an earlier call is not reported again;
		// specialCharString is recreated empty so append works on it below.
		boolean isValid = true;
		isSpecialChar = false;
		isSameName = false;
		isStartWithAlphabet = true;
		is15CharMatch = false;
		specialCharString = new StringBuffer();
		specialCharSet = null;
		ldapClassName15CharSame = "";
		isLDAPSuperClassSame = false;
		inValidObjectClass = false;
		ldapClassAlreadyExist = false;
		isSuperLdapClass = false;


		// The notebook page and its text entries come from the session; the component ids carry
		// the view id in brackets.
		AWPage page = (AWPage) sessionWrapper
		.getAttribute("pagename.manage.service.type.notebook");

		WTextEntry serviceClassEntry = (WTextEntry) page
		.findComponentById("id.mst.nbook.service.ldapclass[manage.service.type.notebook.view.id]");

		// Values are trimmed, so a field holding only spaces counts as empty in the length checks
		// below.
		String serviceClass = serviceClassEntry.getText().trim();

		WTextEntry serviceSuperClassEntry = (WTextEntry) page
		.findComponentById("id.mst.nbook.service.superclass[manage.service.type.notebook.view.id]");

		String serviceSuperClass = serviceSuperClassEntry.getText().trim();

		WTextEntry accountClassEntry = (WTextEntry) page
		.findComponentById("id.mst.nbook.account.ldapclass[manage.service.type.notebook.view.id]");

		String accountClass = accountClassEntry.getText().trim();

		WTextEntry accountSuperClassEntry = (WTextEntry) page
		.findComponentById("id.mst.nbook.account.superclass[manage.service.type.notebook.view.id]");

		String accountSuperClass = accountSuperClassEntry.getText().trim();


		// These cross-field checks run whenever both class fields are filled, whichever component
		// triggered validation.
		if (serviceClass.length() > 0 && accountClass.length() > 0) {

			if (serviceClass.equalsIgnoreCase(accountClass)) {
				isValid = false;
				isSameName = true;
			}
			
			// Names shorter than 15 characters skip this check; for example "CustomerServiceA" and
			// "customerserviceB" share "CustomerService" ignoring case, so both flags are set and
			// the service name is quoted.
			if(serviceClass.length() >= 15 && accountClass.length() >= 15){
				String serviceClassChars = serviceClass.substring(0,15);
				String acountClassChars = accountClass.substring(0,15);

				if(serviceClassChars.equalsIgnoreCase(acountClassChars)){
					is15CharMatch = true;
					isValid = false;
					ldapClassName15CharSame = serviceClass;
				}
			}
		}

		// ldapClassName is set only when the triggering field is the service or account class; the
		// superclass branches only compare names across fields.
		String ldapClassName = null;
		if (component
				.getID()
				.equalsIgnoreCase(
						"id.mst.nbook.service.ldapclass[manage.service.type.notebook.view.id]")
						&& serviceClass.length() > 0) {
			ldapClassName = serviceClass;
			// A class may not equal either superclass, e.g. service class "myClass" with account
			// superclass "MYCLASS" fails.
			if (serviceClass.equalsIgnoreCase(serviceSuperClass)
					|| serviceClass.equalsIgnoreCase(accountSuperClass)) {

				isValid = false;
				isLDAPSuperClassSame = true;
			}
		} else if (component
				.getID()
				.equalsIgnoreCase(
						"id.mst.nbook.account.ldapclass[manage.service.type.notebook.view.id]")
						&& accountClass.length() > 0) {

			ldapClassName = accountClass;
			if (accountClass.equalsIgnoreCase(accountSuperClass)
					|| accountClass.equalsIgnoreCase(serviceSuperClass)) {

				isValid = false;
				isLDAPSuperClassSame = true;
			}

		} else if (component
				.getID()
				.equalsIgnoreCase(
						"id.mst.nbook.service.superclass[manage.service.type.notebook.view.id]")
						&& serviceSuperClass.length() > 0) {

			if (serviceClass.equalsIgnoreCase(serviceSuperClass)
					|| accountClass.equalsIgnoreCase(serviceSuperClass)) {

				isValid = false;
				isLDAPSuperClassSame = true;
			}

		} else if (component
				.getID()
				.equalsIgnoreCase(
						"id.mst.nbook.account.superclass[manage.service.type.notebook.view.id]")
						&& accountSuperClass.length() > 0) {

			if (accountClass.equalsIgnoreCase(accountSuperClass)
					|| serviceClass.equalsIgnoreCase(accountSuperClass)) {

				isValid = false;
				isLDAPSuperClassSame = true;
			}

		}

		// For superclass fields, or an empty class field, only the cross-field results above
		// apply.
		if (ldapClassName == null) {
			return isValid;
		}

		if (ldapClassName.equalsIgnoreCase("top")
				|| ldapClassName
				.equalsIgnoreCase("alias")) {
			// 'top' and 'alias' cannot be used as the LDAP class name
			isValid = false;
			inValidObjectClass = true;
		}

		// charAt(0) is in range because ldapClassName is set only when its field has length above
		// zero.
		String char0 = ldapClassName.charAt(0)+"";

		// A name such as "9class" or "_class" fails here; a leading special character also sets
		// the special-character flag below.
		if(ServiceTypeLDAPUtil.isNumeric(char0) ||
				ServiceTypeLDAPUtil.extractSpecialChar(char0).size() > 0 ||
				char0.equals(UNDERSCORE) ||
				char0.equals(HYPEN)		 ||
				char0.equals(SEMICOLONE)
		){
			isValid = false;
			isStartWithAlphabet = false;
		}

		// The whole name is scanned, and every character found is joined into the message
		// argument.
		specialCharSet = ServiceTypeLDAPUtil.extractSpecialChar(ldapClassName);

		if(specialCharSet != null && specialCharSet.size() >0){
			isValid = false;
			isSpecialChar = true;

			Iterator iter = specialCharSet.iterator();

			while (iter.hasNext()) {
				specialCharString.append((String) iter.next());
			}
		}


		Search search = AbstractITIMManagerFactory.getFactory()
		.getSearchInstance(sessionWrapper.getSession());

		// When service and account already collide, the directory scan is skipped so the quoted
		// name stays the service class.
		if(!is15CharMatch){	
			try {


				// Check LDAP Class Starts with atleast 15 Characters same 
				if(ldapClassName.length() >= 15){   

					Collection ldapClasses = search.getLDAPClasses();  

					Iterator iter = ldapClasses.iterator();
					while (iter.hasNext()) {
						String result = (String) iter.next();

						if(result.length() >= 15){

							// Only a different class with the same 15-character prefix counts; the
							// loop does not stop, so the last colliding class found is the one
							// quoted.
							String ldapClassNameSubstring = ldapClassName.substring(0,15);
							String resultSubString = result.substring(0,15);

							if(ldapClassNameSubstring.equalsIgnoreCase(resultSubString) && !ldapClassName.equalsIgnoreCase(result)){

								is15CharMatch = true;
								isValid = false;
								ldapClassName15CharSame = result;

							}

						}
					}

					ldapClasses.clear();
					ldapClasses = null;

				}
			} catch (ITIMUIException e) {
				// On a search failure the error is logged and the 15-character check is treated as
				// passed.
				LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			}
		}

		Collection unBindLDAPClasses = null;

		ManageServiceTypeNotebookView view = (ManageServiceTypeNotebookView)sessionWrapper.getAttribute("manage.service.type.notebook.view.id");
		serviceType = view.getServiceType();

		// The class names currently stored on the service type's profiles, or an empty string when
		// a profile is absent.
		String serviceLdapClassName = (serviceType.getServiceProfile()!=null)?serviceType.getServiceProfile().getCustomClass():"";
		String accountLdapClassName = (serviceType.getAccountProfile()!=null)?serviceType.getAccountProfile().getCustomClass():"";

		try {

			allLDAPClasses = search.getLDAPClasses();

			unBindLDAPClasses = search.getCustomLDAPClasses();

			// Custom classes are removed from the full list, so only the remaining classes are
			// checked for clashes and superclass use.
			allLDAPClasses.removeAll(unBindLDAPClasses);

		}

		catch (ITIMUIException e) {

			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);

		}

		// When modifying, a name equal to the type's own current service or account class is not
		// reported as already existing.
		if(view.isModify()){

			// Check for modify
			if(!serviceLdapClassName.equalsIgnoreCase(ldapClassName) && !accountLdapClassName.equalsIgnoreCase(ldapClassName)){

				// The lookup uses the lowercased name, so a match depends on the collection
				// holding lowercase entries.
				if(allLDAPClasses != null && allLDAPClasses.contains(ldapClassName.toLowerCase())){
					isValid = false;
					ldapClassAlreadyExist = true;
					ldapClassNameAlreadyExist = ldapClassName;
				}
			}

		}else{

			//Check for add
			if(allLDAPClasses != null && allLDAPClasses.contains(ldapClassName.toLowerCase())){
				isValid = false;
				ldapClassAlreadyExist = true;
				ldapClassNameAlreadyExist = ldapClassName;
			}

		}

		// A name that is the superior of an existing class is rejected.
		if(checkSuperClass(ldapClassName)){
			isValid = false;
			isSuperLdapClass = true;
			superLdapClassName = ldapClassName;
		}

		return isValid;
	}


	/**
	 * Fetches the schema of each class in allLDAPClasses and returns true at the first one whose
	 * superior equals the name, ignoring case; classes whose schema lookup fails are logged and
	 * skipped, and a null list gives false.
	 */
	private boolean checkSuperClass(String ldapClassName){

		if (allLDAPClasses == null) {
			return false;
		}
		Iterator bindedClassIter = allLDAPClasses.iterator();
		LDAPSchemaHelper ldapHelper = new LDAPSchemaHelper(sessionWrapper.getSession());

		SchemaClass schemaClass=null;
		while(bindedClassIter.hasNext())
		{		
			String className = (String) bindedClassIter.next();
			try {
				schemaClass = ldapHelper.getSchemaClass(className);
			} catch (ITIMUIException e) {
				LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
				continue;
			}

			String superClass = schemaClass.getSuperior();

			if(superClass.equalsIgnoreCase(ldapClassName))

				return true;
		}		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.validator.ITIMValidator#getMessageInfo(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.WComponent, java.lang.Object)
	 */
	public List getMessageInfo(TriggerContext tc, WComponent component,
			Object newValue) {

		// One message is added per set flag in a fixed order, each bound to the component's
		// message box id; when every check passed the list is empty.
		List messageInfos = new ArrayList();

		if (!isStartWithAlphabet) {

			CustomMessageInfo messageInfo = new CustomMessageInfo(tc
					.getLocale(),
					"ERROR_MST_SERVICE_ACCOUNT_LDAPCLASS_SHOULD_START_ALPHABET",
					UIMessageResources.class.getName(), super
					.getTmsId("ERROR_MST_SERVICE_ACCOUNT_LDAPCLASS_SHOULD_START_ALPHABET"), 1, 0,
					null, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}

	if (isSpecialChar) {

		// The joined special characters are escaped before being inserted as the message argument.
		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR"),
				1, 0, new String[] { TextUtility.escapeSpecialCharacters(specialCharString.toString())}, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}

	if (isSameName) {

		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_MST_SERVICE_ACCOUNT_SAME_LDAPCLASS",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_MST_SERVICE_ACCOUNT_SAME_LDAPCLASS"),
				1, 0, null, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}

	if (is15CharMatch) {

		// The argument is the colliding class name recorded in isValid.
		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"LDAPCLASS_ALREADY_EXIST_WITH_FIRST_15_CHARACTERS_SAME",
				UIMessageResources.class.getName(), super
				.getTmsId("LDAPCLASS_ALREADY_EXIST_WITH_FIRST_15_CHARACTERS_SAME"),
				1, 0, new String[] { ldapClassName15CharSame }, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}	

	if (isLDAPSuperClassSame) {

		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_MST_INVALID_LDAP_CLASS_AND_SUPER_CLASS",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_MST_INVALID_LDAP_CLASS_AND_SUPER_CLASS"),
				1, 0, null, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}

	if (inValidObjectClass) {

		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_MST_TOP_LDAP_CLASS_CANNOT_BE_USED",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_MST_TOP_LDAP_CLASS_CANNOT_BE_USED"),
				1, 0, null, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}	                               

	if (ldapClassAlreadyExist) {

		// The argument is the entered name found among existing directory classes.
		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_INVALID_CUSTOM_CLASS",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_INVALID_CUSTOM_CLASS"),
				1, 0, new String[] { ldapClassNameAlreadyExist }, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}	                               

	if (isSuperLdapClass) {

		// The argument is the entered name that another class uses as its superior.
		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"ERROR_INVALID_CUSTOM_CLASS_SUPER_EXITS",
				UIMessageResources.class.getName(), super
				.getTmsId("ERROR_INVALID_CUSTOM_CLASS_SUPER_EXITS"),
				1, 0, new String[] { superLdapClassName }, false);

		WMessageBox messageBox = this.getMessageBox(component);
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);
	}

	return messageInfos;
}
}
