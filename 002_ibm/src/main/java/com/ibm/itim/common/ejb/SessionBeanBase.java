package com.ibm.itim.common.ejb;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The base of the server's session beans (EJB 2.1 life cycle): it keeps the session context the
 * container hands in and traces the life-cycle calls.
 */
public abstract class SessionBeanBase implements SessionBean {
	private static final long serialVersionUID = 1L;

	private static final PDLogger trace = JLogUtil.getTraceLogger(SessionBeanBase.class);

	/**
	 * Transient, so the context is never written out with the bean; it holds only what
	 * setSessionContext last received.
	 */
	private transient SessionContext sessionContext;

	public void setSessionContext(SessionContext ctx) throws EJBException {
		sessionContext = ctx;
		trace("setSessionContext");
	}

	/** The context the container handed in; null before it did. */
	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public void ejbActivate() throws EJBException {
		trace("ejbActivate");
	}

	public void ejbPassivate() throws EJBException {
		trace("ejbPassivate");
	}

	public void ejbRemove() throws EJBException {
		trace("ejbRemove");
	}

	private void trace(String method) {
		// Checked first so nothing is formatted or logged when DEBUG_MAX tracing is off.
		if (trace.isLoggable(Level.DEBUG_MAX))
			trace.text(Level.DEBUG_MAX, getClass().getName(), method, method);
	}
}
