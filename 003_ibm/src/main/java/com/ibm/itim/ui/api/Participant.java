package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Locale;

public interface Participant
{

    /**
     * Participant kinds from 0 to 6, returned by getType and passed to setType.
     */
    int TYPE_ADMIN = 0;

    int TYPE_GROUP = 1;

    int TYPE_NONE = 2;

    int TYPE_PERSON = 3;

    int TYPE_SERVICE_OWNER = 4;

    int TYPE_SUPERVISOR = 5;

    int TYPE_REQUESTEE = 6;

    int getType();

    /**
     * Declared to throw, unlike the other getters, so the object may be resolved when it is read.
     */
    Object getParticipantObject() throws ITIMUIException;

    String getName();
    
    /**
     * @return True if this participant is an escalation type
     */
    boolean isEscalationType();

    void setName(String string);

    void setType(int i);

    void setParticipantObject(Object object);

    void setEscalationType(boolean escalationType);

    /**
     * @param locale
     * @return localized participat name
     */
    String getDisplayName(Locale locale);
    
}
