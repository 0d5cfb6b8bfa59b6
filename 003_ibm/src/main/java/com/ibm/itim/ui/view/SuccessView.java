package com.ibm.itim.ui.view;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * SuccessView is used by the Success JSP to generate the view.
 * 
 * The SuccessView optionally include a map of related tasks that are displayed after the main "Success" message.
 * The main use case for this is to provide tasks associated with object after a task has completed.
 * 
 * For example,
 * Account has just been created.  Existing personnel on the account may need to have a password reset.
 * 
 * The getOtherTaskTextKeys, getTextArgsIdForOtherTaskTextKey, and getListenerIdForOtherTaskTextKey
 * are for the use in the success.jsp page.
 */


public class SuccessView extends AbstractPageView {

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(SuccessView.class.getPackage().getName());

    public static final String [][] OTHER_TASKS_VIEW_REQUEST_STATUS = { {"VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS"}};

    public static final String URL = "/jsp/common/success.jsp";

	/**
	 * The id associated with this View.
	 */
	public static final String ID = "view.success";
	/**
	 * The listener id prefix to retrieve stored "other" listeners
	 */
	private static final String BASEID_LISTENER_OTHER_TASK = "listener.success.other_task.";
	
	/**
	 * The prefix for the id associated with text args of other success view tasks
	 */
	private static final String BASEID_TEXT_ARGS_OTHER_TASK = "text_args_success_other_task_";
	/**
	 * The id associated with the message producer
	 */
	public static final String ID_MESSAGE_PRODUCER = "message.producer";
	/**
	 * The id associated with the WMessageBox
	 */
	public static final String ID_MESSAGEBOX = "messagebox";
	/**
	 * The id associated with the ok button listener
	 */
	public static final String ID_BUTTON_LISTENER = "id_button_listener";
	
	/**
	 * The map of session objects (id, object) to store for the later rendering
	 * of the UI
	 */
	protected Map _sessionObjectsMap;
	/**
	 * The success message key for the header of the result page.
	 */
	private String _successMessageKey;
	/**
	 * The args for the above succes message.
	 */
	private String[] _successMessageArgs;
	
    /**
     * The tab group key. (Tab of the page that redirected to this page).
     */
    private String _groupKey;
    /**
     * The navigation task key. (Tab of the page that is being navigated).
     */
    private String _taskKey;
    /**
     * The text key for the button label. Defaulted to "close".
     */
    private String _buttonLabelKey = "CLOSE";
    /**
     * Holds the list of "Other" tasks to do.  key is the textKey, value is the listenerId;
     */
    private Map _otherTaskMap;
	/**
	 * Maps the text key of an "Other" task to the id of its stored text args.
	 */
	private Map textArgsTaskMap;
	/**
     * count of how many "other" tasks added
     */
    private int _otherTaskCount;
    
    private String _onloadJavaScript = null;
    /**
     * This flag indicates whether to run the onload JavaScript only when loading page for the first time, 
     * that is, on the first GET to the view component. The default value is false.   
     */
    private boolean _runOnloadJavaScriptOnce = false;
    
    /**
     * flag that is false when AAC viewable tasks could not be determined
     */
    private boolean _areViewableTasksAvailable = true;

    /**
     * handle to the tasks the current user can view
     */
    private CurrentUserViewableTasks viewableTasks = null;
    
	/**
	 * Instantiates a new success view with default button
	 * label.
	 */
	public SuccessView(SessionWrapper wrapper, Locale locale, String groupKey, String taskKey) {
		super(wrapper, locale);
		_groupKey = groupKey;
		_taskKey = taskKey;

        _otherTaskMap = new LinkedHashMap();
        _otherTaskCount = 0;
        _sessionObjectsMap = new HashMap();
        textArgsTaskMap = new HashMap();
		// use the ok button close listener
        _sessionObjectsMap.put(ID_BUTTON_LISTENER, new TaskCloseListener());
        _onloadJavaScript = null;
        _runOnloadJavaScriptOnce = false;

        try {
            // check if user is loggedIn.
            if (wrapper.getSession().getAttribute("jaas.subject") != null) {
                AbstractITIMManagerFactory mgrFactory = AbstractITIMManagerFactory.getFactory();
                TaskViewManager tvMgr = mgrFactory.getTaskViewManager(wrapper.getSession());
                // retrieve a viewable task checker object
                viewableTasks = tvMgr.getCurrentUserViewableTasks();
            }
            else {
                _areViewableTasksAvailable = false;
            }
        }
        catch (ITIMUIException e) {
            // If viewable tasks cannot be determined, related tasks are dropped rather than shown
            // unchecked.
            _areViewableTasksAvailable = false;
        }

	}

	/**
	 * adds another task association to this view result.
	 * @param textKeyForLabel the text key for generating the label for this particular task
	 * @param otherTaskListener the other task to add to the view result
	 */
	public void addOtherTask(String textKeyForLabel, ICommandListener otherTaskListener) {
		// Listener ids take the running count as their suffix, so every added task gets a distinct
		// session id even when two tasks share one text key.
		String listenerId = BASEID_LISTENER_OTHER_TASK + _otherTaskCount;
		_sessionObjectsMap.put(listenerId, otherTaskListener);
		// LinkedHashMap keeps links in the order they were added. A repeated text key replaces the
		// earlier listener id, but the old listener stays in the session map and the count still
		// grows.
		_otherTaskMap.put(textKeyForLabel, listenerId);
		_otherTaskCount++;
	}
	
	public void addOtherTask(String textKeyForLabel, ICommandListener otherTaskListener,Object[] textKeyArgs) {
		
		setOtherTaskTextArgs(textKeyForLabel, textKeyArgs);
		addOtherTask(textKeyForLabel, otherTaskListener);
		
			
	}
	/**
	 * Sets the text args for the this "other related" task platform,
	 * keyed on the textKeyForLabel argument.
	 */
	public void setOtherTaskTextArgs(String textKeyForLabel, Object[] textKeyArgs) {
		
		// The suffix is the count before addOtherTask increments it, so through the three-argument
		// overload the text args id and the listener id end in the same number. Called on its own,
		// it uses the number the next added task will get.
		String textArgsId = BASEID_TEXT_ARGS_OTHER_TASK + _otherTaskCount;
		_sessionObjectsMap.put(textArgsId,textKeyArgs);
		
		textArgsTaskMap.put(textKeyForLabel, textArgsId);	
			
	}
	
	/**
	 * pass in the textKeyForLabel, and get the id 
	 * used to extract the textArgs
	 * @param textKeyForLabel
	 * @return the text args id, or null if none exists.
	 */
	public String getTextArgsIdForOtherTaskTextKey(String textKeyForLabel) {
		
		
		return (String) textArgsTaskMap.get(textKeyForLabel);
		
		
		
		
		
	}
	/**
	 * @param taskMap Map of keys: taskId, value: associatd text key for link label
	 */
	public void addOtherTasks(Map taskMap) {
		List taskIdList = new ArrayList(taskMap.keySet());
		// All offered task ids go to one shared listener, including ids later filtered out as not
		// viewable.
		RelatedTasksListener rtl = new RelatedTasksListener(taskIdList);
		for (Iterator iter = taskIdList.iterator(); iter.hasNext();) {
			String taskId = (String) iter.next();
			try {
                // viewableTasks is null when the user is not logged in; the flag is checked first
                // so the call is skipped in that case.
                if (_areViewableTasksAvailable && viewableTasks.isTaskViewable(taskId)) {
                    String textKeyForLabel = (String) taskMap.get(taskId);
                    addOtherTask(textKeyForLabel, rtl);
                }
			} catch (ITIMUIException e) {
				LOGGER.severe(e.getMessage(_locale));
				LOGGER.fine(e.getLocalizedMessage());
			}
		}
		
		
	}

	/**
	 * @param taskSet twoD arraylist, each element should contain 2 string element
     * [0] - taskid, [1] - label text message
	 */
	public void addOtherTasks(String[][] taskSet) {
		RelatedTasksListener l = new RelatedTasksListener();
		addOtherTasks(taskSet,l);
	}
    /**
     * @param taskSet twoD arraylist, each element should contain 2 string element
     * [0] - taskid, [1] - label text message
     */
    public void addOtherTasks(String[][] taskSet, RelatedTasksListener l) {
        // The listener's own list is extended in place, so it ends up holding only the task ids
        // that passed the check.
        List tasks = l.getTaskIdList();
        if (tasks == null) {
            // no tasks found, initialize list
            tasks = new ArrayList();
            l.setTaskIdList(tasks);
        }
        for (int i=0; i<taskSet.length; i++){
            try {
                // If the task waiting to be displayed is the current task, it should be viewable unless the user
                // simply hasn't logged in yet
                if (taskSet[i][0].equals(JspUtils.getCurrentTaskName(_wrapper.getSession())) 
                        || (_areViewableTasksAvailable && viewableTasks.isTaskViewable(taskSet[i][0]))) {
                    tasks.add(taskSet[i][0]);
                    addOtherTask(taskSet[i][1], l);
                }
            } catch (ITIMUIException e) {
                LOGGER.severe(e.getMessage(_locale));
                LOGGER.fine(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns a list of textKeys that represent the 'Other' tasks
     * to add to the success view result.
     * @return String[] OtherTaskTextKeys
     */
    public String[] getOtherTaskTextKeys(){
        // The array is sized by the add count, not by the number of distinct keys. After three
        // adds with two distinct keys, the result has length 3 and its last element is null.
        String[] otherTextKeyArr = new String[_otherTaskCount];
        otherTextKeyArr = (String[]) _otherTaskMap.keySet().toArray(otherTextKeyArr);
        return otherTextKeyArr;
    }

    /**
     * pass in the textKeyForLabel, and get the id used to extract the sessionObject
     * the listener.
     * @param textKeyForLabel
     * @return String listenerId
     */
    public String getListenerIdForOtherTaskTextKey(String textKeyForLabel){
        return (String) _otherTaskMap.get(textKeyForLabel);
    }

	/**
	 * @return The success message localized by the user's locale.
	 */
	public String getSuccessMessage() {
		String message = null;
		// Without args the key is looked up as a plain success string; with args it is formatted
		// from UISuccessResources.
		if (_successMessageArgs != null) {
			message = NLSUtils.getLocalizedString(_locale, UISuccessResources.class.getName(), _successMessageKey, _successMessageArgs);
		} else {
			message = NLSUtils.getSuccess (_locale, _successMessageKey);
		}
		return message;
	}

	/**
	 * @return The success message. Could be either textKey or the message
	 *         depending on how the SuccessView is set up.
	 */
	public String getSuccessMessageKey() {
		return _successMessageKey;
	}

	/**
	 * Sets the success message key
	 * @param successMessageKey
	 */
	public void setSuccessMessageKey(String successMessageKey) {
		_successMessageKey = successMessageKey;
	}
	
	public String[] getSuccessMessageArgs() { return _successMessageArgs; }
	public void setSuccessMessageArgs(String[] successMessageArgs) { _successMessageArgs = successMessageArgs; }

	/**
	 * @return whether the view contains a warning.
	 */
	public boolean hasWarning() {
		return getWarningMessageInfo() != null;
	}
	
	/**
	 * @return the id under which the warning message info is stored.
	 */
	public String getWarningMessageInfoId() {
		// The id is fixed, so a view holds at most one warning message info and setting another
		// replaces it.
		return "messageinfo.warning.";
	}

	/**
	 * @return The warningMessageInfo of this view.
	 */
	public MessageInfo getWarningMessageInfo() {
		return (MessageInfo) _sessionObjectsMap.get(getWarningMessageInfoId());
	}

	/**
	 * Sets the warningMessageInfo of this view.
	 * 
	 * @param messageInfo
	 *            the warningMessageInfo to set.
	 */
	public void setWarningMessageInfo(MessageInfo messageInfo) {
		_sessionObjectsMap.put(getWarningMessageInfoId(), messageInfo);
	}

	/**
	 * @return whether the view contains warnings from the message producer.
	 */
	public boolean hasWarnings() {
		return getMessageProducer() != null;
	}

	/**
	 * @param messageProducer
	 *            the messageProducer to set.
	 */
	public void setMessageProducer(IMessageProducer messageProducer) {
		// An existing message box is reused, so later producers feed the same box.
		WMessageBox mb = (WMessageBox)_sessionObjectsMap.get(ID_MESSAGEBOX);
		if (mb == null) {
			mb = new WMessageBox(_wrapper.getSession());	
		}
		messageProducer.addConsumer(mb);
		_sessionObjectsMap.put(ID_MESSAGE_PRODUCER, messageProducer);
		_sessionObjectsMap.put(ID_MESSAGEBOX, mb);
	}

    /**
     * Replaces the button listener with one that goes back to the given URL.
     */
    public void setButtonUrl(String buttonUrl) {   
        // The back listener replaces the close listener under the same id.
        _sessionObjectsMap.put(ID_BUTTON_LISTENER, new BackListener(buttonUrl, "pagename.success."));
    } 

    /**
     * Returns the Id of the buttonListner
     * @return getButtonListenerId
     */
    public String getButtonListenerId(){
        return ID_BUTTON_LISTENER;
    }
	/**
	 * Sets the button label
	 * @param buttonLabelKey
	 */
	public void setButtonLabelKey(String buttonLabelKey) {
		_buttonLabelKey = buttonLabelKey;
	}

	/**
	 * Gets the button label text key
	 */
	public String getButtonLabelKey() {
		return _buttonLabelKey;
	}

	/**
	 * @return the message producer.
	 */
	public IMessageProducer getMessageProducer() {
		return (IMessageProducer) _sessionObjectsMap.get(ID_MESSAGE_PRODUCER);
	}

	/**
	 * @return the title.
	 */
	public String getTitle() {
		// A title set on the base view takes precedence; otherwise one is built from the group,
		// task and success titles.
		String titleKey = super.getTitle();
		if (titleKey == null) {
			if (_groupKey != null) {
				// Group and task keys are resolved as portfolio names, and the success title comes
				// last.
				titleKey = NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale, _groupKey), NLSUtils.getPortfolio(_locale, _taskKey), NLSUtils.getTitle(_locale, "SUCCESS"));
			} else {
				titleKey = NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale, _taskKey), NLSUtils.getTitle(_locale, "SUCCESS"));
			}
		}
		return titleKey;
	}
	
    public String getOnloadJavaScript() {
        return _onloadJavaScript;
    }
    
    public void setOnloadJavaScript(String onloadJavaScript) {
        this._onloadJavaScript = onloadJavaScript;
    }

    /**
     * Returns whether run the onload JavaScript only when loading page for the first time, 
     * that is, on the first GET to the view component. The default value is false. 
     * 
     * @return flag indicating whether to run the onload JavaScript only when loading page for 
     *         the first time, that is, on the first GET to the view component.
     */
    public boolean isRunOnloadJavaScriptOnce() {
        return _runOnloadJavaScriptOnce;
    }

    /**
     * Sets whether to run the onload JavaScript only when loading page for the first time, 
     * that is, on the first GET to the view component. 
     * 
     * @param runOnloadJavaScriptOnce - The flag indicating whether to run the onload JavaScript 
     *                                  only when loading page for the first time, that is, on 
     *                                  the first GET to the view component.
     */
    public void setRunOnloadJavaScriptOnce(boolean runOnloadJavaScriptOnce) {
        this._runOnloadJavaScriptOnce = runOnloadJavaScriptOnce;
    }
    
    public String getGroupKey() {
		return _groupKey;
	}

	public String getTaskKey() {
		return _taskKey;
	}
    
	public void setTaskKey(String taskKey) {
		_taskKey = taskKey;
	}
	
	public String getPageName() {
		return "pagename.success.";
	}
	

	public String getUrl() {
		return URL;
	}

	public String getSubmitListenerId() {
		// This view has no submit listener, so asking for one always throws.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Sets View data in the session under appropriate IDs. 
	 */
	public void set() {
		// Every collected object is copied into the session under its own id before the view
		// itself is stored, so the JSP can find both.
		for (Iterator it = _sessionObjectsMap.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			_wrapper.setAttribute(id, _sessionObjectsMap.get(id));
		}
		_wrapper.setAttribute(ID, this);
	}
	
	/*
	 * simple delegate to reduce lines of code in jsp taglet.
	 */
	public static SuccessView get(SessionWrapper wrapper) {
		return (SuccessView) wrapper.getAttribute(ID);
	}
	
	/**
	 * sets a section of the message to display a list.
	 * Convenience method for simple lists, where there are no inserts either before or after the list.
	 * @param list List of items to display with the message
	 * @param shortListSuccessMessageKey the message used when the list is short (ie at most 10 elements)
	 * @param longListSuccessMessageKey the message used when the list is long, and therefore only the size of the
	 * list is displayed with the message.
	 */
	public void setListAsMessageArg(List list, String shortListSuccessMessageKey, String longListSuccessMessageKey) {
	    setListAsMessageArg(list, shortListSuccessMessageKey, longListSuccessMessageKey, new String[0], new String[0]);
	}

	/**
	 * sets a section of the message to display a list.
	 * @param list List of items to display with the message
	 * @param shortListSuccessMessageKey the message used when the list is short (ie at most 10 elements)
	 * @param longListSuccessMessageKey the message used when the list is long, and therefore only the size of the
	 * list is displayed with the message.
	 * @param insetsBeforeList Any insets to the message to appear before the list.
	 * @param insetsAfterList Any insets to the message to appear after the list.
	 */
	public void setListAsMessageArg(List list, String shortListSuccessMessageKey, String longListSuccessMessageKey,
	         String[] insetsBeforeList, String[] insetsAfterList) {

        // Null inserts are treated as none, so the array sizing and copies below never see null.
        if (insetsBeforeList == null) {
            insetsBeforeList = new String[0];
        }

        if (insetsAfterList == null) {
            insetsAfterList = new String[0];
        }
    	
        // The list fills the slot right after the leading inserts. With 2 inserts before and 1
        // after, the args have length 4, the list sits at index 2 and the trailing insert at index
        // 3.
        int listArgIndex = insetsBeforeList.length;
	    
        // Create an array of message arguments large enough to hold all the contents before the list, the list its
        // self, and all the contents after the list.
        _successMessageArgs = new String[insetsBeforeList.length + insetsAfterList.length + 1];

        // Copy in initial inserts
        System.arraycopy(insetsBeforeList, 0, _successMessageArgs, 0, insetsBeforeList.length);
        // Copy in final inserts, placing them after all the inserts before the list and the list itself.
        System.arraycopy(insetsAfterList, 0, _successMessageArgs, listArgIndex + 1, insetsAfterList.length);

        // Up to 10 items are listed inline. For 12 items the long-list key is used and the
        // argument is just "12".
        if (list.size() <= 10) {
 
            StringBuffer listBuffer = new StringBuffer();
            // An unordered list of items that is rendered below the success message. 
            listBuffer.append("<br><b><ul>");

            for (Iterator iter = list.iterator(); iter.hasNext();) {
                String itemName = (String) iter.next();
                listBuffer.append("<li>");
                // Item names go inside HTML markup, so they are escaped. The markup added around
                // them here is not escaped.
                listBuffer.append(escapeHtml(itemName));
                listBuffer.append("</li>");
            }

            listBuffer.append("</ul></b>");
            
            _successMessageArgs[listArgIndex] = listBuffer.toString();
            _successMessageKey = shortListSuccessMessageKey;
        } else {            
            _successMessageKey = longListSuccessMessageKey;
            _successMessageArgs[listArgIndex] = String.valueOf(list.size());
        }

	}

	/**
	 * Encodes the HTML special characters of a plain text value.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
