package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.request.RequestUtil;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.AssignmentGroup;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Todo group implementation class.
 * 
 * <p>Main responsibilities:</p>
 * <ul>
 * <li>Assign, lock and unlock the todos of an assignment group</li>
 * </ul>
 */
public class TodoGroupImpl implements TodoGroup{
    
	private static RequestManager requestManager;

	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	static Class todoGroupImplClass;
	private static Logger logger = Logger.getLogger((todoGroupImplClass == null? (todoGroupImplClass = classForName("com.ibm.itim.ui.impl.TodoGroupImpl")): todoGroupImplClass).getPackage().getName()); //$NON-NLS-1$
	private static WorkflowSearchResultsMO wfsrMO;
	
	/**
	 * Cache for getDescription: once set, even to the empty string, it is returned without parsing
	 * again.
	 */
	private String description;
	protected AssignmentGroup assignGrp;
	
	/**
	 * Resolved lazily from the group's lock owner DN by getLockOwner, and replaced directly by
	 * assign, lock and unlock.
	 */
	private Person lockOwner;
	
	/**
	 * Cached result of getPotentialOwners, and only clones of it leave this object.
	 */
	private Vector potentialOwners;
	
	private HttpSession session;
	private EJBReferenceFactory ejbReferenceFactory;

	/**
	 * Null until getTodos first loads from the server. getCount uses this to choose between the
	 * group's own count and the cached list.
	 */
	private Vector todos;

	/**
	 * Creates a todo group backed by an empty <code>AssignmentGroup</code>.
	 * 
	 * @param session
	 */
	public TodoGroupImpl(HttpSession session) 
	{
		this(session, new AssignmentGroup());
	}

	public TodoGroupImpl(HttpSession session, AssignmentGroup assignGrp) 
	{
		this.session = session;
		// The factory is built per instance from the session and supplies the request and process
		// manager beans used by the lazy loaders.
		ejbReferenceFactory = new EJBReferenceFactory(session);
		
		this.assignGrp = assignGrp;		
	}

	public void assign(Person recipient) throws ITIMUIException
	{	
		boolean setCurrentAsOwner = true;
		Person currentPerson = AbstractITIMManagerFactory.getFactory().getSearchInstance(session).getCurrentPerson();
		for (Iterator iter = getTodos().iterator(); iter.hasNext(); )
        {
            Todo todo = (Todo)iter.next();
            if ((!todo.isLocked()) || (todo.isLocked() && todo.getLockOwner().equals(currentPerson)))
            {
				try
				{
					todo.assign(recipient);
				}
				catch(ITIMUIRecoverableException uiRecEx)
				{
					setCurrentAsOwner = false;
				}
            }
            else if(!recipient.equals(todo.getLockOwner()))
            {
            	setCurrentAsOwner = false;
            }
        }

		if(setCurrentAsOwner)
		{
			this.lockOwner = recipient;
			// The recipient must be a DetailedPerson or this cast throws ClassCastException, and
			// its DN becomes the group's lock owner.
			assignGrp.setLockOwner(new DistinguishedName(((DetailedPerson)lockOwner).getDN()));        		
		}

	}

	public int getCount()
	{
		if (todos == null)
		{
			return assignGrp.getCount();
		}

		for (Iterator iter = todos.iterator(); iter.hasNext(); )
        {
		    TodoImpl todo = (TodoImpl)iter.next();
            if (todo.isComplete())
            {
                iter.remove();
            }
        }

		return todos.size();
	}

	public String getDescription()
	{
		if (description != null)
		{
			return description;
		}

		description = assignGrp.getDescription();
		if ((description != null) && (description.trim().length() > 0))
		{
			try
			{
				// Localizes the raw description with the browser locale kept in the session.
				description = new RequestUtil().parseXTTLWithLocale(description, (java.util.Locale)this.session.getAttribute("browserLocale"));
			}
			catch (ApplicationException a)
			{
				logger.fine(a.getMessage());
			}
			catch (MissingResourceException m)
			{
				logger.fine(m.getMessage());
			}
			finally
			{
				// Runs after either catch too. A failed parse, or a parse that returns the raw
				// text unchanged (ignoring case), therefore yields an empty description: for
				// example, raw "Approve" with a missing resource ends as "".
				if(description.equalsIgnoreCase(assignGrp.getDescription())) 
					description="";
			}
		}
		else
		{
			description="";
		}
		return description;
	}	

	public Date getDueDate()
	{
		return assignGrp.getDueDate();
	}

	public Person getLockOwner() throws ITIMUIException
	{
		if ((lockOwner == null) && (assignGrp.getLockOwner() != null))
		{
			DetailedSearch search = (DetailedSearch)AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
			lockOwner = search.getPersonByDNStr(assignGrp.getLockOwner().getAsString());
		}

		return lockOwner;
	}

	public int getLockState()
	{
		// Lock states 0, 1 and 2 pass through unchanged, and any other group value gives -1.
		int lockState = -1;
		switch(assignGrp.getLockState()) {
			case 0: lockState = 0; break;
			case 1: lockState = 1; break;
			case 2: lockState = 2; break;
		}

		return lockState;
	}

	public String getName()
	{
		String name = assignGrp.getActivityName();
		if (name == null || name.length() < 1) {
			// An empty or missing activity name falls back to the activity design id.
			name = assignGrp.getActivityDesignId();
		} else if (name.startsWith("$")) { 
			Locale locale = (Locale)this.session.getAttribute("browserLocale");
			// A name starting with $ is a label key, so "$myLabel" is looked up as "myLabel" in
			// the CustomLabels messages for the browser locale. The startsWith test runs before
			// trim, so a leading space stops the lookup.
			name = getLocalizedMessage(locale, name.trim().substring(1));
		} 

		return name;
	}

	public List getPotentialOwners() throws ITIMUIException
	{
		if (this.potentialOwners != null) {
			// Callers get a clone, so changing the returned list never alters the cache.
			return (Vector)this.potentialOwners.clone();
		}

		Vector toReturn = new Vector();
      
		RequestManager requestManager = ejbReferenceFactory.getRequestManager();
		Collection potentialOwners;
		try
		{
			potentialOwners = requestManager.getPotentialOwners(ServerCallUtils.getAuthenticationObject(session), assignGrp.getId());

		} 
		catch (final ApplicationException e) 
		{
			logger.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", e);
			throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", e);
		}
		catch (final RemoteException e) 
		{
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e); 
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
		finally
		{
			try{
				// The bean is removed after the call whether or not it succeeded. Any failure
				// during removal is ignored so it cannot replace the original exception.
				requestManager.remove();
			}
			catch(Throwable t){}			
		}

		DetailedSearch search = (DetailedSearch)AbstractITIMManagerFactory.getFactory().getSearchInstance(session);

		for(Iterator iter = potentialOwners.iterator(); iter.hasNext();)
		{
			// Each owner DN is resolved to a Person with one search per entry.
			Person p = search.getPersonByDNStr(((DistinguishedName)iter.next()).getAsString());
			toReturn.add(p);
		}

		this.potentialOwners = (Vector)toReturn.clone();

		return toReturn;
	}

	public String getSubject()
	{
		return assignGrp.getSubject();
	}

	public List getTodos() throws ITIMUIException
	{
		if (todos != null)
		{
			for (Iterator iter = todos.iterator(); iter.hasNext(); )
	        {
			    TodoImpl todo = (TodoImpl)iter.next();
	            if (todo.isComplete())
	            {
	                iter.remove();
	            }
	        }
			
			return (Vector)todos.clone();
		}

		Vector toReturn = new Vector();

		ProcessManager pManager = null;

		try
		{
			PlatformContext platform = ServerCallUtils.getPlatformContext();
			Subject subject = ServerCallUtils.getJaasSubject(session);		
			AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session);
			Locale loc = (Locale) this.session.getAttribute("browserLocale");
			DistinguishedName userDN = signedToken.getUserDN();
			AccountMO account = new AccountMO(platform, subject, userDN);	
			DistinguishedName assignedTo = account.getDistinguishedName();

			pManager = ejbReferenceFactory.getProcessManager();
			new Vector();
			logger.finest("ready to call pManager.getWorkListInGroup:  pid: " + assignGrp.getProcessDesignId() + " aid: " + assignGrp.getActivityDesignId());
			// The lookup is narrowed to the group's process and activity design ids.
			Collection wiInfos = pManager.getWorkListInGroup(assignedTo.toString(), assignGrp.getProcessDesignId(), 
						assignGrp.getActivityDesignId(), false);
			if(wiInfos == null) logger.finest("finished pManager.getWorkListInGroup: returned null");
			else logger.finest("finished pManager.getWorkListInGroup: returned " + wiInfos.size() + " todos");
		
			// "AP" approval, "WO" work order, "RI" request for information
			for (Iterator iter = (wiInfos == null) ? null : wiInfos.iterator(); iter != null && iter.hasNext(); )
			{
				Assignment assignment = (Assignment)iter.next();
				String subType = assignment.getActivitySubType();

				if (subType == null || subType.equalsIgnoreCase("")) {
					throw new ITIMUIException("ERROR_INTERNAL");
				} else if (subType.equalsIgnoreCase("AP")) {
					toReturn.add(new ApprovalTodoImpl(session, assignment));						
				} else if (subType.equalsIgnoreCase("WO")) {
					toReturn.add(new WorkOrderTodoImpl(session, assignment));					
				} else if (subType.equalsIgnoreCase("RI")) {
					toReturn.add(new RFITodoImpl(session, assignment));
				}
			}
		}
		catch (final ApplicationException e)
		{
			logger.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", e); 
			throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", e);
		}
		catch (final RemoteException e)
		{
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e); 
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
		finally
		{
			try{
				// Same cleanup as in getPotentialOwners: the process manager bean is removed and
				// any error from that is ignored.
				pManager.remove();
			}
			catch(Throwable t){}			
		}

		// The cache is filled only on success, so a failed load is tried again on the next call.
		todos = (Vector)toReturn.clone();

		return toReturn;
		
	}

	public int getType() throws ITIMUIException
	{
		// Unlike getTodos, which reads each assignment's subtype, this uses the group's own
		// subtype, and an unknown or empty value throws ERROR_INTERNAL.
		String subType = assignGrp.getActivitySubType();

		// approval 0, request for information 1, work order 2
		if (subType != null && !subType.equalsIgnoreCase("")) 
		{
			if(subType.equalsIgnoreCase("AP"))
				return TYPE_APPROVAL;
			else if(subType.equalsIgnoreCase("RI"))
				return TYPE_RFI;	
			else if(subType.equalsIgnoreCase("WO"))
				return TYPE_WORK_ORDER;
			else
				throw new ITIMUIException("ERROR_INTERNAL");
		}
		else
		{
			throw new ITIMUIException("ERROR_INTERNAL");
		}
	}

	public int hashCode()
	{
		return assignGrp.hashCode();
	}

	public void lock(Person person) throws ITIMUIException
	{	
		boolean setCurrentAsOwner = true;
		for (Iterator iter = getTodos().iterator(); iter.hasNext(); )
		{
			Todo todo = (Todo)iter.next();
			if(!todo.isLocked())
				todo.lock(person);
			else if (!person.equals(todo.getLockOwner())) 
			{
				setCurrentAsOwner = false;
			}	
		}
		
		if(setCurrentAsOwner)
		{
			this.lockOwner = person;
			assignGrp.setLockOwner(new DistinguishedName(((DetailedPerson)lockOwner).getDN()));       		
		}	

	}

	public String requestedFor()
	{
		return assignGrp.getRequestee();
	}
	
	public String toString()
	{
		return assignGrp.toString();
	}

	public void unlock() throws ITIMUIException
	{		
		Person currentPerson = AbstractITIMManagerFactory.getFactory().getSearchInstance(session).getCurrentPerson();
		List grpList=currentPerson.getGroups();
		
		//check if super admin
		Iterator it=grpList.iterator();
		boolean isAdmin=false;
		while (it.hasNext())
		{
			Group currentGrp=(Group)it.next(); 
			// Any one group with the administrator persona makes the user an admin.
			if (currentGrp.getPersona() == Group.PERSONA_ADMINISTRATOR) 
			{
				isAdmin = true;
			}
		}
		
		for (Iterator iter = getTodos().iterator(); iter.hasNext(); )
        {
            Todo todo = (Todo)iter.next();
            if (todo.isLocked() && (todo.getLockOwner().equals(currentPerson) || isAdmin))
                todo.unlock();
        }
		
		if ((lockOwner != null) && lockOwner.equals(currentPerson))
		{
			this.lockOwner = null;
			assignGrp.setLockOwner(null);
		}
	}

	/**
	 * @param locale Locale of the browser
	 * @param key Key from resource file(s) whose message we wish to retrieve
	 * @return Locale-aware text localization
	 */
	public String getLocalizedMessage(Locale locale, String key) {
		// A new message lookup is built on each call.
		I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
		return customLabels.getMessage(locale, key);
	}
    
    /**
     * This helper method wraps the {@link Class#forName} method and rethrows the
     * {@link ClassNotFoundException} as {@link NoClassDefFoundError}
     * 
     * @param className fully qualified name of the class to load
     * @return the loaded class
     */
    static Class classForName(String className) {
           try {
               return Class.forName(className);
           } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
           }
    }    

}
