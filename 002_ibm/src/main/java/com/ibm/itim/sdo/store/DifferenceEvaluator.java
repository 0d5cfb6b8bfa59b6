/*
 * Compares one source container's object-valued properties with the same properties of a
 * destination container and records each object's outcome in the shared DifferenceOperation.
 * evaluate picks which properties to compare; validateProperty then loads the source list and
 * builds a lower-cased-name map of the destination entries. It passes each source object to
 * addToDeleted when its name is in that map and to addToCreated when it is not. It also maps each
 * named, typed source object to the destination container's DN. Identity policy objects are queued
 * in the FunctionalEvaluator's map under that DN for a later evaluation step.
 */
package com.ibm.itim.sdo.store;

import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMContainedObject;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;
import com.ibm.itim.sdo.store.xml.NodeReference;
import com.ibm.itim.sdo.util.PropertyTypeAndDataObjectResolver;
import com.ibm.itim.sdo.util.TypeMapper;
import com.ibm.log.PDLogger;

import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the common class used by the DifferenceOperation to evaluate and vaildate the DataObjects under a given directory Container.
 *
 * <p>
 * This object is used for determining the difference between two DataObjects, collects their differences and add into the ChangeSummary. 
 * @see com.ibm.itim.sdo.impl.MutableChangeSummary
 * @see FunctionalEvaluator
 */
public class DifferenceEvaluator {

    /**
     * The source and destination container objects being compared; operation supplies the change
     * summary, the created and deleted identifier sets and the FunctionalEvaluator, all shared by
     * every evaluator of one run.
     */
    private DataObject srcObj;
    private DataObject destObj;
    private DataGraph destination;
    private DifferenceOperation operation;
    private static PDLogger logger = JLogUtil.getTraceLogger(DifferenceEvaluator.class);

    /**
     * Constructor
     */
    public DifferenceEvaluator(DataObject srcObj, DataObject destObj, DataGraph destination,
            DifferenceOperation operation) {
        this.srcObj = srcObj;
        this.destObj = destObj;
        this.destination = destination;
        this.operation = operation;
    }

    /**
     * The Method evaluates and check if srcObj contains the destObj as and when the validator is called by the DifferenceOperation.
     *
     * @throws SDOException
     * 
     * @see DifferenceOperation#validateContainers(DataObject, DataObject)
     */
    public void evaluate() throws SDOException {
        // Properties come from the destination's type, so a property defined only on the source
        // type is never compared.
        List properties = destObj.getType().getProperties();
        if (properties != null) {
            int size = properties.size();
            for (int i = 0; i < size; i++) {
                Property property = (Property) properties.get(i);
                String name = property.getName();
                // Nested containers are compared through DifferenceOperation.validateContainers,
                // which recurses over "children", so these two properties are not walked here.
                if (name.equalsIgnoreCase("container") || name.equalsIgnoreCase("children")) {
                    continue;
                }
                Type type = property.getType();
                if (!isPrimitive(name, type)) {
                    validateProperty(name);
                }
            } // end for
            properties = null;
        }
    }

    /**
     * The two attribute bags count as primitive, so their contents are never compared as object
     * lists.
     */
    private boolean isPrimitive(String name, Type type) {
        return (name.equals("attributes") || name.equals("accountAttributes") || TypeMapper.isPrimitive(type));
    }

    /**
     * Example: source holds "Alice" and "Bob" while the destination map holds "alice". "alice" is
     * found, so Alice goes to addToDeleted. Bob goes to addToCreated, or raises OBJECT_NOT_FOUND
     * if he is flagged as a helper object.
     */
    private void validateProperty(String propertyName) throws SDOException {
        FunctionalEvaluator functionalEvaluator = operation.getFunctionalEvaluator();
        List srcObjects = getList(srcObj, propertyName);
        int srcSize = srcObjects.size();
        // With an empty source list the destination list is never fetched and nothing is recorded
        // for this property.
        if (srcSize > 0) {
            List listDestObjects = getList(destObj, propertyName);
            Map destObjectsHM = getMap(listDestObjects, propertyName);
            listDestObjects.clear();
            listDestObjects = null;
            for (int i = 0; i < srcSize; i++) {
                DataObject object = (DataObject) srcObjects.get(i);
                String srcName = object.getString("name");
                // Lower-casing matches the lower-cased keys built by getMap, so the name lookup
                // ignores case.
                srcName = srcName != null ? srcName.toLowerCase() : null;
                String srcType = object.getString("type");
                DataObject identityPolicyDataObject = null;
                // An object lacking a name or type is skipped entirely, including the container DN
                // mapping below.
                if (srcName == null || srcType == null) {
                    continue;
                }
                // The identifier is erglobalid (when present and not the text "null") followed by
                // name and type. Without erglobalid, name "alice" with type "person" gives
                // "aliceperson".
                String doId = DifferenceOperation.getDataObjectIdentifier(object, srcName, srcType);
                // Identifiers already in the created or deleted sets are not recorded again, so an
                // object seen twice produces one entry.
                if (!operation.containsInChangeSummary(doId)) {
                    if (validateObject(destObjectsHM, srcName)) {
                        operation.addToDeleted(object, doId);
                        // The map value is the destination entry's DN, which is null when that
                        // entry was not an ITIMContainedObject; only a non-null value is stored.
                        if (destObjectsHM.get(srcName) != null) {
                            operation.getChangeSummary().addObject(doId, destObjectsHM.get(srcName));
                        }
                        } else {
                            String isHelperObject = object.getString("isHelperObject");
                            // A helper object must already exist in the destination. A missing one
                            // aborts the whole difference run with the source name, source type
                            // and destination container name as message tokens.
                            if(isHelperObject!=null && isHelperObject.equals("true")){//test if the helper object is missing in the destination
                                String[] tokens = new String[3];
                                tokens[0] = srcName;
                                tokens[1] = srcType;
                                tokens[2] = destObj.getString("name");
                                throw new SDOException("com.ibm.itim.sdo.store.OBJECT_NOT_FOUND",
                                    tokens);                           
                            }
                            else {
                                operation.addToCreated(object, doId);                                
                            }
                        }
                        // end if

                        if (srcType.equalsIgnoreCase("identityPolicy")) {
                            identityPolicyDataObject = object;
                        }
                    }
                // Requires the destination's wrapped value to be an ITIMOrganizationContainer; any
                // other value fails the cast.
                ITIMOrganizationContainer container = (ITIMOrganizationContainer) destObj.get("");
                    String DN = container.containerObject().getDistinguishedName().getAsString();
                    // Runs for every named, typed source object, including ones already in the
                    // change summary.
                    operation.getChangeSummary().addContainer(doId, DN);
                if (identityPolicyDataObject != null) {
                    // Policies accumulate per DN across all properties and all evaluators sharing
                    // the FunctionalEvaluator.
                    if (functionalEvaluator.getToEvaluateMap().containsKey(DN)) {
                        List<DataObject> policyList = (List<DataObject>) functionalEvaluator.getToEvaluateMap()
                                .get(DN);
                        policyList.add(identityPolicyDataObject);
                    } else {
                        List<DataObject> list = new ArrayList<DataObject>();
                        list.add(identityPolicyDataObject);
                        functionalEvaluator.getToEvaluateMap().put(DN, list);
                    }
                }
            } // end for
            srcObjects.clear();
            srcObjects = null;
            destObjectsHM.clear();
            destObjectsHM = null;
        } else {
            srcObjects = null;
        }
    }

    private void diffChildrens(DataObject object) throws SDOException {
    }

    private void populateContainers(List list, DataObject obj) {
        DataObject container = obj.getDataObject("container");
        if (container != null) {
            list.add(container);
            populateContainers(list, container);
        }
    }

    private boolean validateObject(List destObjects, String objectName) {
        if (destObjects == null || objectName == null) {
            return false;
        }
        return (destObjects.indexOf(objectName) != -1);
    }

    /**
     * Keys are lower-cased names, so objectName must already be lower-cased.
     */
    private boolean validateObject(Map destObjects, String objectName) {
        return destObjects.containsKey(objectName);
    }

    /**
     * The list is read directly when the wrapped value is a NodeReference or the property is not a
     * search-results type. Otherwise, or when that read returns null, the single object is wrapped
     * in a new list. The result is never null, and it is empty when nothing is present.
     */
    private List getList(DataObject parent, String propertyName) {
        Object obj = parent.get("");
        List objects = null;
        if ((obj != null && obj instanceof NodeReference)
                || !PropertyTypeAndDataObjectResolver.isOfSearchResultsType(propertyName.toLowerCase())) {
            objects = parent.getList(propertyName);
        }
        if (objects == null) {
            objects = new ArrayList();
            DataObject object = parent.getDataObject(propertyName);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    @SuppressWarnings("unchecked")
    private Map getMap(List listDestObjects, String propertyName)
            throws SDOException {
        // Maps each destination entry's lower-cased name to its DN, or to null when it is not an
        // ITIMContainedObject. When two entries share a name, the later one wins.
        Map hm = new HashMap();
        SearchResults results = null;
        if (listDestObjects != null) {
            try {
                int size = listDestObjects.size();
                for (int i = 0; i < size; i++) {
                    DataObject object = (DataObject) listDestObjects.get(i);
                    Object obj = object.get("");
                    Object DN = null;
                    // A SearchResults value is expanded, and each entity is resolved to a data
                    // object for this property name before being keyed.
                    if (obj instanceof SearchResults) {
                        results = (SearchResults) obj;
                        SearchResultsIterator iterator = results.iterator();
                        while (iterator.hasNext()) {
                            Object entity = iterator.next();
                            DataObject dataObject = PropertyTypeAndDataObjectResolver
                                    .getRespectiveBDO(propertyName, entity);
                            if (dataObject != null) {
                                Object containedObject = dataObject.get("");
                                if (containedObject instanceof ITIMContainedObject) {
                                    DN = ((ITIMContainedObject) containedObject).ObjectDN();
                                }
                                // Entities that resolve to null are left out, so they count as
                                // absent and their source counterparts are treated as new.
                                hm.put(dataObject.getString("name").toLowerCase(),
                                        DN);
                            }
                        }
                    } else {
                        if (obj instanceof ITIMContainedObject) {
                            DN = ((ITIMContainedObject) obj).ObjectDN();
                        }
                        hm.put(object.getString("name").toLowerCase(), DN);
                    }
                }
            } catch (PartialResultsException pre) {
                throw new SDOException(pre.getMessage(), pre);
            } finally {
                if (results != null) {
                    results.close();
                }
            }
        }
        return hm;
    }
}
