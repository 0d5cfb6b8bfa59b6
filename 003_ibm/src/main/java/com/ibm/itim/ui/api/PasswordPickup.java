/*
 * Represents a password pickup: user id, service name and description, and password, plus
 * complete() and an isSharedSecret check on a string.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;

public interface PasswordPickup
{
    public void complete() throws ITIMUIFatalException;

    public String getPassword();

    public String getServiceDescription();

    public String getServiceName();

    public String getUserId();

    public boolean isSharedSecret(String password) throws ITIMUIException;
}
