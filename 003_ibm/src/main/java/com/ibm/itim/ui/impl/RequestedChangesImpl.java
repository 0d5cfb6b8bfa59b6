/*
 * Builds an attribute-by-attribute view of a workflow process's requested changes and loads it
 * into a table model. The constructor reads the process type and audit history, then picks the
 * widgets: custom form elements from the person, account or service form XML, or failing that one
 * generated widget per attribute. It then stores baseline values in each AuditTextWidget under
 * state keys such as REQUESTED_STATE and ORIGINAL_STATE. addRFIData adds later snapshots as
 * A_RFI0, A_RFI1 and so on. loadTableModel chooses which two states appear as the before and after
 * columns, working from the shared widget map, process type and RFI counter.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DisplayService;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.RequestedChanges;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.TextWidgetFactory;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.customizer.widgets.AuditTextWidget;
import com.ibm.itim.ui.customizer.xmlschema.beans.Form;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.impl.helper.XMLFetchHelper;
import com.ibm.itim.ui.impl.xml.ProcessData;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.itim.workflow.model.DataEventAudit;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.type.ProcessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class RequestedChangesImpl implements RequestedChanges {

	private final static Logger LOGGER = Logger.getLogger(RequestedChangesImpl.class.getPackage().getName());

	/**
	 * Data names matched, after upper-casing the audit's name, in getProcessDataXML; SERVICE
	 * matches the name SERVICEDN.
	 */
	public static final String ACCOUNT = "ACCOUNT";
	public static final String PERSON = "PERSON";
	public static final String ENTITY = "ENTITY";
	public static final String SERVICE = "SERVICEDN";

	/**
	 * Order markers telling resolveDeltaParameter and getColumnLabel whether the before or the
	 * after column is wanted; any value other than BEFORE is handled as after.
	 */
	public static final int BEFORE = -3;
	public static final int AFTER = -2;
	// delta will be 0,1,2,3.................

	private long processId;
	// numeric process type as returned by RequestHelper.convertProcessType
	private int processType = Request.UNKNOWN;
	/**
	 * Number of RFI snapshots loaded, which is also the index the next addRFIData call puts into
	 * its A_RFIn state key.
	 */
	private int rfiCount = 0;

	private Locale locale;
	private HttpSession session;
	private RequestHelper requestHelper;
	private XMLFetchHelper xmlHelper;

	private List eventAudits;
	/**
	 * Widgets keyed by attribute name, each holding that attribute's value under every loaded
	 * state key; the whole map is replaced by the factory's result when form elements are found.
	 */
	private Map textWidgets = new HashMap();
	private Map mappedAttributes = new HashMap();
	private LDAPSchemaHelper ldapHelper;
	/**
	 * Once true, only attributes that already have a widget from the form get values, and
	 * ProcessData is parsed without the locale.
	 */
	private boolean isUsingCustomForm = false;
	private ProcessData requestedProcessData = null;
	private ProcessData originalProcessData = null;
	/**
	 * Gates loading of the OV audit data as ACTUAL_ORIGINAL_STATE in loadBaseline; isStaleData
	 * compares that state with ORIGINAL_STATE.
	 */
	private boolean detectStale = false;

	/**
	 * Order matters: processType must be set before getFormElements and loadBaseline, which both
	 * switch on it. eventAudits must be loaded before either, since both read audit data.
	 * getFormElements must run before loadBaseline, because isUsingCustomForm decides whether
	 * widgets are generated from the process data.
	 */
	public RequestedChangesImpl(long processId, HttpSession s) throws ITIMUIException {
		session = s;
		locale = (Locale) s.getAttribute("browserLocale");
		this.processId = processId;

		this.ldapHelper = new LDAPSchemaHelper(s);
		this.requestHelper = new RequestHelper(s);
		this.xmlHelper = new XMLFetchHelper(s, locale);
		this.requestHelper.getProcessDefinition(processId);

		ProcessInfo processInfo = this.requestHelper.getProcessInfo(processId);
		String processTypeStr = processInfo.getProcessType();
		processType = requestHelper.convertProcessType(processTypeStr);
		LOGGER.finest("PROCESS TYPE IS:" + processType + "(" + processTypeStr + ")");

		eventAudits = requestHelper.getProcessHistory(processId);
		LOGGER.finest("EVENT AUDITS for processId:" + processId + " is:" + eventAudits.size());

		// Null means no form XML was found, so the empty map is kept and loadProcessData creates a
		// plain widget for each attribute instead.
		List formElements = getFormElements(processInfo);
		if (formElements != null) {
			textWidgets = TextWidgetFactory.createWidgets(formElements, s);
			isUsingCustomForm = true;
		}

		loadBaseline();
		LOGGER.finest("SO FAR:" + textWidgets);
	}

	/**
	 * Resets only the counter; values already stored under A_RFIn keys stay in the widgets, and
	 * the next addRFIData writes to A_RFI0 again.
	 */
	public void clearRFIs() {
		rfiCount = 0;
	}

	/**
	 * Chooses the PI audit data, and for account change and user data change also the OV audit
	 * data, by process type. The PI data is then stored twice: its values as REQUESTED_STATE and
	 * its original values as ORIGINAL_STATE. Unmatched types load nothing.
	 */
	private void loadBaseline() throws ITIMUIException {
		String requestedXml = null;
		String originalXml = null;
		switch (processType) {
		case Request.ACCOUNT_PASSWORD_CHANGE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.SERVICE_PROVISION_PROCESS:
			requestedXml = getProcessDataXML("PI", ACCOUNT);
			break;
		case Request.CHANGE_ACCOUNT_PROCESS:
			requestedXml = getProcessDataXML("PI", ACCOUNT);
			originalXml = getProcessDataXML("OV", ENTITY);
			break;
		case Request.ACCOUNT_SUSPEND_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.ACCOUNT_RESTORE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.ACCOUNT_DELETE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.NEW_USER_PROCESS:
			requestedXml = getProcessDataXML("PI", PERSON);
			break;
		case Request.USER_DATA_CHANGE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			originalXml = getProcessDataXML("OV", ENTITY);
			break;
		case Request.USER_SUSPEND_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.USER_RESTORE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.USER_DELETE_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		case Request.RECONCILIATION_PROCESS:
			requestedXml = getProcessDataXML("PI", SERVICE);
			break;
		case Request.ADOPT_ACCOUNT:
			requestedXml = getProcessDataXML("PI", ACCOUNT);
			break;
		case Request.CUSTOM_PROCESS:
			requestedXml = getProcessDataXML("PI", ENTITY);
			break;
		default:
		}
		if (requestedXml != null) {
			requestedProcessData = getProcessData(requestedXml);
			LOGGER.finest("IN REQUESTED XML");
			loadProcessData(requestedProcessData, "REQUESTED_STATE");
			loadProcessData(requestedProcessData, "ORIGINAL_STATE");
		}
		if (detectStale) {
			if (originalXml != null) {
				originalProcessData = getProcessData(originalXml);
				loadProcessData(originalProcessData, "ACTUAL_ORIGINAL_STATE");
			}
		}
	}

	/**
	 * Stores each attribute's value in the widget under the lower-cased name, using the given
	 * state key; attributes without a widget are skipped. ORIGINAL_STATE takes the attribute's
	 * original value, any other state its current value. Without a custom form, missing widgets
	 * are created first so nothing is skipped.
	 */
	private void loadProcessData(ProcessData processData, String state) {
		if (!this.isUsingCustomForm) {
			fillUpTextWidgets(processData);
		}
		Iterator attr = processData.getAttributes().iterator();
		while (attr.hasNext()) {
			String attribute = (String) attr.next();
			AuditTextWidget widget = (AuditTextWidget) textWidgets.get(attribute.toLowerCase());
			if (widget != null) {
				LOGGER.finest("ADDING FOR state(" + state + ") :" + attribute + " " + processData.get(attribute));
				if (state.equals("ORIGINAL_STATE")) {
					widget.put(state, processData.getOriginal(attribute));
				} else {
					widget.put(state, processData.get(attribute));
				}
			}
		}
	}

	/**
	 * Adds a SimpleTextBuilder widget, labelled with the lower-cased name, only for attributes not
	 * yet in the map, so repeated calls keep existing widgets and their stored values.
	 */
	private void fillUpTextWidgets(ProcessData processData) {
		Iterator attr = processData.getAttributes().iterator();
		while (attr.hasNext()) {
			String attribute = ((String) attr.next()).toLowerCase();
			if (textWidgets.get(attribute) == null) {
				textWidgets.put(attribute, new AuditTextWidget(attribute, attribute, new SimpleTextBuilder()));
			}
		}
	}

	/**
	 * Scans audits in list order and returns the new data of the first DataEventAudit whose event
	 * type equals eventType and whose upper-cased name equals dataId. For example, a PI audit
	 * named "account" matches ("PI", ACCOUNT). Returns null when nothing matches or the list is
	 * empty.
	 */
	private String getProcessDataXML(String eventType, String dataId) {
		for (int i = 0; i < eventAudits.size(); i++) {
			EventAudit audit = (EventAudit) eventAudits.get(i);
			LOGGER.finest("EVENT TYPE:" + audit.getEventType());
			if (eventType.equals(audit.getEventType())) {
				if (audit instanceof DataEventAudit) {
					if ((((DataEventAudit) audit).getName() != null) && (dataId.equals(((DataEventAudit) audit).getName().toUpperCase()))) {
						return ((DataEventAudit) audit).getNewData();
					}
				}
			}
		}
		return null;
	}

	/**
	 * With two earlier RFIs this stores the data as A_RFI2, returns 2 and leaves rfiCount at 3;
	 * the returned index is the deltaType that shows this RFI as the after column.
	 */
	public int addRFIData(String xmlData) throws ITIMUIException {
		ProcessData processData = getProcessData(xmlData);
		int order = this.rfiCount++;
		loadProcessData(processData, "A_RFI" + order);
		return order;
	}

	private ProcessData getProcessData(String xmlData) throws ITIMUIException {
		// Custom forms parse the XML without the locale, generated widgets with it.
		if (this.isUsingCustomForm) {
			return new ProcessData(xmlData);
		} else {
			return new ProcessData(xmlData, locale);
		}
	}

	// Control returning custom/generated or null form elements
	// THEN use the WidgetFactory to convert the FormElements into widgets
	private List getFormElements(ProcessInfo processInfo) throws ITIMUIException {
		// Returns null when no form XML is obtained, which makes the constructor fall back to
		// generated widgets. The requestee is resolved up front; person cases retry with the
		// session's current person if fetching the requestee's modify form throws.
		PersonImpl requestedForPerson = getRequestedForPerson(processInfo);
		List formElements = null;
		String xml = null;
		switch (processType) {
		case Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS:
		case Request.NEW_USER_PROCESS:
		case Request.USER_DATA_CHANGE_PROCESS:
		case Request.USER_SUSPEND_PROCESS:
		case Request.USER_RESTORE_PROCESS:
		case Request.USER_DELETE_PROCESS:
			SearchImpl search = (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
			mappedAttributes = this.ldapHelper.getObjectProfile("Person").getAttributeMap();
			try {
				xml = xmlHelper.fetchPersonXMLModify(requestedForPerson, new HashMap());
			} catch (Exception e) {
				xml = xmlHelper.fetchPersonXMLModify(search.getCurrentPerson(), new HashMap());
			}
			break;
		case Request.RECONCILIATION_PROCESS:
			// A searched service is used only when exactly one matches the subject service and
			// profile; otherwise it is rebuilt from the PI audit data named SERVICEDN. A form is
			// fetched only when the result is a Service.
			search = (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
			List serviceList = null;
			try {
				serviceList = search.searchServices(processInfo.getSubjectService(), processInfo.getSubjectProfile());
			} catch (ITIMUIException iue) {
				// swallow it
			}
			DisplayService service = new DisplayServiceImpl("");
			if ((serviceList != null) && (serviceList.size() == 1)) {
				service = (DisplayService) serviceList.get(0);
			} else {
				// lookup the process data for the service
				String xmlData = getProcessDataXML("PI", SERVICE);
				com.ibm.itim.ui.impl.xml.Service serviceXml = new com.ibm.itim.ui.impl.xml.Service(xmlData, session);
				service = serviceXml.getService();
			}
			if (service instanceof Service) {
				xml = xmlHelper.fetchServiceXMLAdd(((Service) service).getServiceType(), new HashMap());
			}
			break;
		case Request.ACCOUNT_PASSWORD_CHANGE_PROCESS:
		case Request.SERVICE_PROVISION_PROCESS:
		case Request.CHANGE_ACCOUNT_PROCESS:
		case Request.ACCOUNT_SUSPEND_PROCESS:
		case Request.ACCOUNT_RESTORE_PROCESS:
		case Request.ACCOUNT_DELETE_PROCESS:
		case Request.ADOPT_ACCOUNT:
		case Request.CUSTOM_PROCESS:
			// Needs exactly one service matching the subject service and profile, else xml stays
			// null. The modify form of the subject's account is used when exactly one account
			// matches that user ID and service. Otherwise the add form is used, for the requestee
			// or, if that throws, the current person.
			String userId = null;
			search = (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
			List services = new ArrayList();
			try {
				services = search.searchServicesByNameAndAccountProfile(processInfo.getSubjectService(), processInfo.getSubjectProfile());
			} catch (Exception e) {
				// swallow it
			}
			if ((services != null) && (services.size() == 1)) {
				Service service1 = (Service) services.get(0);
				mappedAttributes = this.ldapHelper.getObjectProfile(service1.getAccountProfileName()).getAttributeMap();
				// if is a modify request, do this
				try {
					userId = processInfo.getSubject();
					List accounts = search.searchAccountsByUserId(userId, service1);
					if (accounts.size() == 1) {
						Account account = (Account) accounts.get(0);
						xml = xmlHelper.fetchAccountXMLModify(account, new HashMap());
					}
				} catch (Exception e) {
					// swallow it
				}
				if (xml == null) {
					try {
						xml = xmlHelper.fetchAccountXMLAdd(requestedForPerson, service1, new HashMap());
					} catch (Exception e) {
						xml = xmlHelper.fetchAccountXMLAdd(search.getCurrentPerson(), service1, new HashMap());
					}
				}
			}
		default:
		}
		// The formElement children come from the plain form when present, else from every tab of
		// the tabbed form in tab order.
		if (xml != null) {
			formElements = new ArrayList();
			Page page = (new PageFactory()).loadDocument(xml);
			Form form = page.getBody().getForm();
			if (form != null) {
				formElements.addAll(form.getChildrenList("formElement"));
			} else {
				TabbedForm tabbedForm = page.getBody().getTabbedForm();
				int count = tabbedForm.getTabCount();
				for (int i = 0; i < count; i++) {
					Tab tab = tabbedForm.getTab(i);
					formElements.addAll(tab.getChildrenList("formElement"));
				}
			}
		}
		return formElements;
	}

	/**
	 * Looks the requestee up by DN; a missing DN or a failed lookup falls back to the session's
	 * current person.
	 */
	private PersonImpl getRequestedForPerson(ProcessInfo pInfo) throws ITIMUIException {
		SearchImpl search = (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		PersonImpl person = null;
		if (pInfo.getRequesteeDN() != null) {
			String requestedForDN = pInfo.getRequesteeDN().getAsString();
			try {
				person = (PersonImpl) search.getPersonByDNStr(requestedForDN);
			} catch (ITIMUIException e) {
			}
		}
		if (person == null) {
			person = (PersonImpl) search.getCurrentPerson();
		}
		return person;
	}

	/**
	 * -1 selects the default view, compared against the latest RFI, or against REQUESTED_STATE
	 * when no RFI was added.
	 */
	public void loadTableModel(ItimExtendedTableModel model) {
		loadTableModel(model, -1);
	}

	/**
	 * Clears the model, then shows one REQUESTED_STATE column for status-style requests, or
	 * before/after columns chosen by deltaType for provisioning, new-user and change requests;
	 * unmatched types leave it empty.
	 */
	public void loadTableModel(ItimExtendedTableModel model, int deltaType) {
		model.clear();
		switch (this.processType) {
		case Request.ACCOUNT_PASSWORD_CHANGE_PROCESS:
		case Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS:
		case Request.ACCOUNT_SUSPEND_PROCESS:
		case Request.ACCOUNT_RESTORE_PROCESS:
		case Request.ACCOUNT_DELETE_PROCESS:
		case Request.USER_SUSPEND_PROCESS:
		case Request.USER_RESTORE_PROCESS:
		case Request.USER_DELETE_PROCESS:
		case Request.RECONCILIATION_PROCESS:
		case Request.ADOPT_ACCOUNT:
		case Request.CUSTOM_PROCESS:
			loadSimpleRequest(model);
			break;
		case Request.SERVICE_PROVISION_PROCESS:
		case Request.CHANGE_ACCOUNT_PROCESS:
		case Request.NEW_USER_PROCESS:
		case Request.USER_DATA_CHANGE_PROCESS:
			loadDeltaRequest(model, deltaType);
			break;
		default:
		}
	}

	/**
	 * One row per widget, in the map's key order, holding the label and the before and after
	 * values as display values.
	 */
	private void loadDeltaRequest(ItimExtendedTableModel model, int deltaType) {
		model.setColumnIdentifiers((Vector) null);

		String beforeState = resolveDeltaParameter(deltaType, BEFORE);
		LOGGER.finest("RESOLVED TO:" + beforeState);
		String afterState = resolveDeltaParameter(deltaType, AFTER);
		LOGGER.finest("RESOLVED TO:" + afterState);

		model.addColumn(JspUtils.getText(locale, "ATTRIBUTE"));
		model.addColumn(getColumnLabel(beforeState, BEFORE, deltaType));
		model.addColumn(getColumnLabel(afterState, AFTER, deltaType));

		Iterator iter = textWidgets.keySet().iterator();
		while (iter.hasNext()) {
			String attribute = ((String) iter.next()).toLowerCase();
			AuditTextWidget widget = (AuditTextWidget) textWidgets.get(attribute);
			String beforeValue = widget.get(beforeState);
			String afterValue = widget.get(afterState);
			// Examples: before "a" and after "a" show NO_CHANGES in bold. Before null and after
			// "b" show a blank and "b". Before "a" and after null show a blank after cell. Both
			// null show NO_CHANGES.
			if (beforeValue == null) {
				afterValue = (afterValue == null) ? "<B>" + JspUtils.getText(locale, "NO_CHANGES") + "</B>" : afterValue;
				beforeValue = "&nbsp;";
			} else {
				afterValue = beforeValue.equals(afterValue) ? "<B>" + JspUtils.getText(locale, "NO_CHANGES") + "</B>" : (afterValue == null) ? "&nbsp;" : afterValue;
			}
			model.addRow(new Object[] { widget.getLabel(), new DisplayableValue(beforeValue, null, false, true), new DisplayableValue(afterValue, null, false, true) }, "");
		}
	}

	/**
	 * True when ORIGINAL_STATE and ACTUAL_ORIGINAL_STATE differ, with two nulls counting as the
	 * same.
	 */
	private boolean isStaleData(AuditTextWidget widget) {
		return !(equal(widget.get("ORIGINAL_STATE"), widget.get("ACTUAL_ORIGINAL_STATE")));
	}

	/**
	 * Both null gives true, exactly one null gives false, otherwise first.equals(second) decides.
	 */
	private boolean equal(Object first, Object second) {
		return first == null ? (second == null ? true : false) : (second == null ? false : first.equals(second));
	}

	private void loadSimpleRequest(ItimExtendedTableModel model) {
		model.setColumnIdentifiers((Vector) null);

		model.addColumn(JspUtils.getText(locale, "ATTRIBUTE"));
		model.addColumn(getColumnLabel("REQUESTED_STATE", BEFORE, -1));

		Iterator iter = this.textWidgets.keySet().iterator();
		while (iter.hasNext()) {
			String attribute = ((String) iter.next()).toLowerCase();
			AuditTextWidget widget = (AuditTextWidget) textWidgets.get(attribute);
			String value = widget.get("REQUESTED_STATE");
			// Null or empty values are shown as a non-breaking space.
			if ((value == null) || (value.length() == 0)) {
				value = "&nbsp;";
			}
			model.addRow(new Object[] { widget.getLabel(), new DisplayableValue(value, null, false, true) }, "");
		}
	}

	/**
	 * For deltaType -1, before is ORIGINAL_STATE for account change and user data change, and
	 * REQUESTED_STATE otherwise. After is the latest RFI (rfiCount 3 gives A_RFI2), or
	 * REQUESTED_STATE without RFIs. deltaType 0 compares REQUESTED_STATE with A_RFI0; a larger n
	 * compares A_RFI(n-1) with A_RFIn, so 2 gives A_RFI1 and A_RFI2.
	 */
	private String resolveDeltaParameter(int deltaType, int order) {
		LOGGER.finest("DELTA:" + deltaType + " ORDER:" + order);
		switch (order) {
		case BEFORE: // -3
			switch (deltaType) {
			case -1:
				switch (this.processType) {
				case Request.CHANGE_ACCOUNT_PROCESS:
				case Request.USER_DATA_CHANGE_PROCESS:
					return "ORIGINAL_STATE";
				default:
					return "REQUESTED_STATE";
				}

			case 0:
				return "REQUESTED_STATE";
			default:
				return "A_RFI" + (deltaType - 1);
			}
		default:
			switch (deltaType) {
			case -1:
				if (this.rfiCount > 0) {
					return "A_RFI" + (this.rfiCount - 1);
				} else {
					return "REQUESTED_STATE";
				}
			default:
				return "A_RFI" + deltaType;
			}
		}
	}

	/**
	 * Picks the header from the state key's first letter: 'O' for ORIGINAL_STATE, 'A' for A_RFIn
	 * or ACTUAL_ORIGINAL_STATE, and anything else for REQUESTED_STATE.
	 */
	private String getColumnLabel(String state, int order, int deltaType) {
		switch (order) {
		case BEFORE: // -3
			switch (state.charAt(0)) {
			case 'O':
				return JspUtils.getText(locale, "ORIGINAL_VALUE");
			case 'A':
				return JspUtils.getText(locale, "START_VALUE");
			default:
				switch (this.processType) {
				case Request.ACCOUNT_PASSWORD_CHANGE_PROCESS:
				case Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS:
				case Request.ACCOUNT_SUSPEND_PROCESS:
				case Request.ACCOUNT_RESTORE_PROCESS:
				case Request.ACCOUNT_DELETE_PROCESS:
				case Request.USER_SUSPEND_PROCESS:
				case Request.USER_RESTORE_PROCESS:
				case Request.USER_DELETE_PROCESS:
				case Request.RECONCILIATION_PROCESS:
				case Request.ADOPT_ACCOUNT:
				case Request.CUSTOM_PROCESS:
					return JspUtils.getText(locale, "VALUE");
				case Request.SERVICE_PROVISION_PROCESS:
				case Request.NEW_USER_PROCESS:
					// Provisioning and new-user requests label REQUESTED_STATE as the requested
					// value in the default view (-1), but as the start value when stepping through
					// RFIs.
					if (-1 == deltaType) {
						return JspUtils.getText(locale, "REQUESTED_VALUE");
					} else {
						return JspUtils.getText(locale, "START_VALUE");
					}
				case Request.CHANGE_ACCOUNT_PROCESS:
				case Request.USER_DATA_CHANGE_PROCESS:
					return JspUtils.getText(locale, "START_VALUE");
				default:
					// unknown request type: use the after delta labels
				}
			}
		default:
			// after delta
			switch (state.charAt(0)) {
			// An RFI snapshot is the submitted value for the four before/after request types and
			// the end value for the rest; any other state key is the submitted value.
			case 'A':
				switch (this.processType) {
				case Request.SERVICE_PROVISION_PROCESS:
				case Request.CHANGE_ACCOUNT_PROCESS:
				case Request.NEW_USER_PROCESS:
				case Request.USER_DATA_CHANGE_PROCESS:
					return JspUtils.getText(locale, "SUBMITTED_VALUE");
				default:
					return JspUtils.getText(locale, "END_VALUE");
				}
			default:
				return JspUtils.getText(locale, "SUBMITTED_VALUE");
			}
		}
	}
}
