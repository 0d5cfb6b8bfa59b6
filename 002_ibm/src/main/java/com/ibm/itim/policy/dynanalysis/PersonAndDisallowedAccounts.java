package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PersonAndDisallowedAccounts {
  
   /**
    * The class name logged here comes from PersonAndExistingAccounts, not from this class.
    */
   private static final String CLASS_NAME = PersonAndExistingAccounts.class.getName();
   
   private static final PDLogger traceLogger = JLogUtil.getTraceLogger(PersonAndDisallowedAccounts.class);   
   
   private static final SystemLog messageLogger = SystemLog.getInstance();
   
   private PersonEntity m_personEntity = null;
   
   private PersonAccountActions m_personAccountActions = null;
   
   private int alertOption = -1;
   
   /**
    * The alert option is fixed for the life of the instance and is used for every service
    * analyzed.
    */
   public PersonAndDisallowedAccounts(int alertOption) {
       this.alertOption = alertOption;
   } 
   
   /**
    * Analyze disallowed services among services with required accounts.
    * 
    * @param personEntity person whose accounts are under analysis.
    * @param disallowedServices disallowed services linked to the person.
    * 
    * @return PersonAccountActions person account actions
    * 
    * @throws ModelCommunicationException
    * @throws ModelIntegrityException
    * @throws PolicyAnalysisException
    */
   PersonAccountActions analyze(PersonEntity personEntity,
           Set disallowedServices) throws ModelCommunicationException,
           ModelIntegrityException, PolicyAnalysisException {

       // A fresh result holder is made on each call, and the private methods add to it through
       // this field. For that reason an instance must not run two analyses at once.
       m_personAccountActions = new PersonAccountActions();     

       // nothing to do here if no disallowed services found for the user
       if(disallowedServices == null)
           return m_personAccountActions;

       // no service prerequisites for this person
       // set account actions right away
       if (!StaticUtils.hasPrerequisites(disallowedServices)) {

           // The initial capacity is just the service count, for example 3 services give 3
           // one-element lists.
           HashSet unOrderedSequences = new HashSet(disallowedServices.size());
           Iterator iter = disallowedServices.iterator();

           // each disallowed service is considered as if it were a sequence
           for (int i = 0; i < disallowedServices.size(); i++) {

               List unOrderedSequencesList = new ArrayList(1);
               unOrderedSequencesList.add((ServiceEntity) iter.next());

               unOrderedSequences.add(unOrderedSequencesList);
           }

           m_personAccountActions = setAccountActions(personEntity,
                   unOrderedSequences);

       } else { // person has service prerequisites

           // the prerequisite resolver will sort out prerequisite sequences
           PrerequisiteProcessor pp = new PrerequisiteProcessor();
           pp.resolve(disallowedServices);

           int status[] = pp.getStatus();

           List orderedSequences[] = pp.getOrderedSequences();

           // validate prerequisites and reverse ordered disallowed services
           // to account for delete dependencies
           Set reversedSequences = validateAndReverseSequences(orderedSequences, status , disallowedServices);

           // set personal account actions
           m_personAccountActions = setAccountActions(personEntity, reversedSequences);

       }
       
       return m_personAccountActions;

   }
   
   /**
    * Set enforcement actions on all accounts owned by the person within
    * the given prerequisites sequences.
    * 
    * @param personEntity person entity whose actions we propose
    * @param serviceSequences sequences of disallowed services in person's tree of prerequisite services
    * @throws ModelCommunicationException an error occurred communicating with the ITIM model
    * @throws ModelIntegrityException a model integrity error occurred
    * @throws PolicyAnalysisException a policy analysis error occurred
    */
   private PersonAccountActions setAccountActions(PersonEntity personEntity, Set serviceSequences) throws ModelCommunicationException, ModelIntegrityException, PolicyAnalysisException {

       // now set the compliance state to disallowed for all person's accounts
       // on these disallowed services

       Iterator reversedSequencesIter = serviceSequences.iterator();

       // One SearchParameters instance is reused for every owned-account search in this call.
       SearchParameters params = new SearchParameters();

       while(reversedSequencesIter.hasNext()) {

           List reversedServicesSequence = (List) reversedSequencesIter.next();

           // Null sequences are skipped.
           if (reversedServicesSequence != null) {

               // Ordering only matters when more than one service shares a sequence. A
               // single-service sequence never produces an ordered group.
               boolean needsOrder = reversedServicesSequence.size() > 1;

               List orderedAccountActionSequence = new ArrayList();

               Iterator iter = reversedServicesSequence.iterator();

               while(iter.hasNext()) {

                   ServiceEntity serviceEntity = (ServiceEntity) iter.next();

                   SearchResults disallowedAccounts = null;
                   try {
                       disallowedAccounts = StaticUtils.getOwnedAccounts(personEntity, serviceEntity, params);
                   } catch(ObjectNotFoundException onfe) {
                       // disallowedAccounts is always null here, because the assignment never
                       // completed. The close is a no-op.
                       if(disallowedAccounts != null)
                           try { disallowedAccounts.close(); } catch(Throwable t) {}
                       traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "setAccountActions", onfe);

                       AccountAnalysisError aae = new AccountAnalysisError(); 
                       AccountDescription accountDescription = StaticUtils.getAccountDescription(null, serviceEntity, personEntity);
                       aae.setAccountDescription(accountDescription); 
                       
                       EntityError entityError = new EntityError();
                       entityError.setException(onfe);
                       entityError.setEntityType(1);
                       entityError.setEntityErrorType(0);
                       
                       aae.setAccountError(entityError);      

                       m_personAccountActions.addAccountError(aae);                       

                       messageLogger.logError(CLASS_NAME, "setAccountActions", 
                               "com.ibm.itim.policy.dynanalysis.PERSON_NOT_FOUND_ERROR", personEntity.getDistinguishedName().toString());                       
                       
                       // A missing person or service skips only this service. Other services in
                       // the same sequence are still analyzed.
                       continue;
                   } catch(Throwable t) {
                       if(disallowedAccounts != null)
                           try { disallowedAccounts.close(); } catch(Throwable T) {}    
                       // Any other failure while searching aborts the whole analysis, not only
                       // this service.
                       throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {}, t);
                   }

                   try {

                       SearchResultsIterator accountIter = disallowedAccounts.iterator();

                       while(accountIter.hasNext()) {

                           AccountEntity  accountEntity = (AccountEntity) accountIter.next();

                           com.ibm.itim.dataservices.model.domain.Account account = (Account) accountEntity.getDirectoryObject();

                           AccountDescription accountDescription;
                           
                           try {
                               // ITIM Manager system accounts get no enforcement
                               if(accountEntity.getProfile().getCategory().equalsIgnoreCase("SystemUser") && 
                                       account.getName().equalsIgnoreCase("ITIM Manager")) {

                                   AccountEnforcementAction acctEnforcementAction = new AccountEnforcementAction();

                                   acctEnforcementAction.setAccountAction(new NullAction());                
                                   accountDescription = StaticUtils.getAccountDescription(account, serviceEntity, personEntity);
                                   acctEnforcementAction.setAccountDescription(accountDescription);

                                   m_personAccountActions.addSingleAccountAction(acctEnforcementAction);                
                                   // The break ends the loop over all remaining accounts on this
                                   // service, not only this one. Accounts later in the results get
                                   // no action.
                                   break;
                               }                         
                           } catch(ObjectNotFoundException onfe) {
                               traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "setAccountActions", onfe);

                               AccountAnalysisError aae = new AccountAnalysisError(); 
                               AccountDescription accountDescription1 = StaticUtils.getAccountDescription(null, serviceEntity, personEntity);
                               aae.setAccountDescription(accountDescription1); 

                               EntityError entityError = new EntityError(); 
                               entityError.setEntityType(1);
                               entityError.setEntityErrorType(0);

                               aae.setAccountError(entityError);

                               m_personAccountActions.addAccountError(aae);                         

                               messageLogger.logError(CLASS_NAME, "setAccountActions", 
                                       "com.ibm.itim.policy.dynanalysis.SERVICE_PROFILE_NOT_FOUND_ERROR", account.getDistinguishedName().toString());                  
                           }                    

                           // This point is also reached for accounts that failed the system-user
                           // check above.
                           AccountEnforcement accountEnforcement = createAccountAction(accountEntity, serviceEntity);                  

                           accountDescription = StaticUtils.getAccountDescription(account, serviceEntity, personEntity);

                           // we have an account error out of disallowed account action

                           if (accountEnforcement.isError()) {

                               AccountAnalysisError accountError = new AccountAnalysisError();
                               accountError.setAccountError(accountEnforcement.getError());
                               accountError.setAccountDescription(accountDescription);

                               m_personAccountActions.addAccountError(accountError);                      

                               // This break also stops processing the rest of this service's
                               // accounts after the first enforcement error.
                               break;                    
                           }                                

                           AccountEnforcementAction acctEnforcementAction = new AccountEnforcementAction();
                           IAccountAction accountAction = accountEnforcement.getAction();               
                           acctEnforcementAction.setAccountAction(accountAction);                                         
                           acctEnforcementAction.setAccountDescription(accountDescription);

                           // action types 1 and 5 may need ordering in the context of 
                           // a disallowed prerequisite
                           // otherwise, it is a single account action

                           if(accountAction.getActionType() == 1 ||
                                   accountAction.getActionType() == 5) {

                               if(needsOrder) 
                                   // will be ordered with other accounts on the same disallowed service or sequence
                                   orderedAccountActionSequence.add(acctEnforcementAction);
                               else
                                   // it stands alone
                                   m_personAccountActions.addSingleAccountAction(acctEnforcementAction);                                                                          
                           }                    
                           else 
                               // it stands alone
                               m_personAccountActions.addSingleAccountAction(acctEnforcementAction);

                       }

                   } catch(PartialResultsException pre) {
                       // Partial search results are not accepted. They abort the analysis rather
                       // than yield a partial action set.
                       traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setAccountActions", pre);
                       throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.PARTIAL_SEARCH_RESULTS_ERROR", new Object[]{pre.getLocalizedMessage()}, pre);                
                   } finally {
                       if(disallowedAccounts != null)
                           try { disallowedAccounts.close(); } catch(Throwable t) {}
                   }                                    
               }

               // Only non-empty ordered groups are recorded. A sequence whose accounts all became
               // single actions or errors adds nothing here.
               if(!orderedAccountActionSequence.isEmpty())           
                   m_personAccountActions.addOrderedDisallowedAccountAction(orderedAccountActionSequence);
           }        
       }
       
       return m_personAccountActions;

   }   
   
   /**
    * Validate the topological order that we received from the prerequisites resolver
    * and reverse it to account for the removal of service prerequisites.
    * Sequences with a detected cycle are reported as account errors.
    *  
    * @param orderedSequences a two dimensional array of ordered sequences
    * @param status prerequisite processing status related status
    * @param disallowedServices A set of disallowed services
    * @return a set of ordered sequences
    */
    private Set validateAndReverseSequences(List orderedSequences[] , int status[], Set disallowedServices) {

       // This is a HashSet of lists, so two reversed lists with equal contents collapse into one
       // entry.
       Set reversedSequences = new HashSet(orderedSequences.length);

       for(int i = 0 ; i < orderedSequences.length ; i++) {

           List orderedSequence = orderedSequences[i];

           // we have a sequence
           if(orderedSequence != null) {

               int orderedSequenceSize = orderedSequence.size();

               // valid preresquisites sequence                
               if(status[i] == 0) {

                   List reversedList = new Vector(orderedSequenceSize);

                   // add from bottom up so long as the service entity is among the disallowed services for 
                   // this person. This test will allow us to remove any prerequisite service sequences that 
                   // are allowed overall in the system and it will remove services not yet requested by this 
                   // person.
                   for(int j = orderedSequenceSize - 1 ; j >= 0 ; j--) {

                       ServiceEntity service = (ServiceEntity) orderedSequence.get(j);

                       if(disallowedServices.contains(service)) {

                           reversedList.add(service);    
                       }
                   }

                   reversedSequences.add(reversedList);

               }
               // we have a detected cycle
               else {

                   // On a cycle the error is reported against the last service in the sequence.
                   // The sequence is not passed on, so none of its accounts get actions.
                   ServiceEntity disallowedService = (ServiceEntity) orderedSequence.get(orderedSequence.size() - 1);

                   // m_personEntity is never assigned in this class, so the description here is
                   // built with a null person.
                   AccountDescription accountDescription = StaticUtils.getAccountDescription(null, disallowedService, this.m_personEntity); 

                   String strSeq = PersonAndRequiredAccounts.getSequenceInfoAsString(orderedSequence, status[i]);

                   PolicyAnalysisException pae = new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.PREREQUISITES_CONTAIN_CYCLES", new Object[]{strSeq});  

                   AnalysisError analysisError = new AnalysisError();
                   analysisError.setException(pae);

                   AccountAnalysisError accountAnalysisError = new AccountAnalysisError();                   
                   accountAnalysisError.setAccountError(analysisError);
                   accountAnalysisError.setAccountDescription(accountDescription);

                   m_personAccountActions.addAccountError(accountAnalysisError);            
               }
           }
       }

       return reversedSequences;

   }   
   
   /**
    * Create an account action for a disallowed account. Calculate proper account status
    * enforcement and enforcement alert if any as well as account compliance state.
    * 
    * @param accountEntity account under analysis.
    * @param serviceEntity a service in which to pick up the alert option for the distinguished compliance alert category.
    * 
    * @return AccountEnforcement
    * 
    * @throws PolicyAnalysisException a policy analysis error occurred
    */
   private AccountEnforcement createAccountAction(AccountEntity accountEntity, ServiceEntity serviceEntity) throws  PolicyAnalysisException {

       AccountCompliance accountCompliance = new AccountCompliance(); // target compliance state 
       // Compliance state 2 is the target state set for every disallowed account.
       accountCompliance.setComplianceState(AccountCompliance.DISALLOWED);

       // get the compliace action for this alert
       Service service = (Service) serviceEntity.getDirectoryObject();
       Account account = (Account) accountEntity.getDirectoryObject();

       // The alert option given to the constructor picks which compliance alert setting is read
       // from the service.
       int complianceAction = ComplianceAlertOption.getComplianceAlertSetting(service, alertOption);
       
       int currentAccountComplianceState = account.getCompliance();

       // The result combines the configured action, the account's current compliance, and the
       // target state. It may carry an error in place of an action.
       return AccountAuthority.analyzeEnforcement(complianceAction, currentAccountComplianceState, accountCompliance);  

   }   
   
}
