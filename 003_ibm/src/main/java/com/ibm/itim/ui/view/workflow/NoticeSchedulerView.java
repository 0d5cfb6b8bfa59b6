/*
 * Combines a participant picker and a notice picker that share one session prefix and one page
 * name, for a page where a recipient and a notice template are chosen together. The constructor
 * builds both children and gives the notice picker a description key based on the type. The
 * setters pass url, title and message box id on to the children as needed, and set and unset
 * publish and clear both children's session attributes. setTitle has to run before set so the
 * notice picker's hyperlink cell is published.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.ParticipantPickerView;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NoticeSchedulerView {
	private static final Logger LOGGER = Logger.getLogger( NoticeSchedulerView.class.getPackage().getName() );
	/**
	 * Type values; any other value leaves the notice picker without a description key.
	 */
	public static final int CONFIRMATION    = 2;
	public static final int PARTICIPANT     = 1;
	public static final String PARTICIPANT_STR = "PARTICIPANT";
	public static final String CONFIRMATION_STR = "CONFIRMATION";

	/**
	 * Passed to both children, so every id they put in the session starts with this value.
	 */
	public final String SESSION_ID;

	//-----------------------------------------------------------------------
	//	Ivars
	//-----------------------------------------------------------------------
	protected SessionWrapper wrapper;
	protected Locale locale;
	protected String pageName;
	protected String title;
	protected String url;
	protected String mboxId;
	protected String portfolioKey1;
	protected String portfolioKey2;
	protected String descriptionLabelKey;
	protected ParticipantPickerView participantPickerView;
	protected NoticePickerView noticePickerView;
	protected int type;

	//-----------------------------------------------------------------------
	//	Methods
	//-----------------------------------------------------------------------
	public NoticeSchedulerView( SessionWrapper wrapper, String uniqueString, String pageName, int type) throws ITIMUIException {
		this.wrapper = wrapper;
		locale = (Locale)wrapper.getSession().getAttribute( "browserLocale" );
		SESSION_ID = uniqueString;
		this.pageName = pageName;
		this.type = type;

		this.participantPickerView = new ParticipantPickerView( this.wrapper, uniqueString, pageName );
		this.participantPickerView.setParticipantComboLabelKey( "RECIPIENT" );
		this.participantPickerView.setPersonSearchInstructionKey( "NOTICE_PERSON_SEARCH" );
		this.participantPickerView.setPersonSearchResultsInstructionKey( "NOTICE_PERSON_SELECT" );
		this.participantPickerView.setGroupSearchInstructionKey( "NOTICE_GROUP_SEARCH" );
		this.participantPickerView.setGroupSearchResultsInstructionKey( "NOTICE_GROUP_SELECT" );
		
		
		// Built after the participant picker with the same prefix, page name and type; its
		// constructor already searches for templates and can throw ITIMUIException.
		this.noticePickerView = new NoticePickerView( this.wrapper, SESSION_ID, pageName, type );
		
		switch (type) {
			case NoticeSchedulerView.PARTICIPANT:
				this.noticePickerView.setDescriptionKey( "REC_POL_FILTER_DETAILS_PARTICIPANT_TEMPLATES" );
				break;	
				
			case NoticeSchedulerView.CONFIRMATION:
				this.noticePickerView.setDescriptionKey( "REC_POL_FILTER_DETAILS_CONFIRMATION_TEMPLATES" );
				break;
			default:
				break;
		}	
	}

	/**
	 * Only the participant picker receives this id; the notice picker keeps its own derived
	 * message box id.
	 */
	public void setMBoxId( String mboxId ) {
		this.mboxId = mboxId;
		this.participantPickerView.setMBoxId( mboxId );
	}

	public void setUrl( String url ) {
		this.url = url;
		this.participantPickerView.setUrl( url );
		this.noticePickerView.setUrl( url );
	}

	public void setDescriptionLabelKey( String descriptionLabelKey ) {
		this.descriptionLabelKey = descriptionLabelKey;		
	}

	/**
	 * Joins the three keys into this view's own title, while the notice picker always uses the
	 * fixed title key "TEMPLATES".
	 */
	public void setTitle( String portfolioKey1, String portfolioKey2, String portfolioKey3 ) {
		this.portfolioKey1 = portfolioKey1;
		this.portfolioKey2 = portfolioKey2;
		this.participantPickerView.setTitle( portfolioKey1, portfolioKey2 );

		String title1 = JspUtils.getPortfolio(locale, portfolioKey1);
		String title2 = JspUtils.getPortfolio(locale, portfolioKey2);
		String title3 = JspUtils.getTitle(locale, portfolioKey3);

		this.title = JspUtils.getArrowed( locale, title1, title2, title3 );		

		this.noticePickerView.setTitle( portfolioKey1, portfolioKey2, "TEMPLATES" );
	}

	/**
	 * A participant that cannot be set is only logged as a warning, so the page still opens
	 * without a recipient.
	 */
	public void setParticipant( Participant participant ) {
		try {
			this.participantPickerView.setParticipant( participant );																				
		} catch ( ITIMUIException e ) {
			LOGGER.log( Level.WARNING, "PARTICIPANT_NOT_FOUND", e );
		}
	}

	/**
	 * Unlike setParticipant, failures here propagate, because setting a new template can save it
	 * and reload the table.
	 */
	public void setNotice( NoticeTemplate noticeTemplate ) throws ITIMUIException {
		this.noticePickerView.setNoticeTemplate( noticeTemplate );
	}

	public ParticipantPickerView getParticipantPickerView() {
		return this.participantPickerView;
	}

	public NoticePickerView getNoticePickerView() {
		return this.noticePickerView;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescriptionLabelKey() {
		return this.descriptionLabelKey;
	}

	public String getMBoxId() {
		return this.mboxId;
	}

	/**
	 * Participant picker first, then notice picker; unset clears them in the same order.
	 */
	public void set() {
		this.participantPickerView.set();
		this.noticePickerView.set();
	}

	public void unset() {
		this.participantPickerView.unset();
		this.noticePickerView.unset();
	}
}
