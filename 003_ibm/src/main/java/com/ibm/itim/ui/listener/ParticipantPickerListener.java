package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.listener.security.GroupDetailsLinkListener;
import com.ibm.itim.ui.listener.security.GroupFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.ParticipantPickerView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.layout.WGridLayout;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the participant type combo box and the participant picker
 * commands.
 */
public class ParticipantPickerListener extends ITIMListener
{

	private static Logger log = Logger.getLogger(ParticipantPickerListener.class
			.getPackage().getName());

	private SessionWrapper wrapper;

	private WTextEntry participantTextEntry;

	private ParticipantPickerView participantPickerView;

	/**
	 * Create a <code>ParticipantPickerListener</code>
	 * 
	 * @param wrapper
	 *            the Session Wrapper
	 * @param participantPickerView
	 *            the participant picker view bean
	 */
	public ParticipantPickerListener(SessionWrapper wrapper,
			ParticipantPickerView participantPickerView)
	{

		this.wrapper = wrapper;
		this.participantPickerView = participantPickerView;
	}

	/**
	 * Entry point for a command event triggered by a participant picker element.
	 * This method catches ITIM UI internal exceptions and display them on the
	 * participant picker page
	 * 
	 * @param ce
	 *            command event
	 */
	public void commandPerformed(CommandEvent ce)
	{

		super.commandPerformed(ce);

		try
		{
			safeCommandPerformed(ce);
		}
		catch (ITIMUIException itime)
		{
			log.log(Level.SEVERE, "ParticipantPickerListener internal error",
					itime);
			addMessageInfoForException(itime, this.locale);
		}
	}

	/**
	 * Method handles events from the participant picker element such as the
	 * radio buttons and search button
	 * 
	 * @param ce
	 *            command event
	 * @throws ITIMUIException
	 *             if processing error with attemping to handle the command
	 */
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
	{

		// get the participant page so we can access the UI elements
		AWPage page = (AWPage) wrapper.getAttribute(participantPickerView
				.getPageName());

		// get the ID of the source of the command
		final String id = ((AWInputComponent) ce.getSource()).getID();

		// descend the command tree based on the ID of the source
		DefaultExtendedListModel comboModel = null;
		// The find button is matched by id first; both command ids are fixed strings, and any
		// other source falls through to the combo box handler.
		if (participantPickerView.getParticipantFindId().equals(id))
		{
			// the source of the event was the button that loads a participant
			// picker page
			comboModel = (DefaultExtendedListModel) wrapper
					.getAttribute(participantPickerView
							.getParticipantComboModelId());
			// Kept in a field because the later OK command, on the picker results page, writes the
			// chosen name into this same text entry.
			participantTextEntry = (WTextEntry) page
					.findComponentById(participantPickerView
							.getParticipantTextId());
			setupParticipantSearch(comboModel, ce);
		}
		else if ("command.cancel".equals(id))
		{
			// go back to JSP path on a cancel command
			setForward(ce, participantPickerView.getUrl());
		}
		else if ("command.ok".equals(id))
		{
			// if ok was click on the participant picker page
			ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper
					.getAttribute("tablemodel.results");
			// Only the first selected row is used; the results view is set to single selection.
			// With nothing selected, no forward is set and the results page stays.
			Iterator selected = resultsTableModel.getSelectedObjects()
					.iterator();
			if (!selected.hasNext())
			{
				return;
			}
			Object addedParticipant = selected.next();
			// Anything that is not a Person is cast to Group, so the results table must hold only
			// people or groups.
			if (addedParticipant instanceof Person)
			{
				participantPickerView
						.setParticipantPerson((Person) addedParticipant);
				participantTextEntry.setText(((Person) addedParticipant)
						.getName());
			}
			else
			{
				participantPickerView
						.setParticipantGroup((Group) addedParticipant);
				participantTextEntry.setText(((Group) addedParticipant)
						.getName());
			}
			// Returns to the page that opened the picker after the chosen participant is stored in
			// the view bean.
			setForward(ce, participantPickerView.getUrl());
		}
		else
		{
			// handle radio button
			comboBoxCommandPerformed(ce);
		}
	}

	/**
	 * Method displays the correct participant type selected by the user
	 * 
	 * @param ce
	 *            command event fired by the combo box
	 * @throws ITIMUIException
	 *             on a processing error
	 */
	public void comboBoxCommandPerformed(CommandEvent ce) throws ITIMUIException
	{

		// get the participant page with the combo box
		AWPage page = (AWPage) wrapper.getAttribute(participantPickerView
				.getPageName());

		// get the combo box
		WComboBox comboBox = (WComboBox) ce.getSource();

		// get the layout and the text entry box
		WGridLayout layout = (WGridLayout) page
				.findComponentById(participantPickerView
						.getParticipantLayoutId());
		WTextEntry textEntry = (WTextEntry) page
				.findComponentById(participantPickerView.getParticipantTextId());

		// get the model to figure out which type was selected
		IExtendedListModel comboModel = comboBox.getModel();

		// process the possible selections
		int row = comboModel.getLeadSelectionIndex();
		// Rows 0 to 3 are types with no participant, 4 is a person and 5 is a group; this order
		// must match the combo model. Any other index changes nothing.
		switch (row)
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 :
				// these types need no participant selection, so hide the
				// section
				layout.setVisible(false);
				textEntry.setVisible(false);
				break;
			case 4 :
				// show the selected person in the text area
				textEntry.setLabel(JspUtils.getText(locale, "USER"));
				final Person person = participantPickerView
						.getParticipantPerson();
				// No participant chosen yet leaves the field empty instead of showing a stale or
				// null value.
				final String userText = (person != null) ? person.getName() : "";
				textEntry.setText(userText);
				layout.setVisible(true);
				textEntry.setVisible(true);
				break;
			case 5 :
				// show the selected group in the text area
				textEntry.setLabel(JspUtils.getText(locale, "GROUP"));
				Group group = participantPickerView.getParticipantGroup();
				final String groupText = (group != null)
						? group.getName()
						: "";
				textEntry.setText(groupText);
				layout.setVisible(true);
				textEntry.setVisible(true);
				break;
		}
	}

	/**
	 * Method sets up the participant search wizard
	 * 
	 * @param comboModel
	 *            the combo model
	 * @param ce
	 *            command event
	 * @throws ITIMUIException
	 *             on an ITIM processing error
	 */
	public void setupParticipantSearch(DefaultExtendedListModel comboModel,
			CommandEvent ce) throws ITIMUIException
	{

		// process the possible selections
		switch (comboModel.getLeadSelectionIndex())
		{
			// Rows 0 to 3 need no search page, so no forward is set and the current page stays.
			case 0 :
				break;
			case 1 :
				break;
			case 2 :
				break;
			case 3 :
				break;
			case 4 :
				setupPersonFilter();
				setForward(ce, "/jsp/person/person_filter.jsp");
				break;
			case 5 :
				// show the modal group wizard
				setupGroupFilter();
				setForward(ce, "/jsp/security/group_filter.jsp");
				break;
		}
	}

	/**
	 * Method sets up the person filter page used to search for a participant
	 * 
	 * @throws ITIMUIException
	 *             on an ITIM processing error
	 */
	public void setupPersonFilter() throws ITIMUIException
	{

		final String title1 = JspUtils.getPortfolio(locale,
				participantPickerView.getPortfolioKey1());
		final String title2 = JspUtils.getPortfolio(locale,
				participantPickerView.getPortfolioKey2());
		final String title3 = JspUtils.getTitle(locale, "PERSON_FILTER");
		final String title = JspUtils.getArrowed(locale, title1, title2, title3);

		AbstractFilterFindListener findListener = new PersonFilterFindListener();

		// The filter page is cleared before the title and keys are set, so earlier search state
		// does not carry over.
		PersonFilterView filterView = new PersonFilterView(this.wrapper, locale);
		filterView.clearPage();
		filterView.setTitle(title);
		filterView.setInstructionKey(participantPickerView
				.getPersonSearchInstructionKey());
		// This listener handles the OK and cancel commands of the filter page, which come back
		// here as "command.ok" and "command.cancel".
		filterView.setSelectCommandInfos(this, this);

		filterView.setFindListener(findListener);

		FilterResultsView resultsView = filterView.getResultsView();
		resultsView.setInstructionKey(participantPickerView
				.getPersonSearchResultsInstructionKey());
		resultsView.setSelectionMode("single");

		// The first page command is OK; its label becomes ADD for adding a participant.
		filterView.getPageCommandInfos()[0].setLabelKey("ADD");

		// doFinalSetup and set run last, after all settings, so the page is stored with its final
		// configuration.
		filterView.doFinalSetup();
		filterView.set();
	}

	/**
	 * Method sets up the group filter page used to search for a participant
	 * 
	 * @throws ITIMUIException
	 *             on an ITIM processing error
	 */
	public void setupGroupFilter() throws ITIMUIException
	{

		final String title1 = JspUtils.getPortfolio(locale,
				participantPickerView.getPortfolioKey1());
		final String title2 = JspUtils.getPortfolio(locale,
				participantPickerView.getPortfolioKey2());
		final String title3 = JspUtils.getTitle(locale, "GROUP_FILTER");
		String title = JspUtils.getArrowed(locale, title1, title2, title3);

		AbstractFilterFindListener findListener = new GroupFilterFindListener();

		GroupFilterView filterView = new GroupFilterView(this.wrapper, locale);
		// Unlike the person filter, the title here is built from keys and clearPage runs after
		// title and instructions are set; the local title string is replaced below for the details
		// link.
		filterView.setTitle(participantPickerView.getPortfolioKey1(),
				participantPickerView.getPortfolioKey2(), "GROUP_FILTER");
		filterView.setInstructionKey(participantPickerView
				.getGroupSearchInstructionKey());
		filterView.clearPage();
		filterView.setSelectCommandInfos(this, this);

		filterView.setFindListener(findListener);

		FilterResultsView resultsView = filterView.getResultsView();
		resultsView.setInstructionKey(participantPickerView
				.getGroupSearchResultsInstructionKey());
		resultsView.setSelectionMode("single");

		filterView.getPageCommandInfos()[0].setLabelKey("ADD");

		// Set up a link for the group page when you click the name
		title = NLSUtils.getArrowed(locale, filterView.getTitle(), NLSUtils
				.getTitle(locale, "GROUP_DETAILS"));
		// Group names in the results link to a details page whose breadcrumb title extends the
		// filter title.
		filterView.getResultsView().setHyperlinkCells(
				new HyperlinkTableCell[]{new HyperlinkTableCell(
						new GroupDetailsLinkListener(title))});
		// Column 1 uses the hyperlink renderer; it must be the column holding the linked name.
		filterView
				.getResultsView()
				.setHyperlinkCellRenderer(
						1,
						HyperlinkTableCellRenderer.class.getName());

		filterView.doFinalSetup();
		filterView.set();
	}

}
