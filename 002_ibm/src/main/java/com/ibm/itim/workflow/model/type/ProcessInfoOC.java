/*
 * Process information object whose attributes all live in an OptimisticVOHelper, addressed by the
 * field ids in ProcessInfoOCFields. Getters go through helper.getValue, which may load an unloaded
 * field through the mediator and returns copies of mutable values, and numeric getters unbox with
 * 0 for null. Setters go through helper.setValue, which marks the field modified and, for the
 * critical STATE and RESULT fields, records the prior value. Several accessor pairs address the
 * same field, such as getNotify and getNotificationInstructions. clone, equals and toString all
 * delegate to the helper.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.ProcessParticipant;

import java.util.Date;

public class ProcessInfoOC extends ProcessInfo implements ProcessInfoOCFields, OptimisticVO
{
    /**
     * Holds every attribute value of this object, indexed by ProcessInfoOCFields ids; this class
     * declares no other instance field.
     */
    private OptimisticVOHelper helper;

    public ProcessInfoOC()
    {
        super();
        // The helper keeps this object as its parent for loads and shares the static category and
        // name arrays.
        helper = new OptimisticVOHelper(this, FIELD_CATEGORIES, FIELD_NAMES);

        // Defaults are stored with setValueNoMod, so they count as loaded but not modified: a new
        // object reports no updates, and these fields never call the mediator. Fields not listed
        // here stay unloaded until they are set or loaded.
        helper.setValueNoMod(ID, new Long(0));
        helper.setValueNoMod(ROOT_PROCESS_ID, new Long(0));
        helper.setValueNoMod(PRIORITY, new Short((short) 1));
        helper.setValueNoMod(NAME, "");
        helper.setValueNoMod(DESCRIPTION, "");
        helper.setValueNoMod(STATE, "I");
        helper.setValueNoMod(RESULT, "");
        helper.setValueNoMod(DETAIL, "");
        helper.setValueNoMod(PARENT_ACTIVITY_INDEX, new Integer(0));
        helper.setValueNoMod(PARENT_PROCESS_ID, new Long(0));
        helper.setValueNoMod(NOTIFY, new Integer(0));
    }

    public String getSubjectProfile()
    {
        return (String) helper.getValue(SUBJECT_PROFILE);
    }

    public String getSubjectService()
    {
        return (String) helper.getValue(SUBJECT_SERVICE);
    }

    public void setSubjectProfile(String subjectProfile)
    {
        helper.setValue(SUBJECT_PROFILE, subjectProfile);
    }

    public void setSubjectService(String subjectService)
    {
        helper.setValue(SUBJECT_SERVICE, subjectService);
    }

    public String getComment()
    {
        return (String) helper.getValue(COMMENT);
    }

    /**
     * Reads the same NOTIFY field as getNotify, which both setNotify and
     * setNotificationInstructions write.
     */
    public int getNotificationInstructions()
    {
        Integer notify = (Integer) helper.getValue(NOTIFY);
        return notify != null ? notify.intValue() : 0;
    }

    /**
     * Numeric getters like this one return 0 when the stored value is null.
     */
    public long getParentProcessId()
    {
        Long parentId = (Long) helper.getValue(PARENT_PROCESS_ID);
        return parentId != null ? parentId.longValue() : 0;
    }

    public String getProcessType()
    {
        return (String) helper.getValue(PROCESS_TYPE);
    }

    /**
     * getRequesteeName and getRequestee read the same REQUESTEE_NAME field, which setRequestee and
     * setRequesteeName both write.
     */
    public String getRequesteeName()
    {
        return (String) helper.getValue(REQUESTEE_NAME);
    }

    public ProcessParticipant getRequester()
    {
        // The helper returns a copy, so changes to the returned participant are not stored back;
        // setRequester is needed to change it.
        return (ProcessParticipant) helper.getValue(REQUESTER);
    }

    public String getRequesterName()
    {
        return (String) helper.getValue(REQUESTER_NAME);
    }

    public String getSubject()
    {
        return (String) helper.getValue(SUBJECT);
    }

    public DistinguishedName getTenantDN()
    {
        return (DistinguishedName) helper.getValue(TENANT);
    }

    public Date getTimeScheduled()
    {
        return (Date) helper.getValue(TIME_SCHEDULED);
    }

    public String getDescription()
    {
        return (String) helper.getValue(DESCRIPTION);
    }

    public long getId()
    {
        Long id = (Long) helper.getValue(ID);
        return id != null ? id.longValue() : 0;
    }

    public Date getLastModified()
    {
        return (Date) helper.getValue(LAST_MODIFIED);
    }

    public String getName()
    {
        return (String) helper.getValue(NAME);
    }

    public short getPriority()
    {
        Short priority = (Short) helper.getValue(PRIORITY);
        return priority != null ? priority.shortValue() : 0;
    }

    public String getResult()
    {
        return (String) helper.getValue(RESULT);
    }

    public String getResultDetail()
    {
        return (String) helper.getValue(DETAIL);
    }

    public String getState()
    {
        return (String) helper.getValue(STATE);
    }

    public Date getTimeCompleted()
    {
        return (Date) helper.getValue(TIME_COMPLETED);
    }

    public Date getTimeStarted()
    {
        return (Date) helper.getValue(TIME_STARTED);
    }

    public Object clone()
    {
        // The copy gets its own helper, cloned with the copy as its parent, so values and flags
        // are not shared and loads on the copy name the copy.
        ProcessInfoOC pInfo = (ProcessInfoOC) super.clone();
        pInfo.helper = (OptimisticVOHelper) helper.clone(pInfo);
        return pInfo;
    }

    public boolean isAbortAllowed()
    {
        return super.isAbortAllowed();
    }

    public void setParentActivityId(long parentActivityId)
    {
        // PARENT_ACTIVITY_ID has no default in the constructor, so until it is set or loaded
        // getParentActivityId returns 0.
        helper.setValue(PARENT_ACTIVITY_ID, new Long(parentActivityId));
    }

    public long getParentActivityId()
    {
        Long parentActivityId = (Long) helper.getValue(PARENT_ACTIVITY_ID);
        return parentActivityId != null ? parentActivityId.longValue() : 0;
    }

    public long getRootProcessID()
    {
        Long rootProcessID = (Long) helper.getValue(ROOT_PROCESS_ID);
        return rootProcessID != null ? rootProcessID.longValue() : 0;
    }

    public void setParentActivityIndex(int parentActivityIndex)
    {
        helper.setValue(PARENT_ACTIVITY_INDEX, new Integer(parentActivityIndex));
    }

    public int getParentActivityIndex()
    {
        Integer parentActivityIndex = (Integer) helper.getValue(PARENT_ACTIVITY_INDEX);
        return parentActivityIndex != null ? parentActivityIndex.intValue() : 0;
    }

    public void setProcessDefID(String processDefID)
    {
        helper.setValue(PROCESS_DEF_ID, processDefID);
    }

    public String getProcessDefID()
    {
        return (String) helper.getValue(PROCESS_DEF_ID);
    }

    public DistinguishedName getRequesterDN()
    {
        // Each getRequester call returns a separate copy of the stored requester, so the null
        // check and the DN read look at two copies of the same stored value.
        if (getRequester() == null)
            return null;

        return getRequester().getDistinguishedName();
    }

    public Date getTimeSubmitted()
    {
        return (Date) helper.getValue(TIME_SUBMITTED);
    }

    public DistinguishedName getRequesteeDN()
    {
        return (DistinguishedName) helper.getValue(REQUESTEE_DN);
    }

    public void setRequestee(String requestee)
    {
        helper.setValue(REQUESTEE_NAME, requestee);
    }

    public String getRequestee()
    {
        return (String) helper.getValue(REQUESTEE_NAME);
    }

    public void setNotify(int notify)
    {
        helper.setValue(NOTIFY, new Integer(notify));
    }

    public int getNotify()
    {
        Integer notify = (Integer) helper.getValue(NOTIFY);
        return notify != null ? notify.intValue() : 0;
    }

    /**
     * Class object cached on first use by toString and looked up by name through classForName.
     */
    static Class processInfoOCClass;

    /**
     * Produces the class name followed by the helper's field listing in brackets, such as
     * "[...ProcessInfoOC: ID: 0, PRIORITY: 1, ...]"; the helper's toString never triggers loads.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        synchronized (result)
        {
            result.append("[");
            result.append(((processInfoOCClass == null) ? processInfoOCClass = classForName("com.ibm.itim.workflow.model.type.ProcessInfoOC") : processInfoOCClass).getName());
            result.append(": ");
            result.append(helper.toString());
            result.append("]");
        }

        return result.toString();

    }

    public void setId(long id)
    {
        helper.setValue(ID, new Long(id));
    }

    public void setPriority(short priority)
    {
        helper.setValue(PRIORITY, new Short(priority));
    }

    public void setName(String name)
    {
        helper.setValue(NAME, name);
    }

    public void setDescription(String description)
    {
        helper.setValue(DESCRIPTION, description);
    }

    /**
     * STATE is a critical field, so its first change records the prior value as an original in the
     * helper; setResult does the same for RESULT.
     */
    public void setState(String state)
    {
        helper.setValue(STATE, state);
    }

    public void setTimeStarted(Date timeStarted)
    {
        helper.setValue(TIME_STARTED, timeStarted);
    }

    public void setTimeCompleted(Date timeCompleted)
    {
        helper.setValue(TIME_COMPLETED, timeCompleted);
    }

    public void setResult(String result)
    {
        helper.setValue(RESULT, result);
    }

    public void setResultDetail(String detail)
    {
        helper.setValue(DETAIL, detail);
    }

    public void setLastModified(Date lastModified)
    {
        helper.setValue(LAST_MODIFIED, lastModified);
    }

    /**
     * @param comment  The comment to set.
     */
    public void setComment(String comment)
    {
        helper.setValue(COMMENT, comment);
    }

    /**
     * @param instructions  The notification instructions to set.
     */
    public void setNotificationInstructions(int instructions)
    {
        helper.setValue(NOTIFY, new Integer(instructions));
    }

    /**
     * @param processType  The processType to set.
     */
    public void setProcessType(String processType)
    {
        helper.setValue(PROCESS_TYPE, processType);
    }

    /**
     * @param name  The requesteeName to set.
     */
    public void setRequesteeName(String name)
    {
        helper.setValue(REQUESTEE_NAME, name);
    }

    /**
     * @param requester  The requester to set.
     */
    public void setRequester(ProcessParticipant requester)
    {
        helper.setValue(REQUESTER, requester);
    }

    /**
     * @param name  The requesterName to set.
     */
    public void setRequesterName(String name)
    {
        helper.setValue(REQUESTER_NAME, name);
    }

    /**
     * @param subject  The subject to set.
     */
    public void setSubject(String subject)
    {
        helper.setValue(SUBJECT, subject);
    }

    /**
     * @param tenantDN  The tenantDN to set.
     */
    public void setTenantDN(DistinguishedName tenantDN)
    {
        helper.setValue(TENANT, tenantDN);
    }

    /**
     * @param timeSubmitted  The timeSubmitted to set.
     */
    public void setTimeSubmitted(Date timeSubmitted)
    {
        helper.setValue(TIME_SUBMITTED, timeSubmitted);
    }

    /**
     * @param timeScheduled  The timeScheduled to set.
     */
    public void setTimeScheduled(Date timeScheduled)
    {
        helper.setValue(TIME_SCHEDULED, timeScheduled);
    }

    /**
     * @param id  The parentProcessId to set.
     */
    public void setParentProcessId(long id)
    {
        helper.setValue(PARENT_PROCESS_ID, new Long(id));
    }

    /**
     * @param id  The rootProcessId to set.
     */
    public void setRootProcessID(long id)
    {
        helper.setValue(ROOT_PROCESS_ID, new Long(id));
    }

    /**
     * @param requesteeDN  The requesteeDN to set.
     */
    public void setRequesteeDN(DistinguishedName requesteeDN)
    {
        helper.setValue(REQUESTEE_DN, requesteeDN);
    }

    /**
     * Returns the live helper, so changes made through it change this object.
     */
    public OptimisticVOHelper getVOHelper()
    {
        return helper;
    }


    /**
     * Equality is decided by the helpers alone, which compare only fields loaded on both objects.
     */
    public boolean equals(Object compObj)
    {
        ProcessInfoOC processInfo = (ProcessInfoOC) compObj;
        return helper.equals(processInfo.getVOHelper());
    }


    /**
     * A missing class surfaces as a NoClassDefFoundError carrying the lookup's message.
     */
    static Class classForName(String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Shouldn't happen
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
