package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Iterator;

import org.apache.xerces.impl.dv.util.Base64;

/**
 * Wraps an ITIM role. erJavaScript values are exposed base64 encoded.
 */
public class ITIMRole extends ITIMContainedObject
{
	//fields
    protected AttributeValues attributes;
    protected String name;
    protected String description;
    private Role role;
    protected static PDLogger traceLogger = JLogUtil.getTraceLogger(ITIMRole.class);

    
    /**
     * Create a role object
     * 
     * @param role
     */
    public ITIMRole(Role role) throws SDOException
    {
    	super(role);
    	this.name = role.getName();
    	this.role = role;
    	this.description = role.getDescription();
    	/* the JavaScript values of the role are base64 encoded
    	 * before being exposed through the attributes */
    	this.attributes = getRoleAttributes(role);
    	this.type = "role";
    }

    /**
     * This constructor initializes the default super constructor to set default values
     */
    public ITIMRole() 
    {
        super();
        isNew = true;
    	this.type = "role";
    }
    
    /***************************************************************************
     * The following are setter and getter operations for the object's fields. 
     **************************************************************************/
    public String getName() throws SDOException {
        return this.name;
    }

    public void setName(String name) throws SDOException {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String descr) {
        this.description = descr;
    }

    /**
     * This method returns the role attributes from the associated itim role object,
     * with the erJavaScript values base64 encoded
     */
	private AttributeValues getRoleAttributes(Role role) {
		// The base64 values are put back into the collection the role returned; whether that also
		// changes the role itself depends on whether the collection is a copy.
		AttributeValues avs = role.getAttributes();
		AttributeValue incoming = avs.get("erJavaScript");
		
		if (incoming != null && !incoming.isValueEmpty()){
			AttributeValue outgoing = new AttributeValue();
			outgoing.setName("erJavaScript");
			for(Iterator it = incoming.getValues().iterator(); it.hasNext();) {
				String script = (String)it.next();
				// getBytes uses the platform default charset, so the encoded bytes depend on the
				// JVM's encoding.
				outgoing.addValue(new String(Base64.encode(script.getBytes())));			
			}
			avs.put(outgoing);
		}
		return avs;
	}

   /**
     * Return the list of attributes for this role
     * 
     * @returns AttributeValues this collection holds all the object's attributes
     */
    public AttributeValues getAttributes() 
    {
        return attributes;
    }

    /**
     * Allows to set up all role's attributes
     * 
     * @param AttributeValues this objects holds all role's attributes
     */
    public void setAttributes(AttributeValues attrs) 
    {
        this.attributes = attrs;
    }

    /**
     * Return the AttributeValues object for this role object
     * @return AttributeValue object initialized
     */
    public AttributeValues createAttributes()
    {
        return new AttributeValues();
    }

    /**
     * This methods reflect all changes on this object to the ITIM object that it's wrapping
     */
    private void createDirectoryObject()
    {
	if (role == null)
		role = new Role(attributes);
	else if (attributes != null)
		setChangedAttributes(role, attributes);
	
	
	if (this.description != null)
        	role.setDescription(description);
    if (this.name != null)
    		role.setAttribute(new AttributeValue(Role.ROLE_ATTR_NAME, this.name));
    }

    /**
     * Return a ITIM role object
     * @return <code>Role</code>
     */
    protected Role roleObject()
    {
    	return role;
    }
    
	/**
	 * Creates the role under the OrganizationalContainer given as context when new; otherwise
	 * updates it. Model exceptions are rethrown as SDOException.
	 */
	public void update(Object context) throws SDOException
	{
		try {
			createDirectoryObject();
			if(isNew)
			{
				RoleFactory Rfactory = new RoleFactory();
					
				// Cast the context as an org. container.
				OrganizationalContainer org = (OrganizationalContainer) context;
				OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(org);
			
				RoleEntity RoleEntity = Rfactory.create(orgEntity, role);

				role = (Role) RoleEntity.getDirectoryObject();
				isNew = false;
				// Update the DN after creation, since it might change. 
				this.DN = role.getDistinguishedName();
			}
			else
			{
				RoleEntity roleEntity = new RoleEntity(role);
				roleEntity.update();
			}
		} catch (ModelCreationException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e, e.getMessage());
			throw new SDOException(e.getMessage(), e);
		} catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e, e.getMessage());
			throw new SDOException(e.getMessage(), e);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e, e.getMessage());
			throw new SDOException(e.getMessage(), e);
		}
		
	}

}
