/*
 * Stores, lists and deletes supporting-data entries that sit directly beneath a service's LDAP
 * entry. addSupportingData asks the naming authority for a child DN under the service, using the
 * "ServiceModel" category, inserts the object's raw attributes there and returns an entity that
 * wraps them. getByFilter runs a one-level lazy search under the service DN whose entries a
 * SupportingDataObjectFactory wraps. removeSupportingData lists every direct child's DN and
 * removes each in turn. Each method opens its own LdapDao; the add and remove methods close it in
 * a finally block.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.LDAPSearchResults;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.SystemLog;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

public class ServiceModel {

    /**
     * Parent entry for all supporting data; every method uses it as the base or naming context.
     */
    private DistinguishedName serviceDN = null;


    public ServiceModel(DistinguishedName serviceDN) {

        this.serviceDN = serviceDN;

    }

    /**
     * Adds the directoryObject.
     * 
     * @param rdn the rdn of the directoryObject
     * @param directoryObject
     * @return directoryObject DirectoryObject entity
     * @exception ModelCommunicationException
     * @exception ModelCreationException
     */
    public DirectoryObjectEntity addSupportingData(AttributeValues rdn, 
                                                   DirectoryObject directoryObject)
        throws ModelCommunicationException, ModelCreationException {

        LdapDao ldapDao = null;
        
        try {

            // The rdn and the derived DN are both logged at warning level on every call.
            SystemLog.getInstance().logWarning(this, "[addSupportingData] rdn: "+rdn);
            NamingAuthority namer =
                DITLayoutManager.getInstance().getLayout().getNamingAuthority();
            CompoundDN newContext = new CompoundDN(serviceDN);
            String cat = "ServiceModel";
            
            // The naming authority builds the full DN from the rdn, a one-element context holding
            // the service DN, and the category.
            DistinguishedName newDN = namer.createDN(rdn, newContext, cat);

            SystemLog.getInstance().logWarning(this, "[addSupportingData] newDN: "+newDN);
            ldapDao = new LdapDao();
            // Attributes are written as the values of the object's raw attribute map.
            ldapDao.insert(newDN.toString(), directoryObject.getRawAttributes().values());
            
            // The returned entity wraps the new DN and the object's attributes; nothing is re-read
            // from the directory.
            SupportingDataObject sdObject = new SupportingDataObject(newDN, null, directoryObject.getAttributes());
            return new DirectoryObjectEntity(sdObject);
        }
        catch (LDAPServerException se) {
            // LDAP server errors are treated as communication problems, and other naming errors as
            // creation failures.
            throw new ModelCommunicationException(se.getMessage());
        }
        catch (javax.naming.NamingException ne) {
            SystemLog.getInstance().logError(this, ne.getMessage(), ne);
            throw new ModelCreationException(ne.getMessage());
        }
        finally {
            // A close failure is only logged, so it neither masks an exception already thrown nor
            // replaces the return value.
            try {
                if(ldapDao!=null) {
                   ldapDao.close();
                }
            }catch(NamingException ex){
                SystemLog.getInstance().logWarning(this, ex.getMessage());
            }
        }
    }
    
    /**
     * Retrieves all supporting data items matching filter parameter for the specified service.
     * @param filter LDAP filter string
     * @return A lazy cursor for retrieving results
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    public SearchResults getByFilter(String filter) throws ModelCommunicationException,
            ObjectNotFoundException {

        // Default parameters; only the scope is forced below.
        SearchParameters params = new SearchParameters();
        // An empty filter matches every entry
        if (filter == null || filter.length() == 0) {
            filter = "(objectclass=*)";
        }
        
        LdapDao ldapDao = null;
        
        try { 
                ldapDao = new LdapDao();
                // One-level scope returns only direct children of the service entry, not the entry
                // itself or deeper descendants.
                SearchControls cons = SearchControlFactory.create(params, javax.naming.directory.SearchControls.ONELEVEL_SCOPE);
                
                SystemLog.getInstance().logDebug(this, "[ServiceModel]Base: " + serviceDN.toString());
                SystemLog.getInstance().logDebug(this, "[ServiceModel]Search Filter: " + filter);
                // The enumeration is lazy, and LDAPSearchResults turns each entry into an object
                // through the factory as it is read.
                NamingEnumeration ldapCol = ldapDao.lazySearch(serviceDN.toString(), filter, cons);

                SupportingDataObjectFactory factory = new SupportingDataObjectFactory();
                return new LDAPSearchResults(serviceDN, ldapCol, factory);

        } catch (javax.naming.NameNotFoundException nef) {
                throw new ObjectNotFoundException(nef.getMessage());
        } catch (LDAPServerException se) {
                throw new ModelCommunicationException(se.getMessage());
        } catch (NamingException ne) {
                throw new ObjectNotFoundException(ne.getMessage());
        }
    }

    public void removeSupportingData() throws ModelCommunicationException, ObjectNotFoundException {

          DistinguishedName searchBase = serviceDN;
     
          // retrieve search filter
          String filter = "(objectclass=*)";

          // Builds the search controls with one-level scope. The search returns only the
          // entries directly below the service entry.
          SearchControls cons = SearchControlFactory.create(SearchControls.ONELEVEL_SCOPE);
          LdapDao ldapDao = null;

          try {
              ldapDao = new LdapDao();
              
              // then, do a search with pk 
              Collection col = ldapDao.searchPK(searchBase.toString(), filter, cons);
              // With an empty collection nothing is removed and the method returns normally.
              Iterator it = col.iterator();

              while (it.hasNext()) {
                  
                  String newDN =
                      (String) it.next();
                  
                  // Each removal is a separate call, so a failure partway through leaves the
                  // earlier entries already deleted when the exception is mapped below.
                  ldapDao.remove(newDN);
              }
          } catch (javax.naming.NameNotFoundException nef) {
              // A missing base maps to OBJECT_NOT_FOUND, and other naming errors to
              // JNDI_OPERATION_ERROR, both keeping the cause.
              throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", nef);
          } catch (LDAPServerException se) {
              throw new ModelCommunicationException(se.getMessage(), se);
          } catch (NamingException ne) {
              throw new ObjectNotFoundException("com.ibm.itim.dataservices.JNDI_OPERATION_ERROR", ne);
          } finally {
              try {
                  if (ldapDao != null) {
                      ldapDao.close();
                  }
              } catch (javax.naming.NamingException fex) {
                  SystemLog.getInstance().logError(this, fex.getMessage(), fex);
              }
          }
    }
}
