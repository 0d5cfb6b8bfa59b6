/*
 * Gives the UI layer a view of the logged-on user's challenge questions and answers, backed by a
 * ChallengeResponseManager built from the platform context and subject. fetchChallenges merges the
 * user's stored answers with the tenant's question list and then filters the result by the
 * challenge configuration, which it reads through isUserDefined. updateChallenges writes a whole
 * new answer set built from a question-to-answer map and returns that map without its blank
 * entries. The configuration getters query the manager on every call, and each remote or
 * application error is logged and rethrown as an ITIMUIException with its own message key.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.ChallengeResponseConfiguration;
import com.ibm.itim.apps.identity.ChallengeResponseManager;
import com.ibm.itim.apps.identity.ChallengesAndResponses;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Challenge;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

public class UserChallengesImpl implements UserChallenges {

	public final static String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials " +
			"(C) COPYRIGHT Examplesoft Corp. 2005 The source code for this program is not " +
			"published or otherwise divested of its trade secrets, irrespective of what " +
			"has been deposited with the U.S. Copyright Office.";
	private static final Logger LOGGER = 
			Logger.getLogger(UserChallengesImpl.class.getPackage().getName()); 

    private AbstractITIMManagerFactory factory = null;
    private ServerConnectionHelper connectionHelper = null;
    /**
     * Created once in the constructor; every configuration read, answer read and answer write in
     * this class goes through this manager.
     */
    private ChallengeResponseManager challengeManager = null;
    /**
     * Source of the tenant's question list in fetchChallenges.
     */
    private TenantPropertiesManager tenantPropsManager = null;
    /**
     * Kept so fetchChallenges can extract the AuthenticationObject that carries the tenant DN.
     */
    private Subject subject = null;
    private HttpSession session = null;
    private EJBReferenceFactory ejbReferenceFactory = null;
    
    /**
     * Standard constructor for objects implementing <code>UserChallenges</code> interface.
     * 
     * @param factory the managing factory object.
     * @param connectionHelper a reference to the connectionHelper object from the 
     *        factory object.
     * @param pc The server's <code>PlatformContext</code> interface.
     * @param subject Logged on subject. 
     * @param session Java Servlet API's <code>javax.servlet.http.HttpSession</code> object.
     *
     * @throws ITIMUIException
     */
    public UserChallengesImpl(AbstractITIMManagerFactory factory,
                              ServerConnectionHelper connectionHelper,
                              PlatformContext pc,
                              Subject subject,
                              HttpSession session)
            throws ITIMUIException {

        this.session = session;
        ejbReferenceFactory = new EJBReferenceFactory(session);
        this.connectionHelper = connectionHelper;
        this.factory = factory;                        
    	challengeManager = new ChallengeResponseManager(pc, subject);
    	tenantPropsManager = ejbReferenceFactory.getTenantPropertiesManager();
    	this.subject = subject;
    }  

    public Map fetchChallenges()
    					throws ITIMUIException {
    	Map challengeMap = null;
    	
    	try {
    		ChallengesAndResponses definedChallenges = 
    			challengeManager.getChallengesAndResponses();
    		
    		//Obtain the user's existing stored challenges.
    		challengeMap = definedChallenges.getChallengesAndResponses();
    		
			// The tenant DN comes from the authentication object's "tenant_dn" property and is
			// passed to the tenant lookup as a string.
			AuthenticationObject ao = AuthenticationObjectExtractor.getAuthenticationObject(subject);
			DistinguishedName dn = (DistinguishedName)ao.getProperty("tenant_dn");
			    		    		
    		//Obtain the tenant's challenges.
    		Collection c = tenantPropsManager.getChallenges(ao, dn.toString());

			// Tenant questions the user has not answered are added with an empty string as the
			// answer, so the map becomes the union of stored and tenant questions.
			for(Iterator i=c.iterator();i.hasNext();){
				Challenge chall = (Challenge)i.next();
				String tempQuestion = chall.getQuestion(); 
				
				//Add tenant questions the user has not answered yet, with
				//blank answers.
				if(!challengeMap.containsKey(tempQuestion)) {
					challengeMap.put(tempQuestion, "");
				}
			}
    		     		
			boolean isUserDefined = isUserDefined();
			// The loops below iterate over the key set of this copy, so removing entries from
			// challengeMap during iteration does not disturb the iterator.
			Map challengeCopy = new HashMap(challengeMap);
			Set challengeSet = challengeCopy.keySet();
    		
			//If challenges are user defined, remove all blank challenges
			//from the map of challenges.  Otherwise, remove stored answers
			//whose question is not one of the tenant questions.
			if(isUserDefined){
	    		for (Iterator it=challengeSet.iterator(); it.hasNext();) {
	    			String question=(String)it.next();
	    			String answer = (String)challengeMap.get(question);
	    			if(answer.equals("")){
	    				challengeMap.remove(question);
	    			}
	    		}
			} else {
				for(Iterator it2=challengeSet.iterator();it2.hasNext();){
					String question = (String)it2.next();
					boolean isMatch = false;
					
					// Linear scan of the tenant collection for an exact, case-sensitive match on
					// the question text.
					for(Iterator it3=c.iterator();it3.hasNext();){
						Challenge chall = (Challenge)it3.next();
						String challQuestion = chall.getQuestion();
						if(challQuestion.equals(question)){
							isMatch = true;
							break;
						}
					}
					if(!isMatch){
						challengeMap.remove(question);
					}
				}
				
			}

    		
    		// The returned map is the same object obtained from definedChallenges, modified in
    		// place.
    		return challengeMap;
    	}
        catch (RemoteException re) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "fetchChallenges()", re.getLocalizedMessage(), re);
            throw new ITIMUIException("ERROR_COMMUNICATION", re);
        }
        catch (ApplicationException ae) {
        	LOGGER.logp(Level.SEVERE, getClass().getName(), "fetchChallenges()", ae.getLocalizedMessage(), ae);
            throw new ITIMUIException("ERROR_FETCHING_CHALLENGES", ae);        	
        }
		catch (AppProcessingException ae) {
        	LOGGER.logp(Level.SEVERE, getClass().getName(), "fetchChallenges()", ae.getLocalizedMessage(), ae);			
            throw new ITIMUIException("ERROR_FETCHING_CHALLENGES", ae);        
        }        
        	
    }
    
    public Map updateChallenges(Map challenges)
    					throws ITIMUIException {
    	// The copy is what gets returned, so blank answers can be dropped from it without changing
    	// the caller's map.
    	HashMap challengesCopy = new HashMap(challenges);
    	try {
	    	// Starts from an empty map, so the saved set holds only the questions that have
	    	// non-blank answers in this call, not a merge with earlier answers.
	    	ChallengesAndResponses candr = new ChallengesAndResponses(new HashMap());
	    	Set challengeSet = challenges.keySet();
	    	//If the user has selected a blank response, we need to remove that
	    	//answer from the hashmap.  Otherwise we need to re-add the Q&A to
	    	//the ChallengesAndResponses object.	    	
	    	for (Iterator it=challengeSet.iterator(); it.hasNext();) {
	    		String question=(String)it.next();
	    		String response = (String)challenges.get(question);
	    		// An empty-string answer means the question is left out. Example: {Pet=Rex,
	    		// City=""} saves and returns only {Pet=Rex}.
	    		if(response.equals("")){
	    			challengesCopy.remove(question);
	    			candr.removeChallengeResponse(question);
	    		} else {
	    			candr.addChallengeResponse(question, response);
	    		}
	    	}

	    	// Replaces the user's whole set in one call; the server may reject it, for example
	    	// when too few questions are answered.
	    	challengeManager.setChallengesAndResponses(candr);
	        return challengesCopy;    		
    	}
        catch (RemoteException re) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "updateChallenges(Map)", re.getLocalizedMessage(), re);
            throw new ITIMUIException("ERROR_COMMUNICATION", re);
        }
        catch (ApplicationException ae) {
			// This error code is the only one turned into ERROR_REQ_QUESTIONS, whose message gets
			// the required count as its argument; every other application error becomes
			// ERROR_UPDATING_CHALLENGES.
			if (ae.getErrorCode().equals("com.ibm.itim.apps.ejb.HomeBean.NOT_NUM_REQUIRED")) {
				LOGGER.logp(Level.SEVERE, getClass().getName(), "updateChallenges(Map)", ae.getLocalizedMessage(), ae);
				// Reading the required count is another server call, so it can itself throw an
				// ITIMUIException in place of this one.
				throw new ITIMUIException("ERROR_REQ_QUESTIONS", new Object[]{getNumberOfRequiredChallenges()});

			}
			else {
				LOGGER.logp(Level.SEVERE, getClass().getName(), "updateChallenges(Map)" , ae.getLocalizedMessage(), ae);
				throw new ITIMUIException("ERROR_UPDATING_CHALLENGES", ae);
			}
        }
    }

    public boolean isEnabled() throws ITIMUIException{
        try { 
            boolean isEnabled = false;

            // The configuration is fetched fresh on each call rather than cached, so isEnabled,
            // isUserDefined and getNumberOfRequiredChallenges each make their own request.
            ChallengeResponseConfiguration crc = 
              challengeManager.getChallengeResonseConfiguration();

            isEnabled = crc.isChallengeResponseEnabled();

            return isEnabled;
         }
        catch (RemoteException re) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isEnabled()", re.getLocalizedMessage(), re);
            throw new ITIMUIException("ERROR_COMMUNICATION", re);
        }
        catch (ApplicationException ae) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isEnabled()", ae.getLocalizedMessage(), ae);
            throw new ITIMUIException("ERROR_CHALLENGE_RESP_ENABLED", ae);        	
        }
        
    }
    
	public boolean isUserDefined() throws ITIMUIException {
    	try {
			boolean isUserDefined = false;
			
	        ChallengeResponseConfiguration crc = 
	        	challengeManager.getChallengeResonseConfiguration();
	        isUserDefined = crc.areChallengesUserDefined();
	        
	        return isUserDefined;
    	} 
        catch (RemoteException re) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isUserDefined()", re.getLocalizedMessage(), re);
            throw new ITIMUIException("ERROR_COMMUNICATION", re);
        }
        catch (ApplicationException ae) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isUserDefined()", ae.getLocalizedMessage(), ae);
            throw new ITIMUIException("ERROR_USER_DEFINED", ae);        	
        }		
    }

    public Integer getNumberOfRequiredChallenges()
    						throws ITIMUIException {
    	
    	int numRequired = 0;
    	try {
    		ChallengeResponseConfiguration crc = 
    			challengeManager.getChallengeResonseConfiguration();
    		numRequired = crc.getNumRequiredChallenges();
    		
    	} 
        catch (RemoteException re) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "getNumberOfRequiredChallenges()", re.getLocalizedMessage(), re);
            throw new ITIMUIException("ERROR_COMMUNICATION", re);
        }
        catch (ApplicationException ae) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "getNumberOfRequiredChallenges()", ae.getLocalizedMessage(), ae);
            throw new ITIMUIException("ERROR_NUM_CHALLENGES", ae);        	
        }
        return new Integer(numRequired);
    }

	public boolean isChallengeChangeRequired() throws ITIMUIException {
		boolean isRequired = false;
		try{
			// Only ApplicationException is caught here, unlike the configuration getters, which
			// also map RemoteException to ERROR_COMMUNICATION.
			isRequired = challengeManager.isEnforceChallengeResponse();
		}
        catch (ApplicationException ae) {
			LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeChangeRequired()", ae.getLocalizedMessage(), ae);
            throw new ITIMUIException("ERROR_CHALLENGE_CHANGE", ae);        	
        }		
		return isRequired;
	}
}
