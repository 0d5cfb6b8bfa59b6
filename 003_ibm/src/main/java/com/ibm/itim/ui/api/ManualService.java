/*
 * Declares a service that holds a participant, an escalation participant and an escalation period,
 * plus a subject and body for each operation keyed by the OPERATION_ constants;
 * setOperationMessagesToDefaults takes a locale, and performReconciliation takes an account name.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Locale;

public interface ManualService extends Service
{

    /**
     * These strings are the operation keys passed to getOperationMessageBody,
     * getOperationMessageSubject and setOperationMessage.
     */
    String OPERATION_SUSPEND = "manual_service_suspend";
    String OPERATION_RESTORE = "manual_service_restore";
    String OPERATION_DELETE = "manual_service_delete";

    String OPERATION_CREATE = "manual_service_add";
    String OPERATION_CHANGE = "manual_service_modify";
    String OPERATION_CHANGE_PASSWORD = "manual_service_change_password";


    Participant getParticipant();

    Participant getEscalationParticipant();

    long getEscalationPeriod();

    String getOperationMessageBody(String operation);

    String getOperationMessageSubject(String operation);


    void setParticipant(Participant participant);

    void setEscalationParticipant(Participant escalationParticipant);

    void setEscalationPeriod(long escalationPeriod);

    public void setOperationMessagesToDefaults(Locale locale);

    public void setOperationMessage(String operation, String subject, String body);

    void performReconciliation(String accountName) throws ITIMUIException;
    
}
