/*
 * Finds who should get mail about a person, as Recipient objects that pair an address with a
 * locale. getRecipients tries the person's own addresses first. If there are none, it tries the
 * supervisor's addresses through getSupervisor. If that also gives nothing, it uses the members of
 * the first system role found in the person's tenant, through getSystemAdmin. A person who could
 * not be looked up is null and goes straight to that last step. Lookup and search errors are
 * logged, never thrown.
 */
package com.ibm.itim.mail.itim;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class RecipientFinder {

	private PersonEntity person = null;
	
	/**
	 * Set only by the DN constructor; getSystemAdmin reads it only when person is null, to still
	 * locate the tenant.
	 */
	private DistinguishedName lookupDN = null;
	
	/**
	 * builds with a DN for a person entity
	 * @param personDN
	 */
	public RecipientFinder(DistinguishedName personDN) {
		lookupDN = personDN;
		try {
			PersonSearch pSearch = new PersonSearch();
			person = pSearch.lookup(personDN);
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, "Failed to retrieve person "+ personDN, e);
			person = null;
		}
		
	}

	/**
	 * builds with a person object
	 * @param aPerson
	 */
	public RecipientFinder(PersonEntity aPerson) {
		person = aPerson;
	}
	
	public Collection getRecipientEmails(){
		Collection recipients = getRecipients();
		// The order of the addresses follows the recipients collection's iterator, which for a
		// HashSet has no defined order.
		Iterator e = recipients.iterator();

		ArrayList emailList = new ArrayList();
		
		while (e.hasNext()){
			emailList.add(((Recipient)e.next()).getEmail());
		}
		
		return emailList;
	}
	
	
	public Collection getRecipients(){
		Collection col = new HashSet();
		Collection userEmails = null;
		if (person == null){
			return getSystemAdmin();
		}
		Person personInfo = (Person)person.getDirectoryObject();
		userEmails = personInfo.getMails();
		Locale locale = personInfo.getLocale();
		
		// fall back to the supervisor, then to the system administrators
		if (userEmails == null || userEmails.size() == 0){
			Collection rep = getSupervisor();
			if (rep == null || rep.size() == 0){
				return getSystemAdmin();
			}
			else {
				return rep;
			}
		}
		else {
			Iterator userEmailIterator = userEmails.iterator();
			while (userEmailIterator.hasNext()){
				// A null locale becomes the JVM default locale, so each Recipient always has a
				// locale.
				col.add(new Recipient((String)userEmailIterator.next(), (locale == null ? Locale.getDefault() : locale)));
			}
		}
		
		return col;
	}
	
	private Collection getSupervisor(){
		// Stays null when there is no supervisor, the supervisor has no mail, or the lookup
		// throws; getRecipients treats null and empty alike.
		Collection col = null;
		Collection emails = null;
		
		try {
			PersonEntity supervisor = person.getSupervisor();
			if (supervisor != null){
				Person sInfo = (Person)supervisor.getDirectoryObject();
				Locale locale = sInfo.getLocale();
				emails = sInfo.getMails();
				if (emails != null && emails.size() != 0){
					col = new HashSet();
					Iterator userEmailIterator = emails.iterator();
					while (userEmailIterator.hasNext()){
						col.add(new Recipient((String)userEmailIterator.next(), (locale == null ? Locale.getDefault() : locale)));
					}
				}
			}
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, "Failed to retrieve supervisor email information", e);
		}
		return col;
	}
	
	private Collection getSystemAdmin(){
		Collection recipients = new HashSet();
		SearchResults col = null;
		
		try {
			SystemRoleSearch srSearch = new SystemRoleSearch();
			SearchParameters srParams = new SearchParameters();

			// construct the logical search context from the person's tenant DN.
			DistinguishedName personDN = (person != null ? person.getDistinguishedName() : lookupDN);
			// Prefers the looked-up person's DN, so the stored DN matters only after a failed
			// lookup in the DN constructor.
			DistinguishedName tenantDN = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getTenantDN(personDN);
			CompoundDN logicalCtx = new CompoundDN(tenantDN);
			col = srSearch.searchByCategory(logicalCtx, 3, srParams);
			
			SearchResultsIterator e = col.iterator();
			
			// Only the first role in the results is read; any further matching roles are ignored.
			if (e.hasNext()){
				SystemRoleEntity adminRole = (SystemRoleEntity) e.next();
				Collection userCol =  adminRole.getMembers();
				
				Iterator ite = userCol.iterator();
				
				while (ite.hasNext()){
					SystemUserEntity sysUser = (SystemUserEntity)ite.next();
					PersonEntity p = sysUser.getOwner();
					Person pInfo = (Person)p.getDirectoryObject();
					Collection email = pInfo.getMails();
					Locale locale = pInfo.getLocale();
					// Members without mail addresses are skipped rather than failing the whole
					// search.
					if (email != null && email.size() != 0){
						Iterator userEmailIterator = email.iterator();
						while (userEmailIterator.hasNext()){
							recipients.add(new Recipient((String)userEmailIterator.next(),(locale == null ? Locale.getDefault() : locale)));
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception partway through stops the member loop, but the recipients gathered so
			// far are still returned.
			SystemLog.getInstance().logError(this, "Failed to retrieve system admin user email information", e);
		}
		finally {
			// Closes the search results on both success and failure; col is still null if the
			// error came before the search returned.
			if (col != null) {
				col.close();
			}
		}
		
		return recipients;
	}
}
