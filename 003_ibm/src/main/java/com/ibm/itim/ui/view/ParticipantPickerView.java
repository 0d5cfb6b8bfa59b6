package com.ibm.itim.ui.view;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.ParticipantPickerListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * Page helper for choosing a workflow participant. Its session keys are all prefixed with the
 * given sessionId, so two pickers in one session need different prefixes to avoid overwriting each
 * other.
 */
public class ParticipantPickerView {
	/**
	 * These constants are positions in the combo model, not participant type codes; getParticipant
	 * and getResolvedType translate between the two.
	 */
	public static final int 	ADMIN 				= 0;
	public static final int 	SERVICE_OWNER 		= 1;
	public static final int 	SUPERVISOR 			= 2;
	public static final int 	REQUESTEE 			= 3;
	public static final int 	USER 				= 4;
	public static final int 	GROUP 				= 5;

	public final String SESSION_ID;
	public final String ID_PARTICIPANT_COMBO_MODEL;
	public final String ID_PARTICIPANT_COMBO_LISTENER;
	public final String ID_PARTICIPANT_PARTICIPANT_LAYOUT;
	public final String ID_PARTICIPANT_PARTICIPANT_TEXT;
	public final String ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR;
	public final String ID_PARTICIPANT_FIND;
	public final String ID_PARTICIPANT_FIND_LISTENER;

	protected String pageName;
	protected String mboxId;
	protected String comboLabelKey;
	protected String url;
	protected String title;
	protected String portfolioKey1;
	protected String portfolioKey2;
	protected String personSearchInstructionKey;
	protected String groupSearchInstructionKey;
	protected String personSearchResultsInstructionKey;
	protected String groupSearchResultsInstructionKey;
	protected Person participantPerson;
	protected Group participantGroup;
	protected Participant participant;
	protected SessionWrapper wrapper;
	protected Locale locale;
	protected ITIMListener comboListener;
	protected ITIMListener findListener;
	protected ITIMRequiredValidator reqValidator;
	private DefaultExtendedListModel comboModel = new DefaultExtendedListModel();

	public ParticipantPickerView(SessionWrapper wrapper, String sessionId, String pageName) {
		this.wrapper = wrapper;
		// The locale comes from the session attribute "browserLocale"; if that is absent, locale
		// is null and every text lookup below receives null.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
		SESSION_ID = sessionId;
		this.pageName = pageName;
		ID_PARTICIPANT_COMBO_MODEL = SESSION_ID + "_id_participant_combo_model";
		ID_PARTICIPANT_COMBO_LISTENER = SESSION_ID + "_id_participant_combo_listener";
		ID_PARTICIPANT_PARTICIPANT_LAYOUT = SESSION_ID + "_id_participant_participant_layout";
		ID_PARTICIPANT_PARTICIPANT_TEXT = SESSION_ID + "_id_participant_participant_text";
		ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR = SESSION_ID + "_id_participant_participant_text_validator";
		ID_PARTICIPANT_FIND = SESSION_ID + "_id_participant_find";
		ID_PARTICIPANT_FIND_LISTENER = SESSION_ID + "_id_participant_find_listener";

		// One listener object serves both the find button and the combo box, so events from either
		// reach the same ParticipantPickerListener.
		findListener = new ParticipantPickerListener(wrapper, this);
		comboListener = findListener;
		reqValidator = new ITIMRequiredValidator();

		// Items are added in index order 0 to 5, so each list position matches its constant;
		// reordering these lines would shift every selection.
		comboModel.add(ADMIN,      JspUtils.getText(locale, "ADMINISTRATOR"));
		comboModel.add(SERVICE_OWNER, JspUtils.getText(locale, "SERVICE_OWNER"));
		comboModel.add(SUPERVISOR, JspUtils.getText(locale, "SUPERVISOR"));
		comboModel.add(REQUESTEE, JspUtils.getText(locale, "PARTICIPANT_ACCOUNT_OWNER"));
		comboModel.add(USER, JspUtils.getText(locale, "USER"));
		comboModel.add(GROUP, JspUtils.getText(locale, "GROUP"));
	}


	/**
	 * Sets the participant's Person object.
	 * @param person The new participant's Person object.
	 */
	public void setParticipantPerson(Person person) {
		participantPerson = person;
	}


	/**
	 * Sets the participant's Group object.
	 * @param group The new participant's Group object.
	 */
	public void setParticipantGroup(Group group) {
		participantGroup = group;
	}


	/**
	 * Set the mboxID to use when invoking the search.
	 */
	public void setMBoxId(String mboxID) {
		this.mboxId = mboxID;
	}


	/**
	 * Set the key ID used to get the NLS used for the label.
	 */
	public void setParticipantComboLabelKey(String key) {
		comboLabelKey = key;
	}


	/**
	 * Sets the participant.
	 * 
	 * @param participant
	 *            The new participant.
	 */
	public void setParticipant(Participant participant) throws ITIMUIException{
		// A null participant throws NullPointerException here. Only types 1 (group) and 3 (user)
		// carry an object to cache; for other types the cached person and group are left as they
		// were.
		this.participant = participant;
	    switch (participant.getType())
	      {
	      	case 1: // group participant
	      		setParticipantGroup((Group)participant.getParticipantObject());
	      		break;

	        case 3: // user participant
	          setParticipantPerson((Person)participant.getParticipantObject());
	          break;
	      }

	}


	/**
	 * Sets the URL of the page.
	 * 
	 * @param url
	 *            The URL of the page.
	 */
	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * Sets the page title to be an arrow separated string of the the two portfolio keys passed in.
	 * 
	 * @param portfolioKey1 the first portfolio key.
	 * @param portfolioKey2 the second portfolio key.
	 */
	public void setTitle(String portfolioKey1, String portfolioKey2) {
		this.portfolioKey1 = portfolioKey1;
		this.portfolioKey2 = portfolioKey2;
		// Stores the raw keys for later use and builds the title, for example "group -> task",
		// from their localized display names.
		String displayName1 = JspUtils.getPortfolio(locale, portfolioKey1);
		String displayName2 = JspUtils.getPortfolio(locale, portfolioKey2);
		title = JspUtils.getArrowed(locale, displayName1, displayName2);
	}


	/**
	 * Set the personSearchInstructionKey.
	 * 
	 * @param personSearchInstructionKey
	 *            The new personSearchInstructionKey.
	 */
	public void setPersonSearchInstructionKey(String personSearchInstructionKey) {
		this.personSearchInstructionKey = personSearchInstructionKey;
	}


	/**
	 * Set the groupSearchInstructionKey.
	 * 
	 * @param groupSearchInstructionKey
	 *            The new groupSearchInstructionKey.
	 */
	public void setGroupSearchInstructionKey(String groupSearchInstructionKey) {
		this.groupSearchInstructionKey = groupSearchInstructionKey;
	}


	/**
	 * Set the personSearchResultsInstructionKey.
	 * 
	 * @param newPersonSearchResultsInstructionKey
	 *            The new personSearchResultsInstructionKey.
	 */
	public void setPersonSearchResultsInstructionKey(String newPersonSearchResultsInstructionKey) {
		personSearchResultsInstructionKey = newPersonSearchResultsInstructionKey;
	}


	/**
	 * Set the groupSearchResultsInstructionKey.
	 * 
	 * @param newGroupSearchResultsInstructionKey
	 *            The new groupSearchResultsInstructionKey.
	 */
	
	public void setGroupSearchResultsInstructionKey(String newGroupSearchResultsInstructionKey) {
		groupSearchResultsInstructionKey = newGroupSearchResultsInstructionKey;
	}


	/**
	 * Gets the participant's Person object.
	 * 
	 * @return The participant's person object
	 */
	public Person getParticipantPerson() {
		return participantPerson;
	}


	/**
	 * Gets the participant's Group object.
	 * 
	 * @return The participant's group object
	 */
	public Group getParticipantGroup() {
		return participantGroup;
	}


	/**
	 * Gets the personSearchResultsInstructionKey.
	 * 
	 * @return Returns the personSearchResultsInstructionKey.
	 */
	public String getPersonSearchResultsInstructionKey() {
		return personSearchResultsInstructionKey;
	}


	/**
	 * Gets the groupSearchResultsInstructionKey.
	 * 
	 * @return Returns the groupSearchResultsInstructionKey.
	 */
	public String getGroupSearchResultsInstructionKey() {
		return groupSearchResultsInstructionKey;
	}


	/**
	 * Gets the personSearchInstructionKey.
	 * 
	 * @return Returns the personSearchInstructionKey.
	 */
	public String getPersonSearchInstructionKey() {
		return personSearchInstructionKey;
	}


	/**
	 * Gets the groupSearchInstructionKey.
	 * 
	 * @return Returns the groupSearchInstructionKey.
	 */
	public String getGroupSearchInstructionKey() {
		return groupSearchInstructionKey;
	}


	/**
	 * Gets the first of the two keys forming the breadcrumb trail.
	 * @return The first portfolio key.
	 */
	public String getPortfolioKey1() {
		return portfolioKey1;
	}
	
	public String getPortfolioKey2() {
		return portfolioKey2;
	}

	/**
	 * Gets the page title label.
	 * @return The title string.
	 */
	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}


	/**
	 * Gets the participant. Update the type based on the lead combo box selection.
	 * 
	 * @return The participant.
	 */
	public Participant getParticipant() {
		// The combo selection is only applied while an attribute is stored under pageName;
		// otherwise the participant is returned unchanged.
		if (wrapper.getAttribute(pageName) != null) {
			// Maps the combo index back to a participant type code: ADMIN 0, SERVICE_OWNER 4,
			// SUPERVISOR 5, REQUESTEE 6. USER and GROUP keep the type and only swap in the object
			// chosen by search, if one has been set.
			switch (comboModel.getLeadSelectionIndex()) {
				case ADMIN:
					participant.setType(0);
					break;
				case SERVICE_OWNER:
					participant.setType(4);
					break;
				case SUPERVISOR:
					participant.setType(5);
					break;
				case REQUESTEE:
					participant.setType(6);
					break;
				case USER:
					if (participantPerson != null) {
						participant.setParticipantObject(participantPerson);
					}
					break;
				case GROUP:
					if (participantGroup != null) {
						participant.setParticipantObject(participantGroup);
					}
					break;
			}
		}
		return participant;
	}

	
	/**
	 * Gets the page name.
	 */
	public String getPageName() {
		return pageName;
	}


	/**
	 * @return ID_PARTICIPANT_COMBO_MODEL
	 */
	public final String getParticipantComboModelId() {
		return ID_PARTICIPANT_COMBO_MODEL;
	}


	/**
	 * Gets the Label key ID.
	 */
	public String getParticipantComboLabelKey() {
		return comboLabelKey;
	}


	/**
	 * @return ID_PARTICIPANT_COMBO_LISTENER
	 */
	public String getParticipantComboListenerId() {
		return ID_PARTICIPANT_COMBO_LISTENER;
	}


	/**
	 * @return ID_PARTICIPANT_PARTICIPANT_LAYOUT
	 */
	public String getParticipantLayoutId() {
		return ID_PARTICIPANT_PARTICIPANT_LAYOUT;
	}


	/**
	 * @return ID_PARTICIPANT_PARTICIPANT_TEXT
	 */
	public String getParticipantTextId() {
		return ID_PARTICIPANT_PARTICIPANT_TEXT;
	}


	/**
	 * @return String participant display name associate with this participant
	 */
	public String getParticipantText() {
		// Throws NullPointerException if no participant has been set.
		return participant.getDisplayName(locale);
	}


	/**
	 * @return ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR
	 */
	public String getParticipantTextValidatorId() {
		return ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR;
	}


	/**
	 * @return ID_PARTICIPANT_FIND
	 */
	public String getParticipantFindId() {
		return ID_PARTICIPANT_FIND;
	}


	/**
	 * @return ID_PARTICIPANT_FIND_LISTENER
	 */
	public String getParticipantFindListenerId() {
		return ID_PARTICIPANT_FIND_LISTENER;
	}


	/**
	 * @return mboxId the MBox ID of the current search.
	 */
	public String getMBoxId() {
		return mboxId;
	}


	/**
	 * Stores the listeners, combo model and validator in the session.
	 */
	public void set() {
		// All four objects go under prefixed keys so the page can look them up; unset() clears
		// exactly the same keys.
		wrapper.setAttribute(ID_PARTICIPANT_COMBO_LISTENER, comboListener);
		wrapper.setAttribute(ID_PARTICIPANT_COMBO_MODEL, comboModel);
		wrapper.setAttribute(ID_PARTICIPANT_FIND_LISTENER, findListener);
		wrapper.setAttribute(ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR,
			reqValidator);

	}
	
	
	/**
	 * Removes the listeners, combo model and validator from the session.
	 */
	public void unset() {
		// The attributes are set to null rather than removed, so a later lookup returns null.
		wrapper.setAttribute(ID_PARTICIPANT_COMBO_LISTENER, null);
		wrapper.setAttribute(ID_PARTICIPANT_COMBO_MODEL, null);
		wrapper.setAttribute(ID_PARTICIPANT_FIND_LISTENER, null);
		wrapper.setAttribute(ID_PARTICIPANT_PARTICIPANT_TEXT_VALIDATOR, null);

	}
	/**
	 * Maps the participant type to the combo box index.
	 * @return int type
	 */
	public int getResolvedType(){
		// Unknown type codes fall back to ADMIN, the first combo entry. This is the inverse of the
		// mapping in getParticipant; for example, type 6 gives REQUESTEE (index 3).
		int type = ADMIN;
	    switch (participant.getType())
	      {
	        case 0:
	          type = ADMIN;
	          break;
	        case 1:
	          type = GROUP;
	          	break;
	
	        case 6:
	          type = REQUESTEE;
	          break;
	          
	        case 4:
	          type = SERVICE_OWNER;
	          break;
	
	        case 5:
	          type = SUPERVISOR;
	          break;
	
	        case 3:
	          type = USER;
	          break;
	      }
	    return type;
	}

}
