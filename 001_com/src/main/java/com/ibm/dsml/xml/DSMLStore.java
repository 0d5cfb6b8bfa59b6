package com.ibm.dsml.xml;

import com.ibm.dsml.jndi.DSMLNamingException;
import com.ibm.itimagent.BoundedBuffer;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import javax.naming.NamingException;

/**
 * <p>
 * This class is used to group search results and exceptions in a form better establishing
 * the result/error relationship
 * </p><p>
 * When used, result groupings are added as they are identified, followed either by an exception
 * or by a terminator put through <code>setDone</code>. <code>get</code> returns taken result groups,
 * returns <code>null</code> for the terminator and throws exception groupings.
 * </p>
 */
public class DSMLStore
{
	/**
	 * DSML <code>Store</code> terminator.
	 */
	private static final String STORE_EOF = "*EOF";

	/** Bounded buffer holding results, exceptions and the terminator */
	private BoundedBuffer store = null;
	
	/** store completion flag */
	private volatile boolean done = false;
	
	/**
	 * supress default constructor
	 */
	@SuppressWarnings("unused")
	private DSMLStore()
	{;}
	
	/**
	 * Default constructor.
	 * @param storeSize as int, this is a buffer-like artifact for bounding
	 * the size of the store at any time
	 */
	public DSMLStore(int storeSize)
	{
		this.store = new BoundedBuffer(storeSize);
		this.done = false;
	}
		
	/**
	 * Check to see if store has any content
	 * @return <code>true</code> if no used elements in store
	 */
	public boolean isEmpty()
	{
		return this.store.isEmpty();
	}
	
	/**
	 * Put provided element (result list or exception) on store
	 * @param element as <code>Object</code>
	 */
	public void put(Object element)
	{
		try
		{
			this.store.put(element);
		}
		catch (InterruptedException interruptedException)
		{
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "put", 
				"re-raising caught InterruptedException");
			// The interrupt status is restored rather than rethrown because put declares no
			// checked exception; the element is then not stored, and the caller can only detect
			// this through the thread's interrupt flag.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Used to then return passed elements. If the element is an exception, it is
	 * rethrown as a <code>NamingException</code>.
	 * @return grouped result as OK <code>Object</code>, otherwise null (EOF)
	 * @throws NamingException for a stored exception or an interrupted wait
	 */
	public Object get()
	throws NamingException
	{
		Object element = null;
		try
		{
			element = this.store.take();
			
			// set return null if end of store
			//	(identified by matching STORE_EOF String object value)
			if (element == STORE_EOF)
			{
				element = null;
			}
		}
		catch (InterruptedException interruptedException)
		{
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "get", 
				"returning caught InterruptedException");
			// The interruption is turned into an element so the exception branch below reports it
			// as a DSMLNamingException instead of returning null, which callers would read as end
			// of store.
			element = interruptedException;
		}
		
		// test for exception and rethrow
		if (element instanceof Exception)
		{
			Exception exception = (Exception)element;
			
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "get", 
				"re-throwing pending exception (current store size = " + this.store.size() + "): " + exception.getMessage());
			
			// NamingException instances pass through unchanged; any other stored Exception is
			// wrapped, keeping the original as the cause.
			if (exception instanceof NamingException)
			{
				throw (NamingException)exception;
			}
			else
			{
				throw new DSMLNamingException(exception.getMessage(), exception);
			}
		}
		
		return element;
	}
	
	/**
	 * Set done signals the completion of the store by putting the terminator,
	 * thereby providing means for <code>get</code> waiters to avoid infinite blocking.
	 * @param done as <code>true</code> indicates that no more results will be coming
	 */
	public void setDone(boolean done)
	{
		if (done == true)	// never set done with false 
		{
			// The flag is set before the terminator is queued, so any reader that has already
			// taken the terminator sees getDone() as true.
			this.done = done;
			// Each true call queues one more terminator, and put blocks while the buffer is full,
			// so setDone can wait on a consumer.
			put(STORE_EOF);
		}
	}
	
	/**
	 * Accessor to <code>done</code> for callers
	 * @return <code>done</code> as <code>boolean</code>
	 */
	public boolean getDone() {
		return this.done;
	}
	
	/**
	 * This method closes the store.
	 */
	public void close() {
		this.store.close();
	}
	
	/**
	 * Passthru:BackEndBuffer
	 * @return used positions in buffer
	 */
	public int size()
	{
		return this.store.size();
	}

	/**
	 * Passthru:BackEndBuffer
	 */
	public void logMetrics()
	{
		this.store.logMetrics();
	}
}
