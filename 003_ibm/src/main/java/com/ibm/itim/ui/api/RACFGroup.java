/*
 * Holds a RACFGroup record as properties: dates, boolean flags, a name and owner, an init count,
 * and two int codes read by getUACC and getAuthority.
 */
package com.ibm.itim.ui.api;

import java.util.Date;

public interface RACFGroup
{

    /**
     * USE through JOIN share the values 0 to 3 with NONE through ALTER, so an int alone does not
     * show which set it came from; callers must know which getter produced it.
     */
    int USE = 0;

    int CREATE = 1;

    int CONNECT = 2;

    int JOIN = 3;

    int NONE = 0;

    int READ = 1;

    int UPDATE = 2;

    int ALTER = 3;

    int CONTROL = 4;

    Date getCreationDate();

    Date getLastLogonDate();

    Date getRevokeDate();

    Date getResumeDate();

    boolean isSpecial();

    boolean isRevoke();

    boolean isADSP();

    boolean isOperations();

    boolean isAuditor();

    boolean isGRPACC();

    int getUACC();

    int getAuthority();

    int getInitCount();

    String getName();

    String getOwner();

    void setCreationDate(Date date);

    void setLastLogonDate(Date date);

    void setRevokeDate(Date date);

    void setResumeDate(Date date);

    void setSpecial(boolean b);

    void setRevoke(boolean b);

    void setADSP(boolean b);

    void setOperations(boolean b);

    void setAuditor(boolean b);

    void setGRPACC(boolean b);

    void setUACC(int i);

    void setAuthority(int i);

    void setInitCount(int i);

    void setName(String string);

    void setOwner(String string);
}
