package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyFactory;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps an ITIM provisioning policy. Entitlements and memberships load lazily from the wrapped
 * policy and are written back only when update runs.
 */
public class ITIMProvisioningPolicy extends ITIMPolicy
{
	private List memberships;
	private List entitlements;
	private ProvisioningPolicy policy;
	private ITIMRole itimRole;
	private AttributeValues attrValues;
	private ITIMProvisioningPolicy origPolicy;
	private static PDLogger logger = JLogUtil.getTraceLogger(ITIMProvisioningPolicy.class);
	
	/**
	 * Constructor to use when creating an obejct to wrap an existing ITIM provisioning policy object
	 * @param initializer <code>ProvisioningPolicy</code> ITIM provisioning policy object
	 * @exception SDOException
	 */
	public ITIMProvisioningPolicy(ProvisioningPolicy initializer) throws SDOException
	{
		super(initializer);
		this.policy = initializer;
		this.type = "provisioningPolicy";
	}
	
	/**
	 * Constructor to use when creating a new ITIM provisioning policy object
	 */
	public ITIMProvisioningPolicy()
	{
		super();
		this.isNew = true;
		this.type = "provisioningPolicy";
	}
	
	/***************************************************************************
	 * The following are setter and getter operations for the object's fields. 
 	**************************************************************************/
	/**
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#getOriginalPolicy()
	 */
	public ITIMProvisioningPolicy getOriginalPolicy() throws SDOException
	{
		// If this is a Draft policy, return the original, else return null
		ITIMProvisioningPolicy originalPolicy = null;
		if (policy.isDraft())
		{
			// get the DN of the master policy and retrieve it
			DistinguishedName originalPolDN = policy.getOriginalPolicyDN(); 
			
			if (originalPolDN != null)
			{
				ProvisioningPolicySearch provisioningPolicySearch = new ProvisioningPolicySearch();
				ProvisioningPolicyEntity polEntity = null; 
				
				try {
					polEntity = provisioningPolicySearch.lookup(originalPolDN);
				} catch (ObjectNotFoundException e) {
				    logger.exception(Level.DEBUG_MIN, this, "getParentPolicy", e
							, e.getMessage());
		            
					// Wrap the exception around an SDO exception and rethrow
					throw new SDOException(e.getMessage(), e);				
					
				} catch (ModelCommunicationException e) {
			        logger.exception(Level.DEBUG_MIN, this, "getParentPolicy", e
							, e.getMessage());
		            
					// Wrap the exception around an SDO exception and rethrow
					throw new SDOException(e.getMessage(), e);				
					
				}
				originalPolicy = new ITIMProvisioningPolicy((ProvisioningPolicy) polEntity.getDirectoryObject());
				
			}	
		}
		return originalPolicy;
	}
    
	/**
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#setOriginalPolicy(com.ibm.itim.sdo.store.itim.model.ITIMPolicy)
	 */
   public void setOriginalPolicy(ITIMProvisioningPolicy originalPolicy) throws SDOException
   {
   		this.origPolicy = originalPolicy;
   }
    
	/**
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#createOriginalPolicy()
	 */
   public ITIMProvisioningPolicy createOriginalPolicy() throws SDOException
   {
	   return new ITIMProvisioningPolicy();
  	
   }
    

	/**
	 * Returns the value of entitlements property
	 * @return List containing entitlements
	 */
	public List getEntitlement()
	{
		if (entitlements == null)
		{ 
			Collection entitlementsCollection = policy.getEntitlements();
			AttributeValue attrXML = policy.getAttribute("erentitlements");
			Collection entitlementsXMLColl = (attrXML != null) ? attrXML.getValues() : new ArrayList();
			
			if (entitlementsCollection.size() > 0)
			{
				this.entitlements = new ArrayList();
				Iterator iter = entitlementsCollection.iterator();
				while (iter.hasNext())
				{
					Entitlement entitle = (Entitlement) iter.next();
					
					// look for corresponding EntitlementXML
					String entitleXML = "";
					boolean found = false;
					
					Iterator iterXMLValues = entitlementsXMLColl.iterator();
					while (iterXMLValues.hasNext())
					{
						Object xmlvalue = iterXMLValues.next();
						entitleXML = xmlvalue.toString();
						// this means that globalId was found in the XML definition string
						if (entitleXML.indexOf(entitle.getGlobalID()) > 0)
						{
							found = true;
							break;
						}
					}
					// entitlements without a matching XML definition are skipped
					if (!found)
						continue;
					ITIMEntitlement itimEntitlement = new ITIMEntitlement(entitle,entitleXML);
					this.entitlements.add(itimEntitlement);
				}
				// make sure we clear the collection from memory
				entitlementsXMLColl.clear();
			}
		}
			
		return this.entitlements;
	}
	
	/**
	 * Sets the value for the entitlements property
	 * @see com.ibm.itim.sdo.support.interfaces.ProvisioningPolicy#setEntitlement(java.util.List)
	 * @param entitlements The entitlements to set
	 */
	public void setEntitlement(List entitlements)
	{
		this.entitlements = entitlements;
	}
    
    public  ITIMEntitlement createEntitlement()
    {
    	return new ITIMEntitlement();
    }

	//return null if role is not found
	private ITIMRole getRole(Membership memb) throws SDOException
	{
		ITIMRole role = null;
		try
		{
			DistinguishedName roleDN = new DistinguishedName(memb.getMembershipName());
			String dnString = roleDN.toString();
			Object obj = ITIMObjectCache.getInstance().getObject(dnString);
			if (obj == null)
			{
				RoleSearch roleSearch = new RoleSearch();
				RoleEntity itimRole = roleSearch.lookup(roleDN);
				AttributeValue attribute = itimRole.getDirectoryObject().getAttribute("erJavaScript");
				if (attribute == null) {
					obj = new ITIMRole((Role)itimRole.getDirectoryObject());
					ITIMObjectCache.getInstance().putObject(dnString,obj);
				} else
					obj = new ITIMDynamicRole((DynamicRole) itimRole.getDirectoryObject());
			}
			// A cached object under the same DN that is not an ITIMRole makes this cast fail.
			role = (ITIMRole) obj;
			obj = null;
			roleDN = null;
			dnString = null;
		} catch (ModelCommunicationException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ObjectNotFoundException e) {
			logger.message(Level.WARN,this, "getRole", "Identified role:"+memb.getMembershipName()+" not found" );
		} 
		
		
		return role;
	}

	/**
	 * @return A new Membership
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#createMembership()
	 */
	public ITIMMembership createMembership()
	{
		return new ITIMMembership();
	}


	/**
	 * Return the list of the role membership for this provisioning policy
	 * 
	 * @return List of ITIMMembership objects
	 * @see com.ibm.itim.sdo.support.interfaces.ProvisioningPolicy#getMembership()
	 */
	public List getMembership() throws SDOException
	{
		if (memberships == null)
		{
			Collection policyMemberships = policy.getMemberships();
			if (policyMemberships != null && policyMemberships.size() > 0)
			{
				memberships = new ArrayList();
				Iterator iterator= policyMemberships.iterator();
				while (iterator.hasNext())
				{
					// check the type of membership
					Membership membership = (Membership) iterator.next(); 
					// long value
					switch ((int)membership.getMembershipType()) {
					case 3: // role membership
						ITIMRole role = getRole(membership);
						if (role != null)
							memberships.add(new ITIMMembership(role));
						break;
					
					case 2: // all membership
						memberships.add(new ITIMMembership(ITIMMembership.ALL));
						break;
						
					case 4: // others membership
						memberships.add(new ITIMMembership(ITIMMembership.OTHERS));
						break;
					}		
				}// while
			}
		}
		
		return memberships;
	}
    
	/**
	 * Set the list of role membership for this provisioning policy
     * @see com.ibm.itim.sdo.support.interfaces.ProvisioningPolicy#setMembership(java.util.List)
     */
    public void setMembership(List memberships) throws SDOException
    {
    	this.memberships = memberships;
    	
    }

	/**
	 * Return the list of attributes for this policy. It will remove all parsed attributes from
	 * collection
	 * 
	 * @returns AttributeValues this collection holds all the object's attributes
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#getAttributes()
	 */
	public AttributeValues getAttributes() 
	{
		AttributeValues avs = super.getAttributes();
		
		avs.remove("erentitlements");
		avs.remove("erpolicymembership");
		avs.remove("erpolicytarget");
		avs.remove("erreqpolicytarget");
		return avs;
	}

	/**
	 * Allows to set up all provisioning policy's attributes
	 * 
	 * @param AttributeValues this objects holds all policy's attributes
	 * @see com.ibm.itim.sdo.store.itim.model.ITIMPolicy#setAttributes(com.ibm.itim.common.AttributeValues)
	 */
	public void setAttributes(AttributeValues attributes) 
	{
		this.attrValues = attributes;	
	}

	/**
	 * Return the AttributeValues object for this policy object
     * @return AttributeValue object initialized
	 */
	public AttributeValues createAttributes()
	{
		return new AttributeValues();
	}
	
    /**
     * This methods reflect all changes on this object to the ITIM object that it's wrapping
     * @throws SDOException This exception is thrown whenever a exception is found
     */
    private void createDirectoryObject() throws SDOException
    {
    	if(policy == null)
    	{
    		policy = new ProvisioningPolicy();
    		policy.setAttributes(attrValues);
    	}
    	else
    		super.addRemoveAttributes(policy, attrValues);

    	// check if this is a draft and link it to the original policy
    	if (policy.isDraft() && origPolicy != null)
    		policy.setOriginalPolicyDN(origPolicy.policy.getDistinguishedName());
    	
    	// We need to set up globalid and its value for update purposes
    	AttributeValue globalid = policy.getAttribute("erglobalid");
    	if (globalid != null)
    		policy.setAttribute(globalid);
     	
    	
    	// if the entitlement is not null, then reset the attribute
    	if (entitlements != null)
    	{
    		ArrayList erentitlements = new ArrayList();
    		for (int i = 0; i < entitlements.size(); i++)
    		{
    			ITIMEntitlement entitle = (ITIMEntitlement) entitlements.get(i);
    			erentitlements.add(entitle.EntitlementXML());
    		}
    		policy.setAttribute(new AttributeValue("erentitlements", erentitlements));
    			
    		HashSet erpolicytarget = new HashSet(entitlements.size()); // optional
    		HashSet erreqpolicytarget = new HashSet(entitlements.size()); // required
            
    		// Policy targets are written as "ServiceType;ServiceName",
    		// or "ServiceType;*" for the all-services target type
    		
    		// required and optional targets need to be added to their respective set before setting them to the object
    		
    		Entitlement entl;
    		Iterator it = entitlements.iterator();
    		while (it.hasNext())
    		{
    			ServiceTarget target;
    			entl = ((ITIMEntitlement) it.next()).entitlementObject();
    			target = entl.getTarget();

    			String targetText;
    			// Target type 2 covers all services of a type, so the name is written as "*". For
    			// example type 2 gives "2;*", and type 1 with name "ldap" gives "1;ldap".
    			if (target.getTargetType() == ServiceTarget.TYPE_ALL)
    			{
    			  targetText = String.valueOf(target.getTargetType()) + ";*";
    			 } //other target types
    			else
    			{
    				targetText = String.valueOf(target.getTargetType()) + ";" +  target.getTargetName();    				
       			}
			    
    			// Type 1 entitlements are required; all other types are optional. The sets drop
    			// duplicate targets.
    			if (entl.getType() == Entitlement.TYPE_AUTOMATIC)
    				erreqpolicytarget.add(targetText);
    			else
					erpolicytarget.add(targetText);
    				
    		} // while
    		
    		
    		policy.setAttribute(new AttributeValue("erreqpolicytarget", erreqpolicytarget));
    		policy.setAttribute(new AttributeValue("erpolicytarget", erpolicytarget));
			
 
    	}
    	
    	// restore membership if any
    	if (memberships != null)
    	{
    		ArrayList members = new ArrayList();
    		for (int i = 0; i < memberships.size(); i++)
    		{
    			Membership membership = null;
    			ITIMMembership itimMembership = (ITIMMembership) memberships.get(i);
    			if (itimMembership.getRole() != null)
    				membership = new Membership(Membership.TYPE_ROLE,itimMembership.getRole().roleObject().getDistinguishedName().getAsString());
    			else if (itimMembership.getDynamicRole() != null )
    				membership = new Membership(Membership.TYPE_ROLE, itimMembership.getDynamicRole().dynamicRoleObject().getDistinguishedName().getAsString());
    			else if (itimMembership.getOthersMembership() != null)
    				membership = new Membership(Membership.TYPE_OTHER, "*");
    			else if (itimMembership.getAllMembership() != null)
    				membership = new Membership(Membership.TYPE_ALL, "*");
			
    			// An ITIMMembership with none of the four kinds set adds a null entry to the list.
    			members.add(membership);
    				
    		}
    		
    		policy.setMemberships(members);
    		
    	}
    		
    }
	
 
	/**
	 * @see com.ibm.itim.sdo.store.ITIMBase#update(java.lang.Object)
	 */
	public void update(Object context) throws SDOException
	{
		try {
			createDirectoryObject();
			
			// New policies are created under the container given as context, which must be an
			// OrganizationalContainer. Existing policies are updated in place.
			if(isNew)
			{
				ProvisioningPolicyFactory policyFactory = new ProvisioningPolicyFactory();
					
				// Cast the context as an org. container.
				OrganizationalContainer org = (OrganizationalContainer) context;
				OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(org);
						
				ProvisioningPolicyEntity policyEntity = (ProvisioningPolicyEntity) policyFactory.create(orgEntity.getLogicalNameContext(), policy);
						
				policy = (ProvisioningPolicy) policyEntity.getDirectoryObject();
				super.setPolicy(policy);
				// Update the DN after creation, since it might change. 
				this.DN = policy.getDistinguishedName();
			}
			else
			{
				ProvisioningPolicyEntity policyEntity = new ProvisioningPolicyEntity(policy);
				
				policyEntity.update();
			}
	
		} catch (ModelCreationException mce) {
            logger.exception(Level.DEBUG_MIN, this, "update", mce
            		, mce.getMessage());
			// Wrap the exception around an SDO exception and rethrow
			throw new SDOException(mce.getMessage(), mce);				
		} catch (ModelCommunicationException mce) {
            logger.exception(Level.DEBUG_MIN, this, "update", mce
            		, mce.getMessage());
			// Wrap the exception around an SDO exception and rethrow
			throw new SDOException(mce.getMessage(), mce);				

		} catch (ObjectNotFoundException e) {
            logger.exception(Level.DEBUG_MIN, this, "update", e
            		, e.getMessage());
			// Wrap the exception around an SDO exception and rethrow
			throw new SDOException(e.getMessage(), e);				
		}

		
	}
}
