/*
 * Backs an identity-policy editing screen: it holds a policy's name, description, targeted
 * services and the settings of a generated user-ID rule (two person attributes, each with a
 * character limit and a case code), and writes them back through the identity policy manager bean.
 * The rule settings round-trip through a script template: loadRule parses an existing rule text
 * into the fields, and syncIdentityPolicy formats the fields back into RULE_PROTOTYPE before
 * create or update sends the policy. save calls create when no stored policy exists yet and update
 * otherwise, and create replaces policy_ with the stored result. For a global policy, update also
 * formats the same settings into a second template and saves it to a separately searched service
 * policy.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class IdentityPolicyImpl implements IdentityPolicy {

	private static final Logger logger = Logger.getLogger(IdentityPolicyImpl.class.getPackage().getName());

	/**
	 * Script template for MessageFormat, where '{' quotes a literal brace. {0} and {3} take the
	 * attribute names, {1} and {4} their character limits, and {2} and {5} their case codes (0
	 * keep, 1 upper, 2 lower). The script takes the first value of each attribute, passes it
	 * through resolveAttribute, cuts it to the limit (0, or a limit beyond the length, keeps it
	 * whole) and applies the case. Example: givenname "Jane" with limit 1 and lower, and sn "Doe"
	 * with limit 0 and upper, give "jDOE". If that is taken, "jDOE1", "jDOE2" and so on are tried.
	 * When both parts are empty, the base is the first letter of givenname plus sn.
	 */
	private static final String RULE_PROTOTYPE = 
		"function createIdentity() '{'" +
			"var EXISTING_CASE=0;" +
			"var UPPER_CASE=1;" +
			"var LOWER_CASE=2;" +
			"var tf = false;" +
			"var identity = \"\";" + 
			"var baseidentity = \"\";" +
			"var counter = 0;" +
			"var locale = subject.getProperty(\"erlocale\");" +
			"var fAttrKey = \"{0}\";" +
			"var sAttrKey = \"{3}\";" +
			"var idx1 = {1};" +
			"var idx2 = {4};" +
			"var fCase = {2};" +
			"var sCase = {5};" +
			"if ((locale != null) && (locale.length > 0)) '{'locale = locale[0];}" +
			"if (locale == null || locale.length == 0) locale = \"\";" +
			"var firstAttribute = \"\";" +
			"var secondAttribute = \"\";" +
			"if (((fAttrKey != null) && (fAttrKey.length > 0)) || ((sAttrKey != null) && (sAttrKey.length > 0))) '{'" +
				"if ((fAttrKey != null) && (fAttrKey.length > 0)) '{'" + 
					"firstAttribute = subject.getProperty(fAttrKey);" +
					"if (((firstAttribute != null) && (firstAttribute.length > 0))) firstAttribute = firstAttribute[0];" +
					"if (firstAttribute == null || firstAttribute.length == 0) firstAttribute = \"\";" +
					"else '{'" +
						"firstAttribute=IdentityPolicy.resolveAttribute(fAttrKey,firstAttribute);" +
						"if ((idx1>firstAttribute.length) || (idx1==0)) idx1=firstAttribute.length;" +
						"firstAttribute = firstAttribute.substring(0,idx1);" +
					"}" +
					"if (fCase == UPPER_CASE) firstAttribute = firstAttribute.toUpperCase(locale);" +
					"else if (fCase == LOWER_CASE) firstAttribute = firstAttribute.toLowerCase(locale);" +
				"}" + //end fAttrKey
				"if ((sAttrKey != null) && (sAttrKey.length > 0)) '{'" +
					"secondAttribute = subject.getProperty(sAttrKey);" +
					"if (((secondAttribute != null) && (secondAttribute.length > 0))) secondAttribute = secondAttribute[0];" +
					"if (secondAttribute == null || secondAttribute.length == 0) secondAttribute = \"\";" +
					"else '{'" +
						"secondAttribute=IdentityPolicy.resolveAttribute(sAttrKey,secondAttribute);" +
						"if ((idx2>secondAttribute.length) || (idx2==0)) idx2=secondAttribute.length;" +
						"secondAttribute = secondAttribute.substring(0,idx2);" +
					"}" +
					"if (sCase == UPPER_CASE) secondAttribute = secondAttribute.toUpperCase(locale);" +
					"else if (sCase == LOWER_CASE) secondAttribute = secondAttribute.toLowerCase(locale);" +
				"}" + //end sAttrKey
				"baseidentity = firstAttribute + secondAttribute;" +
			"}" + //end baseidentity
			"if ((baseidentity == null) || (baseidentity.length == 0)) '{'" +
				"var givenname = subject.getProperty(\"givenname\");" +
				"if (((givenname != null) && (givenname.length > 0))) givenname = givenname[0];" +
				"if(givenname == null || givenname.length == 0) givenname = \"\";" +
				"else givenname = givenname.substring(0,1);" +
				"baseidentity = givenname + subject.getProperty(\"sn\")[0];" +
			"}" +
			"tf = IdentityPolicy.userIDExists(baseidentity, false, false);" +
			"if (!tf) '{'return baseidentity;}" +
			"while (tf) '{'" +
				"counter+=1;" +
				"identity = baseidentity + counter;" +
				"tf = IdentityPolicy.userIDExists(identity, false, false);" +
			"}" +
			"return identity;" +
		"}" +
	"return createIdentity();";
	
	/**
	 * Rules saved by earlier versions spell the second key in the first condition differently;
	 * loadRule accepts that text as well.
	 */
	private static final String LEGACY_RULE_PROTOTYPE = RULE_PROTOTYPE.replace(
		"((sAttrKey != null) && (sAttrKey.length > 0))) '{'",
		"((sAttrkey != null) && (sAttrkey.length > 0))) '{'");
	
	/**
	 * Used only by updateITIMServicePolicy, with the same six placeholders. It returns the
	 * person's existing erpersonuid when one is set. Otherwise it builds the same base as
	 * RULE_PROTOTYPE and, instead of probing userIDExists, asks getNextCount for a suffix. A
	 * negative count means the bare base is used. The result is stored as the person UID.
	 */
	private static final String RULE_PROTOTYPE_ITIM_SERVICE = 
		"function createIdentity() '{'" +
	    	"var personuid = subject.getProperty(\"erpersonuid\");" +
			"if((personuid != null) && (personuid.length > 0))'{' return personuid[0]; }" +
		"var EXISTING_CASE=0;" +
		"var UPPER_CASE=1;" +
		"var LOWER_CASE=2;" +
		"var count = -1;" +
		"var identity = \"\";" + 
		"var baseidentity = \"\";" +
		"var counter = 0;" +
		"var locale = subject.getProperty(\"erlocale\");" +
		"var fAttrKey = \"{0}\";" +
		"var sAttrKey = \"{3}\";" +
		"var idx1 = {1};" +
		"var idx2 = {4};" +
		"var fCase = {2};" +
		"var sCase = {5};" +
	    
		"if ((locale != null) && (locale.length > 0)) '{'locale = locale[0];}" +
		"if (locale == null || locale.length == 0) locale = \"\";" +
		"var firstAttribute = \"\";" +
		"var secondAttribute = \"\";" +
		"if (((fAttrKey != null) && (fAttrKey.length > 0)) || ((sAttrKey != null) && (sAttrKey.length > 0))) '{'" +
	    	"if ((fAttrKey != null) && (fAttrKey.length > 0)) '{'" + 
	    		"firstAttribute = subject.getProperty(fAttrKey);" +
	    		"if (((firstAttribute != null) && (firstAttribute.length > 0))) firstAttribute = firstAttribute[0];" +
	    		"if (firstAttribute == null || firstAttribute.length == 0) firstAttribute = \"\";" +
	    		"else '{'" +
	    			"firstAttribute=IdentityPolicy.resolveAttribute(fAttrKey,firstAttribute);" +
	    			"if ((idx1>firstAttribute.length) || (idx1==0)) idx1=firstAttribute.length;" +
	    			"firstAttribute = firstAttribute.substring(0,idx1);" +
	    		"}" +
	    		"if (fCase == UPPER_CASE) firstAttribute = firstAttribute.toUpperCase(locale);" +
	    		"else if (fCase == LOWER_CASE) firstAttribute = firstAttribute.toLowerCase(locale);" +
	    	"}" + //end fAttrKey
	    	"if ((sAttrKey != null) && (sAttrKey.length > 0)) '{'" +
	    		"secondAttribute = subject.getProperty(sAttrKey);" +
	    		"if (((secondAttribute != null) && (secondAttribute.length > 0))) secondAttribute = secondAttribute[0];" +
	    		"if (secondAttribute == null || secondAttribute.length == 0) secondAttribute = \"\";" +
	    		"else '{'" +
	    			"secondAttribute=IdentityPolicy.resolveAttribute(sAttrKey,secondAttribute);" +
	    			"if ((idx2>secondAttribute.length) || (idx2==0)) idx2=secondAttribute.length;" +
	    			"secondAttribute = secondAttribute.substring(0,idx2);" +
	    		"}" +
	    		"if (sCase == UPPER_CASE) secondAttribute = secondAttribute.toUpperCase(locale);" +
	    		"else if (sCase == LOWER_CASE) secondAttribute = secondAttribute.toLowerCase(locale);" +
	    	"}" + //end sAttrKey
	    	"baseidentity = firstAttribute + secondAttribute;" +
		"}" + //end baseidentity
		"if ((baseidentity == null) || (baseidentity.length == 0)) '{'" +
	    	"var givenname = subject.getProperty(\"givenname\");" +
	    	"if (((givenname != null) && (givenname.length > 0))) givenname = givenname[0];" +
	    	"if(givenname == null || givenname.length == 0) givenname = \"\";" +
			"else givenname = givenname.substring(0,1);" +
	    	"baseidentity = givenname + subject.getProperty(\"sn\")[0];" +
		"}" +
		"count = IdentityPolicy.getNextCount(baseidentity);" +
		"if (count < 0) " +
			"'{' personuid = baseidentity; }else '{' personuid =  baseidentity + count; } " +
		"+subject.setPersonUID(personuid);" +
		"return personuid;" +
	"}" +
	"return createIdentity();";
	
	// Selects the identity policy of the ITIM service
	private static final String FILTER_ITIMSERVICE_IDENTITY_POLICY = "(erglobalid=00000000000000000057)";
	
	/**
	 * Session from which authentication tokens and bean references are obtained.
	 */
	private HttpSession session_;
	private EJBReferenceFactory ejbReferenceFactory_;
	private String name_ = "";
	private String description_ = "";
	/**
	 * syncIdentityPolicy casts each element to ServiceImpl, so setServices must be given only that
	 * type.
	 */
	private List services_ = new ArrayList();
	/**
	 * Stored policy being edited; null for an instance built with the session-only constructor
	 * until create succeeds. save, isGlobal, equals and hashCode all test it.
	 */
	private com.ibm.itim.dataservices.model.policy.IdentityPolicy policy_; 
	/**
	 * Service policy found by the fixed filter; loaded only when the constructor gets global true,
	 * and written by updateITIMServicePolicy.
	 */
	private com.ibm.itim.dataservices.model.policy.IdentityPolicy itimPolicy_;
	
	/**
	 * Set at construction; it decides whether services or the service policy are loaded, while
	 * isGlobal derives its answer from the targets of policy_ instead.
	 */
	private boolean global_ = false;
	private String selectedFirstAttribute_ = null;
	private String selectedSecondAttribute_ = null;
	/**
	 * Case codes follow the script's constants: 0 keeps case, 1 upper, 2 lower; new policies
	 * default to lower.
	 */
	private int firstCase_ = 2;
	private int secondCase_ = 2;
	/**
	 * Character limits; 0 tells the script to keep the whole attribute value.
	 */
	private int firstCharLimit_ = 0;
	private int secondCharLimit_ = 0;
	
	/**
	 * Starts an unsaved policy: policy_ stays null, so save will create it, and the rule fields
	 * keep their defaults (no attributes, lower case, no limit).
	 */
	public IdentityPolicyImpl(HttpSession session) throws ITIMUIException {
		session_ = session;
		ejbReferenceFactory_ = new EJBReferenceFactory(session);
	}
	
	public IdentityPolicyImpl(HttpSession session, com.ibm.itim.dataservices.model.policy.IdentityPolicy policy) throws ITIMUIException {
		this(session, policy, false);	
	}
	
	/**
	 * Copies name and description from the stored policy, then loads either its service list or
	 * the service policy depending on global, and finally parses the stored rule into the six rule
	 * fields. A rule that matches neither template makes construction fail with a syntax error.
	 */
	public IdentityPolicyImpl(HttpSession session, com.ibm.itim.dataservices.model.policy.IdentityPolicy policy, boolean global) throws ITIMUIException {
		session_ = session;
		policy_ = policy;
		name_ = policy.getName();
		description_ = policy.getDescription();
		ejbReferenceFactory_ = new EJBReferenceFactory(session);
		global_ = global;
		if (!global_)
			services_ = getServices(session, policy);
		else
			itimPolicy_ = getITIMServicePolicy();
		
		loadRule(policy.getRule());
	}

	public String getName() {
		return name_;
	}

	public String getDescription() {
		return description_;
	}

	public List getServices() {
		return services_;
	}
	
	/**
	 * Resolves each service target of the policy to a ServiceImpl through the service manager, in
	 * the iteration order of the targets; targets of any other type are skipped. A failure on any
	 * one service aborts the whole lookup with a logged ITIMUIException.
	 */
	List getServices(HttpSession session, com.ibm.itim.dataservices.model.policy.IdentityPolicy identityPolicy) throws ITIMUIException {
		List services = new ArrayList();
		SearchImpl searchImpl = new SearchImpl(session);
		ServiceManager serviceManager = searchImpl.getServiceManager();
		AuthenticationObject authObj = 
			ServerCallUtils.getAuthenticationObject(session);
		
		Iterator iter = identityPolicy.getTargets().iterator();
		while (iter.hasNext()) {
			ServiceTarget target = (ServiceTarget)iter.next();

			// Type 1 marks a service target; syncIdentityPolicy builds targets with the same type.
			if (target.getTargetType() == 1L) {
				// we only return services that are targeted by this policy
				String dnString = target.getTargetName();
				try {
					Service service = serviceManager.getService(authObj, dnString);
					services.add(new ServiceImpl(session, service));
				} 
				catch (Exception e) {
					logger.log(Level.SEVERE, "ERROR_GETTING_IDENTITY_POLICY_SERVICES", e);
					throw new ITIMUIException("ERROR_GETTING_IDENTITY_POLICY_SERVICES", e);
				}
			}
		}
		return services;
	}

	public void setName(String name) {
		name_ = name;
	}
	
	public void setDescription(String description) {
		description_ = description;
	}

	public void setServices(List services) {
		services_ = services;
	}
	
	/**
	 * Logs a failure from the schema lookup and rewraps it under its own message key.
	 */
	public List getPersonAttributes() throws ITIMUIException {
		
		List personAttributes = new LinkedList();
		try {
			personAttributes = loadPersonAttributes();
			
		} catch (ITIMUIException e) {
			logger.log(Level.SEVERE, "ERROR_IDPOLICY_GETPERSONATTRIBUTES", e);
			throw new ITIMUIException("ERROR_IDPOLICY_GETPERSONATTRIBUTES", e);
		}
		return personAttributes;
	}
	
/**
 * Reads the attribute list of the erExpressPerson profile class from the directory schema.
 */
private List loadPersonAttributes() throws ITIMUIException {
		
		LDAPSchemaHelper schemaHelper = new LDAPSchemaHelper(session_);
		return schemaHelper.getProfileClassAttributes(
				"erExpressPerson");
	}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getSelectedFirstAttribute()
 */
public String getSelectedFirstAttribute() {
	return selectedFirstAttribute_;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setSelectedFirstAttribute(java.lang.String)
 */
public void setSelectedFirstAttribute(String attr) {
	selectedFirstAttribute_ = attr;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getFirstCharLimit()
 */
public int getFirstCharLimit() {
	return this.firstCharLimit_;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setFirstCharLimit(int)
 */
public void setFirstCharLimit (int charLimit) {
	firstCharLimit_ = charLimit;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getFirstCase()
 */
public int getFirstCase() {
	return firstCase_;
}
/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setFirstCase(int)
 */
public void setFirstCase(int firstCase) {
	firstCase_ = firstCase;
}


/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getSelectedSecondAttribute()
 */
public String getSelectedSecondAttribute() {
	return selectedSecondAttribute_;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setSelectedSecondAttribute(java.lang.String)
 */
public void setSelectedSecondAttribute(String attr) {
	selectedSecondAttribute_ = attr;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getSecondCharLimit()
 */
public int getSecondCharLimit() {
	return secondCharLimit_;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setSecondCharLimit(int)
 */
public void setSecondCharLimit(int charLimit) {
	secondCharLimit_ = charLimit;
}

/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#getSecondCase()
 */
public int getSecondCase() {
	return secondCase_;
}
/* (non-Javadoc)
 * @see com.ibm.itim.ui.api.IdentityPolicy#setSecondCase(int)
 */
public void setSecondCase(int secondCase) {
	secondCase_ = secondCase;
}

/**
 * A null policy_ counts as not global, so a policy that has not been saved is treated as
 * service-targeted.
 */
public boolean isGlobal() {
	boolean isGlobal = false;
	
	// an identity policy is global if it has only one target
	// and that target has type 2
	if (policy_ == null)
		return isGlobal;
	
	Collection targets = policy_.getTargets();
	if (targets.size() == 1) {
		isGlobal = (((ServiceTarget)targets.iterator().next()).getTargetType() == 2L);
	}

	return isGlobal;
}

/**
 * After the first successful create, policy_ is set, so later calls update the same stored entry.
 */
public void save() throws ITIMUIException {
	if (policy_ == null)
		create();
	else
		update();
}

void update() throws ITIMUIException {
	IdentityPolicyManager identityPolicyManager = null;
	
	try {
		identityPolicyManager = ejbReferenceFactory_.getIdentityPolicyManager();
		
		// Pushes name, description, rule and, for non-global policies, the target list into
		// policy_ before it is sent.
		syncIdentityPolicy(policy_);
				
		AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session_);
		DistinguishedName orgDN = (DistinguishedName)signedToken.getProperty("org_dn");
		CompoundDN compoundDN = new CompoundDN(orgDN);
		
		// The change is made in the logical context built from the organization DN carried by the
		// authentication token.
		identityPolicyManager.modifyPolicy(signedToken, compoundDN, 
				policy_.getDistinguishedName(), policy_);

		// Runs only after the main policy has been modified, so a failure here leaves that change
		// in place and is still reported through the catch blocks below.
		if (isGlobal()) {
			updateITIMServicePolicy(signedToken, identityPolicyManager, compoundDN);		
		}
		
	} catch (RemoteException e) {
		logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
		throw new ITIMUIException(
				"ERROR_COMMUNICATION", e);
	} catch (ApplicationException e) {
		logger.log(Level.SEVERE, "ERROR_CHANGE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CHANGE_IDENTITY_POLICY", e);
	} catch (AppProcessingException e) {
		logger.log(Level.SEVERE, "ERROR_CHANGE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CHANGE_IDENTITY_POLICY", e);
	} catch (EnroleAuthorizationException e) {
		logger.log(Level.SEVERE, "ERROR_IDPOLICY_ENROLEAUTHORIZATION", e);
		throw new ITIMUIException("ERROR_IDPOLICY_ENROLEAUTHORIZATION", e);
	} catch (Exception e) {
		logger.log(Level.SEVERE, "ERROR_CHANGE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CHANGE_IDENTITY_POLICY", e);
	} finally {
		// The bean is released whether the call succeeded or not. Any failure while releasing is
		// ignored, including one raised because the manager was never obtained.
		try {
			identityPolicyManager.remove();
		} catch (Throwable t) {
		}
	}
	logger.finer("Changed identity policy: "
			+ policy_.getName());
}

/**
 * Formats the current rule settings into RULE_PROTOTYPE_ITIM_SERVICE, using the same argument
 * order as syncIdentityPolicy. Only the rule of itimPolicy_ is set here before it is saved.
 */
private void updateITIMServicePolicy(AuthenticationObject signedToken, 
		IdentityPolicyManager policyManager, CompoundDN logicalContext) throws Exception {


	MessageFormat format = new MessageFormat(RULE_PROTOTYPE_ITIM_SERVICE);
	Object[] messageArgs = {
			getSelectedFirstAttribute(), new Integer(getFirstCharLimit()), 
			new Integer(getFirstCase()), getSelectedSecondAttribute(), 
			new Integer(getSecondCharLimit()),
			new Integer(getSecondCase())
	};

	String rule = format.format(messageArgs);

	itimPolicy_.setRule(rule);
	policyManager.modifyPolicy(signedToken, logicalContext,
			itimPolicy_.getDistinguishedName(), itimPolicy_);
}

/**
 * Builds a fresh, enabled policy from the fields and adds it under the caller's organization. The
 * policy returned by addPolicy becomes policy_, which later updates, deletes and equality checks
 * use.
 */
void create() throws ITIMUIException {
	IdentityPolicyManager identityPolicyManager = null;
	
	try {
		// policy_ is null here, so isGlobal is false and syncIdentityPolicy takes the non-global
		// branch that constructs a new object from services_.
		com.ibm.itim.dataservices.model.policy.IdentityPolicy policy = syncIdentityPolicy(null);
		policy.setEnabled(true);
		identityPolicyManager = ejbReferenceFactory_.getIdentityPolicyManager();

		AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session_);
		DistinguishedName orgDN = (DistinguishedName)signedToken.getProperty("org_dn");
		CompoundDN compoundDN = new CompoundDN(orgDN);
		policy_= identityPolicyManager.addPolicy(signedToken, compoundDN, policy);
	} catch (RemoteException e) {
		logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
		throw new ITIMUIException(
				"ERROR_COMMUNICATION", e);
	} catch (ApplicationException e) {
		logger.log(Level.SEVERE, "ERROR_CREATE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CREATE_IDENTITY_POLICY", e);
	} catch (AppProcessingException e) {
		logger.log(Level.SEVERE, "ERROR_CREATE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CREATE_IDENTITY_POLICY", e);
	} catch (Exception e) {
		logger.log(Level.SEVERE, "ERROR_CREATE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_CREATE_IDENTITY_POLICY", e);
	} finally {
		try {
			identityPolicyManager.remove();
		} catch (Throwable t) {
		}
	}
	logger.finer("Created identity policy: "
			+ policy_.getName());
}

/**
 * Removes the stored entry named by the DN of policy_, so it needs a saved policy. Only the listed
 * exception types are mapped to message keys, and this object's fields are left as they were.
 */
public void delete() throws ITIMUIException {
	IdentityPolicyManager identityPolicyManager = null;
	
	try {
		identityPolicyManager = ejbReferenceFactory_.getIdentityPolicyManager();
		
		AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session_);
		
		identityPolicyManager.deletePolicy(signedToken,
				policy_.getDistinguishedName());
	} catch (RemoteException e) {
		logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
		throw new ITIMUIException("ERROR_COMMUNICATION", e);
	} catch (ApplicationException e) {
		logger.log(Level.SEVERE, "ERROR_DELETE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_DELETE_IDENTITY_POLICY", e);
	} catch (AppProcessingException e) {
		logger.log(Level.SEVERE, "ERROR_DELETE_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_DELETE_IDENTITY_POLICY", e);
	} catch (EnroleAuthorizationException e) {
		logger.log(Level.SEVERE, "ERROR_IDPOLICY_ENROLEAUTHORIZATION", e);
		throw new ITIMUIException("ERROR_IDPOLICY_ENROLEAUTHORIZATION", e);
	} finally {
		try {
			identityPolicyManager.remove();
		} catch (Throwable t) {
		}
	}
	logger.finer("Deleted identity policy: "
			+ policy_.getName());
}

/**
 * Two instances are equal when both wrap stored policies with the same DN text. When either
 * policy_ is null, the result is false for any argument, including this object itself.
 */
public boolean equals(Object obj) {
	boolean equal = false;
	if (policy_ != null && obj instanceof IdentityPolicyImpl) {
		IdentityPolicyImpl policyImpl = (IdentityPolicyImpl)obj;
		if (policyImpl.policy_ != null) {
			equal = policy_.getDistinguishedName().getAsString().equals(
					policyImpl.policy_.getDistinguishedName().getAsString());
		}
	}
	return equal;
}

/**
 * Matches equals by hashing the DN text; unsaved instances fall back to identity hashing.
 */
public int hashCode() {
	return policy_ == null ? super.hashCode() : policy_.getDistinguishedName().getAsString().hashCode();
}

/**
 * Fills the six rule fields by parsing a stored rule, the inverse of the formatting in
 * syncIdentityPolicy.
 */
private void loadRule(String rule) throws ITIMUIException {
	 try {
		  MessageFormat messageFormat = new MessageFormat(RULE_PROTOTYPE);
		  // The rule text must match RULE_PROTOTYPE or LEGACY_RULE_PROTOTYPE exactly outside the
		  // six placeholders; any other rule, including one saved from RULE_PROTOTYPE_ITIM_SERVICE,
		  // makes parse throw and surfaces as a syntax error.
		  Object[] parsedValues;
		  try {
			  // The placeholders have no format type, so parse returns each value as a String. For
			  // example, a rule built from givenname, 3, 2, sn, 0, 1 yields "givenname", "3", "2",
			  // "sn", "0", "1".
			  parsedValues = messageFormat.parse(rule);
		  }
		  catch (ParseException legacy) {
			  // The legacy template is tried only after the current one fails; if it fails too,
			  // its ParseException reaches the outer handler.
			  parsedValues = new MessageFormat(LEGACY_RULE_PROTOTYPE).parse(rule);
		  }
		  setSelectedFirstAttribute ((String)parsedValues[0]);
		  // These String overloads convert the text and fall back to a default when it is not an
		  // integer.
		  setFirstCharLimit((String)parsedValues[1]);
		  setFirstCase((String)parsedValues[2]);
		  setSelectedSecondAttribute((String)parsedValues[3]);
		  setSecondCharLimit((String)parsedValues[4]);
		  setSecondCase((String)parsedValues[5]);
	  }
	  catch(ParseException pe){
		  throw new ITIMUIException ("ERROR_IDENTITY_POLICY_RULE_SYNTAX");
	  }
}

/**
 * Unparseable text gives -1, while the first limit falls back to 1.
 */
private void setSecondCharLimit(String strCharLimit) {
	int charLimit = -1;
	try {
		charLimit = Integer.parseInt(strCharLimit);
	}
	catch (NumberFormatException e){
		charLimit = -1;
	}
	secondCharLimit_ = charLimit;
}

/**
 * Non-numeric text falls back to 1, the upper-case code; setSecondCase below does the same.
 */
private void setFirstCase(String strFirstCase){
	int fCase = 1;
	try {
		fCase = Integer.parseInt(strFirstCase);
	}
	catch(NumberFormatException e) {
		fCase = 1;
	}
	firstCase_ = fCase;
}

private void setSecondCase(String strCase){
	int fCase = 1;
	try {
		fCase = Integer.parseInt(strCase);
	}
	catch(NumberFormatException e) {
		fCase = 1;
	}
	secondCase_ = fCase;
}

/**
 * Non-numeric text falls back to a limit of 1.
 */
private void setFirstCharLimit(String strCharLimit) {
	int charLimit = 1;
	try {
		charLimit = Integer.parseInt(strCharLimit);
	}
	catch (NumberFormatException e){
		charLimit = 1;
	}
	firstCharLimit_ = charLimit;
}

/**
 * Formats the current fields into RULE_PROTOTYPE and copies name, description and rule onto the
 * given policy, or onto a new one when the caller passes null in the non-global case. Returns the
 * policy it filled.
 */
private com.ibm.itim.dataservices.model.policy.IdentityPolicy syncIdentityPolicy(com.ibm.itim.dataservices.model.policy.IdentityPolicy identityPolicy){
	MessageFormat format = new MessageFormat(RULE_PROTOTYPE);
	Object[] testArgs = {
		getSelectedFirstAttribute(), new Integer(getFirstCharLimit()), new Integer(getFirstCase()), 
		getSelectedSecondAttribute(), new Integer(getSecondCharLimit()), new Integer(getSecondCase())
	};

	// Integer arguments go through MessageFormat's number formatting, and a null attribute name is
	// written as the text null, which loadRule later reads back as that string.
	String rule = format.format(testArgs);
	
	// Non-global policies get their targets rebuilt from services_, so removing a service from the
	// list drops its target on the next save.
	if(!isGlobal()){
		Vector v = new Vector();

		for(int i=0; i < services_.size();i++){
			ServiceImpl serv = (ServiceImpl)services_.get(i);
			ServiceTarget targ = new ServiceTarget(1L, serv.getDNString());
			v.add(targ);
		}
		if(identityPolicy == null){
			// The new policy carries the name, description, targets and rule; the remaining
			// constructor arguments are fixed values.
			identityPolicy = new com.ibm.itim.dataservices.model.policy.IdentityPolicy(getName(),"",getDescription(),"", true, 2, v, rule, "Person"); 
		}
		else {
			identityPolicy.setName(getName());
			identityPolicy.setTargets(v);
			identityPolicy.setRule(rule);
			identityPolicy.setDescription(getDescription());
		}
	}
	else {
		// Global policies keep their existing targets and only name, description and rule change,
		// so a policy object must already exist on this path.
		identityPolicy.setName(getName());
		identityPolicy.setDescription(getDescription());
		identityPolicy.setRule(rule);
	}	
	return identityPolicy;
}
		
/**
 * Looks up the service identity policy by a fixed filter, under a context made of the tenant DN
 * followed by the organization DN, and returns the first match.
 */
private com.ibm.itim.dataservices.model.policy.IdentityPolicy getITIMServicePolicy() throws ITIMUIException {
	
	com.ibm.itim.dataservices.model.policy.IdentityPolicy policy = null;
	
	AuthenticationObject authObj = 
		ServerCallUtils.getAuthenticationObject(session_);
	DistinguishedName orgDN = (DistinguishedName)authObj.getProperty("org_dn");
	CompoundDN compoundDN = new CompoundDN(authObj.getTenantDN());
	compoundDN.append(orgDN);
		
	IdentityPolicySearch policySearch = new IdentityPolicySearch();

	SearchResults	searchResults = null;
	try {
		searchResults = policySearch.searchByFilter(compoundDN, FILTER_ITIMSERVICE_IDENTITY_POLICY, new SearchParameters());
		
		// An empty result is reported as its own error instead of returning null; this exception
		// is not caught by the handlers below.
		if (searchResults.isEmpty()) {
			throw new ITIMUIException("ERROR_GETTING_ITIM_IDENTITY_POLICY");
		}		
		
		// If several entries match, only the first one returned is used.
		IdentityPolicyEntity policyEntity = (IdentityPolicyEntity)searchResults.iterator().next();
		policy = policyEntity.getDirectoryObject();
		
	}
	catch (ModelCommunicationException e) {
		logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
		throw new ITIMUIException("ERROR_COMMUNICATION", e);
	} catch (ObjectNotFoundException e) {
		logger.log(Level.SEVERE, "ERROR_GETTING_ITIM_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_GETTING_ITIM_IDENTITY_POLICY", e);
	} catch (PartialResultsException e) {
		logger.log(Level.SEVERE, "ERROR_GETTING_ITIM_IDENTITY_POLICY", e);
		throw new ITIMUIException("ERROR_GETTING_ITIM_IDENTITY_POLICY", e);
	}
	return policy;
}
}
