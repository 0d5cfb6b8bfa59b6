/*
 * Applies an SDO change summary to a destination data graph, handling every created object first
 * and then every deleted one, skipping those typed "Container". For each object, getContainer
 * resolves where it lives, and setProperties recursively finds or creates the matching target
 * object, attaches it to its parent and copies the source's properties into it. Resolved objects
 * are cached in updatedObjects under a globalid+name+type key, so later references reuse them.
 * Role, dynamic role, provisioning policy and host selection policy objects are also recorded by
 * DN and type in a separate change summary, which getChangeSummary exposes after update has run.
 */
package com.ibm.itim.sdo.store;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleSearch;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicy;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicySearch;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.impl.MutableChangeSummary;
import com.ibm.itim.sdo.store.itim.model.ITIMContainedObject;
import com.ibm.itim.sdo.store.itim.model.ITIMDynamicRole;
import com.ibm.itim.sdo.store.itim.model.ITIMHostSelectionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMHostedService;
import com.ibm.itim.sdo.store.itim.model.ITIMIdentityPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMPasswordPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMProvisioningPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMRole;
import com.ibm.itim.sdo.store.itim.model.ITIMService;
import com.ibm.itim.sdo.store.itim.model.ITIMSystemRole;
import com.ibm.itim.sdo.store.itim.model.ITIMWorkflowDefinition;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMObjectContainer;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMTenantContainer;
import com.ibm.itim.sdo.util.PropertyTypeAndDataObjectResolver;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateOperation {
	/**
	 * Receives one progress event per processed object that is not of type "operations"; may be
	 * null, in which case no events are sent.
	 */
	private StoreEventListener listener;
	/**
	 * Set by update and read by every helper, so the private methods rely on update having been
	 * called first.
	 */
	private MutableChangeSummary changeSummary;
	/**
	 * Logging on this summary is begun by each update call but never ended here; it collects plain
	 * maps holding "dn" and "type" entries.
	 */
	private MutableChangeSummary provisioningChangeSummary = new MutableChangeSummary();
	/**
	 * Message key used when setProperties fails; its arguments are the object name, its type and
	 * the container name.
	 */
	private final static String OBJECT_NOT_FOUND = "com.ibm.itim.sdo.store.OBJECT_NOT_FOUND";
	/**
	 * For example, the name "r1" with dump text "x" formats to "<r1>x</r1>".
	 */
	private static final String TAG_FORMAT = "<{0}>{1}</{0}>";
	private static final String CHILDREN = "children";
	// This ArrayList contains all the ITIM primitive data types; for any other data type we create a
	// BasicDataObject
	public static ArrayList primitiveTypes = new ArrayList();
	static
	{
		primitiveTypes.add(String.class);
		primitiveTypes.add(Boolean.class);
		primitiveTypes.add(Long.class);
		primitiveTypes.add(Float.class);
		primitiveTypes.add(Double.class);
		primitiveTypes.add(Short.class);
		primitiveTypes.add(Character.class);
		primitiveTypes.add(Integer.class);
		primitiveTypes.add(byte[].class);
		primitiveTypes.add(Document.class);
		primitiveTypes.add(Node.class);
		primitiveTypes.add(AttributeValue.class);
	}
	
	private static String CLASS_NAME = UpdateOperation.class.getName();
	private static PDLogger traceLogger = JLogUtil.getTraceLogger(UpdateOperation.class);
	/**
	 * Maps an object identifier to the underlying object already resolved during this update;
	 * cleared when update finishes.
	 */
	private Map updatedObjects =  new HashMap();
	/**
	 * Fetched lazily from the change summary on first use; after being cleared at the end of
	 * update it stays non-null, so it is not fetched again.
	 */
	private Set deletedObjKeys = null;
	/**
	 * One event instance reused for every notification; its step counter keeps growing across
	 * objects and across update calls.
	 */
	private StoreProgressEvent event = new StoreProgressEvent();
	/**
	 * Destination graph whose root object is the starting point for container resolution.
	 */
	private DataGraph to;

	public UpdateOperation(StoreEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Each created or deleted object's "type" string is also used as the property name on its
	 * container, so both "type" and "name" must be non-null or a NullPointerException is raised.
	 * The same graph passed in is returned after being modified in place.
	 */
	public DataGraph update(MutableChangeSummary changeSummary, DataGraph to) throws SDOException {
		String METHOD_NAME = "update";

		this.changeSummary = changeSummary;
		// Recording provisioning policy specific created/deleted
		provisioningChangeSummary.beginLogging();
		// get list of objects created
		List createdList = this.changeSummary.getCreated();
		// get list of objects deleted
		List deletedList = this.changeSummary.getDeleted();
		this.to = to;
		int createdListSize = createdList.size();
		for (int i=0; i < createdListSize ; i++) {
			DataObject obj = (DataObject)createdList.get(i);
			String type = obj.getString("type");
			if(!type.equalsIgnoreCase("Container")){
				String name = obj.getString("name");
				name = name.toLowerCase();
				// For example, erglobalid "123", name "Admin" and type "role" give the key
				// "123adminrole".
				String dataObjectIdentifier = getDataObjectIdentifier(obj, name, type);
				DataObject container = getContainer(obj,dataObjectIdentifier);
				try{
					setProperties(obj,container,type,null);
				} catch(SDOException e){
					// The original SDOException is replaced by one naming the object and its
					// container, keeping only the original cause.
					throw new SDOException(OBJECT_NOT_FOUND, new String[]{name,type,container.getString("name")}, e.getCause());
				} catch (RuntimeException re) {
					// Before rethrowing, the failing object's dump is traced wrapped in tags named
					// after the object, to help locate the bad input.
					if (obj instanceof BasicDataObject) {
						BasicDataObject alias = (BasicDataObject) obj;
						String msg = MessageFormat.format(TAG_FORMAT, name, alias.dumpObj());
						traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, msg);
					}
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, re);
					throw re;
				}
				// Objects of type "operations" are applied but do not advance the progress step.
				if(!type.equalsIgnoreCase("operations")) {
					event.setCurrentStep(event.getCurrentStep() + 1);
					event.setEventType(2);
					notifyListeners(event);
				}
			}
		}
		// Deletions follow the same steps as creations; setProperties tells them apart through the
		// change summary.
		int deletedListSize = deletedList.size();
		for (int i=0; i < deletedListSize; i++) {
			DataObject obj = (DataObject)deletedList.get(i);
			String type = obj.getString("type");
			if(!type.equalsIgnoreCase("Container")){
				String name = obj.getString("name");
				name = name.toLowerCase();
				String dataObjectIdentifier = getDataObjectIdentifier(obj, name, type);
				DataObject container = getContainer(obj,dataObjectIdentifier);
				try{
					setProperties(obj,container,type,null);
				} catch(SDOException e){
					throw new SDOException(OBJECT_NOT_FOUND, new String[]{name,type,container.getString("name")}, e.getCause());
				}
				if(!type.equalsIgnoreCase("operations")) {
					event.setCurrentStep(event.getCurrentStep() + 1);
					event.setEventType(2);
					notifyListeners(event);
				}
			}
		}
		// Only the incoming summary's logging is ended; the provisioning summary keeps logging.
		this.changeSummary.endLogging();
		// clearing map for the memory
		updatedObjects.clear();
		if (deletedObjKeys!=null) {
			deletedObjKeys.clear();
		}
		return to;
	}

	private String getType(DataObject obj){
		return obj.getString("type");
	}

	/**
	 * Builds the lookup key: the erglobalid attribute when present and not the text "null", then
	 * the name, then the type. With no globalid, name "admin" and type "role" give "adminrole".
	 */
	private String getDataObjectIdentifier(DataObject obj, String name, String type) {
		DataObject attributes = obj.getDataObject("attributes");
		StringBuffer key = new StringBuffer();
		if(attributes != null) {
			String globalid = attributes.getString("erglobalid");
			if(globalid != null && !(globalid.equals("null"))){
				key.append(globalid);
			}
		}
		key.append(name).append(type);
		// eg. globalid+name+type
		return key.toString();
	}

	/**
	 * Resolves the target container in one of two ways. If the change summary holds a container DN
	 * for the identifier, that entry is looked up and wrapped. Otherwise the source's container
	 * chain is walked from the outermost entry down, starting at the graph root and descending
	 * into the child whose name matches. An object with no container chain resolves to the graph
	 * root.
	 */
	private DataObject getContainer(DataObject src,String dataObjectIdentifier) throws SDOException {
		DataObject container = null;
		SearchResults destContainers = null;
		String DN = this.changeSummary.getContainerDN(dataObjectIdentifier);
		try{
			if(DN != null){
				//Obtain the object using search
				OrganizationalContainerSearch search = new OrganizationalContainerSearch();
				OrganizationalContainerEntity entity = search.lookup(new DistinguishedName(DN));
				Object obj = null;
				// Check whether this container is an OrganizationalContainer or ObjectContainer
				if(DN.indexOf("erglobalid") == -1) { //ObjectContainer's are having erglobalid in them which allows to differentiate
					obj = new ITIMTenantContainer((OrganizationalContainer)entity.getDirectoryObject());
				} else {
					obj = new ITIMObjectContainer((OrganizationalContainer)entity.getDirectoryObject());
				}
				container = new BasicDataObject(obj);
			}else{
				ArrayList srcContainers = new ArrayList();
				populateContainers(srcContainers,src);
				if(srcContainers.size()>0){
					// we need to populate the DataObjects from the hierarchy, thus list should be reversed
					Collections.reverse(srcContainers);
					for(int i=0;i<srcContainers.size();i++){
						DataObject containerSrc = (DataObject) srcContainers.get(i);
						if(container == null){
							// The outermost source container is mapped to the graph root itself,
							// without comparing names.
							container = to.getRootObject();
						}else{
							BasicDataObject bdo = null;
							if(container instanceof BasicDataObject){
								bdo = (BasicDataObject) container;
							}
							if(destContainers != null)
							{
								// Results from the previous level are closed before the next
								// level's children are fetched; the last set is closed in the
								// finally block.
								destContainers.close();
							}
							destContainers = bdo.getSearchResults(CHILDREN);
							if(destContainers != null)
							{
								SearchResultsIterator itr = destContainers.iterator();
								String srcContainerName = containerSrc.getString("name");
								while(itr.hasNext()){
									OrganizationalContainer orgCon = null;
									ITIMOrganizationContainer ITIMOrgCon = null;
									DistinguishedName containerDN = null;
									Object obj = itr.next();
									// The organization container comes from the current parent,
									// not from the child; when it is null, every child at this
									// level is skipped.
									ITIMOrgCon = PropertyTypeAndDataObjectResolver.getITIMOrgCon(bdo);
									if(ITIMOrgCon!= null)
									{
										orgCon = ITIMOrgCon.containerObject();
										if(orgCon!=null)
											containerDN = orgCon.getDistinguishedName();
									}
									else
									{
										continue;
									}
									DataObject containerDest = PropertyTypeAndDataObjectResolver.getRespectiveBDO(CHILDREN, obj, containerDN,ITIMOrgCon.loadLists());
									// There is no break, so the last child with a matching name
									// wins; when none matches, container stays at the parent level
									// and the next level searches that same parent again.
									if(containerDest != null && srcContainerName.equalsIgnoreCase(containerDest.getString("name"))){
										container = containerDest;
									}
								}
							}
						}
					}
				}else{
					container = to.getRootObject();
				}
			}
		}catch(Exception e)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "getContainer", e, e.getMessage());
			// Any failure, including a lookup or cast error, is rethrown as an SDOException
			// carrying the original message.
			throw new SDOException(e.getMessage(), e);
		}finally
		{
			if(destContainers != null)
			{
				destContainers.close();
			}
		}
		return container;
	}

	/**
	 * Finds an existing directory object through the DN the change summary holds for the key,
	 * choosing the search class by type without regard to case. It returns null when there is no
	 * DN, when the type is not one of those listed, or when the lookup throws, since exceptions
	 * are only traced.
	 */
	private Object lookupObject(String key,String type){
		Object itimObject = null;
		DistinguishedName DN = this.changeSummary.getObjectDN(key);
		try{
			if(DN != null){
				if(type.equalsIgnoreCase("service")){
					ServiceSearch search = new ServiceSearch();
					Service service = (Service)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMService(service);
				}else if(type.equalsIgnoreCase("provisioningpolicy")){
					ProvisioningPolicySearch search = new ProvisioningPolicySearch();
					ProvisioningPolicy policy = (ProvisioningPolicy)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMProvisioningPolicy(policy);
				}else if(type.equalsIgnoreCase("identitypolicy")){
					IdentityPolicySearch search = new IdentityPolicySearch();
					IdentityPolicy policy = search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMIdentityPolicy(policy);
				}else if(type.equalsIgnoreCase("passwordpolicy")){
					PasswordPolicySearch search = new PasswordPolicySearch();
					PasswordPolicy policy = (PasswordPolicy)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMPasswordPolicy(policy);
				}else if(type.equalsIgnoreCase("hostSelectionPolicy")){
					HostSelectionPolicySearch search = new HostSelectionPolicySearch();
					HostSelectionPolicy policy = search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMHostSelectionPolicy(policy);
				}else if(type.equalsIgnoreCase("dynamicrole")){
					DynamicRoleSearch search = new DynamicRoleSearch();
					DynamicRole role = (DynamicRole)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMDynamicRole(role);
				}else if(type.equalsIgnoreCase("workflowDefinition")){
					CustomProcessSearch  search = new CustomProcessSearch ();
					CustomProcess  process = (CustomProcess) search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMWorkflowDefinition (process);
				}else if(type.equalsIgnoreCase("hostedservice")){
					// Hosted services are looked up through the plain service search and then cast
					// to the hosted type.
					ServiceSearch search = new ServiceSearch();
					HostedService  service = (HostedService)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMHostedService(service);
				}else if(type.equalsIgnoreCase("role")){
					RoleSearch  search = new RoleSearch();
					Role  role = (Role)search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMRole (role);
				}else if(type.equalsIgnoreCase("systemRole")){
					SystemRoleSearch  search = new SystemRoleSearch();
					SystemRole  systemRole = search.lookup(DN).getDirectoryObject();
					itimObject = new ITIMSystemRole (systemRole);
				}
			}
		}catch(Exception e)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "lookupObject", e, e.getMessage());
		}
		return itimObject;
	}

	/**
	 * Recursively appends the container, the container's container and so on, stopping at the
	 * first missing one.
	 */
	private void populateContainers(List list,DataObject obj){
		DataObject container = obj.getDataObject("container");
		if(container != null){
			list.add(container);
			populateContainers(list,container);
		}
	}

	// Finds or creates the object matching src, sets it as strProperty of parent and copies src's properties into it
	private void setProperties(DataObject src, DataObject parent,
							   String strProperty, List listProperty) throws SDOException {
		// When true, the target was already resolved earlier, so its properties are not copied
		// again and its container is not updated.
		DataObject objCreated = null;
		boolean alreadyUpdated = false;
		DataObject container = null;
		String dataObjectIdentifier = null;
		String srcName = src.getString("name");
		String srcType = src.getString("type");

		// If either name or type is missing, the identifier stays null, and the cache lookup and
		// the container searches below are skipped.
		if(srcName != null && srcType != null) {
			srcName = srcName.toLowerCase();
			dataObjectIdentifier = getDataObjectIdentifier(src, srcName, srcType);
		}

		// Created source: reuse a cached object, else an existing directory object found by DN,
		// else a new child under the parent's property.
		if(changeSummary.isCreated(src)) 
		{
			objCreated = readFromUpdatedObjectsMap(src,srcName,srcType);
			if(objCreated!= null)
			{
				alreadyUpdated = true;
			}
			else
			{
				Object itimObject = lookupObject(dataObjectIdentifier,srcType);
				if(itimObject != null){
					objCreated = new BasicDataObject(itimObject);
					alreadyUpdated = true;
				}else{
					objCreated = parent.createDataObject(strProperty);
				}
			}
		}
		else if(this.changeSummary.isDeleted(src)) 
		{
			objCreated = readFromUpdatedObjectsMap(src,srcName,srcType);
			if(objCreated!= null)
			{
				alreadyUpdated = true;
			}else if(objCreated == null)
			{
				// Attribute or USE relationship only, else Role relationships get deleted if they are having dynamic roles as their members.
				if(listProperty == null && !(parent.get("") instanceof ITIMOrganizationContainer) && parent.getType().getProperty(strProperty).isMany())
				{
					// Starting from the parent's current list means that the set call below
					// appends to the relationship rather than replacing it.
					listProperty = (List)parent.get(strProperty);
				}
				if(srcName != null && srcType != null)
				{
					Object itimObject = lookupObject(dataObjectIdentifier,srcType);
					if(itimObject != null){
						objCreated = new BasicDataObject(itimObject);	
						// Records the object in the provisioning summary as deleted when it is one
						// of the four tracked types and its key is among the deleted keys.
						storeOldValues(objCreated, srcType, dataObjectIdentifier);
					}else{
						// Without a DN, the object is searched by name in the container's list for
						// its type; if none matches, objCreated stays null and the parent is not
						// changed.
						container = getContainer(src,dataObjectIdentifier);
						if(container != null){
							// searching the list of objects contained by container for the object with the source name
							List objects = container.getList(srcType);
							if(objects !=null){
								for(int i=0;i<objects.size();i++){
									DataObject fromList  = (DataObject) objects.get(i);
									if((fromList.getString("name")).equalsIgnoreCase(srcName)){
										objCreated = fromList;
										storeOldValues(objCreated, srcType, dataObjectIdentifier);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Any other source is treated as an existing object; the container search below runs
			// even after a cache hit and may replace the cached result with a fresh match.
			objCreated = readFromUpdatedObjectsMap(src,srcName,srcType);
			if(objCreated!= null)
			{
				alreadyUpdated = true;
			}
			if(srcName != null && srcType != null) {
				container = getContainer(src,dataObjectIdentifier);

				if(container != null){

					// Search-result relationships are iterated entity by entity, and each entity
					// is converted to a data object before its name is compared; the results are
					// always closed in the finally block.
					if(PropertyTypeAndDataObjectResolver.isOfSearchResultsType(srcType)){
						SearchResults searchResults = null;
						try
						{
							BasicDataObject bdo = null;
							if(container instanceof BasicDataObject){
								bdo = (BasicDataObject) container;
							}
							searchResults = bdo.getSearchResults(srcType);
							if(searchResults != null)
							{
								// Looping through the search results
								SearchResultsIterator iterator = searchResults.iterator();
								while(iterator.hasNext())
								{
									Object entity = iterator.next();
									DataObject dataObject = PropertyTypeAndDataObjectResolver.getRespectiveBDO(srcType,entity);
									if(dataObject!=null && dataObject.getString("name").equalsIgnoreCase(srcName))
									{	
										objCreated = dataObject;
										storeOldValues(objCreated, srcType, dataObjectIdentifier);
										alreadyUpdated = true;
										addToUpdatedObjectsMap(src,objCreated);
										break;
									}
								}
							}
						}catch (PartialResultsException pre)
						{
							// A partial result aborts the whole operation as an SDOException.
							throw new SDOException(pre.getMessage(), pre);
						}finally
						{
							if(searchResults !=null)
							{
								searchResults.close();
							}
						}
					}else  // for relationships that are not search results
					{
						List objects = container.getList(srcType);
						if(objects != null){
							int noOfObjects = objects.size();
							for(int i=0;i<noOfObjects;i++){
								DataObject fromList  = (DataObject) objects.get(i);
								if((fromList.getString("name")).equalsIgnoreCase(srcName)){
									objCreated = fromList;
									storeOldValues(objCreated, srcType, dataObjectIdentifier);
									alreadyUpdated = true;
									addToUpdatedObjectsMap(src,objCreated);
									break;
								}
							}
						}							
					}
				}}
			if(objCreated == null){
				// When nothing matches by name, a new child is created under the parent, just as
				// for a new object.
				objCreated = parent.createDataObject(strProperty);
			}
		}
		Object baseObject = null;
		if(objCreated != null){
			baseObject = objCreated.get("");
			// For a many-valued property the object is added only if not already present, and the
			// whole list is set back, so repeated references produce no duplicates.
			if(parent.getType().getProperty(strProperty).isMany()){
				if (listProperty == null) {
					listProperty = new ArrayList();
				}
				if (!listProperty.contains(baseObject))	{
					listProperty.add(baseObject);
				}
				parent.set(strProperty, listProperty);
			} else {
				parent.set(strProperty, baseObject);
			}
			if(!alreadyUpdated)
			{
				Type objCreatedType = objCreated.getType();
				List properties = objCreatedType.getProperties();
				int noOfProperties = properties.size();
				// If the target type declares no properties, the source type's properties are
				// walked; their lookups on the target type then give null, so each is copied as a
				// plain value.
				if (noOfProperties == 0) {
					properties = src.getType().getProperties();
					noOfProperties = properties.size();
				}
				for (int i=0;i<noOfProperties;i++) {
					Property property = (Property)properties.get(i);
					String propertyName = property.getName();
					// Children and container are skipped so the copy never walks back up the
					// hierarchy or down into nested containers.
					if(!propertyName.equalsIgnoreCase(CHILDREN) && !propertyName.equalsIgnoreCase("container")){
						Property prop = objCreatedType.getProperty(propertyName);
						Class propertyClass = null;
						if(prop!=null)
						{
							propertyClass = prop.getType().getInstanceClass();
						}
						if(propertyClass != null && !primitiveTypes.contains(propertyClass)) {
							// Property is not of type String or primitive or AttributeValue or Node or
							// Document (DataObjects Look up again)
							DataObject objSrc = src.getDataObject(propertyName);
							if(objSrc!=null)
							{	
								Object srcObject = objSrc.get("");
								if(property.isMany() && srcObject instanceof List){
									List objects = (List)srcObject;
									// A single holder list is shared across elements, so each
									// recursive call appends to it, and the parent property ends
									// up holding every element.
									ArrayList listHolder = new ArrayList();
									int objectsSize = objects.size();
									for(int j=0;j <objectsSize;j++){
										Object obj = objects.get(j);
										DataObject dataObject = null;
										if(!(obj instanceof DataObject)){
											dataObject = new BasicDataObject(obj);
										}else{
											dataObject = (DataObject)obj;
										}
										setProperties(dataObject,objCreated, propertyName, listHolder);
									}
								}else{
									setProperties(objSrc,objCreated, propertyName, null);
								}
							}
						}  else if(propertyClass == null || primitiveTypes.contains(propertyClass)) {
							try{
								if(property.isMany())
								{
									// Each element of a many-valued source is expected to be a
									// data object holding a value under the same property name;
									// null values are dropped, and an empty result leaves the
									// target unchanged.
									List srcListValues = (List)src.get(property);
									List values = new ArrayList();
									int srcListValuesSize = srcListValues.size();
									for(int k=0; k< srcListValuesSize; k++)
									{
										DataObject value = (DataObject)srcListValues.get(k);
										Object propertyValue = value.get(propertyName);
										if (propertyValue != null) {
											values.add(propertyValue);
										}
									}
									if(values.size() > 0)
									{
										objCreated.set(property, values);
									}
								}else
								{
									objCreated.set(property, src.get(property));
								}
							}catch(Exception e){
								// Any failure while copying, such as a cast error, leaves the
								// property set to an empty string.
								objCreated.set(property,"");
							}   
						} 
					}
				}
			}
			// Now we update the created object with its container.
			if(baseObject instanceof ITIMContainedObject && !alreadyUpdated) {
				String isHelperObject = src.getString("isHelperObject");
				//Checking whether it is helper object or not.
				if(isHelperObject != null && isHelperObject.equals("false")) {
					ITIMContainedObject updatableObject = (ITIMContainedObject)baseObject;
					Object parentObject = parent.get("");
					// The parent's own container is preferred; the resolved container is consulted
					// next, and when it is set it also triggers an update.
					if(parentObject instanceof ITIMObjectContainer){
						updatableObject.update(((ITIMObjectContainer)parentObject).containerObject());
					}else if(parentObject instanceof ITIMTenantContainer){
						updatableObject.update(((ITIMTenantContainer)parentObject).containerObject());
					}else if(container == null){
						container = getContainer(src,dataObjectIdentifier);
					}
					if(container != null){
						Object containerObject = container.get("");
						if(containerObject instanceof ITIMObjectContainer){
							updatableObject.update(((ITIMObjectContainer)containerObject).containerObject());
						}else if(containerObject instanceof ITIMTenantContainer){
							updatableObject.update(((ITIMTenantContainer)containerObject).containerObject());
						}
					}
					// Cached so later references to the same object reuse it instead of creating
					// it again.
					addToUpdatedObjectsMap(src,objCreated);
				}
			}
		}
	}

	/**
	 * Applies only to roles, dynamic roles, provisioning policies and host selection policies
	 * whose key is in the deleted set. For example, a deleted role is recorded as a map with its
	 * DN under "dn" and "role" under "type".
	 */
	private void storeOldValues(DataObject obj, String strProperty, String key) {
		if(strProperty.equalsIgnoreCase("role") || 
				strProperty.equalsIgnoreCase("dynamicrole") || 
				strProperty.equalsIgnoreCase("provisioningpolicy") ||
				strProperty.equalsIgnoreCase("hostSelectionPolicy") )
		{
			HashMap map = new HashMap();
			if (deletedObjKeys==null) {
				deletedObjKeys = changeSummary.getDeletedObjectKeys();
			}
			if (deletedObjKeys.contains(key)) { 
				String DN = ((ITIMContainedObject)obj.get("")).ObjectDN().getAsString();
				map.put("dn",DN);
				map.put("type",strProperty);
				BasicDataObject newObj = new BasicDataObject(map);
				provisioningChangeSummary.setDeleted(newObj);
			}
		}
	}

	/**
	 * For the four tracked types whose key is not in the deleted set, records the object's DN and
	 * type as created in the provisioning summary. Provisioning policies are then not cached here;
	 * their DN is registered in the change summary instead, so a later lookupObject finds them by
	 * DN. Any other type is cached, and the first entry for a key is kept.
	 */
	private void addToUpdatedObjectsMap(DataObject src,DataObject objCreated)
	{
		String name = src.getString("name");
		name = name.toLowerCase();
		String type = src.getString("type");
		String key = getDataObjectIdentifier(src,name,type);
		if(type.equalsIgnoreCase("role") ||
				type.equalsIgnoreCase("dynamicrole") ||
				type.equalsIgnoreCase("provisioningpolicy") ||
				type.equalsIgnoreCase("hostSelectionPolicy"))
		{
			if (deletedObjKeys==null)
				deletedObjKeys = changeSummary.getDeletedObjectKeys();
			// not to backup if the objects have been deleted, otherwise we backup the objects only if they have been created
			if (!deletedObjKeys.contains(key)) {
				HashMap map = new HashMap();
				String DN = ((ITIMContainedObject)objCreated.get("")).ObjectDN().getAsString();
				map.put("dn",DN);
				map.put("type",type);
				BasicDataObject newObj = new BasicDataObject(map);
				provisioningChangeSummary.setCreated(newObj);
			}}
		if(!type.equalsIgnoreCase("ProvisioningPolicy"))
		{
			if(!updatedObjects.containsKey(key)){
				updatedObjects.put(key,objCreated.get(""));
			}}else{
				DistinguishedName dn =((ITIMContainedObject)objCreated.get("")).ObjectDN();
				changeSummary.addObject(key, dn);
			}
	}

	/**
	 * Returns a new wrapper around the cached object for the source's key, or null when name or
	 * type is missing or the key is not cached.
	 */
	private DataObject readFromUpdatedObjectsMap(DataObject src,String name,String type)
	{
		DataObject objCreated = null;
		if(name != null && type != null) {
			String key = getDataObjectIdentifier(src,name,type);
			Object obj = updatedObjects.get(key);
			if(obj != null)
			{
				objCreated = new BasicDataObject(obj);
			}
		}
		return objCreated;
	}

	/**
	 * Returns the provisioning summary filled during update, not the summary that was passed in.
	 */
	public ChangeSummary getChangeSummary() {
		return this.provisioningChangeSummary;
	}

	/**
	 * Throws the event's own exception when the listener answers ABORT_EXCEPTION; any other answer
	 * lets processing continue.
	 */
	private void notifyListeners(StoreEvent e) throws SDOException {
		// notify all listeners, throw exception if so instructed.
		if (this.listener != null && this.listener.handleEvent(e) == StoreEventAction.ABORT_EXCEPTION) {
			throw e.getException();
		}
	}
}
