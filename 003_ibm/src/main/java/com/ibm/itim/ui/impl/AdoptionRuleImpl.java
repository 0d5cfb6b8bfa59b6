package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This class is the implementation of interface {@link AdoptionRule}
 * @see AdoptionRule
 */
public class AdoptionRuleImpl implements AdoptionRule
{
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials " +
         "(C) COPYRIGHT Examplesoft Ltd. 2006 " +
         "The source code for this program is not published " +
         "or otherwise divested of its trade secrets, " +
         "irrespective of what has been deposited with the " +
         "U.S. Copyright Office.";
    
    private final static Logger log = Logger.getLogger(AdoptionRuleImpl.class.getPackage().getName());
    /**
     * The script is a MessageFormat pattern: {0} is the person attribute, {1} the account
     * attribute, {2} the escaping code and {3} the variable holding the escaped value. Doubled
     * quotes '' become one quote and quoted '{' and '}' become literal braces, so the braces of
     * the script survive formatting.
     */
    private static final String RULE_PROTOTYPE = "if (subject[\"{1}\"] == null) '{' " +
                                                 " return null;" +
                                                 "} else '{'" +
                                                 "var buff=''(|''; " +
                                                 "for(i=0;i<subject[\"{1}\"].length;i++)'{'" +
                                                 "{2}" +
                                                 "buff+=''({0}=''+{3}+'')'';" +
                                                 "'}'" +
                                                 "buff+='')'';" +
                                                 "var ps = new PersonSearch(); " +
                                                 "return ps.searchByFilter(\"Person\",buff);" +
                                                 "}";
   
    /**
     * Builds the per-value escaping code, turning backslash, '(' and ')' into \5c, \28 and \29, so
     * account values cannot break the filter built in RULE_PROTOTYPE. {0} is the account attribute
     * name.
     */
    private static final String ESCAPE_JS_LOGIC = "var escaped = \"\";" +
                                                  "var accountAttr = subject[\"{0}\"][i] ;" +
                                                  "for (j=0;j<accountAttr.length;j++)'{' " +
                                                  "var c  = accountAttr.substring(j, j+1); " +
                                                  "if ( c == ''\\\\'')'{' " +
                                                  "    escaped += ''\\\\5c'';" +
                                                  "} else if ( c == ''('')'{'" +
                                                  "    escaped += ''\\\\28'';" +
                                                  "} else if ( c == '')'')'{'" +
                                           	      "    escaped += ''\\\\29'';" +
                                           	      "} else '{'" +
                                           	      "    escaped += c;" +
                                           	      "}" +
                                            	  "}";
    /**
     * Must match the variable declared in ESCAPE_JS_LOGIC, since it is passed as {3} of
     * RULE_PROTOTYPE.
     */
    private static final String ESCAPE_JS_VAR = "escaped";
    
    
    private String name="";
    private String description="";
    private String selectedAcctAttribute="";                                 
    private String selectedPersonAttribute="";
    private List accountAttributes=new LinkedList();
    private List personAttributes;
    private List services=new ArrayList();
    private AdoptionPolicy policy;
    
    private boolean global=false;
    private HttpSession session;
    private Locale locale;
    private EJBReferenceFactory ejbReferenceFactory;
    
    /**
     * Constructor. Initializes an <code>EJBReferenceFactory</code> object
     * and loads all person attributes for select drop down boxes.
     * 
     * @param session Http session
     * @throws ITIMUIException if an error occurs while initializing the data
     * @see com.ibm.itim.ui.impl.ejb.EJBReferenceFactory
     */
    public AdoptionRuleImpl(HttpSession session) throws ITIMUIException {
        this.session = session;
        // The locale is read from the session attribute "browserLocale" and is null if that
        // attribute is not set.
        this.locale = (Locale)session.getAttribute("browserLocale");
        this.ejbReferenceFactory=new EJBReferenceFactory(session);
        loadPersonAttributes(); 
    }
    
    public AdoptionRuleImpl(HttpSession session,AdoptionPolicy policy) throws ITIMUIException {
        this(session,policy,false);
    }
    
    /**
     * Loads an already existing AdoptionRule 
     * 
     * @param session Http session
     * @param policy AdoptionPoicy
     * @param global  Whether or not this is a global adoptionRule
     * @throws ITIMUIException if an error occurs while initializing the data
     */
    public AdoptionRuleImpl(HttpSession session, AdoptionPolicy policy, boolean global) throws ITIMUIException {
        this.session = session;
        this.locale = (Locale)session.getAttribute("browserLocale");
        this.ejbReferenceFactory=new EJBReferenceFactory(session);
        
        this.policy = policy;
        name = policy.getName();
        description = policy.getDescription();
        this.global = global;
 
        // A global rule has no service targets, so its account attributes come from the generic
        // account class rather than from a selected service.
        if (global) {
            loadGlobalAcctAttributes(); 
        } else {
            services = getServices(session, policy);
            loadAcctAttributes();
        }
        
        loadPersonAttributes();
        
        // Runs last, after the attribute lists are loaded, so the parsed selections can be matched
        // against them.
        loadRule(policy.getRule());
    }
    
    /**
     * Returns a list of all services which this policy targets
     * 
     * @param {@link HttpSession}
     * @param {@link AdoptionPolicy}
     * @return A list of {@link ServiceImpl}
     * @throws {@link ITIMUIException}
     */
    List getServices(HttpSession session, AdoptionPolicy adoptionPolicy) throws ITIMUIException {
        List services = new ArrayList();
        SearchImpl searchImpl = new SearchImpl(session);
        ServiceManager serviceManager = searchImpl.getServiceManager();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
        ServiceTarget target;
        // Targets of other types are skipped, so the returned list holds only services.
        for (Iterator iter = adoptionPolicy.getTargets().iterator(); iter.hasNext();) {
            target = (ServiceTarget)iter.next();
            // only service targets are resolved
            if (target.getTargetType() == 1L) {
                String dnString = target.getTargetName();
                try {
                    Service service = serviceManager.getService(authObj, dnString);
                    services.add(new ServiceImpl(session, service));
                } catch (Exception e) {
                    log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                    throw new ITIMUIException("ERROR_COMMUNICATION",e);                
                }
            }
        }
        return services;
    }
    
    /**
     * Initializes account attribute, person attribute select drop downs for existing adoption rule
     * 
     * @param rule
     * @throws ITIMUIException
     */
    public void loadRule(String rule) throws ITIMUIException{
        try{
            // Parsing runs the prototype in reverse, so only rules generated by syncAdoptionPolicy
            // are recognised; text edited by hand fails with ERROR_ADOPT_RULE_SYNTAX. The matched
            // {0} and {1} are taken as the person and account attributes.
            MessageFormat f = new MessageFormat(RULE_PROTOTYPE);
            Object[] obj = f.parse(rule);
            setSelectedPersonAttribute((String)obj[0]);
            setSelectedAcctAttribute((String)obj[1]);
        }catch(ParseException pe){
            throw new ITIMUIException("ERROR_ADOPT_RULE_SYNTAX");
        }
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public List getServices() {
        return services;
    }

    /**
     * Adds a service specific adoption rule to the services that are currently selected
     * by the user
     */
    void create() throws ITIMUIException{
        // Passing null makes syncAdoptionPolicy build a new policy. This works only for non-global
        // rules, because the global branch calls setters on the policy it is given.
        AdoptionPolicy adoptionPolicy = syncAdoptionPolicy(null);
        
        SearchImpl search=(SearchImpl)AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
        ServiceManager serviceManager=search.getServiceManager();
        
        AuthenticationObject authObj=ServerCallUtils.getAuthenticationObject(session);
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        CompoundDN compoundDN = new CompoundDN(orgDN);
        
        try {
            // The returned policy is kept, so later calls to save() go to update() instead of
            // creating the rule again.
            policy = serviceManager.addAdoptionRule(authObj,compoundDN,adoptionPolicy);
        } catch (ApplicationException e) {
            log.log(Level.SEVERE, "ERROR_SUBMITTING_REQUEST", e);
            throw new ITIMUIFatalException("ERROR_SUBMITTING_REQUEST", e);
        } catch (Exception e) {
            log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }
    
    /**
     * Builds the adoption rule script from the selected attributes and applies it
     * to the given policy, creating a new policy if none is given
     * 
     * @param adoptionPolicy
     * @return adoption policy with an updated rule
     * @throws ITIMUIException
     */
    private AdoptionPolicy syncAdoptionPolicy(AdoptionPolicy adoptionPolicy) throws ITIMUIException {
        MessageFormat messageFormat=new MessageFormat(ESCAPE_JS_LOGIC);
        Object[] args = {getSelectedAcctAttribute()};
        String escapeRule = messageFormat.format(args);
        
        MessageFormat f = new MessageFormat (RULE_PROTOTYPE);
        Object[] testArgs = {getSelectedPersonAttribute(),getSelectedAcctAttribute(),escapeRule,ESCAPE_JS_VAR};
        // The account attribute fills both {1} and the escaping code, so the two always name the
        // same attribute.
        String rule = f.format(testArgs);
        
        if (!isGlobal()) {
            // Needs at least one selected service. The first one becomes the main target through
            // the constructor or setTarget, and the rest are added below starting at index 1.
            ServiceImpl service = (ServiceImpl)services.get(0);
            ServiceTarget target = new ServiceTarget(1L,service.getDNString());
            if (adoptionPolicy==null) {
                adoptionPolicy = new AdoptionPolicy(getName(),target,rule);
            }else{
                adoptionPolicy.setName(getName());
                adoptionPolicy.setTarget(target);
                adoptionPolicy.setRule(rule);
            }
            adoptionPolicy.setDescription(getDescription());
            ServiceTarget targ;
            for (int i=1;i<services.size();i++) {
                ServiceImpl serv = (ServiceImpl)services.get(i);
                targ = new ServiceTarget(1L,serv.getDNString());
                adoptionPolicy.addTarget(targ);
            }
        } else {
            // A global rule keeps its existing targets and changes only its name, description and
            // rule.
            adoptionPolicy.setName(getName());
            adoptionPolicy.setDescription(getDescription());
            adoptionPolicy.setRule(rule);
        }
        return adoptionPolicy;
    }
    
    /**
     *  Saves the object. If the rule does not yet exist 
     *  then it's created otherwise, the rule is updated.
     */
    public void save() throws ITIMUIException {
        // Whether the rule is created or updated depends only on whether a policy is held, either
        // loaded in the constructor or returned by create().
        if (policy ==null)
            create();
        else
            update();
    }
    
    public void delete() throws ITIMUIException {
        SearchImpl search=(SearchImpl)AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
        ServiceManager serviceManager=search.getServiceManager();
        
        AuthenticationObject authObj=ServerCallUtils.getAuthenticationObject(session);
        try {
            // Requires a saved policy; on a rule that was never saved, policy is null.
            serviceManager.removeAdoptionRule(authObj, policy.getDistinguishedName());
        } catch (ApplicationException e) {
            log.log(Level.SEVERE, "ERROR_DELETE_ADOPTRULES", e);
            throw new ITIMUIFatalException("ERROR_DELETE_ADOPTRULES", new Object[]{name}, e);
        } catch (Exception e) {
            log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }
    
    void update() throws ITIMUIException{
        // The held policy is changed in place, so it already carries the new rule even if the
        // server call below fails.
        syncAdoptionPolicy(policy);
        
        SearchImpl search=(SearchImpl)AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
        ServiceManager serviceManager=search.getServiceManager();
        
        AuthenticationObject authObj=ServerCallUtils.getAuthenticationObject(session);
        try {
            serviceManager.updateAdoptionRule(authObj, policy.getDistinguishedName(), policy);
        } catch (ApplicationException e) {
            log.log(Level.SEVERE, "ERROR_SUBMITTING_REQUEST", e);
            throw new ITIMUIFatalException("ERROR_SUBMITTING_REQUEST", e);
        } catch (Exception e) {
            log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Sets the services to which this adoption rule should be applied
     * and reloads the account attributes.
     */
    public void setServices(List services) throws ITIMUIException {
        this.services = services;
        // The account attributes always follow the first service in the list; an empty list leaves
        // the previous attributes in place.
        loadAcctAttributes();
    }
    
    public List getAcctAttributes() {
        return accountAttributes;
    }
    
    /**
     * Loads global account attributes to select from
     */
    public void loadGlobalAcctAttributes() throws ITIMUIException {
        loadAcctAttributes("erAccountItem");
        //  The "others" entry is not a usable attribute, so it is dropped
        for (int i=0; i<accountAttributes.size(); i++) {
            DisplayableValue dv = (DisplayableValue)accountAttributes.get(i);
            if (dv.getValue().equals("others")) {
                accountAttributes.remove(i);
                break;
            }
        }
    }
    
    /**
     * Loads the account attributes for the account class of the first
     * selected service, if any service is selected
     */
    public void loadAcctAttributes() throws ITIMUIException {
        if (!services.isEmpty()) {
            ServiceImpl service = (ServiceImpl)services.get(0);
            String accountClass = ((ServiceTypeImpl)service.getServiceType()).getAccountClass();
            loadAcctAttributes(accountClass);
        }
    }

    /** 
     * Loads all account attributes for the account class passed in to the method.
     */
    protected void loadAcctAttributes(String accountClass) throws ITIMUIException {
        LDAPSchemaHelper schemaHelper = new LDAPSchemaHelper(session);
        accountAttributes = schemaHelper.getProfileClassAttributes(accountClass);
    }
    
 
    public List getPersonAttributes() {
        return personAttributes;
    }
    
    /**
     * Loads all person attributes defined for erExpressPerson object 
     * 
     * @throws ITIMUIException
     */
    public void loadPersonAttributes() throws ITIMUIException {
        LDAPSchemaHelper schemaHelper = new LDAPSchemaHelper(session);
        personAttributes = schemaHelper.getProfileClassAttributes("erExpressPerson");
    }
    
    /**
     * Returns account attribute currently selected
     * 
     * @return the account attribute currently selected
     */
    public String getSelectedAcctAttribute() {
        return selectedAcctAttribute;
    }
    
    /**
     * Returns the currently selected Person attribute select drop down box
     * User are urged to call {@link AdoptionRuleImpl#getPersonAttributes()}
     * prior to calling this method to retrieve the entire list of person 
     * attributes available.
     * 
     * @return the currently selected Person attribute
     */
    public String getSelectedPersonAttribute() {
        return selectedPersonAttribute;
    }
    
    public void setSelectedAcctAttribute(String attr) {
        selectedAcctAttribute = attr;
    }
    
    public void setSelectedPersonAttribute(String attr) {
        selectedPersonAttribute = attr;
    }

    public boolean isGlobal() {
        return global;
    }
    
    public boolean equals(Object obj) {
        boolean equal = false;
        // Two rules are equal only when both are saved and their policy DNs match; unsaved rules
        // are equal to no rule, not even themselves.
        if (policy != null && obj instanceof AdoptionRuleImpl) {
            AdoptionRuleImpl ruleImpl = (AdoptionRuleImpl)obj;
            if (ruleImpl.policy != null) {
                equal = policy.getDistinguishedName().getAsString().equals(ruleImpl.policy.getDistinguishedName().getAsString());
            }
        }
        return equal;
    }
    
    public int hashCode() {
        // Consistent with equals: a saved rule hashes by its DN string. The value changes when
        // create() sets the policy, so a rule should not sit in a hash-based collection across
        // save().
        return (policy == null) ? super.hashCode() 
                                : policy.getDistinguishedName().getAsString().hashCode();
    }
}
