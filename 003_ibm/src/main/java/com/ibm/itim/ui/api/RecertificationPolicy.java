/*
 * Represents a recertification policy: name, description, services, period, declined action,
 * response timeout, participant and confirmation recipients and notices, a global flag and a DN,
 * with save and delete.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * This represents an ITIM RecertifyAlternative object
 */
public interface RecertificationPolicy
{

    int SUSPEND = 0;

    int DELETE = 1;

    int TEMPLATE_SUCCESS = 0;

    int TEMPLATE_PARTICIPANT = 1;

    int TEMPLATE_CONFIRMATION = 2;

    /**
     * The TEMPLATE_ values work as bit flags: PARTICIPANT is 1, CONFIRMATION is 2, and BOTH is 1 |
     * 2 = 3; SUCCESS is 0, with no bit set.
     */
    int TEMPLATE_BOTH = TEMPLATE_PARTICIPANT | TEMPLATE_CONFIRMATION;

    boolean isGlobal();

    String getName();

    String getDescription();

    List getServices();

    int getRecertificationPeriod();

    int getDeclinedAction();

    int getParticipantResponseTimeout();

    void setName(String string);

    void setDescription(String string);

    void setServices(List list);

    void setRecertificationPeriod(int i);

    void setDeclinedAction(int i);

    void setParticipantResponseTimeout(int i);

    void setParticipantRecipient(Participant p);

    void setConfirmationRecipient(Participant p);

    Participant getParticipantRecipient();

    Participant getConfirmationRecipient();

    /**
     * Getting either notice can throw ITIMUIException, while the setters take a NoticeTemplate
     * directly and declare no exception.
     */
    NoticeTemplate getConfirmationNotice() throws ITIMUIException;

    int getTemplateStatus();

    void setConfirmationNotice(NoticeTemplate nt);

    NoticeTemplate getParticipantNotice() throws ITIMUIException;

    void setGlobal(boolean b);

    void setParticipantNotice(NoticeTemplate nt);

    String getDN();

    void setDN(String string);

    void save() throws ITIMUIException;

    void delete() throws ITIMUIException;

}
