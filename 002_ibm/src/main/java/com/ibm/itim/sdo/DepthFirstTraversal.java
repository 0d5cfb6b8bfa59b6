package com.ibm.itim.sdo;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.impl.BasicDataGraph;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.reflect.StaticIntrospectedProperty;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;
import com.ibm.itim.sdo.util.PropertyTypeAndDataObjectResolver;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds a data graph by walking the root's properties depth first, letting the criteria decide
 * per property what is kept, replaced or pruned.
 */
public class DepthFirstTraversal implements Traversal {

    /**
     * The trace logger is keyed on the role container class, not on this class.
     */
    private static PDLogger traceLogger = JLogUtil.getTraceLogger(DepthFirstTraversal.roleContainerClass == null ? (DepthFirstTraversal.roleContainerClass = classForName("com.ibm.itim.sdo.store.itim.model.roots.ITIMRoleContainer")) : DepthFirstTraversal.roleContainerClass);

    /**
     * Class name.
     */
    private static final String CLASS_NAME = (DepthFirstTraversal.depthFirstTraversalClass == null ? (DepthFirstTraversal.depthFirstTraversalClass = classForName("com.ibm.itim.sdo.DepthFirstTraversal")) : DepthFirstTraversal.depthFirstTraversalClass).getName();

    private boolean returnGraph;

    private static final String CHILDREN = "children";

    public DepthFirstTraversal() {
        returnGraph = true;
    }

    public DepthFirstTraversal(boolean returnGraph) {
        this.returnGraph = returnGraph;
    }

    /**
     * Returns a new graph whose root holds only what the criteria returned; with returnGraph
     * false, the result root stays empty, but every visit and start/end callback still fires.
     */
    public DataGraph traverse(DataGraph graph, TraversalCriteria criteria) throws SDOException {
        // Create an empty object to return
        DataObject result = new BasicDataObject(new HashMap());

        SearchResults searchResults = null;

        BasicDataObject obj = (BasicDataObject) graph.getRootObject();
        criteria.startDataObject(obj);
        // Perform depth first traversal on each property
        Type type = obj.getType();
        List properties = type.getProperties();
        for (int i = 0; i < properties.size(); i++) {
            Property property = (Property) properties.get(i);
            String propName = property.getName().toLowerCase();
            StaticIntrospectedProperty staticProp = null;
            Type propType = null;
            String className = null;
            if (property instanceof StaticIntrospectedProperty) {
                staticProp = (StaticIntrospectedProperty) property;
                propType = staticProp.getType();
            }
            if (propType != null) {
                className = propType.getInstanceClass().getName().toLowerCase();
            }
            // Need to do a depth first traversal on the SearchResults branch
            if (className != null && (className.equalsIgnoreCase("com.ibm.itim.dataservices.model.SearchResults"))) {
                searchResults = obj.getSearchResults(property.getName());
                try {
                    DataObject dataObject = null;
                    // This list collects the traversed results
                    List list = new ArrayList();
                    Object entity = null;
                    if (searchResults != null) {
                        SearchResultsIterator iterator = searchResults.iterator();
                        while (iterator.hasNext()) {
                            entity = iterator.next();
                            // Generate the subElement DataObject 
                            //  representative of the current entity
                            //
                            if (propName.equalsIgnoreCase(DepthFirstTraversal.CHILDREN)) {
                                ITIMOrganizationContainer ITIMOrgCon = null;
                                OrganizationalContainer orgCon = null;
                                DistinguishedName containerDN = null;
                                ITIMOrgCon = PropertyTypeAndDataObjectResolver.getITIMOrgCon(obj);
                                if (ITIMOrgCon != null) {
                                    orgCon = ITIMOrgCon.containerObject();
                                    if (orgCon != null)
                                        containerDN = orgCon.getDistinguishedName();
                                }
                                // Without an organizational container the entity is resolved
                                // without container context.
                                if (ITIMOrgCon != null)
                                    dataObject = PropertyTypeAndDataObjectResolver.getRespectiveBDO(propName, entity, containerDN, ITIMOrgCon.loadLists());
                                else
                                    dataObject = PropertyTypeAndDataObjectResolver.getRespectiveBDO(propName, entity);
                            } else {
                                dataObject = PropertyTypeAndDataObjectResolver.getRespectiveBDO(propName, entity);
                            }
                            //
                            // Make sure we got the DataObject
                            //
                            if (dataObject != null) {
                                // Call back for the current node. If NULL
                                //	Is returned the continue
                                dataObject = (DataObject) criteria.visit(obj, property, dataObject);
                                // Allow indication of no further traversal
                                //
                                if (dataObject != null) {
                                    // Traverse depth first
                                    if (property.isMany()) {
                                        // The list is set again after every entry, so the property
                                        // always holds all entries traversed so far.
                                        DataGraph child = traverse(new BasicDataGraph(dataObject), criteria);
                                        list.add(child.getRootObject());
                                        if (list.size() > 0 && returnGraph)
                                            result.setList(property, list);
                                    } else { // Set property value to
                                        // returned object
                                        //
                                        DataGraph child = traverse(new BasicDataGraph(dataObject), criteria);
                                        // For a single-valued property, each entry overwrites the
                                        // last, so only the final surviving entry remains.
                                        if (returnGraph)
                                            result.set(property, child.getRootObject());
                                    }
                                }
                            }
                        }
                    }
                } catch (PartialResultsException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "traverse", e);
                } finally {
                    // Closes the results whether iteration ends normally, on partial results or on
                    // any other exception.
                    if (searchResults != null) {
                        searchResults.close();
                    }
                }

            } else {
                Object value = null;
                // Call back for the current node. If NULL
                //	Is returned the continue
                value = criteria.visit(obj, property);
                // Allow indication of no further traversal
                //
                if (value != null) {
                    // Traverse depth first
                    if (property.isMany()) {
                        // These could be values, references, or 
                        // data objects. So first check whether they are a collection
                        if (Collection.class.isAssignableFrom(value.getClass())) {
                            List list = new ArrayList();
                            Iterator values = ((Collection) value).iterator();
                            while (values.hasNext()) {
                                value = values.next();
                                // If it is not a data object then
                                // just return it in the resulting value.
                                if (value instanceof DataObject) {
                                    // Nested data objects are rebuilt recursively; plain values
                                    // and references are copied into the list unchanged.
                                    DataGraph child = traverse(new BasicDataGraph((DataObject) value), criteria);
                                    list.add(child.getRootObject());
                                } else {
                                    list.add(value);
                                }

                            }
                            // set the entire multi-valued list at the same time
                            //
                            if (list.size() > 0 && returnGraph)
                                result.setList(property, list);
                        }
                        // Else, assume that the value is what you are supposed
                        // to set it too
                        else if (returnGraph) {
                            result.set(property, value);
                        }
                    } else { // Set property value to
                        // returned object
                        // Check to see if it is a DataObject. If it is rebuild it using
                        // the traversal.
                        //
                        if (value instanceof DataObject) {
                            DataGraph child = traverse(new BasicDataGraph((DataObject) value), criteria);
                            if (returnGraph)
                                result.set(property, child.getRootObject());
                        }
                        // Just set the value that we are returning
                        else {
                            if (returnGraph) {
                                result.set(property, value);
                            }

                        }
                    }
                }
            }

        }
        // endDataObject runs only when traversal finishes without an exception, so it is not
        // guaranteed to pair with startDataObject.
        criteria.endDataObject(obj);
        return new BasicDataGraph(result);
    }

    // Loads a class by name, rethrowing a missing class as an error
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // Class Object Attributes
    static Class depthFirstTraversalClass;
    static Class roleContainerClass;

}
