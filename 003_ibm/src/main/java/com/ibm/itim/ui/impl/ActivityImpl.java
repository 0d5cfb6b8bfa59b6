package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.customizer.widgets.WidgetHelper;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.impl.xml.Message;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * The super-class that represents an individual activity within an request.
 */
public abstract class ActivityImpl implements Activity {

    protected int type;
    protected int status;
    protected int escalationDays;
    protected long escalationLimit;

    protected long id;
    protected String name;
    protected String userId;
    protected Date completedDate;
    /**
     * This default of the current time is replaced in the constructor by the due date from
     * RequestHelper.
     */
    protected Date dueDate = Calendar.getInstance().getTime();

    protected ActivityInfo activityInfo;
    protected RequestHelper requestHelper;

    protected HttpSession session;
    protected Locale locale;
    
    protected String resultDetail;

    /**
     * Construct this activity object.
     * 
     * @param session
     *            the implicit session object
     * @param activityInfo
     *            the activity this object represents in the workflow
     */
    public ActivityImpl(HttpSession session, ActivityInfo activityInfo)
        throws ITIMUIException {

        // The order matters. The locale and requestHelper must be set before setName, setDueDate
        // and setUserId, which use them. The session must be set before setResultDetail, which
        // builds a Message from it.
        this.activityInfo = activityInfo;
        this.session = session;
        // The session must hold a Locale under browserLocale. If it holds another type, the cast
        // throws ClassCastException.
        this.locale = (Locale) session.getAttribute("browserLocale");
        this.requestHelper = new RequestHelper(session);

        // Status is derived from both the workflow result and the state. See resolveStatus.
        this
            .setStatus(resolveStatus(activityInfo.getResult(), activityInfo
                .getState()));
        this.setID(activityInfo.getId());
        this.setName(activityInfo.getName());
        this.setCompletedDate(activityInfo.getTimeCompleted());
        this.setDueDate(requestHelper.getDueDate(activityInfo));
        this.setUserId(requestHelper.getActivitySubject(activityInfo
            .getId()));
        this.setResultDetail(activityInfo.getResultDetail());
    }

    /*
     * Return the status of this activity.
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Set the status of this activity.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Map the workflow result and state codes of the activity to a status value.
     * 
     * @param activityResult
     *            the workflow result code of the activity
     * @param state
     *            the workflow state code of the activity
     * @return the status value of the activity
     */
    private int resolveStatus(String activityResult, String state) {

        // The codes are matched exactly and are case sensitive. A null or unlisted result gives
        // -7.
        if ("AA".equals(activityResult)) {

            return 1;

        }
        else if ("AR".equals(activityResult)) {

            return 0;
        }
        else if ("RS".equals(activityResult)) {

            return 0;
        }
        else if ("SS".equals(activityResult)) {

            return 3;
        }
        else if ("SF".equals(activityResult)
            && "A".equals(state)) {

            return ABORTED;
        }
        else if ("SF".equals(activityResult)
            && "T".equals(state)) {

            return TERMINATED;
        }
        else if ("SF".equals(activityResult)) {

            return 0;
        }
        else if ("SW".equals(activityResult)) {

            return 1;
        }
        else if ("PF".equals(activityResult)) {

            return PARTICIPANT_RESOLVE_FAILED;
        }
        else if ("PE".equals(activityResult)) {

            return PENDING;
        }
        else if ("ES".equals(activityResult)) {

            return ESCALATED;
        }
        else if ("ST".equals(activityResult)) {

            return TIMEOUT;
        }
        else {

            return UNKNOWN_RESULT;
        }
    }

    /**
     * Return the ID of the user associated with the task.
     * 
     * @return the ID of the user associated with the task
     */
    public String getUserId() {

        return this.userId;
    }

    /**
     * Set the ID of the user associated with the task.
     * 
     * @param userId
     *            the ID of the user associated with the task
     */
    public void setUserId(String userId) {

        this.userId = userId;
    }

    /**
     * Return the type of activity this object represents.
     * 
     * @return the type of activity this object represents
     */
    public int getType() {

        return this.type;
    }

    /**
     * Set the type of activity this object represents.
     * 
     * @param type
     *            the type of activity this object represents
     */
    public void setType(int type) {

        this.type = type;
    }

    /**
     * Return the ID of this activity.
     * 
     * @return the ID of this activity
     */
    public long getID() {

        return this.id;
    }

    /**
     * Set the ID of this activity.
     * 
     * @param id
     *            the ID of this activity
     */
    public void setID(long id) {

        this.id = id;
    }

    /**
     * Return the name of this activity.
     * 
     * @return the name of this activity
     */
    public String getName() {

        return this.name;
    }

    /**
     * Set the name of this activity, localized where a label or text is found.
     * 
     * @param beforeName
     *            the raw name of this activity
     */
    public void setName(String beforeName) {

        // If WidgetHelper returns the same string, no label was found and the text lookup is tried
        // instead. A null beforeName throws NullPointerException here.
        String name=WidgetHelper.getLabel(beforeName, this.locale);
        if(beforeName.equals(name)){
        	
        	name=JspUtils.getText(locale, beforeName);
        }
        this.name = name;
        
    }

    /**
     * Return the date this activity was completed.
     * 
     * @return the date this activity was completed
     */
    public Date getCompletedDate() {

        return this.completedDate;
    }

    /**
     * Set the date this activity was completed.
     * 
     * @param completedDate
     *            the date this activity was completed
     */
    public void setCompletedDate(Date completedDate) {

        this.completedDate = completedDate;
    }

    /**
     * Return the date this activity is due to be completed.
     * 
     * @return the date this activity is due to be completed
     */
    public Date getDueDate() {

        return this.dueDate;
    }

    /**
     * Set the date this activity is due to be completed.
     * 
     * @param dueDate
     *            the date this activity is due to be completed
     */
    public void setDueDate(Date dueDate) {

        this.dueDate = dueDate;
    }

    /**
     * Return the owners for this activity.
     * 
     * @return the owners for this activity
     */
    public List getOwners() throws ITIMUIException {

        // The owners are fetched from the server on each call and are not cached.
        return requestHelper.getActivityOwners(id);
    }

    /**
     * Set the result detail, resolved to its message text.
     * 
     * @param resultDetail
     *            the raw result detail
     */
	public void setResultDetail(String resultDetail) {
		
		// The raw detail is stored only as the message text resolved for this session.
		Message message = new Message(resultDetail, this.session);
		this.resultDetail = message.getMessage();
		
	}

    /**
     * Return the result detail message, if any.
     * 
     * @return result detail message
     */
	public String getResultDetail() {
		
		return this.resultDetail;
	}
}
