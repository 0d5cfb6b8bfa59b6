package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUICredentialExpiredException;
import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Map;

public interface Login
{

    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Callers must handle three outcomes: a false return, a general ITIMUIException, and the
     * separate credential-expired exception.
     */
    public boolean login(String username, String password) throws ITIMUIException, ITIMUICredentialExpiredException;

    /**
     * Takes only a username, because the challenges are fetched before any password is supplied.
     */
    public Map getLoginChallenges(String username) throws ITIMUIException;

    /**
     * Takes only the responses map, with no username parameter.
     */
    public boolean loginWithChallenges(Map responses) throws ITIMUIException;

    public boolean isChallengeResponseEnabled() throws ITIMUIException;

    /**
     * Requests an update of the ITIM account password for the user
     * corresponding to the userId and password specified.
     * 
     * @param userId
     *            the user's id
     * @param password
     *            the user's current password
     * @return true if the request was successfully received.
     */
    public boolean updateITIMAccountPassword(String userId, String password, String dummy) throws ITIMUIException;

    public PasswordPolicy getPasswordPolicy(String serviceName) throws ITIMUIException;
}
