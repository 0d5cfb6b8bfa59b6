package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.logging.SystemLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Defines a supervisor relationship for any person. The subject of the
 * relationship must be a person or business unit. The referents of the
 * relationship are the supervisors, taken from all values of the supervisor
 * attribute in the subject's ldap entry.
 * If this attribute does not exist, then the parent entries of the subject
 * are checked in turn for a supervisor, up to (but not including) the tenant.
 * 
 * Each attribute value (which is a DN) is used to look up the
 * corresponding supervisor Person entity.
 */
public class Supervisor implements Relationship {
	private static SystemLog log = SystemLog.getInstance();

	private DirectoryObjectEntity entity = null;

	private Map parentCache = new HashMap();

	/**
	 * @param entity
	 * @return DirectoryObjectEntity
	 * @throws ModelIntegrityException
	 * @throws ModelCommunicationException
	 */
	private DirectoryObjectEntity getParent(DirectoryObjectEntity entity)
			throws ModelIntegrityException, ModelCommunicationException {
		DirectoryObjectEntity result = null;
		DistinguishedName parentName = entity.getParentDN();
		if (parentName != null) {
			// The cache is keyed by the parent's DN, which is assumed to equal the DN the fetched
			// parent reports for itself; otherwise lookups would miss and each call would fetch
			// again.
			result = (DirectoryObjectEntity) parentCache.get(parentName);
			if (result == null) {
				result = entity.getParent();
				if (result != null) {
					parentCache.put(result.getDistinguishedName(), result);
				}
			}
		}
		return result;
	}

	public Supervisor() {
		super();
	}

	/**
	 * The entity's supervisor attribute: the one its profile maps the model's supervisor
	 * attribute to (erattrmap), else the model's.
	 */
	private static AttributeValue supervisorOf(DirectoryObjectEntity entity) {
		String name = Person.PERSON_ATTR_SUPERVISOR;
		try {
			name = entity.getProfile().getMappedAttribute(name);
		} catch (ModelCommunicationException e) {
			// no profile to map it: the model's name
		} catch (ObjectNotFoundException e) {
			// no profile to map it: the model's name
		}
		return entity.getDirectoryObject().getAttribute(name);
	}

	/**
	 * Sets the subject of this relationship. This may be either a business unit
	 * or a person -- all other objects cause an IllegalArgumentException to be
	 * thrown.
	 * 
	 * @param entity
	 *            the subject of this relationship
	 * @throws an
	 *             IllegalArgumentException if the subject is not a business
	 *             unit or person
	 */
	public void setSubject(DirectoryObjectEntity entity) {
		// verify the datatype
		if (!(entity instanceof BusinessUnitEntity)
				&& !(entity instanceof PersonEntity))
			throw new IllegalArgumentException(
					"Relationship subject must be a BusinessUnitEntity or PersonEntity");

		// evaluate, evaluateReferences and doesParticipate all read this field, so it must be set
		// before any of them is called.
		this.entity = entity;
	}

	/**
	 * Evaluates this relationship. This returns a collection of
	 * <code>PersonEntity</code> objects for the nearest supervisors found.
	 * 
	 * @return a collection of person entities
	 * @throws ModelIntegrityException
	 * @throws ModelCommunicationException
	 */
	public Collection evaluate() throws ModelIntegrityException,
			ModelCommunicationException {
		try {
			DirectoryObject dirObj = this.entity.getDirectoryObject();
			DistinguishedName entityDN = this.entity.getDistinguishedName();
			NamingAuthority namer = DITLayoutManager.getInstance().getLayout()
					.getNamingAuthority();
			DistinguishedName tenantDN = namer.getTenantDN(entityDN);

			AttributeValue value = null;
			Collection supervisors = null;
			Collection results = new Vector();
			PersonSearch dirSearch = new PersonSearch();

			// Recurse up from the subject object until we
			// find an entry that has a
			// supervisor attribute value. We stop at the tenant.
	
			// Start with the subject object
			DirectoryObjectEntity currentEntity = this.entity;
	
			// The walk stops before the tenant entry, so a supervisor set on the tenant itself is
			// never used. If the subject is the tenant, the loop never runs and the result is
			// empty.
			while ((entityDN != null) && (!entityDN.equals(tenantDN))) {
		
				// check if the entity has a supervisor
				value = supervisorOf(currentEntity);
		
				// The nearest entry carrying the attribute decides the result: its values are
				// returned and no higher ancestor is consulted, even if those values match nobody.
				if (value != null) {
					// Found it! Get the values
					supervisors = value.getValues();
			
					if (supervisors != null) {
						// look up every value
						Iterator it = supervisors.iterator();

						while (it.hasNext()) {

							Object obj = it.next();
							// A value stored as bytes is read as UTF-8 and a null value becomes
							// the literal text "null", so every value yields a DN to look up.
							DistinguishedName personDN = new DistinguishedName(getString(obj));
							// A supervisor DN that no longer resolves raises
							// ObjectNotFoundException, which turns the whole evaluation into a
							// ModelIntegrityException rather than skipping that value.
							results.add(dirSearch.lookup(personDN));
						}
						return results;
					} else {
						// abort now, we're not going to find anything
						break;
					}
				}else{
					// Parents are cached per Supervisor instance by DN, so repeated evaluations
					// over one hierarchy fetch each ancestor from the directory only once.
					DirectoryObjectEntity parent = getParent(currentEntity);
				    // With no parent left, clearing the DN ends the loop and an empty collection
				    // is returned.
				    if (parent == null){
						entityDN = null;
					}else{
					    currentEntity = parent;
						dirObj = parent.getDirectoryObject();
					    entityDN = parent.getDistinguishedName();
					}
				}
			}
			return results;

		} catch (ObjectNotFoundException ex) {
			// Callers see a missing supervisor entry as a model integrity problem, keeping only
			// the message of the original exception.
			throw new ModelIntegrityException(ex.getMessage());
		}
	}

	/**
	 * @return the references of this relationship.
	 * @throws ModelIntegrityException
	 * @throws ModelCommunicationException
	 */
	public Collection evaluateReferences() throws ModelIntegrityException,
			ModelCommunicationException {
		// Unlike evaluate, this returns the supervisor DNs without looking up the person entries,
		// so dangling references are reported instead of failing.
		Collection results = new ArrayList();
		DirectoryObject dirObj = this.entity.getDirectoryObject();
		DistinguishedName entityDN = this.entity.getDistinguishedName();
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout()
				.getNamingAuthority();
		DistinguishedName tenantDN = namer.getTenantDN(entityDN);

		AttributeValue value = null;
		Collection supervisors = null;
		PersonSearch dirSearch = new PersonSearch();

		// Recurse up from the subject object until we
		// find an entry that has a
		// supervisor attribute value. We stop at the tenant.

		// Start with the subject object
		DirectoryObjectEntity currentEntity = this.entity;

		while ((entityDN != null) && (!entityDN.equals(tenantDN))) {
		
			// check if the entity has a supervisor
			value = supervisorOf(currentEntity);
		
			if (value != null) {
				// Found it! Get the values
				supervisors = value.getValues();
			
				if (supervisors != null) {
					// collect every value
					Iterator it = supervisors.iterator();

					while (it.hasNext()) {

						Object obj = it.next();
						DistinguishedName personDN = new DistinguishedName(getString(obj));
						results.add(personDN);
					}
					return results;
				} else {
					// abort now, we're not going to find anything
					break;
				}
			} else {
				DirectoryObjectEntity parent = getParent(currentEntity);
				if (parent == null) {
					entityDN = null;
				} else {
					currentEntity = parent;
					dirObj = parent.getDirectoryObject();
					entityDN = parent.getDistinguishedName();
				}
			}
		}
		return results;
	}

	/**
	 * @see com.ibm.itim.dataservices.model.Relationship#doesParticipate(
	 *      com.ibm.itim.dataservices.model.DirectoryObjectEntity)
	 */
	public boolean doesParticipate(final DirectoryObjectEntity participant)
			throws ModelIntegrityException, ModelCommunicationException {
		DirectoryObject dirObj = this.entity.getDirectoryObject();
		DistinguishedName entityDN = this.entity.getDistinguishedName();
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout()
				.getNamingAuthority();
		DistinguishedName tenantDN = namer.getTenantDN(entityDN);
		namer.getOrganizationDN(entityDN);
		DistinguishedName participantDN = participant.getDistinguishedName();

		AttributeValue value = null;
		Collection supervisors = null;
		Collection results = new Vector();

		// Recurse up from the subject object until we
		// find an entry that has a
		// supervisor attribute value. We stop at the tenant.

		// Start with the subject object
		DirectoryObjectEntity currentEntity = this.entity;
		while ((entityDN != null) && (!entityDN.equals(tenantDN))) {
		
			// check if the entity has a supervisor
			value = supervisorOf(currentEntity);
		
			if (value != null) {
				// Found it! Get the values
				supervisors = value.getValues();

				if (supervisors != null) {
					Iterator it = supervisors.iterator();
				
					while (it.hasNext()) {
						Object obj = it.next();
						DistinguishedName personDN = new DistinguishedName(getString(obj));
						// Matching is by DN equality only; the participant is never looked up, so
						// a DN that resolves to no person can still match.
						if (participantDN.equals(personDN)) {
							return true;
						}
					}
					// Only the nearest level with a supervisor attribute is checked, so a
					// participant named higher up is reported as not participating.
					return false;
				} else {
					// abort now, we're not going to find anything
					break;
				}
			}else {
				DirectoryObjectEntity parent = getParent(currentEntity);
				if (parent == null) {
					entityDN = null;
				} else {
					currentEntity = parent;
					dirObj = parent.getDirectoryObject();
					entityDN = parent.getDistinguishedName();
				}
			}
		}
		return false;
	}


  /**
   * Converts one attribute value to text for DN parsing; byte arrays are decoded as UTF-8 and any
   * other object uses its toString.
   */
  private String getString(Object obj) {
    /*
     * check if the object is not a String instance, and convert to String
     */
    if(obj instanceof byte[]) {
      try {
        return new String((byte[])obj,"UTF-8");
      }
      catch(UnsupportedEncodingException ex) {
        // encoding unavailable, fall back to toString()
      }
    }
    else if(obj == null) {
      // Null is mapped to text rather than throwing, so a null value becomes a DN built from
      // "null".
      obj = "null";
    }
    return obj.toString();
  }
}
