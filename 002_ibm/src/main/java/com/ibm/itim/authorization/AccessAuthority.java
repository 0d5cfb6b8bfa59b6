/*
 * Answers authorization questions for a system user on directory objects. It gathers the access
 * rights stored on containers, keeps the ones that apply, and folds their grant and deny
 * permissions into a yes/no answer, a set of class operations, or a map from attribute name to
 * "r", "w" or "rw". Every public check follows one path: a system administrator short-circuits to
 * full access; otherwise getPertinentAccessRights fetches candidate rights through
 * AccessControlList, filterAccessRights keeps the matching ones, and a grant or deny evaluator
 * reduces them. The roleNames map caches each user's role DNs across calls on one instance, and
 * filtering reads from it, so it is filled before any filtering. A second group of methods parses
 * the raw ACI strings of one container for reporting and turns them into per-filter, per-attribute
 * search and read flags.
 */
package com.ibm.itim.authorization;

import com.ibm.itim.apps.ejb.adhocreport.AttributesPermissions;
import com.ibm.itim.apps.ejb.adhocreport.FilterAttributePermissions;
import com.ibm.itim.apps.ejb.adhocreport.GroupAttributesPermissions;
import com.ibm.itim.apps.util.CategoryClassOperations;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.filter.CommonEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter;
import com.ibm.itim.dataservices.ldap.filter.TIMEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.model.FilterEvaluationException;
import com.ibm.itim.dataservices.ldap.filter.model.FilterStatement;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterRecognitionException;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.AttributeRight;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds two pieces of state: the resolver used for parent and relationship lookups, and the public
 * role cache. Both constructors leave roleNames null; it is filled lazily by the first rights
 * lookup.
 */
public class AccessAuthority {

	private static final String CLASS_NAME = AccessAuthority.class.getName();
	
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(AccessAuthority.class);
	
	/**
	 * Principal names as they appear in an access right's principal list. The supervisor, self,
	 * administrator and grouping methods test them with contains, so they must match the stored
	 * text exactly, case included.
	 */
	public static String SUPER = "supervisor";
	
	public static String ADMIN = "administrator";
	
	public static String SELF = "self";
	
	public static String SPONSOR = "sponsor";
		
	public static final String OTHERS = "others";

	/** The principal of an access right for every signed-in user. */
	public static final String ALL = "all";
	                    
	/**
	 * The class operation that the report-building processAccessRights wrappers turn into the
	 * skip-entry flags of each GroupAttributesPermissions.
	 */
	private static final String SEARCH_CLASSOP = "search";

	/**
	 * Every parent walk and principal relationship lookup goes through this resolver. In the code
	 * here, an account's parent is walked twice to reach the container whose DN single-scoped
	 * rights are compared against. A person's parent is walked once, to get the container that
	 * stands in for the person.
	 */
	private RelationshipResolver relationshipResolver;
    
    /**
     * Maps a system user's DistinguishedName to the role DNs that SystemUser.getRoles returned for
     * that user. It starts null and is created by the first rights lookup; after that it only
     * gains entries. getSystemRoleNames returns roles only for a DN not yet present, so roles read
     * once are reused by every later check on this instance. Roles changed after that first read
     * are not re-read here.
     */
    public Map roleNames = null;
    
    /**
     * Construct a new AccessAuthority
     * 
     * @param relationshipResolver 
     */
    public AccessAuthority(RelationshipResolver relationshipResolver) {
        
        this.relationshipResolver = relationshipResolver;
    }
    
    /**
     * Construct a new AccessAuthority with the default relationship resolver
     */
    public AccessAuthority() {

        this.relationshipResolver = new CachedRelationshipResolver();
    }

    /**
     * Is the operation allowed for the target and target class by the system user?
     * @param sysUser 
     * @param target 
     * @param operation 
     * @return boolean 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public boolean isClassOperationAllowed(SystemUserEntity sysUser, DirectoryObjectEntity target, String operation) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        
        traceLogger.text( Level.DEBUG_MAX, this, "isClassOperationAllowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+target.getDirectoryObject().getName());

        // admin is allowed to do everything anywhere
        if(sysUser.isSystemAdmin()) {    
            return true;
        }
        Collection accessRights;
        
        // The rights are fetched from the target's parent, but the target is still passed on so
        // that its object classes, its owner and its entry filter take part in matching. The
        // profile's custom class is the class name a right must target.
        DirectoryObjectEntity parent =  relationshipResolver.getParent(target);
        String targetClass = target.getProfile().getCustomClass();
        
        accessRights = getPertinentAccessRights(sysUser, parent, target, targetClass);

        // Any pertinent deny of the operation wins over any grant. When no right applies, the
        // answer is false.
        return isClassOperationGranted(accessRights, operation);
    }

    /**
     * Is the operation allowed for the parent, target class by the system user?
     * @param sysUser 
     * @param parent 
     * @param targetClass 
     * @param operation 
     * @return boolean 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public boolean isClassOperationAllowed(SystemUserEntity sysUser, DirectoryObjectEntity parent, String targetClass, String operation) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationAllowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+targetClass+" in "+parent.getDirectoryObject().getName());
        
        // admin is allowed to do everything anywhere
        if(sysUser.isSystemAdmin()) {    
            return true;
        }
        Collection accessRights;
        
        // No target object exists here, so rights carrying an entry filter are kept without being
        // evaluated. Only the class name and its profile category decide whether a right targets
        // this class.
        accessRights = getPertinentAccessRights(sysUser, parent, targetClass);

        return isClassOperationGranted(accessRights, operation);
    }

    /**
     * Is the operation allowed on the target for the attribute by the system user?
     * @param sysUser 
     * @param target 
     * @param attributeName 
     * @param operation 
     * @return boolean 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public boolean isAttributeOperationAllowed(SystemUserEntity sysUser, DirectoryObjectEntity target, String attributeName, String operation) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isAttributeOperationAllowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+target.getDirectoryObject().getName()+" for "+attributeName);
        
        // admin is allowed to do everything anywhere
        if(sysUser.isSystemAdmin()) {
            return true;
        }
        Collection accessRights;
      
        DirectoryObjectEntity parent =  relationshipResolver.getParent(target);
        String targetClass = target.getProfile().getCustomClass();
         
        accessRights = getPertinentAccessRights(sysUser, parent, target, targetClass);

        // operation must be "r", "w" or "rw". Any other string always yields false, even when
        // rights grant both letters.
        return isAttributeOperationGranted(accessRights, attributeName, operation);
    }

    /**
     * Is the operation allowed on the target for the attribute by the system user?
     * @param sysUser 
     * @param parent 
     * @param targetClass 
     * @param attributeName 
     * @param operation 
     * @return boolean 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public boolean isAttributeOperationAllowed(SystemUserEntity sysUser, DirectoryObjectEntity parent, String targetClass, String attributeName, String operation) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isAttributeOperationAllowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+targetClass+" for "+attributeName);
         
        // admin is allowed to do everything anywhere
        if(sysUser.isSystemAdmin()) {
            return true;
        }
        Collection accessRights;
      
        // Without a target, the only object tried for principal matching besides the container is
        // the parent itself, and only when the parent is a person.
        accessRights = getPertinentAccessRights(sysUser, parent, targetClass);

        return isAttributeOperationGranted(accessRights, attributeName, operation);
    }

    /**
     * Get all the class operations allowed by the system user on this target
     * @param sysUser 
     * @param target 
     * @param aciFilterAttributes 
     * @return Collection of Strings 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public Collection getOperationsAllowedForClass(SystemUserEntity sysUser, DirectoryObjectEntity target, Collection aciFilterAttributes) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{   
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForClass", "Checking "+sysUser.getDirectoryObject().getName()+" allowed class ops on "+target.getDirectoryObject().getName());

        Collection accessRights;
        String targetClass = target.getProfile().getCustomClass();
        
        // Administrators get every class operation that the category of the target's profile
        // allows. The tenant comes from the target's parent DN, and no access right is consulted.
        // If the profile or category lookup fails, the set is empty.
        if(sysUser.isSystemAdmin()) {            
            DistinguishedName tenantDN = getTenantDN(target.getParentDN());               
            return getAllOperationsForClass(tenantDN, targetClass);
        }
                
        DirectoryObjectEntity parent =  relationshipResolver.getParent(target);
        // When aciFilterAttributes is not null, it is filled as a side effect. Every entry filter
        // evaluated during filtering adds its attribute names in lower case, whether or not it
        // matched.
        accessRights = getPertinentAccessRights(sysUser, parent, target, targetClass,aciFilterAttributes);

        // The result holds the operations granted by at least one pertinent right and denied by
        // none.
        Collection result = getOperationsGranted(accessRights);
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForClass", "Class ops allowed "+result);

        return result;
    }

    /**
     * Get all the class operations allowed by the system user for the parent and targetclass
     * @param sysUser 
     * @param parent 
     * @param targetClass 
     * @return Collection of Strings 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public Collection getOperationsAllowedForClass(SystemUserEntity sysUser, DirectoryObjectEntity parent, String targetClass) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{   
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForClass", "Checking "+sysUser.getDirectoryObject().getName()+" allowed class ops on "+targetClass);
        Collection accessRights;
        
        if(sysUser.isSystemAdmin()) {            
            // Here the tenant is derived from the parent entity's own DN rather than from the
            // target's parent DN.
            DistinguishedName tenantDN = getTenantDN(parent);               
            return getAllOperationsForClass(tenantDN, targetClass);
        }
                
        accessRights = getPertinentAccessRights(sysUser, parent, targetClass);

        Collection result = getOperationsGranted(accessRights);
         
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForClass", "Class ops granted "+result);
        return result;
    }

    /**
     *  Get all the attribute operations allowed by the system user for this target
     * @param sysUser 
     * @param target 
     * @return Map of Strings 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public Map getOperationsAllowedForAttributes(SystemUserEntity sysUser, DirectoryObjectEntity target) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        // Passing null skips collecting the attributes named in entry filters.
        return getOperationsAllowedForAttributes(sysUser, target,(Collection)null);
    }
   
    /**
     *  Get all the attribute operations allowed by the system user for this target
     * @param sysUser 
     * @param target 
     * @param aciFilterAttributes 
     * @return Map of Strings 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public Map getOperationsAllowedForAttributes(SystemUserEntity sysUser, DirectoryObjectEntity target, Collection aciFilterAttributes) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        Map result = new HashMap(10);
      
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Checking "+sysUser.getDirectoryObject().getName()+" allowed attribute rights on "+target.getDirectoryObject().getName());

        String targetClass = target.getProfile().getCustomClass();

        DirectoryObjectEntity parent =  relationshipResolver.getParent(target);
        
        // When the target sits under a person, the walk goes one more level up. The tenant DN and
        // the container used for fetching rights then both come from the person's parent. Because
        // the person is no longer the parent, getPertinentAccessRights derives a related object
        // only when the target is an account.
        if(parent instanceof PersonEntity) {
            parent = relationshipResolver.getParent(parent);
        }
        
        DistinguishedName tenantDN = getTenantDN(parent);
        
        // Administrators get "rw" on every schema attribute of the target class's profile,
        // whatever the access rights say.
        if(sysUser.isSystemAdmin()) {            
            result = getAllAttributeOperations(tenantDN,targetClass);
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Permissions granted "+result);
            return result;
        }
        
        Collection accessRights = getPertinentAccessRights(sysUser, parent, target, targetClass,aciFilterAttributes);
        
        // Attributes that end with no remaining operation are left out of the map rather than
        // mapped to an empty string.
        result = getOperationsAllowedForAttributes(tenantDN, targetClass, accessRights);

        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Permissions granted "+result);

        return result;
    }

    /**
     *  Get all the attribute operations allowed by the system user for this target
     * @param sysUser 
     * @param parent 
     * @param targetClass 
     * @return Map of Strings 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     * @throws ModelIntegrityException
     */
    public Map getOperationsAllowedForAttributes(SystemUserEntity sysUser, DirectoryObjectEntity parent, String targetClass) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        Map result = new HashMap(10);
        
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Checking "+sysUser.getDirectoryObject().getName()+" allowed attribute rights on "+targetClass);

        DistinguishedName tenantDN = getTenantDN(parent);
        
        if(sysUser.isSystemAdmin()) {
            result = getAllAttributeOperations(tenantDN,targetClass);
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Permissions granted "+result);
            return result;
        }
        
        // The parent is used as given. If it is a person, getPertinentAccessRights treats that
        // person as the related object and uses its parent as the container, while the tenant
        // still comes from the person's DN.
        Collection accessRights = getPertinentAccessRights(sysUser, parent, targetClass);
        
        result = getOperationsAllowedForAttributes(tenantDN,targetClass, accessRights);
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "getOperationsAllowedForAttributes", "Permissions granted "+result);

        return result;
    }


    /** 
     * Gets the pertinent access rights for the targetClass in any of the relevant parents.
     * Scoping rules apply.
     * @param  sysUser  the system user entity
     * @param  parent   the parent of this targetClass
     * @param  targetClass   the class of object that we are concerned about
     * @return Collection the access rights that are pertinent to the SystemUser and Target
     * @throws ModelCommunicationException 
     * @throws ObjectNotFoundException 
     * @throws ModelIntegrityException 
     */
    public Collection getPertinentAccessRights(SystemUserEntity sysUser, DirectoryObjectEntity parent, String targetClass) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException{
        
        // Public form of the class-only lookup with no target. Like every rights lookup, it also
        // adds the user's roles to roleNames.
        return getPertinentAccessRights(sysUser, parent, null, targetClass);
    }
    
    /**
     * Is the operation allowed for the parent, target class by the system user?
     * @param sysUser 
     * @param parent 
     * @param targetClasses 
     * @param operation 
     * @return Map of Booleans 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    public Map isClassOperationAllowed(SystemUserEntity sysUser, DirectoryObjectEntity parent, Set targetClasses, String operation) throws ModelCommunicationException, ObjectNotFoundException{
      
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationAllowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+targetClasses+" in "+parent.getDirectoryObject().getName());
        
        Map result = new HashMap();
        
        // A ModelIntegrityException while testing for administrator is only logged. The user is
        // then evaluated like anyone else.
        try  {            
            if((sysUser != null) && sysUser.isSystemAdmin() && (targetClasses != null)) {
                Iterator classIter = targetClasses.iterator();
                String targetClass;
    
                // admin is allowed to do everything anywhere
                while(classIter.hasNext()) {
                    targetClass = (String)classIter.next();
                    result.put(targetClass, new Boolean(true));
                }
                return result;
             }
        } catch(ModelIntegrityException mie) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationAllowed", mie, "Exception caught when checking if the user is an ITIM admin");
        }

        Collection rights = new HashSet();
        String targetClass;
        DirectoryObjectEntity relatableObject = null;
        DirectoryObjectEntity immediateParent = parent;
        // A person given as parent is kept as the related object for principal matching, and its
        // parent becomes the container for single-scope matching. If that lookup fails, the person
        // itself stays as the immediate parent.
        if(parent instanceof PersonEntity) {
            relatableObject = parent;
            try {
                immediateParent = relationshipResolver.getParent(parent);
            } catch(Throwable th) {
                traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationAllowed", th);
            }
        }

        DirectoryObject targetDO = parent.getDirectoryObject();
        
       
        // The user's roles must be cached before filtering, because filterAccessRights reads them
        // from roleNames by the user's DN.
        if(roleNames == null) {
            roleNames = getSystemRoleNames(sysUser);
        } else {
            roleNames.putAll(getSystemRoleNames(sysUser));
        }  
        
        // Profiles for the requested classes are looked up in the user's tenant, not the parent's.
        DistinguishedName tenantDN = sysUser.getDirectoryObject().getTenantDN();
        
        ArrayList aciClasses = new ArrayList(2);
        ObjectProfile objectProfile = null;
        ModelSchema ms = new ModelSchema();
        
        // Builds one lower-cased class list so a single AccessControlList call covers every
        // requested class. The list holds each class name, plus the model class of its profile's
        // category. For example, classes {A, B}, where A's category maps to model class M and B
        // has no profile, give ["a", "m", "b"]. Any failure in the profile lookup is swallowed,
        // and that class then contributes only its own name.
        Iterator it = targetClasses.iterator();
        while(it.hasNext()) {
            targetClass = String.valueOf(it.next());
            aciClasses.add(targetClass.toLowerCase());
            try {
                objectProfile = ProfileLocator.getProfileByClass(tenantDN, targetClass);
                
                if(objectProfile != null) {
                    targetClass = ms.getModelClass(objectProfile.getCategory());
                    aciClasses.add(targetClass.toLowerCase());
                }
            } catch(Exception e) {                
            }
        }
        
        
        // The container-to-rights map is fetched once for all classes. Each class below filters
        // the same map.
        Map parentACLMap = AccessControlList.getInstance().getAccessRights(parent, aciClasses);
        
        Iterator iter = targetClasses.iterator();        
        while(iter.hasNext()) {
            targetClass = (String)iter.next();
    
            // No target is passed, so entry filters are not evaluated. The immediate parent serves
            // as the container that single-scoped rights must sit on.
            rights = filterAccessRights(null,immediateParent, targetClass, sysUser, parentACLMap, relatableObject, null);
    
            // A class with no pertinent rights gets no entry at all. A missing key therefore means
            // no right applied, which is different from an explicit false.
            if(rights.size() > 0) {
                boolean grant = isClassOperationGranted(rights, operation);
                result.put(targetClass, new Boolean(grant));
                rights.clear();
            } 
        }

        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationAllowed", "Result: "+result);
        return result;
    }
    
    
    
    /**
     * Is the operation disallowed for the parent, target class by the system user?
     * @param sysUser 
     * @param parent 
     * @param targetClasses 
     * @param operation 
     * @return Map of Booleans 
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    public Map isClassOperationDisallowed(SystemUserEntity sysUser, DirectoryObjectEntity parent, Set targetClasses, String operation) throws ModelCommunicationException, ObjectNotFoundException{
      
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationDisallowed", "Checking "+sysUser.getDirectoryObject().getName()+" permission to "+ operation +" on "+targetClasses+" in "+parent.getDirectoryObject().getName());
        
        Map result = new HashMap();
        
        try  {            
            // For administrators, every class maps to false: nothing counts as denied to them.
            if((sysUser != null) && sysUser.isSystemAdmin() && (targetClasses != null)) {
                Iterator classIter = targetClasses.iterator();
                String targetClass;
    
                // admin is allowed to do everything anywhere
                while(classIter.hasNext()) {
                    targetClass = (String)classIter.next();
                    result.put(targetClass, new Boolean(false));
                }
                return result;
             }
        } catch(ModelIntegrityException mie) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationAllowed", mie, "Exception caught when checking if the user is an ITIM admin");
        }

        Collection rights = new HashSet();
        String targetClass;
        DirectoryObjectEntity relatableObject = null;
        DirectoryObjectEntity immediateParent = parent;
        if(parent instanceof PersonEntity) {
            relatableObject = parent;
            try {
                immediateParent = relationshipResolver.getParent(parent);
            } catch(Throwable th) {
                traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationDisallowed", th);
            }
        }

        DirectoryObject targetDO = parent.getDirectoryObject();
  
        
       
        if(roleNames == null) {
            roleNames = getSystemRoleNames(sysUser);
        } else {
            roleNames.putAll(getSystemRoleNames(sysUser));
        }  
        
        DistinguishedName tenantDN = sysUser.getDirectoryObject().getTenantDN();
        
        ArrayList aciClasses = new ArrayList(2);
        ObjectProfile objectProfile = null;
        ModelSchema ms = new ModelSchema();
        
        Iterator it = targetClasses.iterator();
        while(it.hasNext()) {
            targetClass = String.valueOf(it.next());
            aciClasses.add(targetClass.toLowerCase());
            try {
                objectProfile = ProfileLocator.getProfileByClass(tenantDN, targetClass);
                
                if(objectProfile != null) {
                    targetClass = ms.getModelClass(objectProfile.getCategory());
                    aciClasses.add(targetClass.toLowerCase());
                }
            } catch(Exception e) {                
            }
        }
        
        
        Map parentACLMap = AccessControlList.getInstance().getAccessRights(parent, aciClasses);
        
        Iterator iter = targetClasses.iterator();        
        while(iter.hasNext()) {
            targetClass = (String)iter.next();
    
            rights = filterAccessRights(null,immediateParent, targetClass, sysUser, parentACLMap, relatableObject, null);
    
            if(rights.size() > 0) {
                // true only when some pertinent right explicitly denies the operation. Grants are
                // ignored, so a class with only grants maps to false, and a class with no rights
                // is absent.
                boolean grant = isClassOperationDenied(rights, operation);
                result.put(targetClass, new Boolean(grant));
                rights.clear();
            } 
        }

        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationDisallowed", "Result: "+result);
        return result;
    }
    
    /**
     * Gets the pertinent access rights for the targetClass in any of the relevant parents.
     * Scoping rules apply.
     * @param sysUser the system user entity
     * @param parent   the parent of this targetClass
     * @param target the the object that we are concerned about
     * @param targetClass the class of object that we are concerned about
     * @return Collection the access rights that are pertinent to the SystemUser and Target
     * @throws ModelCommunicationException 
     * @throws ObjectNotFoundException 
     */
    private Collection getPertinentAccessRights(SystemUserEntity sysUser, DirectoryObjectEntity parent, DirectoryObjectEntity target, String targetClass) throws ModelCommunicationException, ObjectNotFoundException{
    
        // The same lookup, without collecting the attributes named in entry filters.
        return getPertinentAccessRights(sysUser,parent, target, targetClass,null);
        
    }
    
    /** 
     * Gets the pertinent access rights for the targetClass in any of the relevant parents.
     * Scoping rules apply.
     * @param  sysUser  the system user entity
     * @param  parent   the parent of this targetClass
     * @param  target   the the object that we are concerned about
     * @param  targetClass   the class of object that we are concerned about
     * @param  aciFilterAttributes  attributes that are in the aci filter. 
     * Can be null. If this is not null, then all the attributes in the aci filter are in this collection as well
     * @return Collection the access rights that are pertinent to the SystemUser and Target
     * @throws ModelCommunicationException 
     * @throws ObjectNotFoundException 
     */
    private Collection getPertinentAccessRights(SystemUserEntity sysUser, DirectoryObjectEntity parent, DirectoryObjectEntity target, String targetClass, Collection aciFilterAttributes) throws ModelCommunicationException, ObjectNotFoundException{
        
        // Starts empty, so any failure below returns no rights. Every grant evaluator reads an
        // empty collection as not granted.
        Collection result = new HashSet();
       
        DirectoryObjectEntity relatableObject = null;
        DirectoryObjectEntity immediateParent = parent;
        // The related object widens principal matching beyond the container. A person parent
        // stands for itself while its own parent becomes the immediate parent. For an account
        // target, the account's parent is used.
        if(parent instanceof PersonEntity) {
            relatableObject = parent;
            try {
                immediateParent = relationshipResolver.getParent(parent);
            } catch(Throwable th) {
                traceLogger.exception( Level.DEBUG_MAX, CLASS_NAME, "getPertinentAccessRights", th);
            }
        } else {
            if((target != null) && (target instanceof AccountEntity)) {
                try {
                    relatableObject = relationshipResolver.getParent(target);
                } catch(Throwable th) {
                    traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getPertinentAccessRights", th);
                }
            }
        }

        DirectoryObject targetDO = parent.getDirectoryObject();
  
        // roleNames is filled on first use and then reused by later checks on this instance. A
        // different user's roles are added to it when first seen.
        if(roleNames == null) {
            roleNames = getSystemRoleNames(sysUser);
        } else {
            roleNames.putAll(getSystemRoleNames(sysUser));
        }
       
        try {
            // Everything from here on sits in one catch of Throwable. A missing profile or a
            // failed ACL lookup is logged and leaves the result empty.
            DistinguishedName tenantDN = sysUser.getDirectoryObject().getTenantDN();
            
            ArrayList targetClasses = new ArrayList(2);
            
            // Candidate class names, all in lower case: the requested class, every object class of
            // the target entry, then the model class of the profile's category. Only that last one
            // is skipped when already present. For example, class X with object classes [top, X]
            // gives ["x", "top", "x"], plus the category class if it is new.
            targetClasses.add(targetClass.toLowerCase());
            
            if(target != null) {
                Collection c = target.getDirectoryObject().getObjectClasses();
            
                Iterator itc = c.iterator();
            
                while(itc.hasNext()) {
                    targetClasses.add(String.valueOf(itc.next()).toLowerCase());
                }
            }
            
            ObjectProfile op = ProfileLocator.getProfileByClass(tenantDN, targetClass); 
            
            if((op != null) && (op.getCategory() != null)) {   
                
                String auxilaryClass = new ModelSchema().getModelClass(op.getCategory());
                
                if(auxilaryClass != null) {
                    auxilaryClass = auxilaryClass.toLowerCase();
                
                    if(!targetClasses.contains(auxilaryClass)) {
                        targetClasses.add(auxilaryClass);
                    }
                }
            }
            
            // Keys are the containers holding rights, read back as DirectoryObjectEntity during
            // filtering, and values are their rights for these classes. Scope is not applied yet;
            // filterAccessRights does that.
            Map parentACLMap = AccessControlList.getInstance().getAccessRights(parent, targetClasses);
            
            result = filterAccessRights(target,immediateParent, targetClass, sysUser, parentACLMap, relatableObject, aciFilterAttributes);
      
        } catch(Throwable thrown) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getPertinentAccessRights", thrown);
        }
    
        return result;
    }
    
    /**
     * Keeps a right when four conditions hold. Its scope is "subtree", or "single" on the
     * container matching the relevant parent. Its target names targetClass ignoring case, or a
     * class sameCategory ties to it. One of the user's cached roles or a related principal appears
     * in it. And, when a target is given and the right has a filter, that filter matches the
     * target. Surviving rights are returned in a Vector in map iteration order.
     */
    private Collection filterAccessRights(DirectoryObjectEntity target, DirectoryObjectEntity immediateParent, String targetClass, SystemUserEntity sysUser, Map parentACLMap, DirectoryObjectEntity relatableObject, Collection aciFilterAttributes) throws ModelCommunicationException, ObjectNotFoundException {
        Collection result = new Vector(0);
        DistinguishedName immediateParentDN = null;
        try {
        	DirectoryObjectEntity parent = null;

        	// Picks the container that single-scoped rights must sit on. Without a target it is
        	// the immediate parent. For an account it is the parent of the account's parent, and
        	// otherwise it is the target's parent. A lookup failure is logged and leaves the DN
        	// null.
        	if (target == null) {
        		parent = immediateParent;
        	} else { 
        		if(target instanceof AccountEntity) {
                    parent = relationshipResolver.getParent(relationshipResolver.getParent(target));
                } else {
        			parent = relationshipResolver.getParent(target);
                } 				
        	}
        	
            immediateParentDN = parent.getDistinguishedName();
            
        } catch (ModelCommunicationException mce) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "filterAccessRights", mce);
        } catch (ModelIntegrityException mie) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "filterAccessRights", mie);
        }
        Set keys = parentACLMap.keySet();
        
        Iterator itContainers = keys.iterator();
        
        while (itContainers.hasNext()) {
            DirectoryObjectEntity container = (DirectoryObjectEntity) itContainers
                    .next();
            DistinguishedName containerDN1 = container.getDistinguishedName();
            Collection accessRights = (Collection) parentACLMap.get(container);
            Iterator it = accessRights.iterator();
            while (it.hasNext()) {
                AccessRight ar = (AccessRight) it.next();
                String scope = ar.getScope();
                boolean arAdded = false;
                // Scope strings are compared exactly with "single" and "subtree". A right with any
                // other scope value is never kept.
                if (((scope.equals("single") && containerDN1
                        .equals(immediateParentDN)) || (scope.equals("subtree")))) {
                	// sameCategory runs only when the names differ. It resolves profiles in the
                	// tenant of the container holding the right, not in the user's tenant.
                	if (ar.getTarget().equalsIgnoreCase(targetClass) || sameCategory(container.getDirectoryObject().getTenantDN(), target, targetClass, ar.getTarget())) {

                    // if it is the right target, check its roles
                	Collection roleDns = ar.getRoles();
					// Role matching comes first. Each role DN string of the right is parsed and
					// looked up in this user's cached role collection, and the first hit keeps the
					// right without looking at principals.
					if ((roleDns != null) && (roleDns.size() > 0)) {
						Iterator iRoles = roleDns.iterator();
						while (iRoles.hasNext()) {
							DistinguishedName roleDN = new DistinguishedName(
									(String) iRoles.next());
							Collection roles = (Collection) roleNames
									.get(sysUser.getDistinguishedName());
							if (roles.contains(roleDN)) {
								arAdded = true;
								break;
							}
						}
					}
					// Principals are tried only when no role matched. The related entities are
					// tried in order: immediate parent, target, related object, then every
					// container in the map. The first relation found keeps the right.
					if (!arAdded) {
						Collection principals = ar.getPrincipals();

						if ((principals != null) && (principals.size() > 0)) {
							// If not, check its principals. If this target applies as a parent or as a principal, 
							// add it.
							if (isRelatedAsPrincipal(sysUser, immediateParent, principals)) {
								arAdded = true;
							} else if ((target != null) && isRelatedAsPrincipal(sysUser, target, principals)) {
								arAdded = true;
							} else if ((relatableObject != null) && isRelatedAsPrincipal(sysUser, relatableObject, principals)) {
								arAdded = true;
							} else {
								Iterator iter = parentACLMap.keySet().iterator();

								while (iter.hasNext()) {
									DirectoryObjectEntity parent = (DirectoryObjectEntity) iter.next();
                                    
									if (isRelatedAsPrincipal(sysUser, parent, principals)) {
										arAdded = true;
										break;
									}
								}
							}
						}
					}

					// A right that passes identity matching is kept outright when it has no
					// filter. With a target and a filter, the filter must match the target entry.
					if (arAdded) {
						if(target != null) {		
						    if(ar.getFilter() != null) {
						        if(filterIsApplicable(target, ar.getFilter(), aciFilterAttributes)) {
						            result.add(ar);
						        }
						    } else {
						        result.add(ar);
						    }
						}  else {
							// added in the context of search operation
						    result.add(ar);   
						}
					}
                }
            	}
            }
        }
        return result;
    }
	
    /**
     * True when the right's target class equals one of the target entry's object classes, ignoring
     * case. Otherwise it is true when the right's target equals the model class of the category of
     * structuralClass's profile in tenantDN. With a null target or no object classes, only the
     * category test applies.
     */
    private boolean sameCategory(DistinguishedName tenantDN, DirectoryObjectEntity target, String structuralClass, String aciTargetClass) {

    	if (target != null) {
    		Collection objectClasses = target.getDirectoryObject().getObjectClasses();
			if (objectClasses != null) {
				Iterator it = objectClasses.iterator();

				while (it.hasNext()) {
					String objectClass = String.valueOf(it.next());
					if (objectClass.equalsIgnoreCase(aciTargetClass)) {
						return true;
					}
				}
			}
		}

    	ObjectProfile op = ProfileLocator.getProfileByClass(tenantDN, structuralClass);
    	
    	if (op != null && op.getCategory() != null) {

    		String auxilaryClass = new ModelSchema().getModelClass(op.getCategory());

    		if (auxilaryClass != null && auxilaryClass.equalsIgnoreCase(aciTargetClass)) {
    			return true;
    		}
    	}	

		return false;
	}

	/**
	 * Parses the right's LDAP filter and matches it against the target's attributes through a
	 * TIMEvaluationContext. When aciFilterAttributes is given, every attribute name in the parsed
	 * filter is added in lower case, even if the filter did not match. A parse or evaluation error
	 * is logged and yields false, so the right is dropped.
	 */
	private boolean filterIsApplicable(DirectoryObjectEntity target, String filter, Collection aciFilterAttributes) {
        boolean isApplicable = false;
        try {
            LdapFilterInterpreter interpreter = new LdapFilterInterpreter(filter);
            CommonEvaluationContext context = new TIMEvaluationContext(target);
            ComparableFactory factory = new TIMComparableFactory();
            context.setComparableFactory(factory);
            isApplicable = interpreter.match(context);
            if(aciFilterAttributes != null) {
                FilterStatement stmt = interpreter.statement;
                if(stmt != null) {
                    Collection names;
                    names = stmt.getAttributeNames();
                    if(names != null) {
                        Iterator it = names.iterator();
                        while(it.hasNext()) {
                            aciFilterAttributes.add(String.valueOf(it.next()).toLowerCase());
                        }
                    }
                }
            }
        } catch (LdapFilterRecognitionException lfe) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "filterIsApplicable",lfe);
        } catch (FilterEvaluationException lfee) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "filterIsApplicable",lfee);
        }
        return isApplicable;
    }
    
    private Collection retainScoped(Map parentACLMap, DirectoryObjectEntity target, boolean targetIsParent) {
        Collection result = new Vector(0);
        DistinguishedName immediateParentDN = null;
        try {
            if(targetIsParent) {
                immediateParentDN = target.getDistinguishedName();
            } else {
                if(target instanceof AccountEntity) {
                    immediateParentDN = relationshipResolver.getParent(target).getParentDN();
                } else {
                    immediateParentDN = target.getParentDN();

                }
            }
        } catch (ModelCommunicationException mce) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retainScoped", mce);
        } catch (ModelIntegrityException mie) {
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "retainScoped", mie);
        }
        Set containers = parentACLMap.keySet();
        Iterator itContainers = containers.iterator();
        while(itContainers.hasNext()) {
            DirectoryObjectEntity container = (DirectoryObjectEntity)itContainers.next();
            Collection accessRights = (Collection)parentACLMap.get(container);
            Iterator it = accessRights.iterator();
            while(it.hasNext()) {
                AccessRight ar = (AccessRight)it.next();
                String scope = ar.getScope();
                // check scoping
                if(scope.equals("single")) {
                    DistinguishedName containerDN1 = container.getDistinguishedName();

                    if(containerDN1.equals(immediateParentDN)) {
                        result.add(ar);

                    }
                } else if(scope.equals("subtree")) {
                    result.add(ar);
                } 
            }
        }
        return result;
    }
    
    /**
     * Returns true at the first principal that is ALL. Otherwise it returns true at the first
     * principal that is a relationship name supported by entity and whose relationship includes
     * the user's owner as a participant. A ModelIntegrityException on one principal skips only
     * that principal; an empty principal list gives false.
     */
    private boolean isRelatedAsPrincipal(SystemUserEntity sysUser, DirectoryObjectEntity entity, Collection principals) throws ModelCommunicationException, ObjectNotFoundException{
        // Check its principals
        Iterator iPrincipals = principals.iterator();
        boolean result = false;

        while(iPrincipals.hasNext()){
            try {
                String principal = (String) iPrincipals.next();
                if (ALL.equals(principal)) {
                    result = true;
                    break;
                }

                // Participation is tested for the user's owner entity, not for the system user
                // object itself.
                DirectoryObjectEntity participant = sysUser.getOwner();
                Collection relationNames = entity.getSupportedRelationships();

                // A principal naming a relationship that this entity does not support is skipped
                // rather than looked up.
                if(!relationNames.contains(principal)) {
                    continue;
                }

                Relationship relationship = relationshipResolver.getRelationship(entity, principal);

                if(! relationship.doesParticipate(participant)) {
                    continue;
                }

                result=true;
                break;

            } catch (ModelIntegrityException mie) {
                traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isRelatedAsPrincipal",mie);
            }
         }
         return result;
    }
   
    /**
     * Deny overrides grant regardless of order. The first deny naming the operation returns false
     * at once, while a grant only sets the result and scanning continues. For example, [grant add,
     * deny add] and [deny add, grant add] both give false for add, and [grant add, grant modify]
     * gives true. Action and operation are compared exactly, case included. Any exception is
     * logged, and the result reached so far is returned.
     */
    private boolean isClassOperationGranted(Collection accessRights, String operation){

            boolean result = false;
            try  {           
                Iterator iAccessRights = accessRights.iterator();

                // iterate through the access rights
                while(iAccessRights.hasNext()){
                    AccessRight ar = (AccessRight) iAccessRights.next();
                    // get its permissions
                    Collection permission = ar.getPermissions();
                    Iterator iPermission = permission.iterator();
                    // iterate through the permissions
                    while(iPermission.hasNext()){
                        Permission p = (Permission) iPermission.next();

                        // check for class right
                        Collection classRight = p.getClassRights();
                        Iterator iClassRight = classRight.iterator();

                        while(iClassRight.hasNext()){
                            String classOperation = (String)iClassRight.next();

                            if(p.getAction().equals("deny") && classOperation.equals(operation) ){
                                result = false;

                                return result;
                            }
                            if(p.getAction().equals("grant") && classOperation.equals(operation)){
                                result = true;
                            }
                        }
                    }
                }
            } catch(Exception e){
               traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationGranted" , e);
            }
    	traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationAllowed", "Grant permission to "+ operation +" = "+result);

        return result;
    }
    
    /**
     * Answers whether the operation is explicitly denied: true as soon as any permission denies
     * it, whatever grants exist. This is not the negation of isClassOperationGranted, which is
     * also false when nothing grants.
     */
    private boolean isClassOperationDenied(Collection accessRights, String operation){

        boolean result = false;
        try  {           
            Iterator iAccessRights = accessRights.iterator();

            // iterate through the access rights
            while(iAccessRights.hasNext()){
                AccessRight ar = (AccessRight) iAccessRights.next();
                // get its permissions
                Collection permission = ar.getPermissions();
                Iterator iPermission = permission.iterator();
                // iterate through the permissions
                while(iPermission.hasNext()){
                    Permission p = (Permission) iPermission.next();

                    // check for class right
                    Collection classRight = p.getClassRights();
                    Iterator iClassRight = classRight.iterator();

                    while(iClassRight.hasNext()){
                        String classOperation = (String)iClassRight.next();

                        if(p.getAction().equals("deny") && classOperation.equals(operation) ){
                            result = true;

                            return result;
                        }
                     }
                }
            }
        } catch(Exception e){
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "isClassOperationDenied" , e);
        }
        traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isClassOperationDenied", "Deny permission to "+ operation +" = "+result);

        return result;
    }
    
    /**
     * Returns false at once on any deny whose operations share a letter with operation, if that
     * deny covers all attributes or names attributeName exactly. Otherwise it collects whether
     * read and write are granted to the attribute across all rights. For example, take grant "rw"
     * for all attributes plus deny "w" on cn. Asking "r" on cn gives true, because "w" shares no
     * letter with "r". Asking "rw" on cn hits the deny and gives false.
     */
    private boolean isAttributeOperationGranted(Collection accessRights, String attributeName, String operation){

            boolean rFlag=false;
            boolean wFlag=false;
            boolean result = false;

            Iterator accessRightsIt = accessRights.iterator();
            while(accessRightsIt.hasNext()){

                AccessRight ar = (AccessRight) accessRightsIt.next();
                Collection permission = ar.getPermissions();

                // iterate through the permissions
                Iterator iPermission = permission.iterator();

                while(iPermission.hasNext()){

                    Permission p = (Permission) iPermission.next();

                    // check AttributeRight
                    Collection attributeRight = p.getAttributeRights();
                    Iterator iAttributeRight = attributeRight.iterator();

                    while(iAttributeRight.hasNext()){

                        AttributeRight attRight = (AttributeRight) iAttributeRight.next();

                        String operationString = attRight.getOperations();
                        Collection attributes = attRight.getAttributes();

                        // A for-all-attributes grant sets the flags here. Its attribute list is
                        // still walked below, where the same grant sets the same flags again.
                        if(attRight.isForAllAttributes()){
                            if(p.getAction().equals("deny") && intersects(operationString,operation)) {

                                result = false;
                                return result;
                            }
                            if(p.getAction().equals("grant")) {
                                if(contains(operationString,"r")){
                                    rFlag=true;
                                }
                                if(contains(operationString,"w")){
                                    wFlag=true;
                                }
                            }
                        }

                        Iterator iAttributes = attributes.iterator();

                        while(iAttributes.hasNext()) {
                            String attribute = (String) iAttributes.next();

                            // Attribute names are compared case-sensitively with attributeName.
                            if(p.getAction().equals("deny") && intersects(operationString,operation) 
                                                                    && attribute.equals(attributeName) ){
                                result = false;
                                return result;
                            }
                            if(p.getAction().equals("grant") && (attribute.equals(attributeName) || attRight.isForAllAttributes())){
                                if(contains(operationString,"r")){
                                    rFlag=true;
                                }
                                if(contains(operationString,"w")){
                                    wFlag=true;
                                }
                            }
                        } // attribute iterator
                    }
                }
            }
            // Only "r", "w" and "rw" map to flags, so "wr" or any other string returns false. For
            // "rw", both letters must be granted, possibly by different rights. For example, grant
            // "r" on cn plus grant "w" for all attributes gives true.
            if(operation.equals("r")){
                result = rFlag;
            }
            if(operation.equals("w")){
                result = wFlag;
            }
            if(operation.equals("rw")){
                result = rFlag && wFlag;
            }
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME, "isAttributeOperationGranted", "Grant permission to "+ operation +" "+attributeName+" = "+result);

            return result;
    }

    /**
     * Computes all granted class operations minus all denied ones, independent of order. For
     * example, grants {add, modify, search} and denies {modify} give {add, search}. Actions other
     * than "grant" and "deny" are ignored, and no rights give an empty set.
     */
    public Collection getOperationsGranted(Collection pertinentAccessRights){
        Collection deniedClassRights = new HashSet();
        Collection grantedClassRights = new HashSet();

        Iterator accessRightsIt = pertinentAccessRights.iterator();
        while(accessRightsIt.hasNext()){
                AccessRight aR = (AccessRight) accessRightsIt.next();

                Collection permissions = aR.getPermissions();
                Iterator iPerm=permissions.iterator();

                while(iPerm.hasNext()){
                        Permission p = (Permission) iPerm.next();

                        Collection classRights = p.getClassRights();
                        Iterator iCR = classRights.iterator();

                        while(iCR.hasNext()){
                                String classOp = (String) iCR.next();
                                // if deny, add to deniedrights
                                if(p.getAction().equals("deny")){
                                        deniedClassRights.add(classOp);
                                }else if(p.getAction().equals("grant")){
                                        grantedClassRights.add(classOp);
                                }
                        }
                }		
        }
        grantedClassRights.removeAll(deniedClassRights);
        return grantedClassRights;
    }

    /**
     * Builds a map from attribute name to operation string by walking the rights in order.
     * Permissions naming specific attributes update one entry each. All-attribute permissions are
     * spread over every schema attribute of the target profile through
     * combineFullAttributeRightsMap. deniedAttributeRights accumulates the denied letters per
     * attribute, and each update is cut back by them, so a deny stays in force for grants met
     * later in the walk.
     */
    private Map getOperationsAllowedForAttributes(DistinguishedName tenantDN, String targetClass, Collection pertinentAccessRights){
        Map grantedAttributeRights = new HashMap();
        Map deniedAttributeRights = new HashMap();

        boolean rFlag=false;
        boolean wFlag=false;

        Iterator accessRightsIt = pertinentAccessRights.iterator();
        while(accessRightsIt.hasNext()){
                AccessRight aR = (AccessRight) accessRightsIt.next();

                Collection permissions = aR.getPermissions();
                Iterator iPerms=permissions.iterator();

                while(iPerms.hasNext()){
                        Permission p = (Permission) iPerms.next();
                        String actionType = p.getAction();

                        Collection attributeRights = p.getAttributeRights();
                        Iterator iatRts = attributeRights.iterator();

                        while(iatRts.hasNext()){
                                AttributeRight attRt = (AttributeRight) iatRts.next();

                                String ops = attRt.getOperations();
                                // Check if this attributeRight has specific attributeNames given or all attributes
                                if(!attRt.isForAllAttributes()){
                    // do for each attribute
                                        Collection attributes = attRt.getAttributes();
                                        Iterator iats = attributes.iterator();
                                        while(iats.hasNext()){
                                                String attName = (String) iats.next();
                                                // get the previous settings for this attribute
                                                String prevOps = (String) grantedAttributeRights.get(attName);

                                                // An empty prevOps means nothing has been granted
                                                // for this attribute so far.
                                                if(prevOps==null){
                                                        prevOps = "";
                                                }

                                                // if grant, then add ops
                                                if(p.getAction().equals("grant")){
                                                        // combine prevOps and ops
                                                        prevOps = combine(prevOps, ops);
                                                }
                                                // if deny, remove ops from prevOps
                                                if(p.getAction().equals("deny")){
                                                        // Records every deny for this attribute, merged with earlier ones.
                                                        // Later grants for the same attribute in the loop
                                                        // are checked against it, so a deny that comes
                                                        // earlier in the iteration still cancels a grant
                                                        // that comes later.
                                                        deniedAttributeRights.put(attName, combine(deniedAttributeRights.containsKey(attName) ? (String) deniedAttributeRights.get(attName) : "", ops));
                                                        // remove ops from prevOps
                                                        prevOps = remove(prevOps,ops);
                                                }
                                                // Check if the attribute is present in deniedAttributeRights Map
                                                if(deniedAttributeRights.containsKey(attName)){
                                                	
                                                        // The pending operations are reconciled with the
                                                        // denied letters by length. If denied is longer
                                                        // (denied "rw", prevOps "r"), everything goes. If it
                                                        // is shorter (prevOps "rw", denied "r"), remove
                                                        // leaves "w". At equal length, only an identical
                                                        // string clears it, so prevOps "r" with denied "w"
                                                        // keeps "r".
                                                        String denied = (String) deniedAttributeRights.get(attName);
                                                        if(denied.length() > prevOps.length()){
                                                                prevOps="";
                                                        }else if(denied.length() < prevOps.length()) {
                                                                prevOps = remove(prevOps, denied);
                                                        }else if((prevOps.length()==denied.length())){    
                                                        	if(prevOps.equals(denied)) {
                                                        		prevOps = "";
                                                        	}
                                                        }
                                                }
                                                // store attName - prevOps <key-value> in the grantedAttributRights
                                                if(!prevOps.equals("")){
                                                        // Only non-empty results are stored. A fully denied
                                                        // attribute is removed, so it is absent from the
                                                        // result rather than present with "".
                                                        grantedAttributeRights.put(attName, prevOps);
                                                }else{
                                                        grantedAttributeRights.remove(attName);
                                                }
                                        }// Attributes iterator
                                }else{    // do for all attributes
                                        // if deny
                                        if(p.getAction().equals("deny")){
                                                // Generate Fullattributrights Map
                                                combineFullAttributeRightsMap(tenantDN, grantedAttributeRights, targetClass,ops,true,deniedAttributeRights);
                                                // rFlag and wFlag record that an all-attribute deny
                                                // of exactly "r" or exactly "w" has been seen. A
                                                // deny of "rw" sets neither flag.
                                                if(ops.equals("r")){
                                                        rFlag=true;
                                                }else if(ops.equals("w")){
                                                        wFlag=true;
                                                }
                                        }else{
                                                // Generate Fullattributrights Map
                                                if( (ops.equals("r") && !rFlag)||(ops.equals("w")) || (ops.equals("rw") && !wFlag)){
                                                        combineFullAttributeRightsMap(tenantDN, grantedAttributeRights, targetClass,ops,false,deniedAttributeRights);
                                                }
                                        }
                                }// All attributes iterator
                        }// AttributeRight iterator
                }// Permissions iterator
        }// AccessRights iterator
        return grantedAttributeRights;
    }

    private void combineFullAttributeRightsMap(DistinguishedName tenantDN, Map aRMap, String targetClass, String ops, boolean remove){
        try {
            Collection schemaAttributes = getSchemaAttributes(tenantDN, targetClass);
            Iterator schemaAttributesIt = schemaAttributes.iterator();

                while(schemaAttributesIt.hasNext()){
                        String aName = (String) schemaAttributesIt.next();
                        String preOps = (String) aRMap.get(aName);
                        String newops = null;
                        if(remove){
                                if(preOps != null){
                                        newops = remove(preOps,ops);
                                }
                        }else{
                                if(preOps!=null){
                                        newops = ops;
                                }else{
                                        newops = combine(preOps,ops);
                                }
                        }
                        if(newops!=null && !newops.equals("")){
                                aRMap.put(aName,newops);	
                        }
                }// Attributes iterator
        }catch(Exception e){
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "combineFullAttributeRightsMap", e);
        }
    }   

    /**
     * Applies one all-attribute permission to every schema attribute of targetClass. A deny
     * removes ops from the attribute's granted entry and merges ops into its denied letters; a
     * grant merges ops into the granted entry. Each entry is then cut back by its denied letters
     * with the same length comparison used for single attributes, and stored only if something
     * remains. For example, with granted cn "rw" and deny "w", granted becomes "r" and denied
     * becomes "w", and the check leaves "r".
     */
    private void combineFullAttributeRightsMap(DistinguishedName tenantDN, Map aRMap, String targetClass, String ops, boolean remove, Map deniedAttributeRights){
        try {
        	Collection schemaAttributes = getSchemaAttributes(tenantDN, targetClass);
        	Iterator schemaAttributesIt = schemaAttributes.iterator();

                while(schemaAttributesIt.hasNext()){
                        String aName = (String) schemaAttributesIt.next();
                        String preOps = (String) aRMap.get(aName);
                        String newops = null;

                        if(remove){
                                if(preOps != null){
                                        newops = remove(preOps,ops);
                                }

                                // Add the deniedattribute rights to the <attributename, denied operations map>
                                if(deniedAttributeRights.containsKey(aName)){
                                        String denied = (String) deniedAttributeRights.get(aName);
                                        denied = combine(ops,denied);
                                        if(!denied.equals("")){
                                        	deniedAttributeRights.put(aName,denied);
                                        }
                                }else{
                                        if((ops!=null) && (!ops.equals(""))) {
                                            deniedAttributeRights.put(aName,ops);
                                        } else {
                                            aRMap.remove(aName);
                                        }
                                }
                        }else{
                                if(preOps!= null){
                                        newops = combine(preOps,ops);
                                }else{
                                        newops = ops;
                                }	
                        }

                        // Check if the attribute is present in the denied rights.
                        if(deniedAttributeRights.containsKey(aName)){
                                String denied = (String) deniedAttributeRights.get(aName);
                                // A deny on an attribute with no prior grant leaves newops null.
                                // It becomes "" here, and the attribute is removed below.
                                if(newops == null ){
                                        newops = "";
                                }else if(denied.length() > newops.length()){
                                        newops="";
                                }else if(denied.length() < newops.length()){
                                        newops = remove(newops, denied);
                                }else if((newops.length()==denied.length()) && (newops.equals(denied))){
                                        newops=""; // newops will be removed in the next step
                                }
                        }

                        if(newops==null || newops.equals("")){
                                aRMap.remove(aName);
                        }else{
                                aRMap.put(aName,newops);
                        }
                }// Attributes iterator
        }catch(Exception e){
            // A failure part-way through is logged, leaving the attributes already visited updated
            // and the rest untouched.
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "combineFullAttributeRightsMap", e);
        }
    }

    private Map getFullAttributeRightsMap(DistinguishedName tenantDN, Map aRMap, String targetClass, String ops){
        if(aRMap==null){
                aRMap = new HashMap();
        }

        try{
                Collection schemaAttributes = getSchemaAttributes(tenantDN, targetClass);
                Iterator schemaAttributesIt = schemaAttributes.iterator();

                while(schemaAttributesIt.hasNext()){
                        String aName = (String) schemaAttributesIt.next();
                        String preOps = (String) aRMap.get(aName);
                        String newops = combine(preOps,ops);
                        aRMap.put(aName,newops);
                }

                return aRMap;
        }catch(Exception e){
               traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getFullAttributeRightsMap" , e);
        }
        return aRMap;
    }


    /**
     * Names of the schema attributes of the profile registered for targetClass in the tenant,
     * looked up through ModelSchema by profile name. A SchemaException leaves the set empty or
     * partly filled.
     */
    private Collection getSchemaAttributes(DistinguishedName tenantDN, String targetClass){
        Collection result = new HashSet();
        try{
            ObjectProfile objectProfile = ProfileLocator.getProfileByClass(tenantDN, targetClass);

            String profileName = objectProfile.getName();
            ModelSchema modelSchema = new ModelSchema();
            // Use the model schema to get the attribute informaion.
            Collection schemaAttributes = modelSchema.getObjectSchemaAttributes(tenantDN,profileName);

            Iterator it = schemaAttributes.iterator();

            while (it.hasNext()){
                    SchemaAttribute schemaAtr = (SchemaAttribute) it.next();
                    String atrName = schemaAtr.getName();

                    result.add(atrName);
            }
        }catch(SchemaException e){
           traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getSchemaAttributes" , e);
        }
        return result;
    }

    /**
     * Asks CategoryClassOperations for every class operation of the target profile's category. Any
     * exception, including a missing profile, is logged and gives an empty set.
     */
    private Collection getAllOperationsForClass(DistinguishedName tenantDN, String targetClass){
        Collection result = new HashSet(0);

        String targetCategory = "";
        try{
            ObjectProfile profile = ProfileLocator.getProfileByClass(tenantDN, targetClass);

            targetCategory = profile.getCategory();
            result = CategoryClassOperations.getClassOperationsAllowedOnCategory(targetCategory);
        }catch(Exception e){
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getAllOperationsForClass", e);
        }
        return result;
    }

    /**
     * Gives "rw" on every schema attribute; only the administrator paths call it. If the schema
     * lookup fails, the map is empty.
     */
    private Map getAllAttributeOperations(DistinguishedName tenantDN, String targetClass){
        Map result = new HashMap();
        String tenant = tenantDN.toString();
        try{
            String ops="rw";
            Collection schemaAttributes = getSchemaAttributes(tenantDN, targetClass);
            Iterator schemaAttributesIt = schemaAttributes.iterator();
            while(schemaAttributesIt.hasNext()){
                String aName = (String) schemaAttributesIt.next();
                result.put(aName,ops);	
            }
            return result;
        }catch(Exception e){
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "getAllAttributeOperations" , e );
        }
        return result;
    }
	
    /**
     * Returns a new map holding this user's DN and roles only when roleNames is null or lacks that
     * DN, and an empty map otherwise. Callers merge the result into roleNames with putAll, so each
     * user's roles are read from the SystemUser object once per instance.
     */
    private Map getSystemRoleNames(SystemUserEntity systemUser){
        Map systemRoleNames = new HashMap();
        DistinguishedName dn = systemUser.getDistinguishedName();

    	Collection roleDNs = null;
    	
        if(roleNames == null) {
        	roleDNs = ((SystemUser)systemUser.getDirectoryObject()).getRoles(); 
            systemRoleNames.put(dn, roleDNs);
        } else {
            if(! roleNames.containsKey(dn)) {                
            	roleDNs = ((SystemUser)systemUser.getDirectoryObject()).getRoles(); 
                systemRoleNames.put(dn, roleDNs);
            }       
        }
     
        return systemRoleNames;
    }
    
    /**
     * Asks the naming authority of the current DIT layout for the tenant DN that contains the
     * entity's DN.
     */
    private static DistinguishedName getTenantDN(DirectoryObjectEntity parent){          
        DistinguishedName dn = parent.getDirectoryObject().getDistinguishedName();
        NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
        return namer.getTenantDN(dn);
    }
    
    private static DistinguishedName getTenantDN(DistinguishedName dn){          
        NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
        return namer.getTenantDN(dn);
    }

    /**
     * True when every character of s2 occurs in s1. For example, contains("rw","r") is true and
     * contains("r","rw") is false; an empty s2 gives true.
     */
    private static boolean contains(String s1, String s2){
        char ops[] = s2.toCharArray();
        for(int i=0;i<ops.length;i++){
            if(s1.indexOf(ops[i])==-1){
                return false;
            }
        }
        return true;
    }

    /**
     * True when any character of s2 occurs in s1. For example, intersects("w","rw") is true and
     * intersects("w","r") is false; an empty s2 gives false.
     */
    private static boolean intersects(String s1, String s2){
        char ops[] = s2.toCharArray();
        for(int i=0;i<ops.length;i++){
            if(s1.indexOf(ops[i])!=-1){
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the union of the letters r and w in a fixed order, so combine("w","r") is "rw".
     * Other letters are dropped. A null argument concatenates as the text "null", which holds
     * neither letter, so combine(null,"w") is "w".
     */
    private static String combine(String s1, String s2){
        String result="";
        String s = s1+s2;
        if(s.indexOf("r")>-1){
                result = result + "r";
        }
        if(s.indexOf("w")>-1){
                result = result + "w";
        }
        return result;
    }

    /**
     * Returns the letters of s1 that are not in s2, again in the order r then w. For example,
     * remove("rw","r") is "w" and remove("r","w") is "r".
     */
    private static String remove(String s1, String s2){
        String result="";
        if((s1.indexOf("r")>-1) && (s2.indexOf("r")==-1)){
                result = result + "r";
        }
        if((s1.indexOf("w")>-1) && (s2.indexOf("w")==-1)){
                result = result + "w";
        }
        return result;
    }
    
    /**
     *    This Method is a generc method to get the access rights given to
     *    a Role. 
     * @param targetClassMap 
     * @param parent 
     * @param role 
     * @return Collection of  AccessRight objects **/
    public Collection getAccessRights(HashMap targetClassMap, OrganizationalContainerEntity parent, SystemRoleEntity role){
        
        // Only the keys of targetClassMap are used, as target class names. The rights for each
        // class are appended in key order.
        Collection accessRights = new Vector();
       
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        String targetClass;
		while(itr.hasNext()){
            targetClass = (String)itr.next();
            accessRights.addAll(getAccessRights(targetClass, parent, role));
            i++;
		}
        return accessRights;
    }
    
    /**
     * Reads only the raw ACI strings stored on this container and parses each with
     * AccessRightFactory. It keeps those whose target equals targetClass ignoring case and whose
     * role list holds the role. Scope, principals and filters are not considered. Roles are
     * compared through the string form of DistinguishedName on both sides.
     */
    public Collection getAccessRights(String targetClass, OrganizationalContainerEntity parent, SystemRoleEntity role){
		String thisMethod = "getAccessRights";
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, thisMethod, "getRole for "+targetClass);
		
        String compareDN = role.getDistinguishedName().toString();
        Collection accessRights = new Vector();
		
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
		
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				// Each stored ACI string is parsed again on every call; nothing is kept between
				// calls.
				ar = AccessRightFactory.create(aci);
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,ar.getTarget()+" for "+ar.getName());
				
                if(ar.getTarget().equalsIgnoreCase(targetClass)){
					
                    // if it is the right target, check its roles
                    Collection roleDns = ar.getRoles();
                    if(roleDns != null){
                        Iterator iRoles = roleDns.iterator();
						while(iRoles.hasNext()){
                            DistinguishedName roleDN = new DistinguishedName((String) iRoles.next());
							
                            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,"compare "+compareDN.toString());
							
                            if(compareDN.equals(roleDN.toString())){
								accessRights.add(ar);
							}
                        } // end of roleDNs iterator
                    } // end of if roleDns != null
                } // end of if target is equal
            } // end of accessRights iterator
            
            return accessRights;
            
        } else {
            return accessRights;
        }
    }


    /**
     *    This Method is a specfic method to get the access rights given to
     *    a supervisor. 
     * @param targetClassMap 
     * @param parent 
     * @return Collection **/
    public Collection getSupAccessRights(HashMap targetClassMap, OrganizationalContainerEntity parent){
        
        Collection accessRights = new Vector();
       
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        String targetClass;
		while(itr.hasNext()){
            targetClass = (String)itr.next();
            accessRights.addAll(getSupAccessRights(targetClass, parent));
            i++;
		}
        return accessRights;
    }
    
    /**
     * Same parsing and target match as the role variant. It keeps rights whose principal list
     * contains SUPER exactly and does not look at roles.
     */
    public Collection getSupAccessRights(String targetClass, OrganizationalContainerEntity parent){
		String thisMethod = "getSupAccessRights";
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, thisMethod, "getSup for "+targetClass);
        Collection accessRights = new Vector();
        
		
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
		
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				ar = AccessRightFactory.create(aci);
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,ar.getTarget()+" for "+ar.getName());
				
                if(ar.getTarget().equalsIgnoreCase(targetClass)){
					
                    // if it is the right target, check its principals
                    Collection principals = ar.getPrincipals();
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,principals+" for "+ar.getName());
                   if((principals != null) && (principals.contains(SUPER))){
						accessRights.add(ar);
					}
                } // end of if target is equal
            } // end of accessRights iterator
			

            return accessRights;
            
        } else {
            return accessRights;
        }
    }
    

    /**
     *    This Method is a specfic method to get the access rights given to
     *    a Sponsor. 
     * @param targetClassMap 
     * @param parent 
     * @return Collection **/
    public Collection getSponsorAccessRights(HashMap targetClassMap, OrganizationalContainerEntity parent){
        
        Collection accessRights = new Vector();
       
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        String targetClass;
		while(itr.hasNext()){
            targetClass = (String)itr.next();
            accessRights.addAll(getSponsorAccessRights(targetClass, parent));
            i++;
		}
        return accessRights;
    }
    
    /**
     * Same parsing as the supervisor variant, keeping rights whose principals include the literal
     * "sponsor", the same text as SPONSOR.
     */
    public Collection getSponsorAccessRights(String targetClass, OrganizationalContainerEntity parent){
		String thisMethod = "getSponsorAccessRights";
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, thisMethod, "getSponsor for "+targetClass);
        Collection accessRights = new Vector();
        
		
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
		
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				ar = AccessRightFactory.create(aci);
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,ar.getTarget()+" for "+ar.getName());
				
                if(ar.getTarget().equalsIgnoreCase(targetClass)){
					
                    // if it is the right target, check its principals
                    Collection principals = ar.getPrincipals();
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,principals+" for "+ar.getName());
                    if((principals != null) && (principals.contains("sponsor"))){
						accessRights.add(ar);
					}
                } // end of if target is equal
            } // end of accessRights iterator
			

            return accessRights;
            
        } else {
            return accessRights;
        }
    }

    /**
     *    This Method is a specfic method to get the access rights given to
     *    the self entry. 
     * @param targetClassMap 
     * @param parent 
     * @return Collection **/
    public Collection getSelfAccessRights(HashMap targetClassMap, OrganizationalContainerEntity parent){
        
        Collection accessRights = new Vector();
       
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        String targetClass;
		while(itr.hasNext()){
            targetClass = (String)itr.next();
            accessRights.addAll(getSelfAccessRights(targetClass, parent));
            i++;
		}
        return accessRights;
    }
    
    
    /**
     * Same parsing as the supervisor variant, keeping rights whose principals include SELF.
     */
    public Collection getSelfAccessRights(String targetClass, OrganizationalContainerEntity parent){
		String thisMethod = "getSelfAccessRights";
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, thisMethod, "getSelf for "+targetClass);
        Collection accessRights = new Vector();
        
		
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
		
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				ar = AccessRightFactory.create(aci);
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,ar.getTarget()+" for "+ar.getName());
				
                if(ar.getTarget().equalsIgnoreCase(targetClass)){
					
                    // if it is the right target, check its principals
                    Collection principals = ar.getPrincipals();
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,principals+" for "+ar.getName());
                    if((principals != null) && (principals.contains(SELF))){
						accessRights.add(ar);
					}
                } // end of if target is equal
            } // end of accessRights iterator
			

            return accessRights;
            
        } else {
            return accessRights;
        }
    }

    /**
     *    This Method is a specfic method to get the access rights given to
     *    a Delgated Administrator. 
     * @param targetClassMap 
     * @param parent 
     * @return Collection **/
    public Collection getADAccessRights(HashMap targetClassMap, OrganizationalContainerEntity parent){
        
        Collection accessRights = new Vector();
       
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        String targetClass;
        while(itr.hasNext()){
            targetClass = (String)itr.next();
            accessRights.addAll(getADAccessRights(targetClass, parent));
            i++;
        }
        return accessRights;
    }
    
    
    /**
     * Same parsing as the supervisor variant, keeping rights whose principals include ADMIN.
     */
    public Collection getADAccessRights(String targetClass, OrganizationalContainerEntity parent){
        String thisMethod = "getADAccessRights";
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, thisMethod, "getDA for "+targetClass);
        Collection accessRights = new Vector();
        
        
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
        
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

                ar = AccessRightFactory.create(aci);
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,ar.getTarget()+" for "+ar.getName());
                
                if(ar.getTarget().equalsIgnoreCase(targetClass)){
                    
                    // if it is the right target, check its principals
                    Collection principals = ar.getPrincipals();
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod,principals+" for "+ar.getName());
                    if((principals != null) && (principals.contains(ADMIN))){
                        accessRights.add(ar);
                    }
                } // end of if target is equal
            } // end of accessRights iterator
            

            return accessRights;
            
        } else {
            return accessRights;
        }
    }
    

    /**
     *    Gets all the access rights of the provided targets at this container
     * @param targetClass 
     * @param parent 
     * @return Collection of  access rights **/
    public Collection getAccessRights(String targetClass, OrganizationalContainerEntity parent) {
        
        // Returns every right on this container that targets targetClass, ignoring case, whatever
        // its principals, roles or scope.
        Collection accessRights = new Vector();
        
        DirectoryObject parentValueObj = parent.getDirectoryObject();
        
        if(parentValueObj.getAccessRights().size()>0){
            Collection aclXML = parentValueObj.getAccessRights();

            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

                ar = AccessRightFactory.create(aci);
                if(ar.getTarget().equalsIgnoreCase(targetClass)) {
                    accessRights.add(ar);
                } 
            }
            return accessRights;
        } else {
            return accessRights;
        }
    }
   
   /**
     *    This Method is to get all the type of access rings for all
     *    the roles existing beloning to this group. 
     *    
     * @param targets 
     * @param parent 
     * @return HashMap of Collection of AccessRight objects **/
    public HashMap getAccessRights(HashMap targets, OrganizationalContainerEntity parent){
				
        // The hashmap holds 'key' as 'role/Self/Super' and value as 'Collection' of access rules
        HashMap accessRights = new HashMap();
		ArrayList arr = null;
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
        Collection aclXML = parentValueObj.getAccessRights();
        if(aclXML.size()>0){
            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				ar = AccessRightFactory.create(aci);
					
                // A target must equal a key exactly, case included, unlike the single-class
                // methods above, which ignore case.
                if(targets.containsKey(ar.getTarget())){	
                    // if the target is referring to itself
                    // then pupulate the Hash Map with key as 'Self'
                    // For Super & Sponsor populate with key as 'Super & Sponsor'
					
                    Collection principals = ar.getPrincipals();
                    // A right listing several of these principals is added under each of their
                    // keys, and again under each of its role DNs below. The same AccessRight
                    // object can therefore sit in several lists.
                    if(principals!=null){
						if(principals.contains(SELF)){
                            if(accessRights.containsKey(SELF)){
                                arr = (ArrayList) accessRights.get(SELF);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SELF, arr);
						}
						if(principals.contains(SUPER)){
                            if(accessRights.containsKey(SUPER)){
                                arr = (ArrayList) accessRights.get(SUPER);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SUPER, arr);
						}
                        if(principals.contains(SPONSOR)){
                            if(accessRights.containsKey(SPONSOR)){
                                arr = (ArrayList) accessRights.get(SPONSOR);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SPONSOR, arr);
                        }
                        if(principals.contains(ADMIN)){
                            if(accessRights.containsKey(ADMIN)){
                                arr = (ArrayList) accessRights.get(ADMIN);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(ADMIN, arr);
                        }
                    }

					// if it is the right target, check its roles
                    Collection roleDns = ar.getRoles();
                    if(roleDns != null){
                        Iterator iRoles = roleDns.iterator();
						
                        while(iRoles.hasNext()){
							
                            // Role keys are the raw role strings from the ACI, not parsed
                            // DistinguishedName values, so two different strings give two keys.
                            String roleDN = (String) iRoles.next();
							
                            if(accessRights.containsKey(roleDN)){
                                arr = (ArrayList) accessRights.get(roleDN);
                            }else{
                                arr = new ArrayList();
                            }
							
                            arr.add(ar);
                            accessRights.put(roleDN, arr);
                        }
						
                    }
					

                }

			}
			
            return accessRights;
            
        } else {
            return accessRights;
        }
    }


public HashMap getAccessRights(Collection targets, OrganizationalContainerEntity parent){
				
        // The hashmap holds 'key' as 'role/Self/Super' and value as 'Collection' of access rules
        HashMap accessRights = new HashMap();
		ArrayList arr = null;
        // first get the aci information from the parent 
        // and store them into a list
        DirectoryObject parentValueObj = parent.getDirectoryObject();
        Collection aclXML = parentValueObj.getAccessRights();
        if(aclXML.size()>0){
            // generate the AccessRight object from the line
            AccessRight ar;   // access right object

            Iterator it = aclXML.iterator();

            while (it.hasNext()) {
                String aci = (String) it.next();

				ar = AccessRightFactory.create(aci);
					
                // Same grouping as the map-keyed version, but the targets collection is tested
                // with contains, so matching depends on its equals and is exact for strings.
                if(targets.contains(ar.getTarget())){	
                    // if the target is referring to itself
                    // then pupulate the Hash Map with key as 'Self'
                    // For Super & Sponsor populate with key as 'Super & Sponsor'
					
                    Collection principals = ar.getPrincipals();
                    if(principals!=null){
						if(principals.contains(SELF)){
                            if(accessRights.containsKey(SELF)){
                                arr = (ArrayList) accessRights.get(SELF);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SELF, arr);
						}
						if(principals.contains(SUPER)){
                            if(accessRights.containsKey(SUPER)){
                                arr = (ArrayList) accessRights.get(SUPER);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SUPER, arr);
						}
                        if(principals.contains(SPONSOR)){
                            if(accessRights.containsKey(SPONSOR)){
                                arr = (ArrayList) accessRights.get(SPONSOR);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(SPONSOR, arr);
                        }
                        if(principals.contains(ADMIN)){
                            if(accessRights.containsKey(ADMIN)){
                                arr = (ArrayList) accessRights.get(ADMIN);
                            }
                            else{
                                arr = new ArrayList();
                            }
                            arr.add(ar);
                            accessRights.put(ADMIN, arr);
                        }
                    }

					// if it is the right target, check its roles
                    Collection roleDns = ar.getRoles();
                    if(roleDns != null){
                        Iterator iRoles = roleDns.iterator();
						
                        while(iRoles.hasNext()){
							
                            String roleDN = (String) iRoles.next();
							
                            if(accessRights.containsKey(roleDN)){
                                arr = (ArrayList) accessRights.get(roleDN);
                            }else{
                                arr = new ArrayList();
                            }
							
                            arr.add(ar);
                            accessRights.put(roleDN, arr);
                        }
						
                    }
					

                }

			}
			
            return accessRights;
            
        } else {
            return accessRights;
        }
    }
	
    /**
     * Recomputes one role's search and read flags inside the report permissions. It first copies
     * the role's GroupAttributesPermissions for each target class and filter into tMap, using a
     * fresh one over attribsArr when the role has none. It then lets the five-argument
     * processAccessRights rewrite those entries for the "search" class operation, and finally
     * stores each resulting entry back under the role. The copy must exist before processing,
     * because processing replaces the values in tMap.
     */
    public void processAccessRights( 	Collection accessRights ,
                                    	String[] attribsArr, 
                                    	String operation, 
                                    	HashMap targetClassMap,
                                        DistinguishedName roleDN){
        // build the map
        Collection coll = targetClassMap.keySet();
        HashMap tMap = new HashMap(coll.size());
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get(targetClass);
			Collection filters = ap.getFilterAttributePermissions().keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
                /// get the attribute permissions of the corresponding group/self
				GroupAttributesPermissions gap = fap.getGroupPermissions( roleDN );
                if(gap == null){
                    gap = new GroupAttributesPermissions(attribsArr);
                }
				filterMap.put(filter, gap);
			}
			tMap.put(targetClass,filterMap);
            i++;
        }
        
        // get the updated values
        processAccessRights(accessRights, attribsArr, operation, tMap, SEARCH_CLASSOP);
        
        itr = targetClassMap.keySet().iterator();
        i=0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get( targetClass );
			HashMap modifiedGapMap = (HashMap) tMap.get(targetClass);
			Collection filters = modifiedGapMap.keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
                
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
				// A filter key added during processing, from a right's filter, has no
				// FilterAttributePermissions yet. One is created over attribsArr and registered
				// before the role's entry is set on it.
				if(fap == null){
                    fap = new FilterAttributePermissions(attribsArr);
					ap.addFilterAttributePermissions(fap, filter);
				}
				// Get the modifiedgap
				GroupAttributesPermissions gap = (GroupAttributesPermissions)modifiedGapMap.get(filter);
                // set the permissions of the corresponding group/self to this modified gap
				fap.setGroupPermissions(roleDN, gap);
			}
         i++;
        }
    }
	
    
	/**
	 * Same three steps as the role variant, reading and writing the supervisor slot of each
	 * FilterAttributePermissions through getSupPermissions and setSupPermissions.
	 */
	public void processSupAccessRights( 	Collection accessRights ,
                                    	String[] attribsArr, 
                                    	String operation, 
                                    	HashMap targetClassMap){
        // build the map
        Collection coll = targetClassMap.keySet();
        HashMap tMap = new HashMap(coll.size());
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get(targetClass);
			Collection filters = ap.getFilterAttributePermissions().keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
				GroupAttributesPermissions gap = fap.getSupPermissions();
                
				if(gap == null){
                	gap = new GroupAttributesPermissions(attribsArr);
				}
				filterMap.put(filter, gap);
			}
			tMap.put(targetClass, filterMap);
            i++;
        }
        
        // get the updated values
        processAccessRights(accessRights, attribsArr, operation, tMap, SEARCH_CLASSOP);
        
        itr = targetClassMap.keySet().iterator();
        i=0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get( targetClass );
			HashMap modifiedGapMap = (HashMap) tMap.get(targetClass);
			Collection filters = modifiedGapMap.keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
				if(fap == null){
					fap = new FilterAttributePermissions(attribsArr);
					ap.addFilterAttributePermissions(fap, filter);
				}
				// Get the modifiedgap
				GroupAttributesPermissions gap = (GroupAttributesPermissions)modifiedGapMap.get(filter);
				fap.setSupPermissions(gap);
			}
         i++;
        }
    }
	
	
    /**
     * Same three steps as the role variant, reading and writing the self slot through
     * getSelfPermissions and setSelfPermissions.
     */
    public void processSelfAccessRights( 	Collection accessRights ,
                                    	String[] attribsArr, 
                                    	String operation, 
                                    	HashMap targetClassMap){
        // build the map
        Collection coll = targetClassMap.keySet();
        HashMap tMap = new HashMap(coll.size());
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get(targetClass);
			Collection filters = ap.getFilterAttributePermissions().keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
				GroupAttributesPermissions gap = fap.getSelfPermissions();
				if(gap == null){
					gap = new GroupAttributesPermissions(attribsArr);
				}
				filterMap.put(filter, gap);
			}
			tMap.put(targetClass, filterMap);
            i++;
        }
        
        // get the updated values
        processAccessRights(accessRights, attribsArr, operation, tMap, SEARCH_CLASSOP);
        
        itr = targetClassMap.keySet().iterator();
        i=0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
			AttributesPermissions ap = (AttributesPermissions)targetClassMap.get( targetClass );
			HashMap modifiedGapMap = (HashMap) tMap.get(targetClass);
			Collection filters = modifiedGapMap.keySet();
			Iterator filtersItr = filters.iterator();
			HashMap filterMap = new HashMap(filters.size());
			while(filtersItr.hasNext()){
				String filter = (String) filtersItr.next();
				FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
				if(fap == null){
					fap = new FilterAttributePermissions(attribsArr);
					ap.addFilterAttributePermissions(fap, filter);
				}
				// Get the modifiedgap
				GroupAttributesPermissions gap = (GroupAttributesPermissions)modifiedGapMap.get(filter);
				fap.setSelfPermissions(gap);
			}
         i++;
        }
    }
	
 
    /**
     * Same three steps as the role variant, reading and writing the slot behind getDAPermissions
     * and setDAPermissions.
     */
    public void processADAccessRights(     Collection accessRights ,
                                    	String[] attribsArr, 
                                    	String operation, 
                                    	HashMap targetClassMap){
        // build the map
        Collection coll = targetClassMap.keySet();
        HashMap tMap = new HashMap(coll.size());
        Iterator itr = targetClassMap.keySet().iterator();
        int i = 0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
            AttributesPermissions ap = (AttributesPermissions)targetClassMap.get(targetClass);
            Collection filters = ap.getFilterAttributePermissions().keySet();
            Iterator filtersItr = filters.iterator();
            HashMap filterMap = new HashMap(filters.size());
            while(filtersItr.hasNext()){
                String filter = (String) filtersItr.next();
                FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
                GroupAttributesPermissions gap = fap.getDAPermissions();
    
                if(gap == null){
                    gap = new GroupAttributesPermissions(attribsArr);
                }
                filterMap.put(filter, gap);
            }
            tMap.put(targetClass, filterMap);
            i++;
        }
        
        // get the updated values
        processAccessRights(accessRights, attribsArr, operation, tMap, SEARCH_CLASSOP);
        
        itr = targetClassMap.keySet().iterator();
        i=0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
            AttributesPermissions ap = (AttributesPermissions)targetClassMap.get( targetClass );
            HashMap modifiedGapMap = (HashMap) tMap.get(targetClass);
            Collection filters = modifiedGapMap.keySet();
            Iterator filtersItr = filters.iterator();
            HashMap filterMap = new HashMap(filters.size());
            while(filtersItr.hasNext()){
                String filter = (String) filtersItr.next();
                FilterAttributePermissions fap = ap.getFilterAttributePermissions(filter);
                if(fap == null){
                    fap = new FilterAttributePermissions(attribsArr);
                    ap.addFilterAttributePermissions(fap, filter);
                }
                // Get the modifiedgap
                GroupAttributesPermissions gap = (GroupAttributesPermissions)modifiedGapMap.get(filter);
                fap.setDAPermissions(gap);
            }
         i++;
        }
    }
	    
    /**
     * Updates tMap in place. Each target class maps to a filter map, keyed by the filter text, or
     * "Default" for no filter or "(objectclass=*)". Every access right updates the entry for its
     * filter: subtree-scoped rights write the ST fields and all other scopes the S fields. A deny
     * stores 3 and a grant ORs in 1. Since 3 | 1 is 3, a deny survives a later grant, and a later
     * deny overwrites an earlier grant, so a deny wins in either order.
     */
    public void processAccessRights( 	Collection accessRights ,
                                    	String[] attribs, 
                                    	String operation, 
                                    	HashMap tMap,
                                    	String classOperation) {
	
        // generate the AccessRight object from the line
        AccessRight ar;   // access right object

        String thisMethod = "processAccessRights";
        
        // initialise all the searchSkip values to Default deny
        Iterator itr = tMap.keySet().iterator();
        int i = 0;
        while(itr.hasNext()){
            String targetClass = (String)itr.next();
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, targetClass);
            HashMap filterMap = (HashMap) tMap.get(targetClass);
            Collection filters = filterMap.keySet();
            Iterator filtersItr = filters.iterator();
            while(filtersItr.hasNext()){
                String filter = (String) filtersItr.next();
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, filter);
                GroupAttributesPermissions gap = (GroupAttributesPermissions)filterMap.get(filter);
                // Replacing the value of a key that already exists is not a structural change to
                // the HashMap, so iterating its key set meanwhile is allowed.
                GroupAttributesPermissions retval = new GroupAttributesPermissions(attribs,gap,1);
                filterMap.put(filter, retval);
            }
         i++;
        }
        
        // Iterate throught the access rights and set the permissions
        Iterator accessRightsIt = accessRights.iterator();
		
        while(accessRightsIt.hasNext()){
		
            ar = (AccessRight) accessRightsIt.next();	
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, ar.getName());
                
            String arTarget = ar.getTarget();
            // Rights on these four item classes apply to every class in tMap. All other rights
            // apply only to the filter map of their own target class, looked up by exact name. A
            // right whose class is not in tMap is still evaluated, but its result is not stored.
            if(!arTarget.equals("erServiceItem") && !arTarget.equals("erAccountItem")
                    && !arTarget.equals("erPersonItem") && !arTarget.equals("erBPPersonItem")) {
                // the access right applies to its own target class only
                HashMap filterMap = (HashMap) tMap.get(ar.getTarget());
                String arFilter = ar.getFilter();
                GroupAttributesPermissions retval = null;
                // An existing entry for this filter is updated cumulatively, so several rights
                // with the same filter combine into one result. A filter not yet present starts
                // from a fresh GroupAttributesPermissions over attribs.
                if(arFilter== null || arFilter.equals("(objectclass=*)")){
                    if(filterMap!=null){
                        // get the default filter setting.
                        retval = (GroupAttributesPermissions)filterMap.get("Default");
                    }
                }else{
                    if (filterMap != null) {
                        retval = (GroupAttributesPermissions)filterMap.get(arFilter);		
                    }
                }
                if(retval==null){
                    retval = new GroupAttributesPermissions(attribs);
                }
                // otherwise, get its permissions
                Collection permission = ar.getPermissions();
                Iterator iPermission = permission.iterator();
            
                // iterate through the permissions
                boolean searchExplicitDenial = false;
                while(iPermission.hasNext()){
                    Permission p = (Permission) iPermission.next();

                    // check for class right
                    Collection classRight = p.getClassRights();
                    Iterator iClassRight = classRight.iterator();
                    while(iClassRight.hasNext()){
                        String classOp = (String)iClassRight.next();
                        // Set the searchskip entry in the GroupAttributesPermissions.
                        if(p.getAction().equals("deny") && classOp.equals(classOperation)){	
                            searchExplicitDenial = true;
                            if(ar.getScope().equals("subtree")){
                                retval.skipDBEntryST=3;
                                for(int i1=0;i1<attribs.length;i1++){
                                    retval.groupPermissionsST[i1] = 3; 
                                }
                            }else{
                                retval.skipDBEntryS=3;
                                for(int i1=0;i1<attribs.length;i1++){
                                    retval.groupPermissionsS[i1] = 3; 
                                }
                            }
                        }
                        else if(p.getAction().equals("grant") && classOp.equals(classOperation)){
                            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "subtree scope search allowed");
                            if(ar.getScope().equals("subtree")){
                                // A class grant only ORs in 1, so an earlier 3 from a deny stays.
                                retval.skipDBEntryST|=1;
                            }else{
                                retval.skipDBEntryS|=1;
                            }
                        }
                    }
                    if(searchExplicitDenial){
                        break;
                    }
                    // check AttributeRight
                    Collection attributeRight = p.getAttributeRights();
                    Iterator iAttributeRight = attributeRight.iterator();

                    while(iAttributeRight.hasNext()){

                            AttributeRight attRight = (AttributeRight) iAttributeRight.next();

                            String operationString = attRight.getOperations();
                            Collection attributes = attRight.getAttributes();

                            // no need to go thru attributes.
                            if(attRight.isForAllAttributes()){
                                    // Attribute denies apply when their operations share a letter
                                    // with operation. Grants count only when they include "r",
                                    // whatever operation was requested.
                                    if(p.getAction().equals("deny") && intersects(operationString,operation)) {
                                        for(int i1=0;i1<attribs.length;i1++){
                                        // Set the denial
                                            if(ar.getScope().equals("subtree")){
                                                retval.groupPermissionsST[i1] = 3;
                                            }else{
                                                retval.groupPermissionsS[i1] = 3;
                                            }
                                        }
                                    }
                                    if(p.getAction().equals("grant")) {
                                        if(contains(operationString,"r")){
                                            for(int i1=0;i1<attribs.length;i1++){
                                            // Set the grant
                                                if(ar.getScope().equals("subtree")){
                                                    retval.groupPermissionsST[i1] |= 1;
                                                }else{
                                                    retval.groupPermissionsS[i1] |= 1;
                                                }
                                            }
                                        }
                                    }
                            }else{
                                Iterator iAttributes = attributes.iterator();

                                while(iAttributes.hasNext()){
                                    String attribute = (String) iAttributes.next();

                                    if(p.getAction().equals("deny") && intersects(operationString,operation) ) {
                                            for(int i1=0;i1<attribs.length;i1++){
                                                    // In this branch, a right naming "ou" or "l" also
                                                    // sets the slot of the attribs entry "name", in
                                                    // addition to exact name matches.
                                                    if((attribute.equals("ou") && attribs[i1].equals("name")) || (attribute.equals("l") && attribs[i1].equals("name")) ||
                                                                                    attribute.equals(attribs[i1])){
		                                                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, " @@@ deny @@@ "+ar.getName());
                                                    // Set the denial
                                                            if(ar.getScope().equals("subtree")){
                                                                    retval.groupPermissionsST[i1] = 3;
                                                            }else{
                                                                    retval.groupPermissionsS[i1] = 3;
                                                            }
                                                    }
                                            }
                                    }
                                    if(p.getAction().equals("grant") && (contains(operationString,"r"))){
                                            for(int i1=0;i1<attribs.length;i1++){
                                                    if((attribute.equals("ou") && attribs[i1].equals("name")) || (attribute.equals("l") && attribs[i1].equals("name")) ||
                                                                                    attribute.equals(attribs[i1])){
                                                    // Set the grant
                                                            if(ar.getScope().equals("subtree")){
                                                                    retval.groupPermissionsST[i1] |= 1;
                                                            }else{
                                                                    retval.groupPermissionsS[i1] |= 1;
                                                            }
                                                    }
                                            }
                                    }
                                } // attribute iterator
                           }// else
                    } // AttributeRight iterator
                }// Permissions iterator

                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "putting "+ar.getFilter()+" in tmap");
                String filter = ar.getFilter();
                // The result is stored under the same normalised filter key it was read from, so
                // the next right with that filter continues from it.
                if(filter==null||filter.equals("(objectclass=*)")){
                    filter = "Default";
                }
                if(filterMap!=null){
                    if(filterMap.containsKey(filter)){
                        // update the filter map
                        filterMap.remove(filter);	
                    }
                    filterMap.put(filter, retval);
                }
            }
            // Iterate throught the mapped targets
            else{
                // Each mapped class is evaluated from its own stored entry, so one right can
                // change the entries of several classes.
                Collection mappedTargets = tMap.keySet();
                Iterator targetIterator = mappedTargets.iterator();
                while(targetIterator.hasNext()){
                    HashMap filterMap = (HashMap) tMap.get( (String)targetIterator.next() );
        	
                    String arFilter = ar.getFilter();
                    GroupAttributesPermissions retval = null;
                    if(arFilter== null || arFilter.equals("(objectclass=*)")){
                        if(filterMap!=null){
                            // get the default filter setting.
                            retval = (GroupAttributesPermissions)filterMap.get("Default");
                        }
                    }else{
                        if(filterMap!=null){
                            retval = (GroupAttributesPermissions)filterMap.get(arFilter);		
                        }
                    }
                    if(retval==null){
                        retval = new GroupAttributesPermissions(attribs);
                    }
                    // otherwise, get its permissions
                    Collection permission = ar.getPermissions();
                    Iterator iPermission = permission.iterator();
        	
                    // iterate through the permissions
                    boolean searchExplicitDenial = false;
                    while(iPermission.hasNext()){
                        Permission p = (Permission) iPermission.next();
        	
                        // check for class right
                        Collection classRight = p.getClassRights();
                        Iterator iClassRight = classRight.iterator();
                        while(iClassRight.hasNext()){
                            String classOp = (String)iClassRight.next();
                        	
                            // Set the searchskip entry in the GroupAttributesPermissions.
                            if(p.getAction().equals("deny") && classOp.equals(classOperation)){
                                searchExplicitDenial = true;
                                if(ar.getScope().equals("subtree")){
                                    retval.skipDBEntryST=3;
                                    for(int i1=0;i1<attribs.length;i1++){
                                        retval.groupPermissionsST[i1] = 3;	
                                    }
                                }else{
                                    retval.skipDBEntryS=3;
                                    for(int i1=0;i1<attribs.length;i1++){
                                        retval.groupPermissionsS[i1] = 3;	
                                    }
                                }
                            }
                            else if(p.getAction().equals("grant") && classOp.equals(classOperation)){
                                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "subtree scope search allowed");
                                if(ar.getScope().equals("subtree")){
                                    retval.skipDBEntryST|=1;
                                }else{
                                    retval.skipDBEntryS|=1;
                                }
                            }
                        }
                        if(searchExplicitDenial){
                            break;
                        }
                        // check AttributeRight
                        Collection attributeRight = p.getAttributeRights();
                        Iterator iAttributeRight = attributeRight.iterator();
        	
                        while(iAttributeRight.hasNext()){
        			
                            AttributeRight attRight = (AttributeRight) iAttributeRight.next();					
        			
                            String operationString = attRight.getOperations();
                            Collection attributes = attRight.getAttributes();
                          
                            // Unlike the own-class branch, the for-all case here also walks the
                            // attribute list below. Attribute names match only exactly, with no
                            // mapping from "ou" or "l" to "name".
                            if(attRight.isForAllAttributes()){
                                if(p.getAction().equals("deny") && intersects(operationString,operation)) {
                                    for(int i1=0;i1<attribs.length;i1++){
                                        // Set the denial
                                        if(ar.getScope().equals("subtree")){
                                            retval.groupPermissionsST[i1] = 3;
                                        }else{
                                            retval.groupPermissionsS[i1] = 3;
                                        }
                                    }
                                }
                                if(p.getAction().equals("grant") && contains(operationString,"r") ) {
                                    for(int i1=0;i1<attribs.length;i1++){
                                        // Set the grant
                                        if(ar.getScope().equals("subtree")){
                                            retval.groupPermissionsST[i1] |= 1;
                                        }else{
                                            retval.groupPermissionsS[i1] |= 1;
                                        }
                                    }
                                }
                            }
                            Iterator iAttributes = attributes.iterator();
                               
                            while(iAttributes.hasNext()){
                                String attribute = (String) iAttributes.next();
        			  
                                if(p.getAction().equals("deny") && intersects(operationString,operation) ) {
                                    for(int i1=0;i1<attribs.length;i1++){
                                        if(attribute.equals(attribs[i1])){
                                            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, " @@@ deny @@@ "+ar.getName());            
                                            // Set the denial
                                            if(ar.getScope().equals("subtree")){
                                                retval.groupPermissionsST[i1] = 3;
                                            }else{
                                                retval.groupPermissionsS[i1] = 3;
                                            }
                                        }
                                    }
                                }
                                if(p.getAction().equals("grant") && (contains(operationString,"r")) ){
                                    for(int i1=0;i1<attribs.length;i1++){
                                        if(attribute.equals(attribs[i1])){
                                            // Set the grant
                                            if(ar.getScope().equals("subtree")){
                                                retval.groupPermissionsST[i1] |= 1;
                                            }else{
                                                retval.groupPermissionsS[i1] |= 1;
                                            }
                                        }
                                    }
                                }
                            } // attribute iterator
                        } // AttributeRight iterator
                    }// Permissions iterator
        	
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "putting "+ar.getFilter()+" in tmap");
                    String filter = ar.getFilter();
                    if(filter==null||filter.equals("(objectclass=*)")){
                        filter = "Default";
                    }
                
                    // update the filter map
                    if(filterMap!=null){
                        if(filterMap.containsKey(filter)){
                            filterMap.remove(filter);
                        }
                        filterMap.put(filter, retval);
                    }
                }// mapped targets iterator
            }
        } // AccessRights iterator
        
    }
    
    /** Collects the ACI filter attributes and principals for the target classes
     *  at the base container, or at every ACI container below it when subTree is set.
     * @return true if the user is a member of a group named in one of the ACIs
      */
    public boolean collectACIInfo(SystemUserEntity sue, DirectoryObjectEntity baseContainer, Collection targetClasses, boolean subTree, Collection aciAttributes, Collection aciPrincipals) {
            
        SearchResults sr = null;
        boolean isACIGroupMember = false;
        int numRights = 0;
        String methodName = "collectACIInfo";
        
        // To be retrieved - all groups that the user belongs to
        SystemUser sysUser = (SystemUser)sue.getDirectoryObject();
        Collection userRoles = sysUser.getRoles();
        
        // Without subTree, only the rights that AccessControlList.getAccessRights returns for the
        // base container are read. Membership is reported through the Boolean marker that
        // extractContainerACIInfo adds to aciPrincipals, so a null aciPrincipals always yields
        // false here.
        if(!subTree) {
            // Handle the situation when no subTree checking is needed
            // Just check the baseContainer's ACI information
            numRights += extractContainerACIInfo(baseContainer, targetClasses, userRoles, aciAttributes, aciPrincipals, true);
            traceLogger.text(Level.DEBUG_MIN, this, methodName, "Number of Access Rights parsed - "+numRights);
            return ((aciPrincipals != null)? aciPrincipals.contains(new Boolean("true")) : false);
        }
        
        try  {
            // Handle the situation when subTree checking is needed
            SearchParameters sp = new SearchParameters();
            sp.setScope(SearchParameters.SUBTREE_SCOPE);
            
            // Finds the container entries of these five classes at or below baseContainer that
            // carry an eracl value. Containers without stored rights are never fetched.
            String filter="(|(objectclass=erOrganizationItem)(objectclass=erLocationItem)"  +
			  "(objectclass=erBPOrgItem)(objectclass=erOrgUnitItem)(objectclass=erSecurityDomainItem))";
            filter = "(&("+filter+")("+"eracl"+"=*))";
            
            /* Searching for all containers i.e BP & Org objects */
            traceLogger.text(Level.DEBUG_MIN, this, methodName, "Searching for containers.");
            sr = new DirectoryObjectSearch().fetch(baseContainer.getDistinguishedName(), filter, sp);
            traceLogger.text(Level.DEBUG_MIN, this, methodName, "Retrieved all the ACI containers.");
            if(sr!=null){
                SearchResultsIterator resultsIt = sr.iterator();
                while(resultsIt.hasNext()) {
                    DirectoryObjectEntity child = (DirectoryObjectEntity)resultsIt.next();
                    // recurse false makes extractContainerACIInfo use getContainerAccessRights for
                    // each found container, instead of the map lookup used in the base-only case.
                    numRights += extractContainerACIInfo(child, targetClasses, userRoles, aciAttributes, aciPrincipals, false);
                    
                    // No need to call itself for the group test again
                    if(!isACIGroupMember && (aciPrincipals != null)) {
                        // Once membership is found, the local aciPrincipals reference is set to
                        // null. Later containers then neither test roles nor add principals, while
                        // the caller's collection keeps what was added up to that point.
                        isACIGroupMember = aciPrincipals.contains(new Boolean("true"));
                        if(isACIGroupMember) {
                            // No need to test other Group values if one of them returns true
                            aciPrincipals = null;
                        }
                    }
                }
            }
        } catch (ModelCommunicationException e) {
            // Search failures are logged, and the membership found so far is returned.
            traceLogger.exception(Level.DEBUG_MIN, methodName, e.getMessage(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, methodName, e.getMessage(), e);
        } catch (PartialResultsException e) {
            traceLogger.exception(Level.DEBUG_MIN, methodName, e.getMessage(), e);
        } finally {            
            // Results are closed in finally, even after an exception; a failure while closing is
            // ignored.
            if(sr!=null){
                try {
                	sr.close();	
                }catch(Throwable t){
                }
            }
        }
        
        traceLogger.text(Level.DEBUG_MIN, this, methodName, "Number of Access Rights parsed - "+numRights);
        return isACIGroupMember;
    }
    
    /**
     * Returns the number of rights examined. When aciAttributes is given, it receives every
     * attribute name from each right's filter as the parser returns it, not lower-cased as
     * filterIsApplicable does. When aciPrincipals is given, it receives Boolean true once a right
     * lists one of the user's roles, and before that the principal names of each right. It can
     * therefore hold a mix of strings and one Boolean marker.
     */
    private int extractContainerACIInfo(DirectoryObjectEntity container, Collection targetClasses, Collection userRoles, Collection aciAttributes, Collection aciPrincipals, boolean recurse) {
        
        int numRights = 0;
        AccessControlList instance = AccessControlList.getInstance();
        Collection accessRights = null;
        String methodName = "extractContainerACIInfo";
            
        // recurse true flattens the container-to-rights map from AccessControlList.getAccessRights
        // into one list.
        if(recurse) {
            Map m = instance.getAccessRights(container, targetClasses);
            accessRights = new ArrayList(1);
            Iterator it = m.keySet().iterator();
            while(it.hasNext()) {
                accessRights.addAll((Collection)m.get(it.next()));
            }
        } else {
            accessRights = instance.getContainerAccessRights(container, targetClasses);
        }
        
        boolean isACIGroupMember = false;
        if(accessRights != null) {
            AccessRight ar = null;
            Iterator it = accessRights.iterator();
            while(it.hasNext()) {
                ar = (AccessRight) it.next();

                // Parse the ACI attributes
                if(aciAttributes != null) {
                    String filter = ar.getFilter();
                    // Blank filters are skipped. A filter that fails to parse is logged and
                    // contributes no attribute names.
                    if((filter != null) && !(filter.trim().length() == 0)) {
                        try {
                            LdapFilterInterpreter interpreter = new LdapFilterInterpreter(filter);
                            FilterStatement statement = interpreter.statement;
                            if (statement != null) {
                                Collection attributes = null;
                                attributes = statement.getAttributeNames();
                                if (attributes!=null) {
                                    aciAttributes.addAll(attributes);
                                }
                            }
                        } catch(LdapFilterRecognitionException e) {
                            traceLogger.exception( Level.DEBUG_MAX, methodName, e.getMessage(), e);
                        } catch (FilterEvaluationException e) {
                            traceLogger.exception( Level.DEBUG_MAX, methodName, e.getMessage(), e);
                        }
                    }
                }
                
                // Get the roles of the principal attribute and parse them to
                // establish whether the user is a member of group or not
                if(!isACIGroupMember && (aciPrincipals != null)) {
                    Collection roleDns = ar.getRoles();
                    if((roleDns != null) && !roleDns.isEmpty()) {
                        if((userRoles != null) && !userRoles.isEmpty()) {
                            Iterator roleIt = roleDns.iterator();
                            DistinguishedName roleDN;
                            while(roleIt.hasNext()) {
                                roleDN = new DistinguishedName((String) roleIt.next());    
                                // userRoles holds DistinguishedName values, so each role string
                                // from the right is parsed before the contains test.
                                if(userRoles.contains(roleDN)) {
                                    traceLogger.text(Level.DEBUG_MAX, this, methodName, "User is member of ACI group - "+roleDN);
                                    isACIGroupMember = true;
                                    aciPrincipals.add(new Boolean("true"));
                                    break;
                                }
                            }
                        }
                    }
                    
                    // If user hasn't yet been determined to be member of AC Group
                    // provide the situation where ONLY the principals are returned
                    if(!isACIGroupMember) {
                        Collection arPrincipals = ar.getPrincipals();
                        if((arPrincipals != null) && !arPrincipals.isEmpty()) {
                            aciPrincipals.addAll(arPrincipals);
                        }
                    }
                }
                numRights++;
            }
        }
        
        return numRights;
    }

}
