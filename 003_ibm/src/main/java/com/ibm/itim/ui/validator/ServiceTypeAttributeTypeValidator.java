/*
 * Checks a service type attribute name typed into an input component. isValid trims the value and
 * runs three checks: the first character, any special characters found by ServiceTypeLDAPUtil,
 * and, only if both pass, whether a schema attribute with the same name has an OID under the
 * prefix tested. Results go into instance flags and a buffer, which getMessageInfo reads to build
 * one message per failed check, so it depends on isValid having run first on the same instance.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServiceTypeLDAPUtil;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.impl.SchemaAttributeImpl;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This class is used to validate the following:
 * 
 * 1) AttributeType should not start with a digit, "_" , "-" or ";"
 * 2) AttributeType can not contain any special characters
 * 3) AttributeType can not be the name of an enterprise schema attribute
 * 
 * Attribute should start with a letter and can not contain any special character
 * 
 * 
 */
public class ServiceTypeAttributeTypeValidator extends ITIMValidator {

	private static final String UNDERSCORE = "_";
	private static final String HYPEN = "-";
	private static final String SEMICOLONE = ";";
	/**
	 * The three flags start at their passing values, and isValid resets them on every call.
	 */
	private boolean isStartWithAlphabet = true;
	private boolean isSpecialChar = false;
	private boolean isEnterpriseAttributeName = false;

	/**
	 * The set is filled by extractSpecialChar; the buffer joins its elements into the text shown
	 * in the message.
	 */
	private Set specialCharSet;
	private StringBuffer specialCharString;

	private static final Logger LOGGER = Logger.getLogger(ServiceTypeAttributeTypeValidator.class.getPackage().getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.psw.wcl.core.validation.WValidator#isValid(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.WComponent, java.lang.Object)
	 */
	public boolean isValid(TriggerContext tc, final WComponent component, final Object newValue) {
		boolean isValid = true;
		// The reset is needed because the fields outlive a call; without it, a failure from an
		// earlier value would still produce messages.
		isStartWithAlphabet = true;
		isSpecialChar = false;
		isEnterpriseAttributeName = false;
		specialCharString = new StringBuffer();
		this.specialCharSet = null;
		final AWInputComponent inputComponent = (AWInputComponent) component;
		// A null value is treated as an empty string, which skips every check and returns true.
		final String attributeName = (inputComponent.getCurrentValue() == null) ? "" : inputComponent.getCurrentValue().toString().trim();

		if (null != attributeName && attributeName.length() > 0) {
			// For example, "1abc" gives char0 "1", which isNumeric rejects.
			final String char0 = attributeName.charAt(0) + "";
			// 1) AttributeType should not contain "_" , "-" or ";" at the
			// beginning
			// 2) Attribute name can not start with numeric values
			if (ServiceTypeLDAPUtil.isNumeric(char0) || char0.equals(UNDERSCORE) || char0.equals(HYPEN) || char0.equals(SEMICOLONE)) {
				isValid = false;
				isStartWithAlphabet = false;
			}

			// The special character check runs even when the first character already failed, so a
			// value like "_a$b" can fail both checks.
			this.specialCharSet = ServiceTypeLDAPUtil.extractSpecialChar(attributeName);
			if (this.specialCharSet != null && this.specialCharSet.size() > 0) {
				isSpecialChar = true;
				isValid = false;

				for (final Iterator iter = this.specialCharSet.iterator(); iter.hasNext();) {
					this.specialCharString.append((String) iter.next());
				}
			}

			// The schema lookup runs only when the earlier checks passed, and the name
			// "erpassword", in any letter case, is exempt from it.
			if (isValid && !"erpassword".equalsIgnoreCase(attributeName)) {

				final Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(this.sessionWrapper.getSession());
				// Get all schema attributes
				Collection allAttributes;
				try {
					allAttributes = search.getAllSchemaAttributes();
					for (final Iterator i = allAttributes.iterator(); i.hasNext();) {
						final SchemaAttributeImpl attribute = (SchemaAttributeImpl) i.next();
						if (attribute.getName().equalsIgnoreCase(attributeName)) {
							// A matching name counts only when its OID starts with this prefix; a
							// same-named attribute with a different OID lets the value pass.
							if (attribute.getOID().startsWith("1.3.6.1.4.1.6054.1.1")) {
								isEnterpriseAttributeName = true;
								isValid = false;
							}
						}
					}
				} catch (final ITIMUIException e) {
					// If the lookup fails, the error is only logged, and the name keeps whatever
					// result the earlier checks gave.
					LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
				}
			}
		}
		return isValid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.validator.ITIMValidator#getMessageInfo(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.WComponent, java.lang.Object)
	 */
	public List getMessageInfo(final TriggerContext tc, final WComponent component, final Object newValue) {

		final List messageInfos = new ArrayList();
		CustomMessageInfo messageInfo = null;

		if (!isStartWithAlphabet) {
			messageInfo = new CustomMessageInfo(tc.getLocale(), "ERROR_MST_SERVICE_ACCOUNT_ATTRIBUTE_SHOULD_START_ALPHABET", UIMessageResources.class.getName(), super.getTmsId("ERROR_MST_SERVICE_ACCOUNT_ATTRIBUTE_SHOULD_START_ALPHABET"), 1,
					0, null, false);
			final WMessageBox messageBox = this.getMessageBox(component);
			// Each message is tagged with the ID of the component's message box from
			// getMessageBox.
			messageInfo.setId(messageBox.getID());
			messageInfos.add(messageInfo);
		}

		if (isSpecialChar) {
			messageInfo = new CustomMessageInfo(tc.getLocale(), "ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR", UIMessageResources.class.getName(), super.getTmsId("ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR"), 1,
					0, new String[] { TextUtility.escapeSpecialCharacters(specialCharString.toString()) }, false);
			final WMessageBox messageBox = this.getMessageBox(component);
			messageInfo.setId(messageBox.getID());
			messageInfos.add(messageInfo);
		}
		// This flag can only be set when the other two checks passed, so its message never appears
		// alongside theirs.
		if (isEnterpriseAttributeName) {
			messageInfo = new CustomMessageInfo(tc.getLocale(), "INVALID_DO_NOT_USE_ER_FOR_ATTRIBUTES_OR_SCHEMA_CLASSES", UIMessageResources.class.getName(), super.getTmsId("INVALID_DO_NOT_USE_ER_FOR_ATTRIBUTES_OR_SCHEMA_CLASSES"), 1,
					0, new String[] {}, false);

			final WMessageBox messageBox = this.getMessageBox(component);
			messageInfo.setId(messageBox.getID());
			messageInfos.add(messageInfo);
		}
		return messageInfos;
	}
}
