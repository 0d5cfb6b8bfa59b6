/*
 * Builds the view for a request-for-information workflow activity: the constructor loads the
 * service type, combines its account attributes with its super attributes and fills the account
 * attribute table from them. The view also keeps a list of selected attribute indices that callers
 * read, clear or replace.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.ArrayList;
import java.util.List;

public class RFIActivityView extends ActivityView {

	protected List indices = new ArrayList();

	protected String accountAttrsTitle;

	public RFIActivityView(SessionWrapper wrapper, String wfName, int locationFlag, ServiceType serviceType) throws ITIMUIException {		
		super(wrapper, wfName, locationFlag);
		
		// activity type of a request for information
		type = ActivityDefinition.RFI_ACTIVITY_DEFINITION;
		
		title = JspUtils.getArrowed(locale, halfTitle, JspUtils.getTitle(locale, "WFT_RFI_ACTIVITY"));
		
		serviceType.load();
		
		List schemaAttrs = serviceType.getAccountAttributesList();
		List schemaSuperAttrs = serviceType.getAccountSuperAttributesList();
		// Super attributes are appended after the account attributes, so their rows come last in
		// the table.
		schemaAttrs.addAll(schemaSuperAttrs);
		loadAccountAttrsTableModel(schemaAttrs);
		
		accountAttrsTitle = JspUtils.getTitle(locale, "ACCOUNT_ATTRIBUTES", new Object[]{serviceType.getName()});
	}

	private void loadAccountAttrsTableModel(List schemaAttrs) {
		accountAttrsTableModel.clear();
		for (int i=0; i<schemaAttrs.size(); i++) {
			SchemaAttribute attr = (SchemaAttribute)schemaAttrs.get(i);
			// Encrypted attributes and erPassword, matched case-insensitively, never become rows.
			if (attr.isEncrypted() || "erPassword".equalsIgnoreCase(attr.getName())) {
				continue; 
			}
			accountAttrsTableModel.addRow(new Object[] { attr.getName(locale)}, attr.getName());
		}
	}

	public String getAccountAttrsTitle() {
		return accountAttrsTitle;
	}
	
	public String getDescriptionKey() {
		// A null, empty or blank name such as "  " selects the key for a new activity.
		if (null == wfName  || wfName.trim().length() == 0) {
			return "WFI_RFI_ACTIVITY";
		}
		return "WFI_RFI_ACTIVITY_CHANGE";
	}
	
	public String getParticipantComboLabelKey() {
		return "WFL_PARTICIPANT_TYPE";
	}
	
	public List getIndicesForSelectedAttrs() {
		return indices;
	}
	
	public void clearIndicesForSelectedAttrs() {
		indices.clear();
	}
	
	public void setIndicesForSelectedAttrs(List value) {
		// Keeps the caller's list itself, so clearing the indices later also empties that list.
		indices = value;
	}
}
