package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandInfo;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * View to support ITIM confirmations (which are the pages that interpose
 * themselves to give the user some information or warnings at the same time as
 * getting confirmation from the user whether the ITIM command (action) may be
 * performed).
 * 
 */
public class ConfirmationView extends AbstractPageView
{
	public static final String COPYRIGHT = "Northwind Systems Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger( ConfirmationView.class.getPackage().getName() );

	public static final String ID = ConfirmationView.class.getName();

	public static final String ID_PAGE_NAME = "page.confirmation";

	public static final String URL = "/jsp/common/confirmation.jsp";

	// key for MessageInfo
	public static final String ID_MESSAGE_INFO = "messageinfo.confirmation";

	/**
	 * Lists of ten or fewer items are shown in full; longer lists only show their count.
	 */
	private static final int MAX_DISPLAYABLE_LIST_SIZE = 10;

	public static final String ID_MESSAGE_PRODUCER = "confirm.message.producer";

	public static final String ID_MESSAGEBOX = "messagebox";

	private String groupKey = null;

	private String taskKey = null;

	private String confirmationKey = null;

	private LinkedHashMap actionMap = null;

	private String[] confirmationMessageArgs = null;

	/**
	 * Constructor for confirmations that have a message key and message args.
	 * 
	 * @param wrapper -the
	 *            wrapper for the user's session.
	 * @param locale -the
	 *            locale for the user's session.
	 * @param groupKey -the
	 *            key to use for the task group.
	 * @param taskKey -the
	 *            key to use for the task.
	 * @param confirmationMessageKey -the
	 *            key to use for the confirmation.
	 * @param confirmationMessageArgs -the
	 *            arguments to use for the confirmation.
	 * @param actionButtons -a
	 *            LinkedHashMap that maps keys for the names of the buttons to
	 *            command listeners that are invoked when the user presses the
	 *            buttons.
	 */
	public ConfirmationView( SessionWrapper wrapper, Locale locale,
			String groupKey, String taskKey, String confirmationMessageKey,
			String[] confirmationMessageArgs, LinkedHashMap actionButtons )
	{
		super( wrapper, locale );
		this.groupKey = groupKey;
		this.taskKey = taskKey;
		this.confirmationKey = confirmationMessageKey;
		// A null button map becomes an empty map, so set() produces no buttons instead of failing.
		this.actionMap = ( actionButtons != null ) ? actionButtons
				: new LinkedHashMap();
		this.confirmationMessageArgs = confirmationMessageArgs;
	}

	/**
	 * Constructor for confirmations whose message is set later.
	 * 
	 * @param wrapper -the
	 *            wrapper for the user's session.
	 * @param locale -the
	 *            locale for the user's session.
	 * @param groupKey -the
	 *            key to use for the task group.
	 * @param taskKey -the
	 *            key to use for the task.
	 * @param actionButtons -a
	 *            LinkedHashMap that maps keys for the names of the buttons to
	 *            command listeners that are invoked when the user presses the
	 *            buttons.
	 */
	public ConfirmationView( SessionWrapper wrapper, Locale locale,
			String groupKey, String taskKey, LinkedHashMap actionButtons )
	{
		super( wrapper, locale );
		this.groupKey = groupKey;
		this.taskKey = taskKey;
		this.actionMap = ( actionButtons != null ) ? actionButtons
				: new LinkedHashMap();
	}

	/**
	 * Returns the page name for this view page.
	 * 
	 * @return the page name for this view page.
	 */
	public String getPageName()
	{
		return ID_PAGE_NAME;
	}

	/**
	 * Returns the JSP URL for this view page.
	 * 
	 * @return the JSP URL for this view page.
	 */
	public String getUrl()
	{
		return URL;
	}

	public String getSubmitListenerId()
	{
		return null;
	}

	/**
	 * Bring the content of this view bean into the current scope so expression
	 * language can easily reference the values.
	 * 
	 */
	public void set()
	{
		CommandInfo[] commandArray = null;

		// Create button definitions for the user to press to authorize or deny
		// the command.
		if ( actionMap != null )
		{
			// Add a CommandInfo for each button given, mapping the button label
			// key
			// to a nls value and a ICommandListener for when user presses
			// button.
			commandArray = new CommandInfo[actionMap.size()];
			int i = 0;

			// The button order follows the LinkedHashMap insertion order.
			for ( Iterator buttonKeyIterator = actionMap.keySet().iterator(); buttonKeyIterator
					.hasNext(); )
			{
				String buttonKey = ( String ) buttonKeyIterator.next();
				String buttonText = NLSUtils.getText( _locale, buttonKey );
				ICommandListener buttonListener = ( ICommandListener ) actionMap
						.get( buttonKey );
				CommandInfo commandInfo = new CommandInfo( buttonKey,
						buttonText, buttonListener );
				commandArray[i] = commandInfo;
				i++;
			}
		}

		// Create the confirmation message.
		String confirmationMessage = NLSUtils.getLocalizedString( _locale,
				UIConfirmationResources.class.getName(), confirmationKey,
				confirmationMessageArgs );

		// Create MessageInfo and add it to the session that the
		// confirmation JSP will look for on reload.
		MessageInfo messageInfo = new MessageInfo( _locale,
				confirmationMessage, null, null, 2,
				1, null,
				commandArray, true );
		_wrapper.setAttribute( ID, this );
		_wrapper.setAttribute( ID_MESSAGE_INFO, messageInfo );
	}

	/**
	 * This method gets the title keys for the breadcrumbs.
	 */
	public String getTitle()
	{
		// Generates the title for the page: BreadCrumb: Task Group Name >
		// Portfolio Task > Page Name
		String translatedTitle = null;

		// Get keys for portfolio task title and confirmation title.
		String task = NLSUtils.getPortfolio( _locale, taskKey );
		// The last breadcrumb segment is always the fixed CONFIRMATION title and never comes from
		// the confirmation key.
		String title = NLSUtils.getTitle( _locale, "CONFIRMATION" );

		if ( groupKey == null )
		{
			translatedTitle = NLSUtils.getArrowed( _locale, task, title );
		}
		else
		{
			String group = NLSUtils.getPortfolio( _locale, groupKey );
			translatedTitle = NLSUtils.getArrowed( _locale, group, task, title );
		}
		return translatedTitle;
	}

	/**
	 * @return map.
	 */
	public LinkedHashMap getActionMap()
	{
		return actionMap;
	}

	/**
	 * @return string.
	 */
	public String getConfirmationKey()
	{
		return confirmationKey;
	}

	/**
	 * @return string.
	 */
	public String[] getConfirmationMessageArgs()
	{
		return confirmationMessageArgs;
	}

	/**
	 * @return string.
	 */
	public String getGroupKey()
	{
		return groupKey;
	}

	/**
	 * @return string.
	 */
	public String getTaskKey()
	{
		return taskKey;
	}

	/**
	 * set actionMap.
	 * 
	 * @param map -
	 *            map.
	 */
	public void setActionMap( LinkedHashMap map )
	{
		actionMap = map;
	}

	/**
	 * set confirmationKey.
	 * 
	 * @param string -
	 *            string.
	 */
	public void setConfirmationKey( String string )
	{
		confirmationKey = string;
	}

	/**
	 * set confirmationMessageArgs.
	 * 
	 * @param strings -
	 *            string[].
	 */
	public void setConfirmationMessageArgs( String[] strings )
	{
		confirmationMessageArgs = strings;
	}

	/**
	 * set groupKey.
	 * 
	 * @param string -
	 *            string.
	 */
	public void setGroupKey( String string )
	{
		groupKey = string;
	}

	/**
	 * set taskKey.
	 * 
	 * @param string -
	 *            string.
	 */
	public void setTaskKey( String string )
	{
		taskKey = string;
	}

	/**
	 * get messageinfo ID.
	 * 
	 * @return String - message info id.
	 */
	public String getMessageInfoId()
	{
		return ID_MESSAGE_INFO;
	}

	/**
	 * Sets a list of items (that the user must confirm) in the confirmation
	 * message. Short lists are included in the message. Long lists are merely
	 * counted in the confirmation message.
	 * 
	 * @param list The
	 *            list of items (or not) the user must confirm.
	 * @param shortListConfirmationMessageKey confirmation message for short
	 *            lists.
	 * @param longListConfirmationMessageKey confirmation message for long lists.
	 */
	public void setListAsMessageArg( List list,
			String shortListConfirmationMessageKey,
			String longListConfirmationMessageKey )
	{

		String confirmProceed = NLSUtils.getLocalizedString( _locale,
				UIConfirmationResources.class.getName(), "CONFIRM_PROCEED" );

		// For example, 12 items give the long-list key with the arguments {"12", proceed text}.
		if ( list.size() <= MAX_DISPLAYABLE_LIST_SIZE )
		{
			StringBuffer listBuffer = new StringBuffer();
			listBuffer.append( "<br><b><ul>" );

			for ( Iterator listIterator = list.iterator(); listIterator
					.hasNext(); )
			{
				String listItem = ( String ) listIterator.next();
				listBuffer.append( "<li>" );
				// Items are escaped before being appended to the HTML.
				listBuffer.append( SimpleTextBuilder.purgeXMLSpecialChars( String.valueOf( listItem ) ) );
				listBuffer.append( "</li>" );
			}
			listBuffer.append( "</ul></b>" );

			confirmationMessageArgs = new String[] { listBuffer.toString(),
					confirmProceed };

			confirmationKey = shortListConfirmationMessageKey;
		}
		else
		{
			confirmationKey = longListConfirmationMessageKey;

			confirmationMessageArgs = new String[] {
					String.valueOf( list.size() ), confirmProceed };
		}
	}

	/**
	 * Adds warning message producer as consumer of message producer and adds to
	 * session.
	 * 
	 * @param producer
	 */
	public void setMessageProducer( IMessageProducer producer )
	{
		// An existing message box is reused, so consumers from earlier producers stay on it.
		WMessageBox messageBox = ( WMessageBox ) _wrapper
				.getAttribute( ID_MESSAGEBOX );

		if ( messageBox == null )
		{
			messageBox = new WMessageBox( _wrapper.getSession() );
		}

		// add consumer
		producer.addConsumer( messageBox );

		_wrapper.setAttribute( ID_MESSAGE_PRODUCER, producer );
		_wrapper.setAttribute( ID_MESSAGEBOX, messageBox );
	}

	/**
	 * Gets message producer from session.
	 * 
	 * @return Message producer
	 */
	public IMessageProducer getMessageProducer()
	{
		return ( IMessageProducer ) _wrapper
				.getAttribute( ID_MESSAGE_PRODUCER );
	}

	/**
	 * Gets message box from session.
	 * 
	 * @return the message box
	 */
	public WMessageBox getMessageBox()
	{
		return ( WMessageBox ) _wrapper.getAttribute( ID_MESSAGEBOX );
	}

	/**
	 * Returns true if the view contains warnings; false, otherwise.
	 * 
	 * @return true if the view contains warnings; false, otherwise.
	 */
	public boolean hasWarnings()
	{
		// false if the attribute doesn't exist in the session
		return ( getMessageProducer() != null );
	}

	public void clearPage()
	{
		super.clearPage();
		_wrapper.removeAttribute( ID_MESSAGE_PRODUCER );
		_wrapper.removeAttribute( ID_MESSAGEBOX );
	}
}
