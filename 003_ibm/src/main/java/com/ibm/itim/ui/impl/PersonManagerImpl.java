package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.OrgManagementAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * This class implements the PersonManager interface.
 * See the PersonManager interface documentation for more information.
 * </p>
 */
public class PersonManagerImpl implements PersonManager
{
   private static final String	COPYRIGHT	  = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

   /**
    * The LOGGER used by this class.
    */
   private static final Logger	LOGGER		  = Logger.getLogger(PersonManagerImpl.class.getPackage().getName());

   /**
    * The HTTP session that will be used to obtain EJB references and maintain state.
    */
   private HttpSession	      _session;

   private EJBReferenceFactory _ejbReferenceFactory;

   /**
    * Creates a new PersonManagerImpl.
    *
    * @param session The HTTP session that will be used to obtain EJB references and maintain state.
    */
   public PersonManagerImpl( HttpSession session ) {
      _session			  = session;
      _ejbReferenceFactory = new EJBReferenceFactory( session );
   }

   /**
    * Delete the given list of people, and optionally supports deleting of the people's accounts.
    *
    * @param personList the list of persons to delete.
    * @param deleteAccounts <i>true</i> to delete accounts of given list of people.
    * @exception ITIMUIException
    * @see com.ibm.itim.ui.api.PersonManager#deletePeople(java.util.List, boolean)
    */
   public void deletePeople( List personList, boolean deleteAccounts ) throws ITIMUIException {
      // convert the person list to a list of distinguished names.
      List dnList						   = getDNList( personList );
      // The authentication object is taken from the session before the remote call, so each
      // operation acts as the current session user.
      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         // The same timestamp is passed for the whole list; the list holds DistinguishedName
         // objects built by getDNList.
         personManager.deletePeopleIndividually( authObj, dnList, new Date(), deleteAccounts );
      } catch ( RemoteException e ) {
	// Every failure is logged and rethrown under a message key; a RemoteException maps to a
	// communication error whatever its cause.
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( OrgManagementAuthorizationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_AUTHORIZATION", e );
      } catch ( AppProcessingException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_REMOVE_PERSON", e );
         throw new ITIMUIException( "ERROR_REMOVE_PERSON", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_REMOVE_PERSON", e );
         throw new ITIMUIException( "ERROR_REMOVE_PERSON", e );
      }
   }

   /**
    * Suspend the given list of people, and optionally supports suspending of the people's accounts.
    *
    * @param personList the list of persons to suspend.
    * @param suspendAccounts <i>true</i> to suspend the accounts of given list of people.
    * @exception ITIMUIException
    * @see com.ibm.itim.ui.api.PersonManager#suspendPeople(java.util.List, boolean)
    */
   public void suspendPeople( List personList, boolean suspendAccounts ) throws ITIMUIException {
      // convert the person list to a list of distinguished names.
      List dnList						   = getDNList( personList );
      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         // Suspension follows the same call pattern as deletion, with the flag deciding whether
         // accounts are suspended too.
         personManager.suspendPeopleIndividually( authObj, dnList, new Date(), suspendAccounts );
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( OrgManagementAuthorizationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_AUTHORIZATION", e );
      } catch ( AppProcessingException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_SUSPEND_PERSON", e );
         throw new ITIMUIException( "ERROR_SUSPEND_PERSON", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_SUSPEND_PERSON", e );
         throw new ITIMUIException( "ERROR_SUSPEND_PERSON", e );
      }
   }

   /**
    * Restore the given list of people. Restores the selected people, and optionally supports restoring of the people's accounts.
    *
    * @param personList the list of persons to restore.
    * @param restoreAccounts <i>true</i> to restore the accounts of given list of people.
    * @exception ITIMUIException
    * @see com.ibm.itim.ui.api.PersonManager#restorePeople(List, boolean)
    */
   public void restorePeople( List personList, boolean restoreAccounts ) throws ITIMUIException {
      // convert the person list to a list of distinguished names.
      List dnList						   = getDNList( personList );
      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         // The four-argument form restores people and optionally accounts without supplying a
         // password.
         personManager.restorePeopleIndividually( authObj, dnList, new Date(), restoreAccounts );
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( OrgManagementAuthorizationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_AUTHORIZATION", e );
      } catch ( AppProcessingException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_RESTORE_PERSON", e );
         throw new ITIMUIException( "ERROR_RESTORE_PERSON", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_RESTORE_PERSON", e );
         throw new ITIMUIException( "ERROR_RESTORE_PERSON", e );
      }
   }

   /**
    * Restore the given list of people together with their accounts, using the given password for the accounts.
    *
    * @param personList the list of persons to restore.
    * @param password the cleartext password.
    * @exception ITIMUIException
    * @see com.ibm.itim.ui.api.PersonManager#restorePeopleAndAccounts(List, String)
    */
   public void restorePeopleAndAccounts( List personList, String password ) throws ITIMUIException {
      // convert the person list to a list of distinguished names.
      List dnList						   = getDNList( personList );
      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         // Accounts are always restored here, and the given cleartext password is passed through
         // to the server for them.
         personManager.restorePeopleIndividually( authObj, dnList, new Date(), true, password );
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( OrgManagementAuthorizationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_AUTHORIZATION", e );
      } catch ( AppProcessingException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_RESTORE_PERSON", e );
         throw new ITIMUIException( "ERROR_RESTORE_PERSON", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_RESTORE_PERSON", e );
         throw new ITIMUIException( "ERROR_RESTORE_PERSON", e );
      }
   }

   /**
    * Given a list of People, returns a list of those people's
    * distinguished name as {@link DistinguishedName DistinguishedNames}
    *
    * @param personList the list of People
    * @return the list of {@link DistinguishedName DistinguishedNames}
    */
   private List getDNList( List personList ) {
      // Every element must be a PersonImpl, or the cast throws ClassCastException; an empty list
      // gives an empty list.
      List dnList	  = new ArrayList( personList.size() );
      Iterator it	  = personList.iterator();
      PersonImpl person = null;

      while ( it.hasNext() ) {
	 person = (PersonImpl) it.next();
	 dnList.add( new DistinguishedName( person.getDN() ) );
      }

      return dnList;
   }

   /**
    * Returns a subset of the given list that consists of the persons
    * on which role-based authorization has not been granted to perform
    * the given operation.
    *
    * @param personList The list of persons to check authorization on
    * @param operationName  The operation to be performed. Must match the names in {@link PersonManager}.
    * @return the list of persons from the given list that authorization has not been granted on.
    * @throws ITIMUIException if an error occurs.
    */
   public List authorize( List personList, String operationName ) throws ITIMUIException {
      // Returned empty when everything is authorized, never null.
      List unauthorizedList = new ArrayList();

      // users in role 1 skip the server-side authorization check.
      if ( UISecurity.isCurrentUserInRole( _session, UISecurity.ROLE_ADMIN ) ) {
	 // Role 1 users get an empty list, meaning every person is treated as authorized without a
	 // server call.
	 return unauthorizedList;
      }

      // check authorization on the given list of people.
      List dnStringList					= new ArrayList(); // userDNs are just strings
      Iterator it 						= personList.iterator();
      AuthenticationObject authObj		= ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      Collection unauthorizedDNStrings 	= null;

      // first, we need to get dn strings for the list of users.
      while ( it.hasNext() ) {
	 // The server check takes plain DN strings, unlike the operations above, which take
	 // DistinguishedName objects.
	 dnStringList.add( ( (PersonImpl) it.next() ).getDN() );
      }

      // check what persons fail authorization.
      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         unauthorizedDNStrings = personManager.checkAuthorization( authObj, dnStringList, operationName );

         // If the counts match, the whole input is returned as unauthorized without matching DNs,
         // which assumes the server returns no duplicates.
         if ( unauthorizedDNStrings.size() == personList.size() ) {
	    unauthorizedList.addAll( personList );
         } else if ( unauthorizedDNStrings.size() > 0 ) {
	    // we have some failures.
	    Set unauthorizedDNStringSet = new HashSet( unauthorizedDNStrings );
	    PersonImpl person		  = null;

	    for ( it = personList.iterator(); it.hasNext(); ) {
	       person = (PersonImpl) it.next();

	       // Matching is on exact DN string equality, so a DN returned with different case or
	       // spacing is not matched.
	       if ( unauthorizedDNStringSet.contains( person.getDN() ) ) {
		  unauthorizedList.add( person );
	       }
	    }
         }
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( AppProcessingException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_CHECKING_AUTHORIZATION", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_CHECKING_AUTHORIZATION", e );
      }

      return unauthorizedList;
   }

   /**
    * Returns true if the user can create persons
    */
   public boolean authorizePersonCreate() throws ITIMUIException {
      boolean isAuthorized			   = false;

      // users in role 1 skip the server-side authorization check.
      if ( UISecurity.isCurrentUserInRole( _session, UISecurity.ROLE_ADMIN ) ) {
	 // Role 1 users may always create persons; no server call is made.
	 return true;
      }

      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;

      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         // The "org_dn" property of the authentication object is the container checked for adding
         // a Person.
         isAuthorized = personManager.isAddOperationAllowed( authObj, "Person", (DistinguishedName) authObj.getProperty( "org_dn" ) );  //$NON-NLS-1$ //$NON-NLS-2$
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_CHECKING_AUTHORIZATION", e );
      }

      return isAuthorized;
   }

   /**
    * Returns true if the given user can perform the given operation on the given attribute.
    *
    * @param person the person to check authorization on
    * @param attribute The attribute to be checked.
    * @param operationName  The operation to be performed. Must match the names in {@link PersonManager}.
    * @return true if the operation on the given attribute can be performed. False otherwise.
    * @throws ITIMUIException if an error occurs.
    */
   public boolean authorizeAttributeOperation( Object person, String attribute, String operationName ) throws ITIMUIException {
      // users in role 1 skip the server-side authorization check.
      if ( UISecurity.isCurrentUserInRole( _session, UISecurity.ROLE_ADMIN ) ) {
	 // Role 1 users are authorized for any attribute operation without a server call.
	 return true;
      }

      // check authorization on the given attribute operation.
      DistinguishedName dn = new DistinguishedName( ( (PersonImpl) person ).getDN() );
      AuthenticationObject authObj		 = ServerCallUtils.getAuthenticationObject( _session );
      com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
      boolean isAuthorized			   = false;

      try {
         personManager = _ejbReferenceFactory.getPersonManager();
         isAuthorized = personManager.isAttributeOperationAllowed( authObj, dn, attribute, operationName );
      } catch ( RemoteException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
         throw new ITIMUIException( "ERROR_COMMUNICATION", e );
      } catch ( ApplicationException e ) {
	LOGGER.log( Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e );
         throw new ITIMUIException( "ERROR_CHECKING_AUTHORIZATION", e );
      }

      return isAuthorized;
   }

}
