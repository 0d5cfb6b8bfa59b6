/*
 * Holds the state of a service picker embedded in a page: a two-column table of services, Add and
 * Remove commands, and a name column that links to service details. Every session key comes from
 * the sessionId prefix, so several pickers can share one session without clashing. Call setUrl
 * before setTitle, because the details link captures the URL at that moment. setListener and
 * setTitle fill the command and column lists that set() then publishes to the session, and unset()
 * clears the same keys.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.listener.service.ServicePickerListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServicePickerView {

	public static final int DRAFT = 0;

	public static final int LIVE = 1;

	public final String ID_SERVICES_MBOX;

	public final String ID_SERVICES_ADD;

	public final String ID_SERVICES_REMOVE;

	public final String ID_SERVICES_REMOVE_LISTENER;

	public final String ID_SERVICES_DESCRIPTION_ARGS;

	public final String ID_SERVICES_TABLE_MODEL;

	public final String ID_SERVICES_TABLE_MODEL_VALIDATOR;

	public final String ID_CELL_SERVICE;

	public final String SESSION_ID;

	protected SessionWrapper wrapper;

	protected Locale locale;

	protected String url;

	protected String pageName;

	protected String servicesTitle;

	protected String descriptionKey;

	protected List servicesCommandInfos = new ArrayList();

	protected List servicesColumnCustomizerInfos = new ArrayList();

	protected ItimExtendedTableModel servicesTableModel = new ItimExtendedTableModel();

	protected ServicePickerListener servicesActionsListener;

	protected String title1;

	protected String title2;

	protected String filterInstructionKey;

	protected String filterResultsInstructionKey;

	public ServicePickerView(SessionWrapper wrapper, String sessionId,
	        String pageName) {
		this.wrapper = wrapper;
		// The locale comes from the HTTP session's "browserLocale" attribute and must be present
		// before construction, because the column headers below are localized with it.
		locale = (Locale) wrapper.getSession().getAttribute("browserLocale");
		SESSION_ID = sessionId;
		this.pageName = pageName;
		// Each key is the session id plus a fixed suffix; for example, a session id of "pick"
		// gives "pick_services_mbox".
		ID_SERVICES_MBOX = "" + SESSION_ID + "_services_mbox";
		ID_SERVICES_ADD = "" + SESSION_ID + "_services_add";
		ID_SERVICES_REMOVE = "" + SESSION_ID + "_services_remove";
		ID_SERVICES_REMOVE_LISTENER = "" + SESSION_ID
		        + "_services_remove_listener";
		ID_SERVICES_DESCRIPTION_ARGS = "" + SESSION_ID
		        + "_services_description_args";
		ID_SERVICES_TABLE_MODEL = "" + SESSION_ID + "_services_table_model";
		ID_SERVICES_TABLE_MODEL_VALIDATOR = "" + SESSION_ID
		        + "_services_table_model_validator";
		ID_CELL_SERVICE = "" + SESSION_ID + "_services_cell";
		// Name comes first and description second; this order must match the Object[] rows built
		// in setServices.
		servicesTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
		servicesTableModel.addColumn(JspUtils.getText(locale, "DESCRIPTION"));
	}

	public void setServices(List services) {
		// Clearing first makes the call replace the table contents instead of appending to them;
		// an empty list leaves the table empty.
		servicesTableModel.clear();

		// add new values
		for (int i = 0; i < services.size(); i++) {
			Service service = (Service) services.get(i);
			// The Service itself is attached to the row as its backing object, which is what
			// getServices later returns.
			servicesTableModel.addRow(new Object[] {service.getName(),
			        service.getDescription()}, service);
		}
	}

	public List getServices() {
		return servicesTableModel.getAllObjects();
	}

	public void setListener(ServicePickerListener servicesListener) {
		servicesActionsListener = servicesListener;

		// Add is enabled at all times and uses its own id as its listener key. Remove is enabled
		// only while a row is selected and has a separate listener key. Both keys point to the
		// same listener object.
		CommandInfo servicesAdd = new CommandInfo(ID_SERVICES_ADD, "ADD",
		        ID_SERVICES_ADD, servicesActionsListener,
		        CommandInfo.MODE_ENABLE_ALWAYS);
		CommandInfo servicesRemove = new CommandInfo(ID_SERVICES_REMOVE,
		        "REMOVE", ID_SERVICES_REMOVE_LISTENER, servicesActionsListener,
		        CommandInfo.MODE_ENABLE_SELECTION);

		// Clearing keeps the list at exactly these two commands when setListener is called again.
		servicesCommandInfos.clear();
		servicesCommandInfos.add(servicesAdd);
		servicesCommandInfos.add(servicesRemove);

		// The selection listener receives the same command list that set() publishes, so it works
		// with the commands built here.
		TableModelMultiSelectionListener servicesTableListener = new TableModelMultiSelectionListener(
		        this.getPageName(), servicesCommandInfos);
		servicesTableModel.addListSelectionListener(servicesTableListener);

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title1, String title2) {
		this.title1 = JspUtils.getPortfolio(locale, title1);
		this.title2 = JspUtils.getPortfolio(locale, title2);

		// With titles A and B, base is A arrowed to B, and the services title is that base arrowed
		// to the localized "SERVICES" title.
		String base = JspUtils.getArrowed(locale, this.title1, this.title2);
		this.servicesTitle = JspUtils.getArrowed(locale, base, JspUtils
		        .getTitle(locale, "SERVICES"));
		String sdt = JspUtils.getArrowed(locale, base, JspUtils.getTitle(
		        locale, "SERVICE_DETAILS"));

		// getUrl() is read here, so a URL set later does not reach this link listener.
		ServiceDetailsLinkListener hcListener = new ServiceDetailsLinkListener(
		        sdt, getUrl());
		// The hyperlink cell for column "1" is stored under ID_CELL_SERVICE, the key that set()
		// publishes.
		ColumnCustomizerInfo colCustInfoForService = new ColumnCustomizerInfo(
		        ID_CELL_SERVICE, "1", new HyperlinkTableCell(hcListener));
		// Clearing keeps a single customizer entry when setTitle is called more than once.
		servicesColumnCustomizerInfos.clear();
		servicesColumnCustomizerInfos.add(colCustInfoForService);

	}

	public void setDescriptionKey(String key) {
		descriptionKey = key;
	}

	public void setFilterInstructionKey(String key) {
		filterInstructionKey = key;
	}

	public void setFilterResultsInstructionKey(String key) {
		filterResultsInstructionKey = key;
	}

	public String getUrl() {
		return url;
	}

	public String getFilterTitle2() {
		return title2;
	}

	public String getFilterTitle1() {
		return title1;
	}

	public String getFilterResultsInstructionKey() {
		return filterResultsInstructionKey;
	}

	public String getFilterInstructionKey() {
		return filterInstructionKey;
	}

	public String getPageName() {
		return pageName;
	}

	public String getMessageBoxId() {
		return ID_SERVICES_MBOX;
	}

	public String getLabelKey() {
		return "SERVICES";
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public String getDescriptionArgsId() {
		return ID_SERVICES_DESCRIPTION_ARGS;
	}

	public String getTitle() {
		return servicesTitle;
	}

	public String getTableModelId() {
		return ID_SERVICES_TABLE_MODEL;
	}

	public String getServiceValidatorId() {
		return ID_SERVICES_TABLE_MODEL_VALIDATOR;
	}

	public List getCommandInfos() {
		return servicesCommandInfos;
	}

	public List getColumnCustomizerInfos() {
		return servicesColumnCustomizerInfos;
	}

	/**
	 *  Sets the data in the wrapper scope that will be needed by the initial page representation.
	 */
	public void set() {
		// Publishes the table model, each command's listener under its listener id, and each link
		// cell under its scope id, so the page can find them by key.
		wrapper.setAttribute(ID_SERVICES_TABLE_MODEL, servicesTableModel);

		List commandInfos = getCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(),
			        commandInfo.getCommandListener());
		}

		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
		}
	}

	/**
	 *  Remove the data in the wrapper scope that will be needed by the initial page representation.
	 */
	public void unset() {
		// Nulls exactly the keys that set() wrote, reading them from the current command and
		// customizer lists.
		wrapper.setAttribute(ID_SERVICES_TABLE_MODEL, null);

		List commandInfos = getCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(), null);
		}

		List ccInfos = getColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(), null);
		}
	}

	/**
	 * Determines if the command is enabled based on its enable mode.
	 * Only commands with enable mode 0 (always enabled) are enabled.
	 *
	 * @param commandInfo
	 *            the command to work on.
	 * @return <code>true</code> if the command is enabled.
	 */
	public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo) {
		// The result is the text "true" or "false". For example, the Add command
		// (MODE_ENABLE_ALWAYS) gives "true", while Remove (MODE_ENABLE_SELECTION) gives "false".
		boolean enable = false;

		int enableMode = commandInfo.getEnableMode();

		if (enableMode == CommandInfo.MODE_ENABLE_ALWAYS) {
			enable = true;
		}

		return String.valueOf(enable);
	}
}
