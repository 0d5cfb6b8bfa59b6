package com.ibm.itim.policy.join;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveCache;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.fesiextensions.PolicyJoinRuntimeContext;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.EntitlementInProvisioningPolicy;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.PolicyNotFoundException;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.StaticMethods;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.IterationsExceededException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Combines the entitlements of a collection of policy/entitlement pairs into one
 * entitlement by evaluating and joining their provisioning parameters.
 */
public class JoinDirector implements PolicyJoinRuntimeContext 
{
	private static final String CLASS_NAME = JoinDirector.class.getName();

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( CLASS_NAME );

    private static final SystemLog messageLogger = SystemLog.getInstance();

	private PersonEntity m_person = null;
	
	private ServiceEntity m_service = null;
	
	private Collection m_policyEntitlementPairs = null;
	
	private ServiceTarget m_target = null;
	
	private DistinguishedName m_processDN = null;
	
    private ScriptEvaluatorInterface m_evaluator = null;
    
    private ProvisioningParameterEvaluator m_attributeValueEvaluator = null; // Evaluator for the attribute parameter value expressions  
    
    private Entitlement m_entitlement; // The new entitlement object that is created for runtime 
    
    private ProvisioningParameterPreGenerator m_preGenerator = null;  // instance of PreGenerator to run pre-generate scripts
    
    private Set m_evaluatedAttributes = null;
    
	
	
    private static final String JOIN_CLASS_DEFAULT_PRIORITY	= "com.ibm.itim.policy.join.Priority";
    private static final String JOIN_CLASS_DEFAULT_PRECEDENCE_SEQUENCE	= "com.ibm.itim.policy.join.PrecedenceSequence";
    private static final String JOIN_CLASS_DEFAULT_BOOLEAN	= "com.ibm.itim.policy.join.Boolean";
    private static final String JOIN_CLASS_DEFAULT_BITWISE = "com.ibm.itim.policy.join.Bitwise";
    private static final String JOIN_CLASS_DEFAULT_NUMERIC	= "com.ibm.itim.policy.join.Numeric";
    private static final String JOIN_CLASS_DEFAULT_TEXTUAL	= "com.ibm.itim.policy.join.Textual";
    private static final String JOIN_CLASS_DEFAULT_MULTIVALUED	= "com.ibm.itim.policy.join.Multivalued";

    
    // Property keys of the join classes
    private static final String JOIN_CLASS_PRECEDENCE_SEQUENCE	= "provisioning.policy.join.PrecedenceSequence";
    private static final String JOIN_CLASS_BOOLEAN	= "provisioning.policy.join.Boolean";
    private static final String JOIN_CLASS_BITWISE	= "provisioning.policy.join.Bitwise";
    private static final String JOIN_CLASS_NUMERIC	= "provisioning.policy.join.Numeric";
    private static final String JOIN_CLASS_TEXTUAL	= "provisioning.policy.join.Textual";
    private static final String JOIN_CLASS_MULTIVALUED	= "provisioning.policy.join.Multivalued";

    private static final String JAVASCRIPT_JOIN_CLASS = "com.ibm.itim.policy.join.JavaScriptJoin";
    
    // external password rules
    private static final String ITERATIONS_EXCEEDED = "com.ibm.passwordrules.IterationsExceededException.ITERATIONS_EXCEEDED";

  /** File name of this component's properties file. */
    protected static final String ENROLEPOLICIES_PROPERTIES = "enrole.policy";

  /** File name of properties file containing FESI extension settings. */
  private static final String FESIEXTENSIONS_PROPERTIES = "fesiextensions.properties";


	private Map m_accountAttributes = null;
	
	private Map m_joinClassAttributeMap = new HashMap(2);

  // Tenant NameId 
  private String m_tenantDN = null;

    private boolean uidParameterExists = false;
	
	/** 
	 * JoinDirector Constructor
	 * 
	 */
	public JoinDirector(Collection policyEntitlementPairs, ServiceEntity service, PersonEntity person)
	{
    this( policyEntitlementPairs, service, person, null );
	}
	
  public JoinDirector(Collection policyEntitlementPairs, ServiceEntity service, PersonEntity person, Map accountAttributes )
  {
      // Copying into a TreeSet orders the pairs by their natural ordering and drops pairs that
      // compare equal, so every later pass sees them in that order; the first pair also decides
      // the target and process DN. The pair class must be Comparable or this throws
      // ClassCastException.
      this.m_policyEntitlementPairs = (Collection) new TreeSet(policyEntitlementPairs);
      this.m_service = service;
      this.m_person = person;
      
      this.m_preGenerator = new ProvisioningParameterPreGenerator(this.m_service, this.m_person);

	  if(accountAttributes != null )
      {
        this.m_accountAttributes = accountAttributes;
      }
      else
      {
        // An empty map, not null, marks a new account evaluation: combineEntitlements tests only
        // size() > 0, and createMapForJoinClass hands this same empty map to join classes.
        this.m_accountAttributes = new HashMap(0);
      }
      
  }

  /** 
   * Combine a collection of zero or more entitlements into one new entitlement.
   * @return  The new aggregated entitlement.
   */
    public Entitlement combineEntitlements()
    throws ModelCommunicationException, SchemaEntryNotFoundException, SchemaException, PolicyAuthorityException, IterationsExceededException, ParameterEvaluationException, 
    ScriptEvaluatorException     
    {
        // Setup the script evaluator.
    NamingAuthority na = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
    // The tenant DN is derived from the person, so the person must have a distinguished name; the
    // same string is later the key for looking up join directives per tenant.
    DistinguishedName tenantDistName = na.getTenantDN(m_person.getDistinguishedName());
    m_tenantDN = tenantDistName.toString();
    m_evaluator = new FESIScriptEvaluator(FESIEXTENSIONS_PROPERTIES, "fesi.extension.ProvisioningPolicy");
		m_evaluator.setContextItem("rootDN", tenantDistName);

    m_attributeValueEvaluator = new ProvisioningParameterEvaluator(m_evaluator);
    
    // Create attribute - entitlements(policy) map and join the entitlements
    Map attributeEntitlementMap = createAttributePolicyMap();
    
    // create the ArrayList of ServiceAttributeParameter 
    ProvisioningParameters padi = m_entitlement.getProvisioningParameters();
    // Parameters added to this set go straight into the new entitlement's parameters, since it is
    // the set held by m_entitlement.
    Set joinedParams = padi.getParameterSet();
    
    // set a flag indicating whether this is a new account evaluation or not.
    boolean isNewAccountEvaluation = true;
    if( m_accountAttributes.size() > 0 )
    {
      isNewAccountEvaluation = false;
    }
    
    // run all pre-generate scripts and store the list of preGenerated attributes.
    Map pregeneratedAttributes = null;

    try
    {
      // A pre-generation failure is fatal only when some pair has type 1; otherwise it is treated
      // as if nothing was pre-generated and evaluation continues with an empty map.
      pregeneratedAttributes = m_preGenerator.generate(isNewAccountEvaluation);
    }
    catch (ScriptEvaluatorException see)
    {
      // preGenerate failed.
      // If this is an entitlement then throw an exception to propagate.
      if( m_entitlement.getType() == Entitlement.TYPE_AUTOMATIC )
      {
        // throw the exception
        throw see;
      }
      else
      {
        // If no entitlement then zero out the preGenerated map
        pregeneratedAttributes = new HashMap(0);
      }
    }
    catch (PolicyNotFoundException pnfe)
    {
      // PolicyNotFoundException
      if( m_entitlement.getType() == Entitlement.TYPE_AUTOMATIC )
      {
        // throw the PolicyAuthorityException
        traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "combineEntitlements", pnfe );
        // The not-found error is rethrown as PolicyAuthorityException keeping its message id and
        // tokens, so callers see only the exception types this method declares.
        throw new PolicyAuthorityException( pnfe.getMessageId(), pnfe.getTokens(), pnfe);
      }
      else
      {
        messageLogger.logWarning( CLASS_NAME, "combineEntitlements", pnfe.getMessageId() );
        pregeneratedAttributes = new HashMap(0);
      }
    }
    
    // Retain the eruid for an existing account.
    m_evaluatedAttributes = new HashSet( pregeneratedAttributes.size() );
    // A pre-generated eruid takes priority; the account's eruid is only a fallback when
    // pre-generation produced none.
    AttributeValue uidAV = (AttributeValue) pregeneratedAttributes.get( "eruid" );
    if( uidAV == null )
    {
      uidAV = (AttributeValue) m_accountAttributes.get( "eruid" );
    }
    if( !isNewAccountEvaluation )
    {
      AttributeValue userID = (AttributeValue) m_accountAttributes.get( "eruid" );
      if( userID != null )
      {  
        // For an existing account the current eruid value overwrites the generated one, so the
        // user ID never changes on re-evaluation. This assumes uidAV is non-null here, which holds
        // when the account map itself contains eruid.
        uidAV.setSingleValue( userID.getSingleValue() );
      }
    }


   // Set basic Script Objects.
    
    m_evaluator.createScriptObject("subject", m_person);
    m_evaluator.createScriptObject("service", m_service);
    m_evaluator.createScriptObject("parameters", pregeneratedAttributes);
    
    // reason 0 for a new account, 1 for an existing one.
    if( isNewAccountEvaluation )
    {
      m_evaluator.createScriptObject("reason", new Integer(0) );
    }
    else
    {
      m_evaluator.createScriptObject("reason", new Integer(1) );
    }
    
    // --- Set-up the runtime script context for evaluation of subsequent script expressions.
    // For an existing account, the current eruid value is put into the context attributes.
    Map preAttributes = m_preGenerator.getScriptRuntimeContextAttributeMap();
    // This is the same map object as the pre-generator's, not a copy, so updates made through it
    // below also change the pre-generator's view.
    Map allAttributes = preAttributes;
    if( !isNewAccountEvaluation )
    {
      StringBuffer attNameSB = new StringBuffer( "account." ).append( "eruid".toLowerCase() );
      // Context keys are "account." plus the lower-cased attribute name, for example
      // "account.eruid"; an existing account is assumed to have this entry.
      AttributeValue av = (AttributeValue) allAttributes.get( attNameSB.toString() );
      // ensure the current UID value is used.
      AttributeValue accountUidAV = (AttributeValue) m_accountAttributes.get( "eruid" );
      av.setSingleValue( accountUidAV != null ? accountUidAV.getSingleValue() : null );
    }
    // ATTRIBUTES must be in the context before any parameter expression is evaluated below.
    m_evaluator.setContextItem("ATTRIBUTES", allAttributes);

    // Evaluate the parameters of all pre-generated attributes before joining.
    evaluateParametersForPregeneratedAttributes(pregeneratedAttributes.keySet());
    
    // Parse the pre-generated attributes and add 'entitlement' parameters.
    //  a) If no entitlement defines the attribute, add the pregenerated values as a parameter.
    //  b) Otherwise join the attribute over its entitlements and add the result.
    // The values are then taken from the join result if it is enforced (3), else from the
    // existing account if it has the attribute, and set on the pregenerated attribute
    // and the runtime script context.
    Iterator pregenAttrIter = pregeneratedAttributes.values().iterator();
    boolean traceMax = traceLogger.isLoggable( Level.DEBUG_MAX );
    while( pregenAttrIter.hasNext() )
    {
        // process the AttributeValue and its policy
      AttributeValue pregenAccountAV = (AttributeValue)pregenAttrIter.next();
      String attName = pregenAccountAV.getName();

      ServiceAttributeParameter sap = null;
      Collection values = null;
      boolean isMandatory = false;

      // Is this an non-account attribute parameter?
      if( !attributeEntitlementMap.containsKey( attName ) )
      {
        // An attribute that no entitlement names keeps its pre-generated values, each with
        // enforcement 2, for example three values give {2, 2, 2}.
        values = pregenAccountAV.getValues();

        // construct an appropriate ServiceAttribute parameter,
        // with enforcement 2 for every value.
        int[] enforcements = new int[values.size()];
        for( int i = 0; i < values.size(); i++ )
        {
          enforcements[i] = ServiceAttributeParameter.DEFAULT;
        }

        sap = new ServiceAttributeParameter( attName, 
                                             (List) values,
                                             enforcements );
        // Store the pregenerated parameter in the parameter collection.
        joinedParams.add(sap);      
      }
      else
      {
        // Create a temporary Map element for attribute and its set of entitlements/policies.
        Map tempAttribMap = new HashMap(1);
        // Wrapping the single attribute in a map lets it pass through the same join path, and the
        // same directive lookup, as all other attributes.
        tempAttribMap.put( attName, attributeEntitlementMap.get( attName ) );
        
        // join the values using the same mechanism as the other parameters are joined.
        Collection tempJoinedParams = joinParameterValues( tempAttribMap);

        // retrieve the join result.
        sap = (ServiceAttributeParameter)tempJoinedParams.iterator().next();

        // Only enforcement 3 lets the joined value override a value already on the account;
        // otherwise the account value is kept when one exists.
        if( sap.getEnforcement() == ServiceAttributeParameter.MANDATORY )
        {
          isMandatory = true;
        }

        // Remove the attribute from the list of entitlement-enabled attributes
        // now that it has been joined and added with the pre-generated attributes.
        attributeEntitlementMap.remove( attName );
        
        // Store the parameter in the parameter collection.
        joinedParams.add(sap);      

        // set the value for comparison in more detail below.
        values = sap.getParameterValues();
      }

      // --- Set values
      if( isMandatory )
      {
        // retrieve the set values
        values = sap.getParameterValues();

        if( traceMax )
        {
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "combineEntitlements",
                              new StringBuffer( "Using overriding value for existing account attribute: " ).append( attName ).append( " = " ).append( values ).toString() );
        }
      }
      else
      {
        // determine if the value has previously been set
        AttributeValue existingAccountAV = (AttributeValue)m_accountAttributes.get( attName );
        // With no existing value, the joined values from above are kept; for an unnamed attribute
        // these are its own pre-generated values.
        if( existingAccountAV != null )
        {
          // retrieve the account values
          values = existingAccountAV.getValues();
          if( traceMax )
          {
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "combineEntitlements",
                              new StringBuffer( "Using existing value for existing account attribute: " ).append( attName ).append( " = " ).append( values ).toString() );
          }
        }
      }

      // --- apply the set-values.

      // Set the value in the AttributeValue instance within the attribute collection.
      pregenAccountAV.setValue(values);
      // Re-set the whole 'parameters' script object.
      m_evaluator.createScriptObject("parameters", pregeneratedAttributes);

      // Update the same value in the ATTRIBUTES context item.
      StringBuffer attNameSB = new StringBuffer( "account." ).append( attName.toLowerCase() );
      AttributeValue av = (AttributeValue)allAttributes.get( attNameSB.toString() );
      // Attributes with no account.* entry in the context are updated only in the parameters
      // object.
      if( av != null )
      {
        av.setValue(values);
      }

    }
    
    // Run parameter evaluation for all attributes, after the pre-generated
    // attribute values have been set above.
    evaluateAllParameters();
    
    // Join the parameter values for the remaining non-pre-generated attributes.
    Collection tempJoinedParams = joinParameterValues( attributeEntitlementMap);
    // After the removals in the loop, attributeEntitlementMap holds only attributes that were not
    // pre-generated.
    joinedParams.addAll( tempJoinedParams );

    // Post Generate Parameters.
    try
    {
        ProvisioningParameterPostGenerator postGenerator = new ProvisioningParameterPostGenerator(m_service,m_person, m_entitlement);
        postGenerator.generate();
    }
    catch ( IterationsExceededException iee )
    {
        // log the fact that this occurred.
        traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "combineEntitlements", iee );
        messageLogger.logWarning( CLASS_NAME, "combineEntitlements", ITERATIONS_EXCEEDED );

        // As with pre-generation, running out of iterations is fatal only for type 1; otherwise it
        // is logged and the parameters joined so far are returned.
        if( m_entitlement.getType() == Entitlement.TYPE_AUTOMATIC )
        {
          // Propagated only for an entitlement.
          throw iee;
        }
    }
    
    // For an existing account, remove eruid from the parameters
    // unless some entitlement defines it as a parameter.
    if( !isNewAccountEvaluation && !uidParameterExists )
    {
      ProvisioningParameters params = m_entitlement.getProvisioningParameters();
      // The existing account's eruid is dropped so the result never proposes a user ID unless some
      // entitlement defines one.
      params.remove( "eruid" );
    }

    // Make sure that the entitlement has pointers to the policy/entitlement pairs
    // that make it up.
    m_entitlement.setEntitlements( m_policyEntitlementPairs );

    return m_entitlement;
  }


  /**
   * Iterates through the policy entitlement pairs and builds a Map of
   * attribute names to the pairs whose parameters contain them. Also creates the
   * new Entitlement object and sets on it the first target and processDN found,
   * and type 1 if any pair has it.
   */
    private Map createAttributePolicyMap()
    throws PolicyAuthorityException, ScriptEvaluatorException 
    {
    ProvisioningParameters padi = new ProvisioningParameters();
    padi.setParameters( new ArrayList() );
    m_entitlement = new Entitlement();
    m_entitlement.setProvisioningParameters(padi);
    
    Map attributeMap = new HashMap();
    
    Iterator pairsIter = m_policyEntitlementPairs.iterator();
    while (pairsIter.hasNext())
    {
        EntitlementInProvisioningPolicy pair = (EntitlementInProvisioningPolicy)pairsIter.next();
        Entitlement pe = pair.getEntitlement();

        ServiceTarget target = pe.getTarget();
        if (m_target == null)
        {
            m_target = target;
            m_entitlement.setTarget(m_target);
        }
        
        DistinguishedName processDN = pe.getProcessDN();
        if (m_processDN == null)
        {
            m_processDN = processDN;
            m_entitlement.setProcessDN(m_processDN);
        }
        
        int entType = pe.getType();
        if (entType == 1)
        {
            m_entitlement.setType(entType);
        }
    
        // Parse each attribute and add to the attribute map
        ProvisioningParameters ad = pe.getProvisioningParameters();
        if (ad != null)
        {
            Collection params = ad.getParameters();
            Iterator paramIter = params.iterator();
            while (paramIter.hasNext())
            {
                ServiceAttributeParameter sap = (ServiceAttributeParameter) paramIter.next();
                String attName = sap.getParameterName();
                Object obj = attributeMap.get(attName);
                // If attribute has already been seen:
                if (obj != null)
                {
                  Collection pairs = (Collection) obj;
                  // A pair is added once for each parameter it has with this name, so a pair with
                  // a repeated name appears twice in the list.
                  pairs.add(pair);
                }
                else
                {
                // This is the first time we see the attribute, create a new collection to store it in.
                    Collection pairs = new ArrayList();
                    pairs.add(pair);
                    attributeMap.put(attName, pairs);
                }
            } // while
        }
    } //while
    
    return attributeMap;
  }
  
  /**
   * Evaluates the parameters of all entitlements that have not been evaluated yet,
   * and notes whether any entitlement defines an eruid parameter.
   */
    private void evaluateAllParameters()
    throws PolicyAuthorityException, ModelCommunicationException, ParameterEvaluationException 
    {
    Iterator pairsIter = m_policyEntitlementPairs.iterator();

    while (pairsIter.hasNext())
    {
        EntitlementInProvisioningPolicy pair = (EntitlementInProvisioningPolicy) pairsIter.next();
        Entitlement pe    = pair.getEntitlement();
        ProvisioningPolicyEntity policyEntity= pair.getPolicy();
        
        ProvisioningParameters params = pe.getProvisioningParameters();
        if( params == null )
        {
          continue;
        }
        Collection paramsColl = params.getParameters();
        if (paramsColl == null || paramsColl.size() == 0)
        {
          continue;
        }
        
        Iterator paramsIter = paramsColl.iterator();
        
        while (paramsIter.hasNext())
        {
          ServiceAttributeParameter sap = (ServiceAttributeParameter)paramsIter.next();
          String paramName = sap.getParameterName();
          
          // The eruid check ignores case and happens even for parameters that are skipped, so the
          // flag reflects every pair.
          if( paramName.equalsIgnoreCase("eruid") )
          {
            // uid parameter exists for at least one policy
            uidParameterExists = true;
          }

          if( !m_evaluatedAttributes.contains( paramName ) )
          {
            try
            {
              this.m_attributeValueEvaluator.evaluate(sap);
            }
            catch (ParameterEvaluationException pea)
            {
              // rethrow the exception to the next level up.
              pea.setParameterName(paramName);
	          // Add the policy name and DN to the exception.
	          ProvisioningPolicy policy = (ProvisioningPolicy)policyEntity.getDirectoryObject();
	          String provisioningPolicyName = policy.getName();
	          DistinguishedName provisioningPolicyDN = policy.getDistinguishedName();
	          pea.setProvisioningPolicyDN(provisioningPolicyDN);
	          pea.setProvisioningPolicyName(provisioningPolicyName);
	          
              // The rethrown exception carries the parameter name plus the name and DN of the
              // policy that failed, so the error can be traced to that policy.
              throw pea;
            }
          }
        }
   	  }
  }

  /**
   * This method returns the class name of the appropriate join class from the 
   * properties file
   */
  private String getClassName(String joinTypeKey, String defaultClass){
      String classname = defaultClass;
      try{
        PropertiesManager propertiesManager = PropertiesManager.gInstance();
        classname = propertiesManager.getProperty(ENROLEPOLICIES_PROPERTIES, joinTypeKey);
      }catch(IOException ioe){
        traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getClassName", ioe, new StringBuffer("Error reading properties file for join class key: ").append(joinTypeKey).toString());
        StandardExceptionParameters sep = new StandardExceptionParameters( ioe );
        messageLogger.logWarning( CLASS_NAME, "getClassName", sep.getMessageId(), sep.getTokens() );
      }
      
    return classname;
    
  }
  
  /**
   * This method extracts the join (java) class from the custom data
   */
  private String getCustomClassName(JoinDirectiveInfo info){
    String classname=JAVASCRIPT_JOIN_CLASS;
    String data=info.getCustomData();
    if(traceLogger.isLoggable(Level.DEBUG_MAX)){
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getCustomClassName", data);
    }
    if( data.indexOf(JoinDirectiveInfo.PREFIX_JAVA) != -1){
      int datalength=data.length();
  	  int newlinetest=data.indexOf("\n");
  	  int endFileName=-1;
  	  if (newlinetest==-1){
  	    	endFileName=datalength;
  	  }
  	  else {
  	    	endFileName=newlinetest;
  	  }
  	  classname=data.substring(JoinDirectiveInfo.PREFIX_JAVA.length(),endFileName).trim();
  	  if(traceLogger.isLoggable(Level.DEBUG_MAX)){
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getCustomClassName", classname);
      }
  	}
  	else {
  	    classname= JAVASCRIPT_JOIN_CLASS;
  	}
  	return classname;
  }
  
  /**
   * This method creates a map for a join class by extracting an attribute value and eruid from the 
   * currently reconciled account attribute map
   */
   private Map createMapForJoinClass(String paramName){
    
     if( (m_accountAttributes == null)||(m_accountAttributes.size()==0)){
       return m_accountAttributes;
     }
     else{
       m_joinClassAttributeMap.clear();
       m_joinClassAttributeMap.put("eruid",m_accountAttributes.get("eruid"));
       m_joinClassAttributeMap.put(paramName,m_accountAttributes.get(paramName));
       return m_joinClassAttributeMap;
     }
   }
   
  /**
   * Joins the parameter values of each attribute over its entitlements, using the
   * join class chosen by the attribute's join directive. Falls back to the Priority
   * join if the join fails.
   * @return Collection  - the collection of joined parameter values
   */
    private Collection joinParameterValues(Map attributeEntitlementMap)
    throws ModelCommunicationException, SchemaEntryNotFoundException, SchemaException, PolicyAuthorityException 
    {
    // One joined parameter per attribute.
    Collection params = new ArrayList(attributeEntitlementMap.size());

    Iterator mapIter = attributeEntitlementMap.keySet().iterator();
    
    // Every attribute must have a join directive for this tenant, because jdi is used without a
    // null check.
    JoinDirectiveCache cache = JoinDirectiveCache.getInstance();
    String className;
    JoinInterface joinclass = null;
    // A new class cache per call means join instances are not shared between calls.
    JoinClassCache jcc = new JoinClassCache();
    
    while (mapIter.hasNext()){
    
      String attName = (String) mapIter.next();
      JoinDirectiveInfo jdi = cache.getJoinDirective(this.m_tenantDN, attName);
      Collection ents = (Collection) attributeEntitlementMap.get(attName);
      
      int directiveType = jdi.getDirectiveType();
      
      // Determine the appropriate join class for each parameter value, using the directive type.
      // Utilise a properties file so that operators can replace the join classes. 
      
      switch (directiveType)
      {
      	 case JoinDirectiveInfo.BOOLEAN_AND:
      	 case JoinDirectiveInfo.BOOLEAN_OR:
           className = getClassName(JOIN_CLASS_BOOLEAN,JOIN_CLASS_DEFAULT_BOOLEAN);
      	 	break;
      	 case JoinDirectiveInfo.UNION:
      	 case JoinDirectiveInfo.INTERSECTION:
      	    className = getClassName(JOIN_CLASS_MULTIVALUED, JOIN_CLASS_DEFAULT_MULTIVALUED);
            break;
         case JoinDirectiveInfo.HIGHEST:
         case JoinDirectiveInfo.LOWEST:
         case JoinDirectiveInfo.SUM:
           className = getClassName(JOIN_CLASS_NUMERIC, JOIN_CLASS_DEFAULT_NUMERIC);
           break;
         case JoinDirectiveInfo.PRECEDENCE_SEQUENCE:
           className = getClassName(JOIN_CLASS_PRECEDENCE_SEQUENCE, JOIN_CLASS_DEFAULT_PRECEDENCE_SEQUENCE);
            break;
         case JoinDirectiveInfo.BITWISE_AND:
           // the bitwise key falls back to the boolean class, not the bitwise one.
         case JoinDirectiveInfo.BITWISE_OR:
         	className = getClassName(JOIN_CLASS_BITWISE, JOIN_CLASS_DEFAULT_BOOLEAN);
            break;  
         case JoinDirectiveInfo.APPEND:
            className = getClassName(JOIN_CLASS_TEXTUAL, JOIN_CLASS_DEFAULT_TEXTUAL);
            break;
         case JoinDirectiveInfo.CUSTOM:
           className= getCustomClassName(jdi);
           break;
         // unknown join type
         default :
         	// Unknown directive types use Priority directly, without checking the properties file.
         	className = JOIN_CLASS_DEFAULT_PRIORITY;
      	
      } // End switch.


      joinclass = null;
      try{
    	joinclass = jcc.getInstance(className);
      } catch (Exception e){
    	  traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "joinParameterValues", e, new StringBuffer("Join Class could not be loaded: ").append(className).toString() );
    	  StandardExceptionParameters.logException( CLASS_NAME, "joinParameterValues", e );
      }
      
      // 	Run join.
      ServiceAttributeParameter param = null;
      try{
        // If the class failed to load, joinclass is null here; the NullPointerException this
        // causes is caught below and the Priority join is used instead.
        joinclass.setContext(createMapForJoinClass(attName),this.m_service, this.m_person);
        param = joinclass.join(ents, jdi);
      } catch (NumberFormatException e) {
        String[]token = { "" , attName};
        traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "joinParameterValues", e, new StringBuffer("Join Failed on attribute: ").append(attName).append(" : ").append(e.getMessage()).toString() );
        StandardExceptionParameters sep = new StandardExceptionParameters( e );
        messageLogger.logWarning( CLASS_NAME, "joinParameterValues", sep.getMessageId(), sep.getTokens() );
        // Only a number format error is fatal, and it is reported with the attribute name as the
        // second token.
        throw new PolicyAuthorityException("com.ibm.itim.policy.NUMBER_FORMAT_ERROR", token, e);
      } catch (Exception e) {
      	  traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "joinParameterValues", e, new StringBuffer("Join Failed on attribute: ").append(attName).append(" : ").append(e.getMessage()).toString() );
      	  StandardExceptionParameters sep = new StandardExceptionParameters( e );
      	  messageLogger.logWarning( CLASS_NAME, "joinParameterValues", sep.getMessageId(), sep.getTokens() );
      }

      // Any other failure, or a null join result, leads to a Priority join. Errors from that join
      // are not caught and go to the caller.
      if(param == null){
        //if there are any errors during the join then default to a safe join, but report the error
        try{
          joinclass = jcc.getInstance(JOIN_CLASS_DEFAULT_PRIORITY);
        } catch (Exception e) {
          traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "joinParameterValues", e );
          StandardExceptionParameters.logException( CLASS_NAME, "joinParameterValues", e );
        }
        joinclass.setContext(createMapForJoinClass(attName),this.m_service, this.m_person);
        param = joinclass.join(ents, jdi);
      }
       

      // Optionally include debug statement.
      if( traceLogger.isLoggable( Level.DEBUG_MAX ) )
      {
        // Include join class name in debugging message.
        StringBuffer paramBuffer = new StringBuffer();
        paramBuffer.append( "Joining <<" ).append(attName).append(">> " );
        paramBuffer.append(StaticMethods.buildShortClassname( joinclass )).append(", ");
        paramBuffer.append( ents.size() ).append( "  " );
        if( StaticMethods.isProtectedAttribute( attName ) )
        {
         paramBuffer.append( "*******" );
        }
        else
        {
          // Values of protected attributes are masked in the trace.
          paramBuffer.append( param.getParameterValues() );
        }
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "joinParameterValues", paramBuffer.toString() );
      }
        
      params.add(param);

    } // End while.
      

    return params;
  }
  
  /**
   * Evaluates the parameters of the pre-generated attributes in each entitlement
   * and marks those attributes as evaluated.
   */
  private void evaluateParametersForPregeneratedAttributes( Set pregeneratedAttributes ) 
  throws ParameterEvaluationException
  {
    Iterator iter = m_policyEntitlementPairs.iterator();
    while (iter.hasNext())
    {
      EntitlementInProvisioningPolicy eiP = (EntitlementInProvisioningPolicy) iter.next();
      ProvisioningParameters provParams = eiP.getEntitlement().getProvisioningParameters();
      if( provParams == null )
      {
        continue;
      }
      Map paramMap = provParams.getParameterMap();
      
      // iterate over all pre-generated attribute parameters.
      Iterator iter1 = pregeneratedAttributes.iterator();
      while( iter1.hasNext() )
      {
        String attName = (String) iter1.next();
        
        // retrieve the attribute parameter from the entitlement
        ServiceAttributeParameter sap = (ServiceAttributeParameter) paramMap.get( attName );
        if( sap != null )
        {
          try
          {
            m_attributeValueEvaluator.evaluate(sap);
          }
          catch ( ParameterEvaluationException pea )
          {
            // rethrow the exception to the next level up.
            pea.setParameterName(attName);
  	        traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "evaluateParametersForPregeneratedAttributes", pea );
  	        throw pea;
          }
        }
        
        // store in the list of parameters evaluated
        m_evaluatedAttributes.add( attName );
      }
    }      
  }
	
}
