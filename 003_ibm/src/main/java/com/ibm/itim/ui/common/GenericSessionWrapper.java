/*
 * Scopes attributes of a shared GenericSession to one id by appending that id to each attribute
 * name. Each scoped name it sets or manages is recorded so clearAttributes can remove them
 * together. destroy also removes the session entry keyed by the bare id, where
 * GenericSessionWrapperUtils stores the wrapper, then nulls the fields, so later calls throw
 * NullPointerException.
 */
package com.ibm.itim.ui.common;

import com.ibm.commontask.environment.GenericSession;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GenericSessionWrapper implements ISessionWrapper {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
	 "The source code for this program is not published or otherwise " +
		 "divested of its trade secrets, irrespective of what has been " +
	    "deposited with the U.S. Copyright Office.";


    private GenericSession session_;
    private String id_;
    private Set attributeNameSet_;
    

    public GenericSessionWrapper(GenericSession session, String id) {
	session_ = session;
	id_ = id;
	attributeNameSet_ = new HashSet();
    }


    public Object getAttribute(String name) {
	// For example, name "list" with id "task7" reads session key "listtask7".
	String sessionId = (new StringBuffer()).append(name).append(id_).toString();
	return session_.getAttribute(sessionId);
    }

    public void setAttribute(String name, Object value) {
	String sessionId = (new StringBuffer()).append(name).append(id_).toString();
	session_.setAttribute(sessionId, value);
	attributeNameSet_.add(sessionId);
    }


    /**
     * Only registers the scoped key without storing a value, so an attribute written under the
     * returned key by other code is still cleared.
     */
    public String manageAttribute (String name) {
	String sessionId = (new StringBuffer()).append(name).append(id_).toString();
	attributeNameSet_.add(sessionId);
	return sessionId;
    }

    public void removeAttribute(String name) {
	String sessionId = (new StringBuffer()).append(name).append(id_).toString();
	session_.removeAttribute(sessionId);
	attributeNameSet_.remove(sessionId);
    }


    public void clearAttributes() {
	Iterator it = attributeNameSet_.iterator();
	while (it.hasNext()) {
	    String sessionId = (String) it.next();
	    session_.removeAttribute(sessionId);
	}
	// The set is emptied after the loop because removing from it while iterating would throw
	// ConcurrentModificationException.
	attributeNameSet_.clear();
    }

    public void destroy() {
	clearAttributes();
	session_.removeAttribute(id_);
	session_ = null;
	id_ = null;
	attributeNameSet_ = null;
    }


    public GenericSession getSession() {
	return session_;
    }



}
