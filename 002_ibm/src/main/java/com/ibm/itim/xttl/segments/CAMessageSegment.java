package com.ibm.itim.xttl.segments;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.ComplianceIssue;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DataLabelsResolver;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.XhtmlUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Segment that builds the compliance alert message for an account. The
 * message tells why the account is non compliant, and what can be done to
 * make the account compliant.
 * Usage <CAMessage></CAMessage>
 */
public class CAMessageSegment implements TemplateSegment {

	/**
	 * The constructor.
	 *
	 */
	public CAMessageSegment() {
		super();
	}

	/**
	 * Writes a header line naming the account, then one line per compliance issue. When
	 * isLocaleDependent is true, keys are emitted as RE/PARM markup to be resolved later;
	 * otherwise messages are resolved now with the Labels bundle.
	 */
	public void execute(StringBuffer output, Map environment, boolean isLocaleDependent) throws TemplateExecuteException {
		Account account = getAccount(environment);
		List issues = getComplianceIssues(environment);

		Locale locale = getLocale(environment);

		Map resolvedLabels = null;
		Map displayValues = null;

		String methodName = "execute";

		// The template type must be present; a missing value fails before anything is written to
		// output.
		Integer templateType = (Integer)environment.get(EnvironmentKeys.TEMPLATE_TYPE);
		if (templateType == null) {
			throw new TemplateExecuteException(
					"com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND",
					new Object[] {EnvironmentKeys.TEMPLATE_TYPE});
		}
		int templateTypeCode = templateType.intValue();

		if (isLocaleDependent)
		{
			output.append("<RE key=\"");
			output.append(ACCOUNT_MSG);
			output.append("\"><PARM>");
			output.append(account.getName());
			output.append("</PARM> </RE>");
		}
		else
		{
			output.append(I18NMessage.getMessage(locale, "Labels", ACCOUNT_MSG, new Object[] {account.getName()}));
		}

		// template type 1 is HTML
		if (templateTypeCode == 1)
		{
			output.append(HTML_NEWLINE);
		}
		else
		{
			output.append(TEXT_NEWLINE);
		}

		// Label resolution is best effort. Remote and application failures are only traced, which
		// leaves resolvedLabels null, so the messages then show raw attribute values.
		try {
			String profileName = account.getProfileName();
			DistinguishedName tenantDN = account.getTenantDN();
			DistinguishedName serviceDN = account.getServiceDN();
			Map attributeValuesMap = new HashMap();
			ComplianceIssue complianceIssue = null;
			Collection nonCompliantAttributeValues = null;
			AttributeChangeOperation attrChangeOp = null;
			AttributeValue nonCompliantAttrVal = null;
			String attrName = null;
			Collection values = null;
			Iterator complianceIterator = issues.iterator();
			Iterator valueIterator = null;

			// sift through the compliance issues and build a map with unique keys consisting
			// of the attribute names.  The values will be a collection of the attribute value objects
			while (complianceIterator.hasNext()) {
				complianceIssue = (ComplianceIssue)complianceIterator.next();

				// Disallowed issues carry no values to resolve, so they are left out of the label
				// map.
				if (!complianceIssue.isDisallowed()) {
					attrChangeOp = complianceIssue.getOperation();
					nonCompliantAttributeValues = attrChangeOp.getChangeData();
					valueIterator = nonCompliantAttributeValues.iterator();
					while (valueIterator.hasNext()) {
						nonCompliantAttrVal = (AttributeValue)(valueIterator.next());

						// Null entries in the change data are skipped rather than keyed under a
						// null name.
						if (nonCompliantAttrVal != null) {
							attrName = nonCompliantAttrVal.getName();
							values = (Collection)(attributeValuesMap.get(attrName));

							if (values == null) {
								values = new Vector();
								attributeValuesMap.put(attrName, values);
							}

							// The same attribute can occur in several issues; all of its values
							// gather in one Vector under one key.
							values.add(nonCompliantAttrVal);
						}
					}
				}
			}

			// A service DN stored in erhost replaces the account's service DN, but only if a
			// lookup finds it. Otherwise the account's own service DN stays in use.
			AttributeValue concreteService = account.getAttribute("erhost");

			if (concreteService != null) {
				DistinguishedName tempDN = new DistinguishedName(concreteService.getString());

				if (concreteServiceExists(tempDN) == true) {
					serviceDN = tempDN;
				}
			}

			String formTemplate = DataLabelsResolver.getFormTemplate(tenantDN, profileName, locale);
			resolvedLabels = DataLabelsResolver.resolveSupportingDataLabels(profileName, attributeValuesMap,
																			serviceDN.toString(), locale, formTemplate);

		} catch (RemoteException re) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, re, re.getMessage());
		} catch (ApplicationException ae) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, ae, ae.getMessage());
		} catch (AppProcessingException ape) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, ape, ape.getMessage());
		}

		// for each compliance issue, create a message detailing
		// the non compliant attribute data and what, if any,
		// corrective action to take
		String oldValue = null;
		String previousIterationOldValue = null;


		int number = 0;
		// Walks the issues in list order, so the output lines follow the order of the issues in
		// the environment.
		for (Iterator i = issues.iterator();i.hasNext();) {
			// previousIterationOldValue is assigned on each pass but never read.
			previousIterationOldValue = oldValue;
			String attr = null;    // attribute name
			String attrLabel = null; // attribute label
			oldValue = null;

			// message key describing the action
			String action = null;

			// the data needed to remediate the compliance issue, may not apply for
			// all action types
			String neededValue = null;

			// the value to be displayed in the message
			String attrValue = null;


			AttributeChangeOperation attrChangeOperation = null;
			ComplianceIssue issue = (ComplianceIssue) i.next();
			// disallowed attribute found

			if (issue.isDisallowed()) {
				if (isLocaleDependent)
				{
					output.append("<RE key=\"");
					output.append(ACTION_DISALLOWED_MSG);
					output.append("\"><PARM>");
					output.append(account.getName());
					output.append("</PARM> </RE>");
				}
				else
				{
					output.append(I18NMessage.getMessage(locale, "Labels", ACTION_DISALLOWED_MSG, new Object[] {account.getName()}));
				}

				if (templateTypeCode == 1)
				{
					output.append(HTML_NEWLINE);
				}
				else
				{
					output.append(TEXT_NEWLINE);
				}
			}
			else {
				// else find out what is the attribute that is "out of compliance"
				// and map it back to customized labels; only the first changed value is used
				attrChangeOperation = issue.getOperation();
				// Only the first changed value is used. If the change data is empty, attr stays
				// null and the attribute lookup below is made with a null name.
				Iterator j = attrChangeOperation.getChangeData().iterator();
				if (j.hasNext()) {
					AttributeValue av = (AttributeValue)j.next();
					attr = av.getName();    // gets the name of the attribute
					attrLabel = getAttributeLabel(attr, locale);
					Object value = av.getSingleValue();
					if (value != null) {
						neededValue = value.toString();
					}
				}

				AttributeValue oldAttrVal = account.getAttribute(attr);
				if (oldAttrVal != null)
					oldValue = oldAttrVal.getString();

				// Raw values are swapped for display labels only when a label exists for that
				// exact value; unmatched values pass through unchanged.
				if (resolvedLabels != null && resolvedLabels.containsKey(attr)) {
					displayValues = (Map)resolvedLabels.get(attr);
					if (displayValues != null) {
						if (displayValues.containsKey(oldValue)) {
							oldValue = (String)displayValues.get(oldValue);
						}

						if (displayValues.containsKey(neededValue)) {
							neededValue = (String)displayValues.get(neededValue);
						}
					}
				}

				// modification actions: 1 add, 2 replace, 3 remove
				switch (attrChangeOperation.getModificationAction())
				{
					case 1:
						action = ACTION_ADDED_MSG;
						attrValue = neededValue;
						break;
					case 2:
						action = ACTION_REPLACED_MSG;
						attrValue = oldValue;
						break;
					case 3:
						action = ACTION_REMOVED_MSG;
						attrValue = neededValue;
						break;
					default:
						break;
				}

				if (isLocaleDependent)
				{
					output.append("<RE key=\"");
					output.append(ACTION_MSG);
					output.append("\"> <PARM>");
					output.append(attrValue);
					output.append("</PARM> <PARM>");
					output.append(attrLabel);
					output.append("</PARM> <PARM><RE key=\"");
					output.append(action);
					output.append("\" /></PARM> </RE>");
				}
				else
				{
					output.append(I18NMessage.getMessage(locale, "Labels", ACTION_MSG,
							new Object[] {attrValue, attrLabel, action}));
				}

				if (templateTypeCode == 1)
				{
					output.append(HTML_NEWLINE);
				}
				else
				{
					output.append(TEXT_NEWLINE);
				}
			}
		}
	}

	/**
	 * Maps the given attribute name to its customized label
	 * @param  attributeName  The name of the attribute
	 * @param  locale         The locale of the label bundle
	 * @return            The custom label, or the attribute name if none is defined
	 */
	protected String getAttributeLabel(String attributeName, Locale locale) {
		// A missing bundle key falls back to the attribute name itself, so a label is never null
		// here. A missing bundle, though, throws MissingResourceException from getBundle, outside
		// the try.
		ResourceBundle labels =  ResourceBundle.getBundle("com.ibm.itim.bundles.CustomLabels", locale);
		String label = null;
		try {
			label = labels.getString(attributeName);
		} catch (MissingResourceException e) {
			label = attributeName;
		}

		return label;
	}

	/**
	 * @return the account from the environment
	 */
	protected Account getAccount(Map environment) throws TemplateExecuteException {
		Object value = environment.get(ACCOUNT);
		if (value != null)
			return (Account)value;
		throw new TemplateExecuteException(
				"com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND",
				new Object[] {environment});
	}

	/**
	 * @return the compliance issues from the environment
	 */
	protected List getComplianceIssues(Map environment) throws TemplateExecuteException {
		// The stored value is cast to Vector, so a List of any other class fails with
		// ClassCastException.
		Object value = environment.get(COMPLIANCE_ISSUES);
		if (value != null)
			return (Vector)value;
		throw new TemplateExecuteException(
				"com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND",
				new Object[] {environment});
	}




	/**
	 * returns a String representing this segment
	 */
	public String toString() {
		return getType();
	}

	/**
	 * Returns a hash code.
	 */
	public int hashCode() {
		int hash = 17;
		hash = (37 * hash) + getType().hashCode();
		return hash;
	}

	public boolean equals(Object that) {
		if (that == null || !(that instanceof CAMessageSegment))
			return false;

		CAMessageSegment thatSegment = (CAMessageSegment) that;

		return getType().equals(thatSegment.getType());
	}

	public String getName() {
		return NAME;
	}

	/**
	 * Returns the data type represented by this segment.
	 */
	public String getType() {
		return TYPE;
	}

	/**
	 * Fills in the JVM default locale when none is set and writes it back, so later segments in
	 * the same run use the same locale.
	 */
	public Locale getLocale(Map env) {
		Locale locale = (Locale) env.get(EnvironmentKeys.LOCALE);
		if (locale == null) {
			locale = Locale.getDefault();
			env.put(EnvironmentKeys.LOCALE, locale);
		}
		return locale;
	}

    /**
     * Indicates whether or not an object is dependent on the locale.  This segment
     * is locale dependent.
     * @return true
     */
	public boolean isLocaleDependent() {
		return true;
	}

	/**
	 * Validate that this segment is valid.  The CAMessage segment
	 * cannot contain any other segments
	 */
	public void validate() throws TemplateParseException {
	}

	/**
	 * Generates the XML representing this object
	 */
	public String toXML() {
		return XhtmlUtil.createInlineElement(NAME).toString();
	}

	/**
	 * @param serviceDN the DN of the service to look up
	 * @return true if the service can be found
	 */
	private boolean concreteServiceExists(DistinguishedName serviceDN) {
		String methodName = "concreteServiceExists";
		boolean serviceExists = false;

		if (serviceDN != null) {
			try  {
				ServiceSearch serviceSearch = new ServiceSearch();
				serviceSearch.lookup(serviceDN);

				// service exists
				serviceExists = true;
			} catch (ObjectNotFoundException onfe) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, onfe, onfe.getMessage());
			} catch (ModelCommunicationException mce) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, mce, mce.getMessage());
			}
		}

		return serviceExists;
	}

	//============================================================================
	// Constants
	//============================================================================
	public static final String ACCOUNT = "account";
	public static final String COMPLIANCE_ISSUES = "compliance.issues";
	public static final String NAME = "CAMessage";

    public static final String ACCOUNT_MSG = "ca_account_non_compliant";
	public static final String ACTION_MSG = "ca_compliance_action";
	public static final String ACTION_ADDED_MSG = "ca_compliance_action_added";
	public static final String ACTION_REPLACED_MSG = "ca_compliance_action_replaced";
	public static final String ACTION_REMOVED_MSG = "ca_compliance_action_removed";
	public static final String ACTION_DISALLOWED_MSG = "ca_compliance_action_disallowed";

	private static final String TEXT_NEWLINE = System.getProperty("line.separator");
	private static final String HTML_NEWLINE = new StringBuffer().append("<br />").append(TEXT_NEWLINE).toString();
    /**
     * The simple class name, for example "CAMessageSegment".
     */
    private static final String TYPE = CAMessageSegment.class.getName().substring(
			(CAMessageSegment.class.getName()).lastIndexOf('.') + 1);

    //============================================================================
    // Private members
    //============================================================================
    private static final String CLASS_NAME = "CAMessageSegment.class";

    // trace logger
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CAMessageSegment.class);
}
