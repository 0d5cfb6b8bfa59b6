package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stores actions and analysis errors that are performed on the person to clean up her accounts.
 * Unordered actions are contained in a single HashSet; ordered actions are contained as sequences (lists)
 * in separate HashSets for provisioning and disallowed actions.
 * The account errors are contained in a single HashSet.
 */
public class PersonAccountActions
{

	/** Set of action sequences from all the ordered provisioning policies */
	// <List<AccountEnforcementAction>>
	private Set orderedProvisionActions = null;
	/** Set of action sequences from all the ordered disallowed actions of provisioning policies */
	// <List<AccountEnforcementAction>>
    private Set orderedDisallowedAccountActions = null;
	/** Set of actions */
	private Set singleActions = null; // <AccountEnforcementAction>
	/** Set of account errors */
	private Set accountErrors = null; // <AccountAnalysisError>
	
	// trace logger
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(PersonAccountActions.class.getName());
    

    
	/*
	 * Default no argument constructor
	 */
	PersonAccountActions()
	{
	}
	
	
	/**
	 * Adds the account action to a single HashSet.
	 * @param action the action to add
	 */
	void addSingleAccountAction(AccountEnforcementAction action)
	{
		if(singleActions == null) {
			singleActions = new HashSet(); 
		}
		singleActions.add(action);
	}
	/**
	 * Adds the collection of account action to the single HashSet.
	 * @param actions the collection of actions to add
	 */
	void addSingleAccountActions(Collection actions)
	{
		// The set is created even when actions is empty, so the getter can then return an empty,
		// non-null set. A null collection makes addAll throw.
		if(singleActions == null) {
			singleActions = new HashSet();
		}
		singleActions.addAll(actions);
	}
	
	/** 
	 * Adds the sequence of account actions to the set of ordered provision actions.
	 * @param sequence the ordered list of account actions to add.
	 */
	void addOrderedAccountActions(List sequence) 
	{
		// A HashSet of lists compares lists by content. Two sequences with the same actions in the
		// same order are kept once, and a list changed after it is added may no longer be found in
		// the set.
		if (orderedProvisionActions == null) {
			orderedProvisionActions = new HashSet();
		}
		orderedProvisionActions.add(sequence);
	}

	
	/**
	 * adds an account error to the set of errors
	 * @param accountError the error
	 */
	public void addAccountError(AccountAnalysisError accountError)
	{
		if(accountErrors == null) {
			accountErrors = new HashSet();
		}
		accountErrors.add(accountError);
	}
	
	/** 
	 * Gets the ordered actions
	 * @return a set of AccountEnforcementAction lists, or null if no ordered actions exist
	 */
	public Set getOrderedAccountActions()
	{
		// Returns the live internal set, not a copy, so changes the caller makes show up in this
		// object.
		return orderedProvisionActions;
	}
	
	/** 
	 * Gets the disallowed ordered actions
	 * @return a set of AccountEnforcementAction lists, or null if no ordered actions exist
	 */
	public Set getOrderedDisallowedAccountActions()
	{
		return orderedDisallowedAccountActions;
	}

    /**
      * Adds a sequence of disallowed account actions.
      * @param orderedDeprovisionAction
      */
    public void addOrderedDisallowedAccountAction( List orderedDeprovisionAction )
    {
        if ( orderedDisallowedAccountActions == null )
        {
            orderedDisallowedAccountActions = new HashSet();
        }
        orderedDisallowedAccountActions.add( orderedDeprovisionAction );
    }
	
	
	/**
	 * Gets the single actions set
	 * @return a set of AccountEnforcementActions, or null if no single actions exist
	 */
	public Set getSingleAccountActions()
	{
		return singleActions;
	}


	/**
	 * Gets the account errors
	 * @return an set of AccountAnalysisError objects, or null if no account errors exist
	 */
	public Set getAccountErrors()
	{
		return accountErrors;
	}

	/**
	 * Adds the specified PersonAccountActions to this instance.
	 * @param moreAccountActions
	 */
	public void add(PersonAccountActions moreAccountActions) 
	{
		// process single actions
		if (moreAccountActions.getSingleAccountActions() != null)
		{
			if (singleActions == null)
			{
				singleActions = new HashSet();				
				singleActions.addAll(moreAccountActions.getSingleAccountActions());
			}
			else
			{
				singleActions.addAll(moreAccountActions.getSingleAccountActions());
			}
		}
		
		// process ordered provisioning actions
		if (moreAccountActions.getOrderedAccountActions() != null)
		{
			if (orderedProvisionActions == null)
			{
				orderedProvisionActions = new HashSet();
				orderedProvisionActions.addAll(moreAccountActions.getOrderedAccountActions());
			}
			else
			{
				orderedProvisionActions.addAll(moreAccountActions.getOrderedAccountActions());
			}
		}
		//      process ordered disallowed actions
        if ( moreAccountActions.getOrderedDisallowedAccountActions() != null )
        {
            if ( orderedDisallowedAccountActions == null )
            {
                orderedDisallowedAccountActions = new HashSet();
                orderedDisallowedAccountActions.addAll( moreAccountActions.getOrderedDisallowedAccountActions() );
            }
            else
            {
                orderedDisallowedAccountActions.addAll( moreAccountActions.getOrderedDisallowedAccountActions() );
            }
        }
		// process account errors
		if (moreAccountActions.getAccountErrors() != null)
		{
			if (accountErrors == null)
			{
				accountErrors = new HashSet();
				accountErrors.addAll(moreAccountActions.getAccountErrors());
			}
			else
			{
				accountErrors.addAll(moreAccountActions.getAccountErrors());
			}
		}
	}
	
	/**
	 * Converts the account errors to a valid string representation
	 */
	private StringBuffer accountErrorsToString(int maxLength)
	{
		// maxLength + 64 is only the initial capacity. The limit is checked before each append, so
		// one long error can push the text past maxLength, and the truncation note is added
		// whenever that happens.
		StringBuffer buff = new StringBuffer(maxLength + 64);
		
		if (accountErrors != null)
		{
			buff.append("\nErrors:");
			Iterator iter = accountErrors.iterator();
			while (iter.hasNext() && buff.length() < maxLength) 
			{
				AccountAnalysisError error = (AccountAnalysisError)iter.next();
				buff.append(error);
			}
			if (buff.length()>=maxLength) 
			{
				buff.append("\nErrors truncated, total count: "+accountErrors.size());
			}
		}
		return buff;
	}
	
	/**
	 * Converts the single action sets to a valid string representation
	 */
	private StringBuffer singleActionsToString(int maxLength)
	{
		StringBuffer buff = new StringBuffer(maxLength + 64);
		if (singleActions != null)
		{
			buff.append("\nUnordered account actions: ");
			Iterator iter = singleActions.iterator();
			while (iter.hasNext() && buff.length() < maxLength) 
			{
				AccountEnforcementAction action = (AccountEnforcementAction)iter.next();
				buff.append(action);
			}
			if (buff.length()>=maxLength) 
			{
				buff.append("\nUnordered account actions truncated, total count: "+singleActions.size());
			}
		}
		return buff;
	}
	
	/**
	 * Converts the ordered provision action sets to a valid string representation
	 */
	private StringBuffer orderedProvisionActionsToString(int maxLength)
	{
		// Both loops stop at the limit, so the last sequence shown may be cut partway. The total
		// in the truncation note counts sequences, not actions.
		StringBuffer buff = new StringBuffer(maxLength + 64);
		
		if (orderedProvisionActions != null)
		{
			buff.append("\nOrdered provision account actions: ");
			
			Iterator iter = orderedProvisionActions.iterator();
			int i=1;
			while (iter.hasNext() && buff.length() < maxLength) 
			{
				List orderedActionsList = (List)iter.next();
				// Numbers follow HashSet iteration order, not the order in which the sequences
				// were added.
				buff.append("\nsequence "+i+":");
				
				Iterator iter1 = orderedActionsList.iterator();
				while (iter1.hasNext() && buff.length() < maxLength) 
				{
					AccountEnforcementAction action = (AccountEnforcementAction)iter1.next();
					buff.append(action);						
				}
				
				i++;
			}
			if (buff.length()>=maxLength) 
			{
				buff.append("\nOrdered provision account actions truncated, total count: "+orderedProvisionActions.size());
			}
		}
		return buff;		
	} 
	/**
	 * Converts the ordered disallowed action sets to a valid string representation
	 */
	private StringBuffer orderedDisallowedActionsToString(int maxLength)
	{
		StringBuffer buff = new StringBuffer(maxLength + 64);
		
		if (orderedDisallowedAccountActions != null)
		{
			buff.append("\nOrdered disallowed account actions: ");
			
			Iterator iter = orderedDisallowedAccountActions.iterator();
			int i=1;
			while (iter.hasNext() && buff.length() < maxLength) 
			{
				List orderedActionsList = (List)iter.next();
				buff.append("\nsequence "+i+":");
				
				Iterator iter1 = orderedActionsList.iterator();
				while (iter1.hasNext() && buff.length() < maxLength) 
				{
					AccountEnforcementAction action = (AccountEnforcementAction)iter1.next();
					buff.append(action);						
				}
				
				i++;
			}
			if (buff.length()>=maxLength) 
			{
				buff.append("\nOrdered disallowed account actions truncated, total count: "+orderedDisallowedAccountActions.size());
			}
		}
		return buff;		
	} 
	
	
	/**
	 * Returns the string representation of this object.
	 */
	public String toString()
	{
		
		// Each of the four sections is capped separately at maxLength, so the result is roughly 4
		// * (1024 + 64) = 4352 characters or a little more.
		int maxLength = 1024*1;
		StringBuffer buff = new StringBuffer((maxLength + 64)*4); // strings all together

		buff.append(accountErrorsToString(maxLength));
		buff.append(singleActionsToString(maxLength));
		buff.append(orderedProvisionActionsToString(maxLength));
		buff.append(orderedDisallowedActionsToString(maxLength));
		
		return buff.toString();				
	}
	
	/**
     * Writes the information for this PersonAccountActions object in the specified trace level. If the trace level
     * is not enabled returns immediately.
     * @param level One of the trace levels defined in the class <code>Level</code>. If the trace level is not enabled calling
     * this method has no effect.
     */
	public void printTrace(Level level)
	{
		// Nothing is built when the level is off, which avoids the cost of formatting large sets.
		if (traceLogger.isLoggable(level))
		{
			// Unlike toString, nothing is truncated here. Every item is written, in log entries of
			// about 10 items each.
			int batchSize = 10;
			// The counter is shared by all four sections, so a batch can span sections. With 7
			// errors and 5 single actions, the first entry holds the 7 errors and 3 actions. A
			// section header can also end up in the entry before its first item.
			int counter = 0;
			int maxBufferCapacity = 1024*1;
			StringBuffer buffer = new StringBuffer(maxBufferCapacity);

			String methodName = "printTrace";
			String className = PersonAccountActions.class.getName();

			// append the account errors
			Iterator iter;
			if (accountErrors != null)
			{
				buffer.append("\nErrors:");
				iter = accountErrors.iterator();
				while (iter.hasNext())
				{
					AccountAnalysisError error = (AccountAnalysisError) iter.next(); 
					buffer.append(error);
					counter ++;
					
					if (counter % batchSize == 0) 
					{
						traceLogger.text(level, className, methodName, buffer.toString());
						buffer = new StringBuffer(maxBufferCapacity);
					}
				}
			}

			// append the single actions
			if (singleActions != null)
			{
				buffer.append("\nUnordered account ha actions: ");
				iter = singleActions.iterator();
				while (iter.hasNext())
				{
					AccountEnforcementAction action = (AccountEnforcementAction) iter.next(); 
					buffer.append(action);
					counter ++;
					
					if (counter % batchSize == 0) 
					{
						traceLogger.text(level, className, methodName, buffer.toString());
						buffer = new StringBuffer(maxBufferCapacity);
					}
				}
			}

			Iterator iter1;
			
			// append the ordered provisioning actions
			if (orderedProvisionActions != null)
			{
				buffer.append("\nOrdered provision account actions: ");

				iter = orderedProvisionActions.iterator();
				int i = 1; // order count, just for people
				while (iter.hasNext())
				{
					List orderedActionsList = (List) iter.next();

					buffer.append("\nsequence " + i + ":");

					iter1 = orderedActionsList.iterator();
					while (iter1.hasNext())
					{
						AccountEnforcementAction action = (AccountEnforcementAction) iter1.next(); 
						buffer.append(action);
						// Each action inside a sequence counts toward the batch, not each
						// sequence.
						counter ++;
						
						if (counter % batchSize == 0) 
						{
							traceLogger.text(level, className, methodName, buffer.toString());
							buffer = new StringBuffer(maxBufferCapacity);
						}
					}

					i++;
				}
			}

			// append the ordered disallowed actions
            if ( orderedDisallowedAccountActions != null )
            {
                buffer.append( "\nOrdered disallowed account actions: " );

                iter = orderedDisallowedAccountActions.iterator();
                int i = 1; // order count, just for people
                while ( iter.hasNext() )
                {
                    List orderedActionsList = (List) iter.next();

                    buffer.append( "\nsequence " + i + ":" );

                    iter1 = orderedActionsList.iterator();
                    while ( iter1.hasNext() )
                    {
                        AccountEnforcementAction action = (AccountEnforcementAction) iter1.next();
                        buffer.append( action );
                        counter ++;

                        if (counter % batchSize == 0) 
                        {
                            traceLogger.text(level, className, methodName, buffer.toString());
                            buffer = new StringBuffer(maxBufferCapacity);
                        }
                    }

                    i++;
                }
            }
			
		     
			
			// rest
	         if (buffer.length() > 0)
	         {
	        	traceLogger.text(level, className, methodName, buffer.toString());
	         }

			
			
		} // end if isLoggable
	}
	//   End of printTrace()
	
	
	
	/**
	 * Returns true if the collection has no elements
	 * @return true only if size() == 0
	 */
	public boolean isEmpty()
	{
		// True both when no set was ever created and when every created set is empty.
		boolean result = size() == 0;
		return result;
	}
	
	/**
	 * Returns the total number of items in all the collections
	 * @return
	 */
	public int size()
	{
		// Each ordered sequence counts as one item, whatever its length. For example, 2 errors and
		// one sequence of 5 actions give 3.
		int result = 0;
		if (this.accountErrors != null) result += this.accountErrors.size();
		if (this.singleActions != null) result += this.singleActions.size();
		if (this.orderedProvisionActions != null) result += this.orderedProvisionActions.size();
        if ( this.orderedDisallowedAccountActions != null ) result += this.orderedDisallowedAccountActions.size();
		return result;
	}

	
}
