package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.util.CategoryClassOperations;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helpers that copy request values onto the AccessRight kept in the session as "newACI"; each one
 * needs an existing session holding that attribute.
 */
public class ACIUpdateHelper
{
  public static void updateACINameScope(HttpServletRequest req)
	throws ServletException, IOException
  {
    // Get the session
    HttpSession session = req.getSession(false);
				
	// Get the ACI from the session
	AccessRight newACI = (AccessRight)session.getAttribute("newACI");
	// mainAction must be non-null. The name is only set for "aci_add", so editing an ACI keeps its
	// existing name.
	String mainAction = (String)session.getAttribute("mainAction");
			
	// Populate the name only when adding an ACI
	if ( mainAction.equals( "aci_add" ) ) {
		// Get the name from the request and set it on ACI
  		String name = req.getParameter("aciName");
  		
  		if (name == null)
  		{
  			SystemLog.getInstance().logError(ACIUpdateHelper.class, "ACI Name is null.");
  		}
  		
  		newACI.setName(name);
	}
			
	// Get the scope from the request and set it on ACI
	String scope = req.getParameter("scopeRadio");
  		
	if (scope == null)
	{
	  SystemLog.getInstance().logError(ACIUpdateHelper.class, "ACI Scope is null.");
	}
  	newACI.setScope(scope);		
  }
  
  /**
   * Rebuilds the class rights from the operations allowed for the "context" category. Each
   * operation is read as a request parameter of the same name: "grant" or "deny" puts it in that
   * list, and any other value or none leaves it out of both.
   */
  public static void updateACIClassRight(HttpServletRequest req)
	throws ServletException, IOException
  {
 	// Get the session
 	HttpSession session = req.getSession(false);
				
	// Get the ACI from the session
	AccessRight newACI = (AccessRight)session.getAttribute("newACI");
	
	String entityType = req.getParameter("context");
	String classRt = null;
	String newAction = null;
	Collection classRtCol = null;
	
	// Process Permissions
	Collection permList = newACI.getPermissions();
	Iterator iPermList = permList.iterator();
	Collection newGrantCRList = new Vector(0);
	Collection newDenyCRList = new Vector(0);
	Collection oldACICRList = new Vector(0);
		
	// Collecting Old Permissions
	boolean flagGrant = false;
	boolean flagDeny = false;
	boolean flagNone = false;
	// Only records whether a grant or deny permission already exists, so that below at most one of
	// each is created.
	while (iPermList.hasNext())
	{
	   Permission perm = (Permission) iPermList.next();
	   String oldAction = perm.getAction();
	   
	   if (oldAction.equals("grant"))
	   {
	     flagGrant = true;
	   }
	   
	   if (oldAction.equals("deny"))
	   {
	     flagDeny = true;
	   }
	}
	
	// Getting Total CR Collection
	Collection totalCRCol = CategoryClassOperations.getClassOperationsAllowedOnCategory(entityType);
	Iterator iTotalCRcol = totalCRCol.iterator();
	
	// Collecting CR Parameters
	while(iTotalCRcol.hasNext())
	{
	  classRt = (String) iTotalCRcol.next();
	  
	  // Get the new Action
	  newAction = req.getParameter(classRt);
	  
	  if (newAction == null)
	  {
	    System.err.println("NEW ACTION IS NULL");
	  }
	  else
	  {
	    // Move according to newAction
	    if (newAction.equals("grant"))
	    {
		  // Put the class rights in grantList
		  newGrantCRList.add(classRt);
	    }
	    else if (newAction.equals("deny"))
	    {
		  // Put the class rights in denyList
		  newDenyCRList.add(classRt);
	    }
	  }
	 }
	
	// Add grant/deny permissions that the old ACI does not have yet
	if ( !flagGrant && !newGrantCRList.isEmpty() )
	{
	  // A new permission is created only when none with that action exists and it will get at
	  // least one right. An existing one is kept even when its new list is empty, and then ends up
	  // with no rights.
	  Permission newGrantPerm = new Permission();
	  newGrantPerm.setAction("grant");
	  newACI.getPermissions().add(newGrantPerm);
	}
	if ( !flagDeny && !newDenyCRList.isEmpty() )	
	{
	  Permission newDenyPerm = new Permission();
	  newDenyPerm.setAction("deny");
	  newACI.getPermissions().add(newDenyPerm);
	}
	
	
	// Setting the ClassRights on ACI
	iPermList = permList.iterator();
	// The rights of every grant and deny permission are replaced by the new lists, not merged. For
	// example, old grant {add, modify} with only modify granted in the request leaves grant
	// {modify}.
	while (iPermList.hasNext())
	{
		Permission perm = (Permission) iPermList.next();
	   	String oldAction = perm.getAction();
	   
	   	if (oldAction.equals("grant"))
	   	{
	   	  Collection cRCol = perm.getClassRights();
	   	  cRCol.clear();
	   	  Iterator iNewGrantCRList = newGrantCRList.iterator();
	   	  while (iNewGrantCRList.hasNext())
	   	  {
	   	    String cR = (String)iNewGrantCRList.next();
	   	    perm.addClassRight(cR);
	   	  }
	   	}
	   
	   	if (oldAction.equals("deny"))
	   	{
	   	  Collection cRCol = perm.getClassRights();
	   	  cRCol.clear();
	   	  Iterator iNewDenyCRList = newDenyCRList.iterator();
	   	  while (iNewDenyCRList.hasNext())
	   	  {
	   	    String cR = (String)iNewDenyCRList.next();
	   	    perm.addClassRight(cR);
	   	  }
	   	}
   	}
  }
  
	/**
	* Effects: Lookup all the added or removed principals,
	* add/remove them from the roles of the given ACI.
	*/
  	public static void updatePrincipals(HttpServletRequest req)
		throws ServletException, IOException
	{
		// Get the session
		HttpSession session = req.getSession(false);
				
		// Get the ACI from the session
		AccessRight newACI = (AccessRight)session.getAttribute("newACI");
		
		// Retrieve the action 
		String action = req.getParameter("operation");
		// "operation" takes precedence, and "command" is used when it is missing or empty. If both
		// are missing, action stays null and the equals call below throws NullPointerException.
		if ((action == null) || (action.equals("")))
		{
			action = req.getParameter("command");
		}
		 
		// Get the system roles
		Collection sysRoles = newACI.getRoles();
			
		Iterator iRoles = sysRoles.iterator();
		while( iRoles.hasNext() ) {
			String sR = (String)iRoles.next();		
		}
			
		// Process added/removed principals
		boolean removeCheck = false;
		boolean addCheck = false;
		
		// Any action other than "prin_del" or "prin_add" leaves the roles unchanged.
		if (action.equals("prin_del")) {
		  // Getting the deleted principal
		  String[] delPrincipals = req.getParameterValues("principals");
		  
		  // There exists some principals which are deleted.
		  if (delPrincipals != null) {
		    for (int i=0; i<delPrincipals.length; i++) {
			  removeCheck = sysRoles.remove(delPrincipals[i]);
		    }
		  }
		}
		
		if (action.equals("prin_add")) {
		  // Getting the selected principals from the checkbox
		  String[] selPrincipals = req.getParameterValues("sysRoleCB");
		  
		  // There exists new principals
		  if (selPrincipals != null) {
		    for (int i=0; i<selPrincipals.length; i++) {
			  addCheck = sysRoles.add(selPrincipals[i])	;
		    }
		  }
		}
	}
	
	public static void setBooleanPrincipals( HttpServletRequest req )
		throws ServletException, IOException
	{
		// Get the session
		HttpSession session = req.getSession(false);
				
		// Get the ACI from the session
		AccessRight newACI = (AccessRight)session.getAttribute("newACI");
				
		// Update the new principals.
		updatePrincipal( req, newACI, "aciSelf", "self" );
		updatePrincipal( req, newACI, "aciSupervisor", "supervisor" );
		updatePrincipal( req, newACI, "aciDomainAdmin", "administrator" );
		updatePrincipal( req, newACI, "aciSponsor", "sponsor" );
	}
	
	/**
	 * "true" adds the principal, "false" removes it, and a missing or other value leaves it as it
	 * is.
	 */
	private static void updatePrincipal( HttpServletRequest req,
										 AccessRight newACI,
										 String paramName,
										 String principalName )
	{
		String principalString = req.getParameter( paramName );
		boolean principal = false;
		
		if( principalString != null ) {
			if( principalString.equals( "true" ) ) {
				newACI.getPrincipals().add( principalName );
			} else if( principalString.equals( "false" ) ) {
				newACI.getPrincipals().remove( principalName );
			}
		}
	}
}
