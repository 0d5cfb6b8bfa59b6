/*
 * Keeps a per-bean list of message completion listeners and drives them through the container's
 * transaction callbacks. Callers add listeners with registerListener while a transaction is open.
 * The container then calls beforeCompletion, which runs each listener's beforeCompletion and marks
 * the transaction rollback-only if any of them threw. Next it calls afterCompletion, which passes
 * each listener the outcome and empties the list. The list exists only while the bean is active:
 * ejbCreate and ejbActivate start it empty, and ejbPassivate and ejbRemove drop it.
 */
package com.ibm.itim.messaging.mdb;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.messaging.MessageCompletionListener;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;

public class CompletionListenerRegistryBean implements SessionBean,
		SessionSynchronization {
	
	/**
	 * The class field declared at the bottom is still null when this initializer runs, so the
	 * class is loaded by name and cached there before the trace logger is fetched.
	 */
	private static final PDLogger trace = JLogUtil.getTraceLogger(CompletionListenerRegistryBean.beanClass == null? CompletionListenerRegistryBean.beanClass = loadClass("com.ibm.itim.messaging.mdb.CompletionListenerRegistryBean"):CompletionListenerRegistryBean.beanClass);
	private SessionContext sessionCtx;
	/**
	 * Holds MessageCompletionListener objects in registration order; it is null until ejbCreate or
	 * ejbActivate sets it.
	 */
	private Collection listeners = null;

	public CompletionListenerRegistryBean() {
		super();
	}
	
	public SessionContext getSessionContext() {
		return sessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		sessionCtx = ctx;
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbCreate()
	 */
	public void ejbCreate() throws CreateException {
		boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
		
		if(traceMax) {
			trace.entry(Level.DEBUG_MAX, this, "ejbCreate");
		}
		
		listeners = new ArrayList();
		
		if(traceMax) { 
			trace.exit(Level.DEBUG_MAX, this, "ejbCreate");
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() {
		// Listeners are not carried across passivation, so an activated bean starts with an empty
		// list.
		listeners = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() {
		listeners = null;
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() {
		listeners = null;
	}
	
	/**
	 * Register a listener to be notified when the current transaction completes.
	 * @param mcl the listener to register to participate in the transaction
	 */
	public void registerListener(MessageCompletionListener mcl) {
		boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
		
		if(traceMax) {
			trace.entry(Level.DEBUG_MAX, this, "registerListener", mcl);
		}
		
		// Null listeners are ignored, so the callback loops never meet a null entry.
		if(mcl != null) { 
			listeners.add(mcl);
		}
		
		if(traceMax) {
			StringBuffer debugText = new StringBuffer("Listeners collection: ");
			debugText.append(listeners);
			trace.text(Level.DEBUG_MAX, this, "registerListener", debugText.toString());
		
			trace.exit(Level.DEBUG_MAX, this, "registerListener");
		}
	}

	/**
	 * Does nothing.  The method exists because the
	 * {@link SessionSynchronization} interface requires it.
	 * 
	 *  @see javax.ejb.SessionSynchronization#afterBegin()
	 */
	public void afterBegin() throws EJBException {

	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionSynchronization#beforeCompletion()
	 */
	public void beforeCompletion() throws EJBException {
		boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
		
		if(traceMax) {
			trace.entry(Level.DEBUG_MAX, this, "beforeCompletion");
			
			StringBuffer debugText = new StringBuffer("Listeners collection: ");
			debugText.append(listeners);
			trace.text(Level.DEBUG_MAX, this, "beforeCompletion", debugText.toString());
		}
		
		boolean success = true;
		
		for(Iterator i = listeners.iterator(); i.hasNext(); ) { 
			try {
				MessageCompletionListener listener = (MessageCompletionListener)i.next();
				
				if(traceMax) { 
					StringBuffer debugText = new StringBuffer("Invoking beforeCompletion on listener: ");
					debugText.append(listener);
					trace.text(Level.DEBUG_MAX, this, "beforeCompletion", debugText.toString());
				}
				
				listener.beforeCompletion();
			} catch(Exception e) {
				// The loop keeps going after a failure, so every listener still gets its
				// beforeCompletion call.
				success = false;
				
				if(trace.isLoggable(Level.DEBUG_MIN)) {
					trace.exception(Level.DEBUG_MIN, this, "beforeCompletion", e,
							"Caught exception, will mark for rollback");
				}
				
				StandardExceptionParameters.logException(this, "beforeCompletion", e);
			}
		}
		
		// One failure is enough: the transaction is marked rollback-only once, after all listeners
		// have run, and no exception is thrown from here.
		if(!success) { 
			sessionCtx.setRollbackOnly();
		}
		
		if(traceMax) {
			trace.exit(Level.DEBUG_MAX, this, "beforeCompletion");
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionSynchronization#afterCompletion(boolean)
	 */
	public void afterCompletion(boolean status) throws EJBException {
		boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
		
		if(traceMax) {
			trace.entry(Level.DEBUG_MAX, this, "afterCompletion", new Boolean(status));
		
			StringBuffer debugText = new StringBuffer("Listeners collection: ");
			debugText.append(listeners);
			trace.text(Level.DEBUG_MAX, this, "afterCompletion", debugText.toString());
		}
		
		Exception firstException = null;
		
		for(Iterator i = listeners.iterator(); i.hasNext(); ) { 
			try {
				MessageCompletionListener listener = (MessageCompletionListener)i.next();
				
				if(traceMax) { 
					StringBuffer debugText = new StringBuffer("Invoking afterCompletion on listener: ");
					debugText.append(listener);
					trace.text(Level.DEBUG_MAX, this, "afterCompletion", debugText.toString());
				}
				
				// 0 when committed, 1 when rolled back
				listener.afterCompletion(status?0:1);
			} catch(Exception e) {
				// Only the first failure is kept for the rethrow; later ones are just traced and
				// logged. For example, if listeners two and three both throw, the EJBException
				// wraps the exception from listener two.
				if(firstException == null) { 
					firstException = e;
				}
				
				if(trace.isLoggable(Level.DEBUG_MIN)) { 
					trace.exception(Level.DEBUG_MIN, this, "afterCompletion", e,
							"Caught exception, will rethrow first exception");
				}
				
				StandardExceptionParameters.logException(this, "afterCompletion", e);
			}
		}
		
		// The list is emptied before any rethrow, so the next transaction on this bean starts with
		// no listeners even when a listener failed.
		listeners.clear();
		
		if(firstException != null) {
			throw new EJBException(firstException);
		}
		
		if(traceMax) { 
			trace.exit(Level.DEBUG_MAX, this, "afterCompletion");
		}
	}
	/**
	 * Turns a missing class into NoClassDefFoundError, so the failure surfaces as an error during
	 * class initialization rather than as a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class beanClass;
}
