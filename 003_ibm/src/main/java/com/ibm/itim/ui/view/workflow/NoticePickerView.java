/*
 * Lists the notice templates of one type in a selectable table and publishes that table, its
 * command buttons and its hyperlink cell to the session for the JSP page. The constructor builds
 * every session id from one caller-given prefix, wires the create, create-like, change and delete
 * commands to one shared NoticePickerListener and fills the table through loadNoticeTableModel.
 * Callers then call setTitle, setDescriptionKey and setUrl, and call set before the page renders
 * and unset afterwards. The current template lives in the table selection while the page is active
 * and in the noticeTemplate field otherwise.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.workflow.NoticePickerListener;
import com.ibm.itim.ui.listener.workflow.NoticeTableSelectListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoticePickerView {
	//-----------------------------------------------------------------------
	//	Constants
	//-----------------------------------------------------------------------
	public final String SESSION_ID;
	public final String ID_NOTICE_MBOX;
	public final String ID_NOTICE_CREATE;
	public final String ID_NOTICE_CREATELIKE;
	public final String ID_NOTICE_CHANGE;
	public final String ID_NOTICE_DELETE;
	public final String ID_NOTICE_DESCRIPTION_ARGS;
	public final String ID_NOTICE_TABLE_MODEL;
	public final String ID_CELL_NOTICE;

	//-----------------------------------------------------------------------
	//	Ivars
	//-----------------------------------------------------------------------
	protected SessionWrapper wrapper;
	protected Locale locale;
	protected String url;
	protected String pageName;
	protected String noticeTitle;
	protected String descriptionKey;
        /**
         * Filled once in the constructor; set and unset walk this list to publish or clear each
         * command's listener.
         */
        protected List noticeCommandInfos = new ArrayList();

        /**
         * Empty until setTitle runs, so a set call made before setTitle publishes no hyperlink
         * cell.
         */
        protected List noticeColumnCustomizerInfos = new ArrayList();
        protected ItimExtendedTableModel noticeTableModel = new ItimExtendedTableModel();

	protected NoticePickerListener noticeActionsListener;

	protected String portfolioKey1;
    protected String portfolioKey2;
	/**
	 * Notification type passed to the search in loadNoticeTableModel; it picks which templates the
	 * table lists.
	 */
	protected int type;
	
	/**
	 * Last known template, used when the page is not active and returned as is by
	 * getNoticeTemplate in that case.
	 */
	protected NoticeTemplate noticeTemplate;

	//-----------------------------------------------------------------------
	//	Methods
	//-----------------------------------------------------------------------
	public NoticePickerView( SessionWrapper wrapper, String uniqueString, String pageName, int type ) throws ITIMUIException {
		this.wrapper = wrapper;
		locale = (Locale)wrapper.getSession().getAttribute( "browserLocale" );
		SESSION_ID = uniqueString;
		this.pageName = pageName;
		this.type = type;
		
		// Each id is the prefix plus a fixed suffix: a prefix of "wf1" gives "wf1_notice_mbox",
		// "wf1_notice_create" and so on.
		ID_NOTICE_MBOX = new StringBuffer().append( SESSION_ID ).append( "_notice_mbox" ).toString();
		ID_NOTICE_CREATE = new StringBuffer().append( SESSION_ID ).append( "_notice_create" ).toString();
		ID_NOTICE_CREATELIKE = new StringBuffer().append( SESSION_ID ).append( "_notice_createlike" ).toString();
		ID_NOTICE_CHANGE = new StringBuffer().append( SESSION_ID ).append( "_notice_change" ).toString();
		ID_NOTICE_DELETE = new StringBuffer().append( SESSION_ID ).append( "_notice_delete" ).toString();
		ID_NOTICE_DESCRIPTION_ARGS = new StringBuffer().append( SESSION_ID ).append( "_notice_description_args" ).toString();
		ID_NOTICE_TABLE_MODEL = new StringBuffer().append( SESSION_ID ).append( "_notice_table_model" ).toString();
		ID_CELL_NOTICE = new StringBuffer().append( SESSION_ID ).append( "_notice_cell" ).toString();

		// Two display columns, filled row by row in loadNoticeTableModel from each template's name
		// and subject.
		noticeTableModel.addColumn( JspUtils.getText( locale, "NAME" ) );
		noticeTableModel.addColumn( JspUtils.getText( locale, "SUBJECT" ) );
		noticeActionsListener = new NoticePickerListener( wrapper, this );

		// The enable mode is what isResultsTableCommandInfoEnabled checks; only create uses
		// MODE_ENABLE_ALWAYS and so is enabled on an empty table.
		CommandInfo createButton = new CommandInfo( ID_NOTICE_CREATE, "CREATE_DOTTED", ID_NOTICE_CREATE, noticeActionsListener, CommandInfo.MODE_ENABLE_ALWAYS );
		CommandInfo createLikeButton = new CommandInfo( ID_NOTICE_CREATELIKE, "CREATE_LIKE_DOTTED", ID_NOTICE_CREATELIKE, noticeActionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT );
		CommandInfo changeButton = new CommandInfo( ID_NOTICE_CHANGE, "CHANGE", ID_NOTICE_CHANGE, noticeActionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT );
		CommandInfo deleteButton = new CommandInfo( ID_NOTICE_DELETE, "DELETE", ID_NOTICE_DELETE, noticeActionsListener, CommandInfo.MODE_ENABLE_SELECTION );
		// Clears the list so it holds exactly these four commands, in this order.
		noticeCommandInfos.clear();

		noticeCommandInfos.add( createButton );
		noticeCommandInfos.add( createLikeButton );
		noticeCommandInfos.add( changeButton );
		noticeCommandInfos.add( deleteButton );

		// The selection listener gets the same command list the page shows, so it works on the
		// same CommandInfo objects.
		NoticeTableSelectListener noticeTableListener = new NoticeTableSelectListener( this, getPageName(), this.noticeCommandInfos );
		noticeTableModel.addListSelectionListener( noticeTableListener );

		// Runs last because it needs the columns added above and the type stored earlier; a search
		// failure leaves the constructor by ITIMUIException.
		loadNoticeTableModel();
		
	}
	
	
	/**
	 * Stores the two portfolio keys for the getters and builds the page title from titleKey alone.
	 */
	public void setTitle( String portfolioKey1, String portfolioKey2, String titleKey ) {
            this.portfolioKey1 = portfolioKey1;
            this.portfolioKey2 = portfolioKey2;
            String title1 = JspUtils.getPortfolio( locale, portfolioKey1 );
            String title2 = JspUtils.getPortfolio( locale, portfolioKey2 );
            JspUtils.getArrowed( locale, title1, title2 );
            noticeTitle = JspUtils.getTitle( locale, titleKey );
            
            // create the column customizers
            ColumnCustomizerInfo subjectColumn = new ColumnCustomizerInfo( ID_CELL_NOTICE, "1", new HyperlinkTableCell( noticeActionsListener ) );
            // Cleared first so repeated setTitle calls keep a single column customizer.
            noticeColumnCustomizerInfos.clear();

            noticeColumnCustomizerInfos.add( subjectColumn );
	}

	public void setDescriptionKey( String descriptionKey ) {
            this.descriptionKey = descriptionKey;
	}

	public void setUrl( String url ) {
            this.url = url;
	}

	/**
	 * Adds a template to the table when needed, selects it and stores it.
	 */
	public void setNoticeTemplate( NoticeTemplate noticeTemplate ) throws ITIMUIException {
		//save the template if it is not in the table yet
	    if ( noticeTemplate != null && !noticeTableModel.getAllObjects().contains( noticeTemplate ) ) {
			noticeTemplate.save();	
			loadNoticeTableModel();
	    }

		//select the template in the table
		if ( noticeTemplate != null ) {
                    int index = noticeTableModel.getAllObjects().indexOf( noticeTemplate );
                    // Selects only that one row, making it the first (and only) selected object
                    // that getNoticeTemplate and isResultsTableCommandInfoEnabled read.
                    noticeTableModel.setSelectionInterval( index, index, null );
		}
		this.noticeTemplate = noticeTemplate;
	}
	
	/**
	 * Returns the table selection while the page attribute is in the session and the stored field
	 * otherwise.
	 */
	public NoticeTemplate getNoticeTemplate() {
		//take the template from the table selection while the page is active
		if ( wrapper.getAttribute( getPageName() ) != null ) {				    		
		    Collection selObjs = noticeTableModel.getSelectedObjects();
		    
		    //use the first selected template
		    if ( selObjs.size() != 0 ) {
			    Iterator iterator = selObjs.iterator();
			    // With several rows selected, the first one the iterator yields wins; the field is
			    // overwritten so the choice remains after the page is gone.
			    this.noticeTemplate = (NoticeTemplate) iterator.next();
		    } else {
		    	this.noticeTemplate = null;
		    }
		}
		
		return this.noticeTemplate;			
	}

        public String getUrl() {
            return url;
	}

	public String getPortfolioKey2() {
            return portfolioKey2;
	}

	public String getPortfolioKey1() {
            return portfolioKey1;
	}

	public String getPageName() {
            return pageName;
	}

	public int getType() {
            return type;
	}

	public String getMessageBoxId() {
            return ID_NOTICE_MBOX;
	}

	public String getLabellKey() {
            return null;
	}

	public String getDescriptionKey() {
            return descriptionKey;
	}

	public String getDescriptionArgsId() {
            return ID_NOTICE_DESCRIPTION_ARGS;
	}

	public String getTitle() {
            return noticeTitle;
	}

	public String getTableModelId() {
		return ID_NOTICE_TABLE_MODEL;
	}

	public List getCommandInfos() {
		return noticeCommandInfos;
	}

	public List getColumnCustomizerInfos() {
		return noticeColumnCustomizerInfos;
	}

	/**
	 * Publishes the table model, each command listener under its listener id and each column cell
	 * under its cell scope id, for the JSP to look up.
	 */
	public void set() {
            wrapper.setAttribute( ID_NOTICE_TABLE_MODEL, noticeTableModel );
            List commandInfos = getCommandInfos();

            for ( int i = 0; i < commandInfos.size(); i++ ) {
                CommandInfo commandInfo = (CommandInfo)commandInfos.get( i );
                wrapper.setAttribute( commandInfo.getCommandListenerId(), commandInfo.getCommandListener() );
            }

            List ccInfos = getColumnCustomizerInfos();

            for ( int i = 0; i < ccInfos.size(); i++ ) {
                ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get( i );
                wrapper.setAttribute( ccInfo.getCellScopeId(), ccInfo.getLinkCell() );
            }
	}

	/**
	 * Mirrors set by storing null under the same ids it wrote.
	 */
	public void unset() {
            wrapper.setAttribute( ID_NOTICE_TABLE_MODEL, null );
            List commandInfos = getCommandInfos();

            for ( int i = 0; i < commandInfos.size(); i++ ) {
                CommandInfo commandInfo = (CommandInfo)commandInfos.get( i );
                wrapper.setAttribute( commandInfo.getCommandListenerId(), null );
            }

            List ccInfos = getColumnCustomizerInfos();

            for ( int i = 0; i < ccInfos.size(); i++ ) {
                ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get( i );
                wrapper.setAttribute( ccInfo.getCellScopeId(), null );
            }
	}

	/**
	 * Returns "true" or "false" as text for the page; change and delete stay off while a system
	 * default template is the first selected row.
	 */
	public String isResultsTableCommandInfoEnabled( CommandInfo commandInfo ) {
		//determine if the selected tempalte is default
		boolean isDefault = false;
		// Only the first selected template is checked, and only when a selection exists.
		if ( noticeTableModel.isEmpty() == false ) {
                    Collection selObjs = noticeTableModel.getSelectedObjects();
                    Iterator iterator = selObjs.iterator();
                    if ( iterator.hasNext() ) {
                        NoticeTemplate noticeTemplate = (NoticeTemplate)iterator.next();
                        // Only the first selected object counts; with no selection isDefault stays
                        // false.
                        isDefault = noticeTemplate.isSystemDefault();
                    }
		}
		
		boolean invisibleCommand = false;
                invisibleCommand = ID_NOTICE_CHANGE.equals(commandInfo.getCommandName()) ||
                        ID_NOTICE_DELETE.equals(commandInfo.getCommandName());
		
		// Starts true only for create; create-like, change and delete start false and can only be
		// switched on below.
		boolean buttonsEnabled = CommandInfo.MODE_ENABLE_ALWAYS == commandInfo.getEnableMode();
		
		//do not allow CHANGE/DELETE buttons on the table if the default template is selected (disabled)		
		if ((!invisibleCommand || isDefault == false) && !noticeTableModel.isEmpty()) {
			buttonsEnabled = true;		
		}
		
		return String.valueOf( buttonsEnabled );
	}
	
	/**
	 * Replaces the table contents with the current notifications of this picker's type.
	 */
	public void loadNoticeTableModel() throws ITIMUIException {
            Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance( wrapper.getSession() );
            List notices = search.getNotifications( type );
            // Cleared only after the search returns, so a failed search leaves the old rows in
            // place.
            noticeTableModel.clear();
            
            for ( int i = 0; i < notices.size(); i++ ) {
                NoticeTemplate notice = (NoticeTemplate)notices.get( i );
                // Each row holds the display values plus the template itself, which is what
                // getSelectedObjects and getAllObjects later return.
                noticeTableModel.addRow( new Object[] {notice.getName(), notice.getSubject()}, notice );
            }
	}
}
