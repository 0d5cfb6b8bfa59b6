package com.ibm.itim.ui.listener.workflow.helper;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFIActivityDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.listener.security.GroupDetailsLinkListener;
import com.ibm.itim.ui.listener.security.GroupFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.view.workflow.MailActivityView;
import com.ibm.itim.ui.view.workflow.MailTemplateView;
import com.ibm.itim.ui.view.workflow.RFIActivityView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

public class WActivityListenerHelper
{
	private final static Logger LOGGER = Logger.getLogger(WActivityListenerHelper.class.getPackage().getName()); 
	private SessionWrapper wrapper;
	private Locale locale;
	
	public WActivityListenerHelper(SessionWrapper wrapper)
	{
		this.wrapper = wrapper;
		// The locale is read once from the session at construction. Later changes to the session
		// attribute are not seen by this helper.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
	}

	public void setupPersonFilter(ActivityView simplifiedDetailsView, ITIMListener platformListener) throws ITIMUIException
	{
		// compute the title to set in the view(s)
		String part1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
		String part2 = JspUtils.getPortfolio(locale, "MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		String part3 = JspUtils.getTitle(locale, "PERSON_FILTER");
		String title = JspUtils.getArrowed(locale, part1, part2, part3);
		
		// create the find listener
		AbstractFilterFindListener wPersonFilterFindListener = new PersonFilterFindListener();
		
		// create the filter view
		PersonFilterView wPersonFilterView = new PersonFilterView(wrapper, locale);
		wPersonFilterView.clearPage();
		wPersonFilterView.setTitle(title);
		wPersonFilterView.setInstructionKey("WFI_PERSON_SEARCH");
		wPersonFilterView.setSelectCommandInfos(platformListener, platformListener);
		wPersonFilterView.setFindListener(wPersonFilterFindListener);
		
		// setup the results view
		FilterResultsView wPersonFilterResultsView = wPersonFilterView.getResultsView();
		wPersonFilterResultsView.setInstructionKey("WFI_PERSON_SELECT");
		// Single selection, so only one person can become the participant.
		wPersonFilterResultsView.setSelectionMode("single");
		// The first page command is relabeled ADD so the selection adds the chosen person.
		wPersonFilterView.getPageCommandInfos()[0].setLabelKey("ADD");
		
		// do last minute setup and set the view
		wPersonFilterView.doFinalSetup();
		wPersonFilterView.set();
	}
	
	public void setupGroupFilter(ActivityView simplifiedDetailsView, ITIMListener platformListener) throws ITIMUIException
	{
		// compute the title to set in the view(s)
		String part1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
		String part2 = JspUtils.getPortfolio(locale, "MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		String part3 = JspUtils.getTitle(locale, "GROUP_FILTER");
		JspUtils.getArrowed(locale, part1, part2, part3);
		
		// create the find listener
		AbstractFilterFindListener wGroupFilterFindListener = new GroupFilterFindListener();
		
		// create the filter view
		GroupFilterView wGroupFilterView = new GroupFilterView(wrapper, locale);
		// The instruction key is set again after clearPage below.
		wGroupFilterView.setTitle("DESIGN_WORKFLOW", "MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "GROUP_FILTER");
		wGroupFilterView.setInstructionKey("WFI_GROUP_SEARCH");
		wGroupFilterView.clearPage();
		wGroupFilterView.setInstructionKey("WFI_GROUP_SEARCH");
		wGroupFilterView.setSelectCommandInfos(platformListener, platformListener);
		wGroupFilterView.setFindListener(wGroupFilterFindListener);
		
		// setup the results view
		FilterResultsView wGroupFilterResultsView = wGroupFilterView.getResultsView();
		wGroupFilterResultsView.setInstructionKey("WFI_GROUP_SELECT");
		wGroupFilterResultsView.setSelectionMode("single");
		wGroupFilterView.getPageCommandInfos()[0].setLabelKey("ADD");
		// The details title extends the filter view's title with GROUP_DETAILS.
		String groupDetailsTitle = NLSUtils.getArrowed(locale, wGroupFilterView.getTitle(), NLSUtils.getTitle(locale, "GROUP_DETAILS"));
		wGroupFilterResultsView.setHyperlinkCells(new HyperlinkTableCell[]
		{
			new HyperlinkTableCell(new GroupDetailsLinkListener(groupDetailsTitle))
		});
		// Column 1 of the results is rendered as a link to the group details page.
		wGroupFilterResultsView.setHyperlinkCellRenderer(1,HyperlinkTableCellRenderer.class.getName());
		
		// do last minute setup and set the view
		wGroupFilterView.doFinalSetup();
		wGroupFilterView.set();
	}
	
	/**
	 * Syncronize the Activity View with the Activity Definition.
	 * @param activityView the Activity View to be displayed
	 * @param ac the context (for the view)
	 * @return the Activity Definition represented in the Activity View
	 */
	public ActivityDefinition synchActivityView(ActivityView activityView, AContext ac) throws ITIMUIException
	{
		ActivityDefinition activity = activityView.getActivityDefinition();
		synchParticipant(activityView,false,ac);
		
		// Type codes: 0 carries an escalation participant, 1 is a mail activity, 2 is an RFI
		// activity. The main participant is synchronized first for every type. Only types 0 and 2
		// also sync the escalation participant, since that path casts to
		// ApprovalActivityDefinition.
		switch ( activityView.getType() )
		{
			case ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION:
				synchParticipant(activityView,true,ac);	
				break;
			case ActivityDefinition.MAIL_ACTIVITY_DEFINITION:
				synchMailTemplate((MailActivityView) activityView,ac);
				break;
			case ActivityDefinition.RFI_ACTIVITY_DEFINITION:
				synchParticipant(activityView,true,ac);
				synchAccountAttrs((RFIActivityView) activityView,ac);
				break;
		}
		
		return activity;
	}
	
	/**
	 * Synchronize the Mail Activity View with the Mail Activity Definition.
	 * This involves selecting the current MailTemplate.
	 */
	public void synchMailTemplate(MailActivityView activityView, AContext ac) throws ITIMUIException
	{
		MailActivityDefinition activity = (MailActivityDefinition) activityView.getActivityDefinition();
		// A fresh template is filled from the definition's name, body and subject so it can be
		// matched against the table rows by equality.
		MailTemplate mailTemplate = AbstractITIMManagerFactory.getFactory().createMailTemplate(wrapper.getSession());
		mailTemplate.setName(activity.getMailTemplateName());
		mailTemplate.setBody(activity.getBody());
		mailTemplate.setSubject(activity.getSubject());
		selectMailTemplate(mailTemplate,activityView,ac);
	}
	
	/**
	 * Synchronize the RFI Activity View with the RFI Activity Definition.
	 * This involves selecting the current RFI Fields
	 */
	public void synchAccountAttrs(RFIActivityView activityView, AContext ac)
	{
		RFIActivityDefinition activity = (RFIActivityDefinition) activityView.getActivityDefinition();
		ItimExtendedTableModel tableModelAllAttrs = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getAccountAttrsTableModelId());
		Vector allAttrs = tableModelAllAttrs.getAllObjects();
		List rfiFields = activity.getRFIFields(); 
		List indicesForSelectedAttrs = new ArrayList();
		for (int i=0; i<rfiFields.size(); i++)
		{
			String rfiField = (String) rfiFields.get(i);
			// RFI fields that are not in the attribute table are skipped. Indices follow rfiFields
			// order, and indexOf returns the first match, so a repeated field yields the same
			// index twice.
			int indexOfRFIField = allAttrs.indexOf(rfiField);
			if (indexOfRFIField!=-1)
			{
				indicesForSelectedAttrs.add(new Integer(indexOfRFIField));
			}
		}
		activityView.setIndicesForSelectedAttrs(indicesForSelectedAttrs);
	}
	
	/**
	 * Synchronize the Activity View with the Activity Definition.
	 * This involves selecting the current participant type, and
	 * possibly setting a group or person filter.
	 * @param activityView - the activity view
	 * @param isEscalation - indicates whether to set the escalation participant
	 */
	public void synchParticipant(ActivityView activityView, boolean isEscalation, AContext ac)
	{
		Participant participant = null;
		ActivityDefinition activity = activityView.getActivityDefinition();
			
		DefaultExtendedListModel comboModel;
		if (isEscalation)
		{
			comboModel = (DefaultExtendedListModel) wrapper.getAttribute(activityView.getEscalationParticipantComboModelId());
		}
		else
		{
			comboModel = (DefaultExtendedListModel) wrapper.getAttribute(activityView.getParticipantComboModelId());
		}
		// With isEscalation true the definition must be an ApprovalActivityDefinition, otherwise
		// the cast fails. Callers pass true only for activity types 0 and 2.
		int type = 
			isEscalation ? 
				((ApprovalActivityDefinition)activity).getEscalationParticipant().getType() :
				activity.getParticipant().getType();
		
		Object participantObject = null;
		try
		{
			switch(type)
			{
				// group (1) and person (3) participants carry an object
				case 1:
				case 3:
					// Only group (1) and person (3) participants fetch an object. For all other
					// types participantObject stays null, and the second switch never reads it.
					participantObject = 
						isEscalation ?  
							((ApprovalActivityDefinition)activity).getEscalationParticipant().getParticipantObject() :
							activity.getParticipant().getParticipantObject();
					break;
				default:
					break;
			}
		}
		catch (ITIMUIException e)
		{
			MessageInfo mi = e.getMessageInfo(locale);
			MessageInfo detailedMI = e.getCauseMessageInfo(locale);
			
			// Errors are reported in the activity page's message box. Any cause message is added
			// as a second entry.
			WMessageBox mainMessageBox = (WMessageBox)wrapper.getAttribute("id_workflow_activity_mbox");
			mainMessageBox.addMessage(mi);
			// the exception may also carry a cause message
			if (detailedMI!=null)
			{
				mainMessageBox.addMessage(detailedMI);
			}
			// After a lookup failure the combo falls back to index 0. The person or group text is
			// left unchanged.
			type = 0; // fall back to the default participant type on error
		}
		
		// Maps participant type to combo index: 0→0, 4→1, 5→2, 3→3, 1→4. This must stay the exact
		// inverse of the index switch in refreshParticipant, or a round trip would change the
		// participant type.
		switch(type)
		{
			case 0:
				comboModel.setSelectionInterval(0,0, ac); 
				break;
			case 4:
				comboModel.setSelectionInterval(1,1, ac);
				break;
			case 5:
				comboModel.setSelectionInterval(2,2, ac);
				break;
			case 3:
				Person person = (Person) participantObject;
				comboModel.setSelectionInterval(3,3, ac);
				if (isEscalation)
				{
					activityView.setEscalationParticipantText(person.getName());
				}
				else
				{
					activityView.setParticipantText(person.getName());
				}
				// The view keeps the Person object so refreshParticipant can rebuild the
				// participant from combo index 3.
				if (isEscalation)
					activityView.setEscalationParticipant(person);
				else
					activityView.setParticipant(person);
				break;
			case 1:
				Group group = (Group) participantObject;
				comboModel.setSelectionInterval(4,4, ac);
				if (isEscalation)
				{
					activityView.setEscalationParticipantText(group.getName());
				}
				else
				{
					activityView.setParticipantText(group.getName());
				}
				// The view keeps the Group object so refreshParticipant can rebuild the
				// participant from combo index 4.
				if (isEscalation)
					activityView.setEscalationParticipant(group);
				else
					activityView.setParticipant(group);
				break;
		}
	}
	
	/**
	 * Refresh the Activity Definition with the value from the Activity View.
	 * @return the refreshed Activity Definition
	 */
	public ActivityDefinition getRefreshedActivityDefinition(ActivityView activityView) throws ITIMUIException
	{
		ActivityDefinition activity = activityView.getActivityDefinition();
		
		AWPage page = (AWPage) wrapper.getAttribute(activityView.getPageName());
		WTextEntry textComponent = (WTextEntry) page.findComponentById(activityView.getNameId());
		// The name text is copied to the definition as entered, without trimming.
		String name = textComponent.getText();
		activity.setName(name);
		
		refreshParticipant(activityView,false);
		// For types 0 and 2 the escalation days are refreshed before the escalation participant.
		// Both write into the same ApprovalActivityDefinition.
		switch ( activityView.getType() )
		{
			case ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION:
				refreshEscalation(activityView);
				refreshParticipant(activityView,true);	
				break;
			case ActivityDefinition.MAIL_ACTIVITY_DEFINITION:
				refreshMailTemplate((MailActivityView) activityView);
				break;
			case ActivityDefinition.RFI_ACTIVITY_DEFINITION:
				refreshEscalation(activityView);
				refreshParticipant(activityView,true);
				refreshAccountAttrs(activityView);
				break;
		}
		return activity;
	}
	
	/**
	 * Refresh the RFI Fields in the RFI Activity Definition.
	 */
	public void refreshAccountAttrs(ActivityView activityView)
	{
		RFIActivityDefinition activity = (RFIActivityDefinition) activityView.getActivityDefinition();
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getAccountAttrsTableModelId());
		Collection accountAttributes = tableModel.getSelectedObjects();
		// The selected attributes are copied into a new list before being stored on the
		// definition.
		activity.setRFIFields(new ArrayList(accountAttributes));
	}
	
	/**
	 * Refresh the Escalation Configurations
	 */
	public void refreshEscalation(ActivityView activityView) throws ITIMUIException
	{
		ActivityDefinition activity = activityView.getActivityDefinition();
		
		AWPage page = (AWPage) wrapper.getAttribute(activityView.getPageName());
		WTextEntry textComponent = (WTextEntry) page.findComponentById(activityView.getEscalationId());
		String escalation = textComponent.getText();
		// A blank or missing escalation entry is stored as 0 days. Any other text is read without
		// its surrounding spaces; text that is no number is answered with a message.
		if (escalation==null || escalation.trim().length()==0)
		{
			escalation = "0";
		}
		try
		{
			((ApprovalActivityDefinition)activity).setEscalationDays(Integer.parseInt(escalation.trim()));
		}
		catch (NumberFormatException e)
		{
			throw new ITIMUIException("FIELD_NOT_NUMERIC");
		}
	}
	
	/**
	 * Refresh the Activity Definition with the value from the Activity View.
	 * @param isEscalation - indicates whether to set the escalation participant
	 */
	public void refreshParticipant(ActivityView activityView, boolean isEscalation)
	{
		Participant participant = null;
		ActivityDefinition activity = activityView.getActivityDefinition();
		
		DefaultExtendedListModel comboModel;
		if (isEscalation)
		{
			comboModel = (DefaultExtendedListModel) wrapper.getAttribute(activityView.getEscalationParticipantComboModelId());
		}
		else
		{
			comboModel = (DefaultExtendedListModel) wrapper.getAttribute(activityView.getParticipantComboModelId());
		}
		int index = comboModel.getLeadSelectionIndex();
		
		// map the combo box index to a participant type
		switch(index)
		{
			case 0:
				participant = AbstractITIMManagerFactory.getFactory().createWorkflowParticipant(wrapper.getSession(), 0, isEscalation);
				break;
			case 1:
				participant = AbstractITIMManagerFactory.getFactory().createWorkflowParticipant(wrapper.getSession(), 4, isEscalation);
				break;
			case 2:
				participant = AbstractITIMManagerFactory.getFactory().createWorkflowParticipant(wrapper.getSession(), 5, isEscalation);
				break;
			case 3:
				// The person or group comes from the view, set either by synchParticipant or by a
				// filter selection. The combo index alone does not carry the object.
				Person person = isEscalation ? (Person) activityView.getEscalationParticipant() : (Person) activityView.getParticipant();
				participant = AbstractITIMManagerFactory.getFactory().createWorkflowParticipant(wrapper.getSession(), person, isEscalation);
				break;
			case 4:
				Group group = isEscalation ? (Group) activityView.getEscalationParticipant() : (Group) activityView.getParticipant();
				participant = AbstractITIMManagerFactory.getFactory().createWorkflowParticipant(wrapper.getSession(), group, isEscalation);
				break;
		}

		if (isEscalation)
			((ApprovalActivityDefinition)activity).setEscalationParticipant(participant);
		else
			activity.setParticipant(participant);	
	}
	
	/**
	 * Refresh the Mail Template in the Mail Activity Definition.
	 * This implies setting the current MailTemplate in the definition.
	 */
	public void refreshMailTemplate(MailActivityView activityView)
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		Collection selectedMailTemplates = tableModel.getSelectedObjects();
		Iterator iterator = selectedMailTemplates.iterator();
		// Only the first selected template is used. With no selection the definition keeps its
		// previous subject, body and name.
		if (iterator.hasNext())
		{
			MailTemplate mailTemplate = (MailTemplate) iterator.next();
			MailActivityDefinition activity = (MailActivityDefinition) activityView.getActivityDefinition();
			activity.setSubject(mailTemplate.getSubject());
			activity.setBody(mailTemplate.getBody());
			activity.setMailTemplateName(mailTemplate.getName());
		}
	}
	
	/**
	 * Refresh the MailTemplate with values from the MailTemplateView.
	 * @return a MailTemplate composed from MailTemplateView
	 */
	public MailTemplate getRefreshedMailTemplate(MailTemplateView mailTemplateView)
	{
		MailTemplate mailTemplate = mailTemplateView.getMailTemplate();
				
		AWPage page = (AWPage) wrapper.getAttribute(mailTemplateView.getPageName());
		
		WTextEntry textEntry = (WTextEntry) page.findComponentById(mailTemplateView.getNameId());
		// Name, subject and body are copied as entered onto the view's own template object, which
		// is returned.
		mailTemplate.setName(textEntry.getText());
		
		WTextEntry subject= (WTextEntry) page.findComponentById(mailTemplateView.getSubjectId());
		mailTemplate.setSubject(subject.getText());
		
		WTextArea body = (WTextArea) page.findComponentById(mailTemplateView.getBodyId());
		mailTemplate.setBody(body.getText());		
		
		return mailTemplate;
	}
	
	/**
	 * Select the specified MailTemplate in the MailTemplateTableView.
	 * @param mailTemplate - the mail template to select
	 * @param activityView - the mail activity view to modify
	 * @throws ITIMUIException - if saving the mail template fails
	 */
	public void selectMailTemplate(MailTemplate mailTemplate, MailActivityView activityView, AContext ac) throws ITIMUIException
	{	
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		Vector allMailTemplates = tableModel.getAllObjects();
		
		// Lookup relies on MailTemplate equality. A template built from the definition that
		// matches no row is saved, then appended as a new row.
		int indexOfMailTemplate = allMailTemplates.indexOf(mailTemplate);
		if (indexOfMailTemplate==-1)
		{
			// the mail template does not exist, make it
			mailTemplate.save();
			Object[] rowData = new Object[]
			{
				mailTemplate.getName(),
				mailTemplate.getSubject()
			};
			// The row count is read before addRow so it equals the new row's index. For example,
			// with 5 rows the appended template lands at index 5 and is the one selected.
			indexOfMailTemplate = tableModel.getRowCount();
			tableModel.addRow(rowData, mailTemplate);
		}
		
		tableModel.setSelectionInterval(indexOfMailTemplate, indexOfMailTemplate, ac);
		
		// The page is moved only after the selection is set, so it shows the row just selected.
		setCurrentMailTemplateViewPage(activityView);
	}
	
	/**
	 * Set the Mail Template View page to the page which marks the lead selection. 
	 */
	public void setCurrentMailTemplateViewPage(MailActivityView activityView)
	{
		// Before the activity page exists, or before its table exists, nothing is done.
		AWPage page = (AWPage) wrapper.getAttribute("id_workflow_activity_pagename");
		
		if (page!=null)
		{
			LOGGER.finest("PAGE IS NOT NULL");
			WTable mailTemplateTable = (WTable) page.findComponentById(activityView.getMailTemplateTableId());
			if (mailTemplateTable!=null)
			{
				// table already exists
				LOGGER.finest("MAIL TEMPLATE TABLE IS NOT NULL");
				mailTemplateTable.goToLeadSelectionPage();
			}
		}
	}
	
	/**
	 * Create a new Mail Template
	 */
	public void createMailTemplate()
	{
		MailTemplateView mailTemplateView = new MailTemplateView(wrapper,MailTemplateView.DRAFT);
		MailTemplate mailTemplate = AbstractITIMManagerFactory.getFactory().createMailTemplate(wrapper.getSession());
		mailTemplateView.setMailTemplate(mailTemplate);
		mailTemplateView.set();
	}
	
	/**
	 * Create a new Mail Template as a copy of the selected mail template
	 */
	public void createLikeMailTemplate(ActivityView activityView)
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		// The first selected template is the source of the copy. The copy gets a localized
		// "COPY_OF" name plus the source's subject and body, and is not saved here.
		MailTemplate likeMailTemplate = (MailTemplate) tableModel.getSelectedObjects().iterator().next();
		MailTemplateView mailTemplateView = new MailTemplateView(wrapper,MailTemplateView.DRAFT);
		MailTemplate mailTemplate = AbstractITIMManagerFactory.getFactory().createMailTemplate(wrapper.getSession());
		String copyName = NLSUtils.getLocalizedStringWithoutEscaping(locale,UITextResources.class.getName(),"COPY_OF",new Object[]{likeMailTemplate.getName()});
		mailTemplate.setName(copyName);
		mailTemplate.setSubject(likeMailTemplate.getSubject());
		mailTemplate.setBody(likeMailTemplate.getBody());
		mailTemplateView.setMailTemplate(mailTemplate);
		mailTemplateView.set();
	}
	
	/**
	 * Change the selected Mail Template
	 */
	public void changeMailTemplate(ActivityView activityView)
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		// Only the first selected model row is edited.
		int changedMailTemplateIndex = tableModel.getSelectedModelRows()[0];
		changeMailTemplateByIndex(activityView,changedMailTemplateIndex);
	}
	
	public void changeMailTemplateByIndex(ActivityView activityView, int index)
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		MailTemplate mailTemplate = (MailTemplate) tableModel.get(index);
		// Edits the existing template object in place. A new template instead uses a view created
		// with 0.
		MailTemplateView mailTemplateView = new MailTemplateView(wrapper,MailTemplateView.LIVE);
		mailTemplateView.setMailTemplate(mailTemplate);
		mailTemplateView.set();
	}
	
	/**
	 * Delete all selected mail templates
	 * @throws ITIMUIException if there is no success to return to
	 */
	public void deleteMailTemplates(ActivityView activityView, ITIMListener successViewProducer, AContext ac) throws ITIMUIException
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		Collection selectedMailTemplates = tableModel.getSelectedObjects();
		// Deletion continues past failures. Successes are the selection minus the failed keys,
		// which depends on MailTemplate equals and hashCode.
		Map failures = delete(selectedMailTemplates);
		Set successes = new HashSet(selectedMailTemplates);
		Set failedMailTemplates = failures.keySet();
		successes.removeAll(failedMailTemplates);
		
		// When nothing was deleted this call throws, so the block below is not reached in that
		// case.
		setupMailTemplateSuccess(successes,failures,successViewProducer);
		
		// success can only be reached if one or more mail templates were deleted successfully
		if (failedMailTemplates.isEmpty())
		{
			// The first selected row is read before removal, because removeSelectedModelRows
			// clears it.
			int oldSelectedModelRow = tableModel.getSelectedModelRows()[0];
			tableModel.removeSelectedModelRows();
			// Keeps the same position unless it fell off the end. For example, old row 3 with 3
			// rows left gives 2.
			int newSelectedModelRow = tableModel.getRowCount()>oldSelectedModelRow ? oldSelectedModelRow : oldSelectedModelRow-1;
			AWPage page = (AWPage) wrapper.getAttribute("id_workflow_activity_pagename");
			WButton changeMailTemplateButton = (WButton) page.findComponentById("id_workflow_activity_mail_template_change");
			WButton createLikeButton = (WButton) page.findComponentById("id_workflow_activity_mail_template_createlike");
			WButton deleteButton = (WButton) page.findComponentById("id_workflow_activity_mail_template_delete");
			changeMailTemplateButton.setEnabled(false);
			createLikeButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * Delete the specified collection of MailTemplates.
	 * @param mailTemplates - the mail templates to delete
	 * @return a mapping of each MailTemplate we failed to delete and its ITIMUIException
	 */
	public Map delete(Collection mailTemplates)
	{
		// Each template is deleted independently. Failures are keyed by template, with the
		// exception it raised as the value.
		Map failures = new HashMap();
		Iterator iterator = mailTemplates.iterator();
		while(iterator.hasNext())
		{
			MailTemplate mailTemplate = (MailTemplate) iterator.next();
			try
			{
				mailTemplate.delete();
			}
			catch (ITIMUIException e)
			{
				failures.put(mailTemplate,e);
			}
		}
		return failures;
	}
	
	/**
	 * Set Mail Template Deletion Confirmation view.
	 */
	public void setupMailTemplateConfirmation(List mailTemplateNames, ITIMListener confirmationViewProducer)
	{
		// LinkedHashMap keeps YES before NO. Both buttons go to the same producer.
		LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
		confirmationButtonsMap.put("YES", confirmationViewProducer);
		confirmationButtonsMap.put("NO", confirmationViewProducer);
		ConfirmationView confirmationView = new ConfirmationView(wrapper,locale,"DESIGN_WORKFLOW","MANAGE_ACCOUNT_REQUEST_WORKFLOWS",confirmationButtonsMap);
		
		// build an arrowed list of items to be deleted
		confirmationView.setListAsMessageArg(mailTemplateNames,"DELETE_MAILTEMPLATE_ITEMS","DELETE_MAILTEMPLATE_NUMBER");
		// set the confirmation view to the wrapper
		confirmationView.set();
	}
	
	/**
	 * Build a list of the specified mail templates
	 * @return a List containing a String representation of each mailTemplates names
	 */
	public List getMailTemplateNames(Collection mailTemplates)
	{
		List mailTemplateNames = new ArrayList();
		Iterator iterator = mailTemplates.iterator();
		while (iterator.hasNext())
		{
			MailTemplate mailTemplate = (MailTemplate) iterator.next();
			mailTemplateNames.add(mailTemplate.getName());
		}
		return mailTemplateNames;
	}
	
	/**
	 * Set Mail Template Deletion Success view.
	 */
	public void setupMailTemplateSuccess(Set successfulMailTemplates, Map failures, ITIMListener successViewProducer) throws ITIMUIException
	{
		SuccessView successView = new SuccessView(wrapper,locale,"DESIGN_WORKFLOW","MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		successView.setButtonLabelKey("BACK_TO_MAIL_ACTIVITY");
		successView.setButtonUrl("/jsp/workflow/activity.jsp");
		successView.setMessageProducer(successViewProducer);
		
		// indicate that the selected mail templates were successfully deleted
		if (!successfulMailTemplates.isEmpty())
		{
			// build the list of successfully deleted mail templates
			List successfulMailTemplateNames = getMailTemplateNames(successfulMailTemplates);
			successView.setListAsMessageArg(successfulMailTemplateNames,"DELETE_MAILTEMPLATE_ITEMS","DELETE_MAILTEMPLATE_NUMBER");
			
			// indicate the failures
			if (!failures.isEmpty())
			{
				ITIMUIException exceptionWithListOfFailures = new ITIMUIException("ERROR_DELETE_MAILTEMPLATES",new Object[]{String.valueOf(failures.size())});
				successViewProducer.addMessageInfoForException(exceptionWithListOfFailures,locale);
				// enumerate the failures, up to 10
				int count = 0;
				Iterator iterator = failures.values().iterator();
				// At most 10 individual failure messages are added, while the summary message
				// counts all failures. HashMap order decides which 10 appear.
				while (count<10 && iterator.hasNext())
				{
					ITIMUIException topLevelException = (ITIMUIException) iterator.next();
					// add message info for each failure
					successViewProducer.addMessageInfoForException(topLevelException,locale);
					count++;
				}
			}
			// set the success view to the wrapper
			successView.set();
		}
		else
		{
			// no mail template was deleted; report the failures with the cause of one of them
			ITIMUIException sampleFailure = (ITIMUIException) failures.values().iterator().next();
			Throwable rootCause = sampleFailure.getCause();
			ITIMUIException topLevelException = new ITIMUIException("ERROR_DELETE_MAILTEMPLATES",new Object[]{String.valueOf(failures.size())},rootCause);
			throw topLevelException;
		}
	}
	
	/**
	 * Check the selection state of the MailTemplates.
	 * @return if the selection state is not empty
	 */
	public boolean isMailTemplateSelected(ActivityView activityView)
	{
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) wrapper.getAttribute(activityView.getMailTemplateTableModelId());
		if (tableModel.isSelectionEmpty())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
