package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.service.ParticipantFindListener;
import com.ibm.itim.ui.listener.service.ParticipantTypeSelectListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.renderer.PasswordRulesTableCell;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ServiceLaunchUtils {

	private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2005 "
			+ "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The logger is named after this class's package, not the class.
	 */
	private static final Logger logger = Logger
			.getLogger((ServiceLaunchUtils.class$com$ibm$itim$ui$tasklauncher$service$ServiceLaunchUtils == null ? (class$com$ibm$itim$ui$tasklauncher$service$ServiceLaunchUtils = class$("com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils"))
					: ServiceLaunchUtils.class$com$ibm$itim$ui$tasklauncher$service$ServiceLaunchUtils)
					.getPackage().getName());

	/**
	 * Puts the <code>ListModel</code> of service type labels and the
	 * <code>Map</code> - which, for each service type label, stores the
	 * <code>ServiceType</code> - into the session wrapper with attribute keys:
	 * 
	 * <UL>
	 * <LI>"listmodel.service_types"</LI>
	 * <LI>"map.label_to_service_type"</LI>
	 * </UL>
	 * 
	 * Unless <code>allTypes</code> is set, only the service types that have an
	 * account profile are included.
	 * 
	 * @param sw
	 *            the <code>SessionWrapper</code>
	 * @param locale
	 *            the <code>Locale</code> to be used
	 * @param addAll
	 *            whether to add an extra entry at the beginning of the list
	 *            that represents ALL service types
	 * @param allTypes
	 *            whether to include service types without an account profile
	 * @throws ITIMUIException
	 */
	public static void createServiceTypesListModelAndMap(SessionWrapper sw,
			Locale locale, boolean addAll, boolean allTypes)
			throws ITIMUIException {
		createServiceTypesListModelAndMap(sw, locale, addAll, allTypes, null);
	}

	/**
	 * Puts the <code>ListModel</code> of service type labels and the
	 * <code>Map</code> - which, for each service type label, stores the
	 * <code>ServiceType</code> - into the session wrapper with attribute keys:
	 * 
	 * <UL>
	 * <LI>"listmodel.service_types"</LI>
	 * <LI>"map.label_to_service_type"</LI>
	 * </UL>
	 * 
	 * Unless <code>allTypes</code> is set, only the service types that have an
	 * account profile are included.
	 * 
	 * @param sw
	 *            the <code>SessionWrapper</code>
	 * @param locale
	 *            the <code>Locale</code> to be used
	 * @param addAll
	 *            whether to add an extra entry at the beginning of the list
	 *            that represents ALL service types
	 * @param allTypes
	 *            whether to include service types without an account profile
	 * @param filterByThisServiceType
	 *            name of the only service type to include or <code>null</code>
	 *            to include all service types
	 * @throws ITIMUIException
	 */
	public static void createServiceTypesListModelAndMap(SessionWrapper sw,
			Locale locale, boolean addAll, boolean allTypes,
			String filterByThisServiceType) throws ITIMUIException {
		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory
				.getFactory();
		Search search = factory.getSearchInstance(sw.getSession());
		List serviceTypes = search.getServiceTypes();

		DefaultExtendedListModel serviceTypesListModel = new DefaultExtendedListModel();
		Map serviceTypesLabelToName = new HashMap();
		// With a filter, neither allTypes, the account-profile check nor the ITIMService exclusion
		// applies; the first type whose name matches is the only one listed. If nothing matches,
		// the list and map are stored empty.
		if (filterByThisServiceType != null) {
			// only the given service type
			for (Iterator it = serviceTypes.iterator(); it.hasNext();) {
				ServiceType serviceType = (ServiceType) it.next();
				String serviceName = serviceType.getName();
				if (filterByThisServiceType.equals(serviceName)) {
					String label = serviceType.getName(locale);
					serviceTypesListModel.addElement(label);
					serviceTypesLabelToName.put(label, serviceType);
					break;
				}
			}
		} else { // all service types
			for (Iterator it = serviceTypes.iterator(); it.hasNext();) {
				ServiceType serviceType = (ServiceType) it.next();
				String serviceName = serviceType.getName();
				// ITIMService is always left out of the unfiltered list by this overload.
				if (!serviceName.equals("ITIMService")) {
					if (allTypes || serviceType.hasAccountProfile()) {
						String label = serviceType.getName(locale);
						serviceTypesListModel.addElement(label);
						serviceTypesLabelToName.put(label, serviceType);
					}
				}
			}
		}

		// Sort the service types using the locale collator
		Collator collator = (Collator) sw.getSession().getAttribute(
				"text.comparator");
		// Sorting uses the map keys, so two service types with the same localized label collapse
		// into one entry, and the last one put wins in the map. For example, three types where two
		// share a label give a list of two labels.
		List sortedKeys = new ArrayList();
		sortedKeys.addAll(serviceTypesLabelToName.keySet());
		// The collator comes from the session attribute "text.comparator". If it is absent, the
		// comparator is null and the labels sort by natural String order.
		Collections.sort(sortedKeys, collator);
		// Add elements into sorted list
		serviceTypesListModel.clear();
		for (int i = 0; i < sortedKeys.size(); i++) {
			serviceTypesListModel.addElement(sortedKeys.get(i));
		}

		// Add the [All] item into the sorted list
		if (filterByThisServiceType == null && addAll == true) {
			String allText = NLSUtils.getLocalizedString(locale,
					(class$com$ibm$itim$ui$resources$UITextResources == null ? (class$com$ibm$itim$ui$resources$UITextResources = class$("com.ibm.itim.ui.resources.UITextResources"))
							: class$com$ibm$itim$ui$resources$UITextResources)
							.getName(), "ALL");
			// The ALL entry is inserted after sorting so it stays first; it has no entry in the
			// label map, so a lookup of that label yields null.
			serviceTypesListModel.add(0, allText);
		}

		sw.setAttribute("listmodel.service_types", serviceTypesListModel);
		sw.setAttribute("map.label_to_service_type", serviceTypesLabelToName);
	}

	/**
	 * Puts the <code>ListModel</code> of service type labels and the
	 * <code>Map</code> - which, for each service type label, stores the
	 * <code>ServiceType</code> - into the session wrapper with attribute keys:
	 * 
	 * <UL>
	 * <LI>"listmodel.service_types"</LI>
	 * <LI>"map.label_to_service_type"</LI>
	 * </UL>
	 * 
	 * Unless <code>allTypes</code> is set, only the service types that have an
	 * account profile are included.
	 * 
	 * @param sw
	 *            the <code>SessionWrapper</code>
	 * @param locale
	 *            the <code>Locale</code> to be used
	 * @param addAll
	 *            whether to add an extra entry at the beginning of the list
	 *            that represents ALL service types
	 * @param allTypes
	 *            whether to include service types without an account profile
	 * @param filterByThisServiceType
	 *            name of the only service type to include or <code>null</code>
	 *            to include all service types
	 * @param reportID
	 *            the report id; reports 3 and 19 also get the ITIMService type
	 * @throws ITIMUIException
	 */
	public static void createServiceTypesListModelAndMap(SessionWrapper sw,
			Locale locale, boolean addAll, boolean allTypes,
			String filterByThisServiceType, int reportID)
			throws ITIMUIException {
		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory
				.getFactory();
		Search search = factory.getSearchInstance(sw.getSession());
		List serviceTypes = search.getServiceTypes();

		DefaultExtendedListModel serviceTypesListModel = new DefaultExtendedListModel();
		Map serviceTypesLabelToName = new HashMap();
		// Same as the five-argument overload except that, unfiltered, reports 3 and 19 also
		// include ITIMService.
		if (filterByThisServiceType != null) {
			// only the given service type
			for (Iterator it = serviceTypes.iterator(); it.hasNext();) {
				ServiceType serviceType = (ServiceType) it.next();
				String serviceName = serviceType.getName();
				if (filterByThisServiceType.equals(serviceName)) {
					String label = serviceType.getName(locale);
					serviceTypesListModel.addElement(label);
					serviceTypesLabelToName.put(label, serviceType);
					break;
				}
			}
		} else { // all service types
			for (Iterator it = serviceTypes.iterator(); it.hasNext();) {
				ServiceType serviceType = (ServiceType) it.next();
				String serviceName = serviceType.getName();
				if (!serviceName.equals("ITIMService")) {
					if (allTypes || serviceType.hasAccountProfile()) {
						String label = serviceType.getName(locale);
						serviceTypesListModel.addElement(label);
						serviceTypesLabelToName.put(label, serviceType);
					}
				}

				// Reports 3 and 19 also list the ITIMService type
				if (reportID == ReportManager.SUMMARY_OF_ACOCUNTS_ID || reportID == ReportManager.DORMANT_ACCOUNTS_ID) {
					if (serviceName.equals("ITIMService")) {
						String label = serviceType.getName(locale);
						serviceTypesListModel.addElement(label);
						serviceTypesLabelToName.put(label, serviceType);
					}
				}
			}
		}

		// Sort the service types using the locale collator
		Collator collator = (Collator) sw.getSession().getAttribute(
				"text.comparator");
		List sortedKeys = new ArrayList();
		sortedKeys.addAll(serviceTypesLabelToName.keySet());
		Collections.sort(sortedKeys, collator);
		// Add elements into sorted list
		serviceTypesListModel.clear();
		for (int i = 0; i < sortedKeys.size(); i++) {
			serviceTypesListModel.addElement(sortedKeys.get(i));
		}

		// Add the [All] item into the sorted list
		if (filterByThisServiceType == null && addAll == true) {
			String allText = NLSUtils.getLocalizedString(locale,
					(class$com$ibm$itim$ui$resources$UITextResources == null ? (class$com$ibm$itim$ui$resources$UITextResources = class$("com.ibm.itim.ui.resources.UITextResources"))
							: class$com$ibm$itim$ui$resources$UITextResources)
							.getName(), "ALL");
			// The ALL entry is inserted after sorting so it stays first; it has no entry in the
			// label map.
			serviceTypesListModel.add(0, allText);
		}

		sw.setAttribute("listmodel.service_types", serviceTypesListModel);
		sw.setAttribute("map.label_to_service_type", serviceTypesLabelToName);
	}

	/**
	 * Initializes a service filter for tasks that either select or operate on
	 * a service.
	 */
	public static void prepareServiceFilter(HttpServletRequest request,
			String pageTitle, String findActionKey, String resultsActionKey,
			String resultsCommandKey,
			ICommandListener resultsActionCommandListener,
			boolean allowMultiSelect) throws ITIMUIException {
		// Supplies a new find listener and no cancel listener, so this overload always sets up an
		// operate filter.
		prepareServiceFilter(request, pageTitle, findActionKey,
				resultsActionKey, resultsCommandKey,
				new ServiceFilterFindListener(), null,
				resultsActionCommandListener, allowMultiSelect);
	}

	/**
	 * Sets up a select filter when a cancel listener is given, otherwise an
	 * operate filter.
	 */
	public static void prepareServiceFilter(HttpServletRequest request,
			String pageTitle, String findActionKey, String resultsActionKey,
			String resultsCommandKey,
			ServiceFilterFindListener findActionCommandListener,
			ICommandListener cancelActionCommandListener,
			ICommandListener resultsActionCommandListener,
			boolean allowMultiSelect) throws ITIMUIException {
		// The presence of a cancel listener alone decides between the select and operate setup.
		// resultsCommandKey is used only by the operate filter.
		if (cancelActionCommandListener != null) {
			FilterUtils.setupServiceSelectFilter(request, pageTitle,
					findActionKey, resultsActionKey, allowMultiSelect,
					findActionCommandListener, resultsActionCommandListener,
					cancelActionCommandListener);
		} else {
			FilterUtils.setupServiceOperateFilter(request, pageTitle,
					findActionKey, resultsActionKey, resultsCommandKey,
					allowMultiSelect, findActionCommandListener,
					resultsActionCommandListener);
		}
	}

	////////////////////
	// JSP UTILITIES: //
	////////////////////
	
	private static final String[] TABLE_COLUMN_KEYS_PASSWORD_POLICY = {
		"PASSWORD_RULE",
		"SETTING"
	};

	/**
	 * Initializes a <code>TableModel</code> from a <code>PasswordPolicy</code>
	 * to be displayed using a custom cell renderer;
	 * see <code>PasswordRulesTableCell</code>.
	 * 
	 * @param request the current request
	 * @param pp the password policy to show
	 * @param isEditable whether the rules cell is editable
	 */
	public static void createPasswordRulesTableModel(HttpServletRequest request, PasswordPolicy pp, boolean isEditable)
	{
		// Prepare localized column labels:
		Locale locale = request.getLocale();
		// One label per key, in the same order as the row values: rule name first, then setting.
		String[] columnLabels = new String[TABLE_COLUMN_KEYS_PASSWORD_POLICY.length];
		for (int i = 0; i < columnLabels.length; i++)
			columnLabels[i] = JspUtils.getText(request, TABLE_COLUMN_KEYS_PASSWORD_POLICY[i]);
		
		// Create table model:
		DefaultExtendedTableModel tm = new DefaultExtendedTableModel(columnLabels, 0);

		// Add the rows to the table model:
		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "MIN_LEN"),
			new Integer(pp.getMinLength())
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "MAX_LEN"),
			new Integer(pp.getMaxLength())
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "MAX_REPEATED_CHARS"),
			new Integer(pp.getMaxRepeatedCharacters())
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "MIN_UNIQUE_CHARS"),
			new Integer(pp.getMinUniqueCharacters())
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "MIN_ALPHANUM_CHARS"),
			new Integer(pp.getMinAlphanumCharacters())
		});

		// Character-set rows hold the policy's values as returned, not wrapped in Integer like the
		// numeric rows.
		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "INVALID_CHARS"),
			pp.getInvalidCharacters()
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "REQUIRED CHARS"),
			pp.getRequiredCharacters()
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "RESTRICTED_TO_CHARS"),
			pp.getRestrictedToCharacters()
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "STARTS_WITH CHARS"),
			pp.getStartsWithCharacters()
		});

		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "REPEATED_HISTORY_LEN"),
			new Integer(pp.getRepeatedHistoryLength())
		});

		// The policy reports what is allowed; the row shows the negation, so true here means the
		// user name is disallowed.
		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "DISALLOW_USER_NAME"),
			Boolean.valueOf(! pp.isUserNameAllowed())
		});

		// Negated like the user name row: true means the user id is disallowed.
		tm.addRow(new Object[] {
			NLSUtils.getText(locale, "DISALLOW_USER_ID"),
			Boolean.valueOf(! pp.isUserIdAllowed())
		});

		// Conditionally add one more row to the table model:
		if (pp.isDictionaryInUse()) {
			tm.addRow(new Object[] {
				NLSUtils.getText(locale, "DISALLOW_IN_DICTIONARY"),
				Boolean.valueOf(! pp.isInDictionaryAllowed())
			});
		}
		
		// Save the table model for rendering:
        SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
		// The model and its renderer are stored under fixed session keys for the page to render
		// together.
		sw.setAttribute("tablemodel.rules", tm);
        
        // Finally, instantiate a custom renderer for this table:
        PasswordRulesTableCell c = new PasswordRulesTableCell(isEditable);
        sw.setAttribute("tablecell.rules", c);
	}

	public static void setupParticipantsPage(SessionWrapper sw,
			ManualService service, String title, String url, Locale locale) throws ITIMUIException {
		// Create type list model for participant:
		DefaultExtendedListModel typeModel = createParticipantTypeListModel(locale);
		// Selection is set before the model is stored and handed to the listeners, so the page
		// opens with the current participant's type chosen.
		setParticipantTypeIndex(typeModel, service.getParticipant());
        sw.setAttribute("listmodel.participant_type", typeModel);

		sw.setAttribute("listener.participant_type",
				new ParticipantTypeSelectListener(typeModel,
						"gridlayout.find_participant",
						"textentry.participant"));
		sw.setAttribute("listener.find_participant",
				new ParticipantFindListener(title, url, typeModel, "participant",
						"textentry.participant"));
		
		Participant participant = service.getParticipant();
		if (participant != null) {
			// If loading the participant object fails, the failure is only logged at fine level
			// and the "participant" attribute is simply not set; page setup continues.
			try {
				sw.setAttribute("participant", participant.getParticipantObject());
			} catch (ITIMUIException e) {
				logger.fine("Could not load participant for: " + service.getName());
			}
		}

		// Create type list model for escalation participant:
		DefaultExtendedListModel escTypeModel = createParticipantTypeListModel(locale);
		// The escalation list uses its own model instance so its selection is independent of the
		// participant list.
		setParticipantTypeIndex(escTypeModel, service.getEscalationParticipant());
        sw.setAttribute("listmodel.escalate_participant_type", escTypeModel);

		sw.setAttribute("listener.escalate_participant_type",
				new ParticipantTypeSelectListener(escTypeModel,
						"gridlayout.find_escalate_participant",
						"textentry.escalate_participant"));
		sw.setAttribute("listener.find_escalate_participant",
				new ParticipantFindListener(title, url, escTypeModel, "participant.escalation",
						"textentry.escalate_participant"));
		
		Participant ep = service.getEscalationParticipant();
		if (ep != null) {
			// Handled like the participant above: on failure "participant.escalation" is left
			// unset.
			try {
				sw.setAttribute("participant.escalation", ep.getParticipantObject());
			} catch (ITIMUIException e) {
				logger.fine("Could not load escalation participant for: " + service.getName());
			}
		}
	}

	/**
	 * Selects the list entry built by createParticipantTypeListModel that
	 * matches the participant's type.
	 */
	private static void setParticipantTypeIndex(
			DefaultExtendedListModel typeModel, Participant p) {
		// A null participant selects index 0, the same entry as an administrator participant.
		if (p == null) {
			typeModel.setSelectionInterval(0, 0, null);
		} else {
			// Type codes map to list positions fixed by createParticipantTypeListModel: 0 to 0, 4
			// to 1, 5 to 2, 3 to 3, 1 to 4. A type outside these codes leaves the selection
			// unchanged. Reordering the list entries requires changing these indexes too.
			switch (p.getType()) {
			case 0: // administrator
				typeModel.setSelectionInterval(0, 0, null);
				break;
			case 1: // group
				typeModel.setSelectionInterval(4, 4, null);
				break;
			case 3: // person
				typeModel.setSelectionInterval(3, 3, null);
				break;
			case 4: // service owner
				typeModel.setSelectionInterval(1, 1, null);
				break;
			case 5: // supervisor
				typeModel.setSelectionInterval(2, 2, null);
				break;
			}
		}
	}

	/**
	 * Entry order is relied on by setParticipantTypeIndex; both model instances built here must
	 * keep the same layout.
	 */
	private static DefaultExtendedListModel createParticipantTypeListModel(Locale locale) {
		DefaultExtendedListModel typeModel = new DefaultExtendedListModel();
		typeModel.add(0, NLSUtils.getText(locale, "ADMINISTRATOR"));
		typeModel.add(1, NLSUtils.getText(locale, "SERVICE_OWNER"));
		typeModel.add(2, NLSUtils.getText(locale, "SUPERVISOR"));
		typeModel.add(3, NLSUtils.getText(locale, "PERSON"));
		typeModel.add(4, NLSUtils.getText(locale, "GROUP"));
		return typeModel;
	}

	/* (non-Java-doc)
	 * @see java.lang.Class#forName(java.lang.String)
	 */
	static Class class$(String x0) {
		// Resolves a class by name for the cached class fields; a missing class becomes
		// NoClassDefFoundError carrying the original message.
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}

	// Class variables
	static Class class$com$ibm$itim$ui$tasklauncher$service$ServiceLaunchUtils;
	static Class class$com$ibm$itim$ui$resources$UITextResources;

}
