package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.view.MessagePageView;

import java.util.Locale;

/**
 * 
 * Page that is shown when a person managing an account tasks only to find out that
 * they have no subordinates which have accounts on them.
 * 
 * 
 */
public class ManagerNoSubordinatesView extends MessagePageView {
	
	/**
	 * Constructor
	 * 
	 * @param wrapper session wrapper 
	 * @param locale user locale
	 * @param taskKey key that identifies a task
	 */
	public ManagerNoSubordinatesView (SessionWrapper wrapper, Locale locale, String taskKey ) {
		// The group key is fixed, and the caller's task key picks which task is named.
		super( wrapper, locale, "MANAGE_SUBORDINATES_ACCOUNTS", taskKey  );
		setMessageKey( "MANAGER_NO_SUBORDINATES" );
		// The page's only action closes the task, since there is no subordinate account to act on.
		setSubmitListener( new TaskCloseListener() );
	}	
	
}
