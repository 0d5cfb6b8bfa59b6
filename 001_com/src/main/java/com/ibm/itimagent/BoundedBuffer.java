package com.ibm.itimagent;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

/**
 * A bounded circular buffer shared between producer and consumer threads,
 * with statistics metrics.
 * 
 * To allow any number of consumers and producers, the code shares a single 
 * lock to provide mutual exclusion among consumers and one for producers. 
 */
public class BoundedBuffer {

	/**
	 * Statistics metrics during a run.
	 */
	private int nOverflows = 0;
	private int nUnderflows = 0;
	private int nHighestSize = 0;
	
	/**
	 * Two locks are used: this object guards usedSlots_ and takePtr_, and _putMonitor guards
	 * emptySlots_ and putPtr_, so a producer and a consumer do not block each other.
	 */
	private final Object[] array_; 
	private   int takePtr_ = 0;           // circular indices
	private   int putPtr_ = 0;
	private int usedSlots_ = 0;                // length in elements/slots
	private int emptySlots_;      // remaining space
	private final Object _putMonitor = new Object();
	private volatile boolean readersDone = false;

	public BoundedBuffer(int capacity) { 
		array_ = new Object[capacity];
		// A capacity of zero leaves no empty slot, so put blocks until close is called.
		emptySlots_ = capacity;
	}

	private void incEmptySlots() {
		synchronized(_putMonitor) {
			emptySlots_ += 1;
			_putMonitor.notify();
		}
	}

	private synchronized void incUsedSlots() {
		usedSlots_ += 1;
		notify();
	}

	
	/**
	 * insert must be called while holding _putMonitor, and extract while holding this object's
	 * lock.
	 */
	private final void insert(Object item) {
		emptySlots_ -= 1;
		array_[putPtr_] = item;
		if (++putPtr_ >= array_.length) putPtr_ = 0;
	}

	private final Object extract() {
		usedSlots_ -= 1;
		Object old = array_[takePtr_];
		// The slot is cleared so the buffer holds no reference to items already taken.
		array_[takePtr_] = null;
		if (++takePtr_ >= array_.length) takePtr_ = 0;
		return old;
	}

	/**
	 * Insert an element into the queue. If the full number of permissible
	 * elements have already been inserted, block until the processing thread(s)
	 * have removed those accounts from the "buffer". The producing thread
	 * waits on the producer monitor until it is notify'ed. Once the buffer
	 * has been closed, the element is dropped.
	 * @param item	An object to be stored in this queue.
	 * @throws InterruptedException	If the current thread is interrupted.
	 */
	public void put(Object item) throws InterruptedException {
		if (item == null) throw new IllegalArgumentException();
		if (Thread.interrupted()) throw new InterruptedException();
		synchronized (_putMonitor) {
			if (usedSlots_ > nHighestSize)
				// just keeping track...
				nHighestSize = usedSlots_; 
			if (usedSlots_ >= array_.length)
			// just keeping track...
				nOverflows++;
			// Wait until not full
			while (emptySlots_ <= 0 && !readersDone) {
				try {
					_putMonitor.wait();
				} catch (InterruptedException ex) {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "put", "wait Interrupted");
					// A notify used up by an interrupted waiter is passed on so that another
					// producer still wakes.
					_putMonitor.notify(); // propagate to non-interrupted thread
					throw ex;
				}
			}
			if (readersDone)  {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "put", "reader(s) have completed -- noop");
				return;
			}
			insert(item);
			}
		// The consumer is signalled only after _putMonitor is released, so no thread ever holds
		// both locks in this order.
		incUsedSlots();
		}		
	/**
	 * Remove an object from the queue. If not enough elements have been 
	 * processed, wait. Returns null once the buffer has been closed.
	 */
	public Object take() throws InterruptedException {
		if (Thread.interrupted()) throw new InterruptedException();
		Object old = null;
		synchronized (this) {
			if (usedSlots_ <= 0) 
				nUnderflows++;  // just keeping track...
			while (usedSlots_ <= 0 && !readersDone) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "take", "wait Interrupted");
					notify(); 
					throw ex;
				}
			}
			// After close, take returns null even if items remain, and put drops items silently.
			if (readersDone)  {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "get", "reader(s) have completed -- noop");
				return null;
			}
			old = extract();
		}
		incEmptySlots();
		return old;
	}			
	
	public boolean isEmpty() {
		return size() == 0;
	}
	
	/**
	 * Find the number of occupied slots. 
	 * @return The number of slots that hold data 
	 * 		waiting to be processed.
	 */
	public synchronized int size() {
		return usedSlots_;
	}

	public synchronized void close() {
		// Every waiting producer is woken, so each one sees the buffer closed and leaves put.
		readersDone = true;
		synchronized(_putMonitor) {
			_putMonitor.notifyAll();
		}
		notifyAll();
	}
	
	/**
	 * Used (in Debug output) to get some statistics on how well the
	 * buffer was used -- Were there never too many (to overflow) or too few
	 * (to underflow) in the buffer and how close did they get to the full
	 * capacity.
	 */
	public void logMetrics() {
		Logger.getInstance().logText(Level.DEBUG_MID, this, "logMetrics",
				"Store capacity = " + array_.length + "\n" +
				"Number of consumer waits (empty store) = " + nUnderflows + "\n" +
				"Number of producer waits (full store) = " + nOverflows + "\n" +
				"Highest number of entries in store = " + nHighestSize);
	}

}
