package com.ibm.itim.sdo.store.itim;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.TraversalCriteria;
import com.ibm.itim.sdo.store.ObjectComparator;
import com.ibm.itim.sdo.util.TypeMapper;

import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.List;

/*
 * Traversal criteria that restricts the traversal to the objects in the
 * export list of the graph's root object and to their containers.
 */

public class ITIMExportCriteria implements TraversalCriteria{

    private DataGraph graph;

    private List exportList = null;
    private List containers = null;

    /**
     * Both lists are computed once here, so later changes to the graph's export list are not seen
     * by this instance.
     */
    public ITIMExportCriteria( DataGraph graph){
        this.graph = graph;
        initExportList();
        loadContainers(exportList);
    }

    /**
     * This method fetches the export list from the
     * datagraph and stores it in a field.
     */
    private void initExportList(){
		DataObject rootObject = graph.getRootObject();
		if (rootObject != null) {
			// exportList stays null when the graph has no root object; a null list and an empty
			// list mean different things to matchesCriteria.
			exportList = rootObject.getList("exportList");
		}
    }

    /**
     * This method fetches all the containers in the export list
	 * (along with their parent hierarchy) and stores them in a field.
     * @param objects a list of objects whose containers are collected
     */
    private void loadContainers( List objects){

        if (objects != null) {

            //Iterate through the objects in the particular level

            if ( containers == null) {
                containers = new ArrayList();
            }

            for (int i = 0; i < objects.size(); i++) {
                DataObject obj = (DataObject) objects.get(i);

                //Get the first level parent container of the object
                DataObject container = (DataObject) obj.get("container");

				//If this container is not in the containers list then add it and recursively load
                //the containers list with the remaining containers in the parent hierarchy
                //of this container

                if (container != null && !containsInContainerList(container)) {
                    // The container is added before recursing, so the recursion stops at any
                    // ancestor already collected and a cyclic container chain cannot loop forever.
                    containers.add(container);
                    List parentContainer = new ArrayList();
                    parentContainer.add(container);
                    loadContainers(parentContainer);
                }

                //Get the dependent child objects of current objects and recursively run
                //the loadContainers method on the child objects to fetch the container
                //hierarchies of the child objects

                List dependents = obj.getList("dependents");
                if ( dependents != null ) {
                    loadContainers(dependents);
                }
            }
        }
    }

    /**
     * This method checks whether a particular object (which has been passed
	 * as parameter) is present in the containers list (prepared from the
	 * export list)
     * @param container the container object to be checked
     * @return a boolean value; true if the object is present in the container
	 *			list, false if the object is not present.
     */
    private boolean containsInContainerList(DataObject container){

        boolean found = false;

        //If the containers list is null then return false

        if (containers != null) {
            for (int i = 0; i < containers.size(); i++) {
                DataObject fromList = (DataObject) containers.get(i);

                //The objects are said to be same if the comparator returns 0

                ObjectComparator comparator = new ObjectComparator();
                // Equality is decided by ObjectComparator rather than equals; the loop does not
                // stop at the first match, so each check scans the whole list.
                int result = comparator.compare(container, fromList);
                if (result == 0) {
                    found = true;
                }
            }
        }
        else {
            return found;
        }

        return found;
    }

    /**
     * This method checks whether a particular object (which has been passed
	 * as parameter) is present in the export list
     * @param obj the object to be checked
     * @return a boolean value; true if the object is present in the
	 * 			export list, false if the object is not present.
     */

    private boolean containsInExportList(DataObject obj){
        boolean found = false;

        //If the export list is null then return false

        if (exportList != null) {
            for (int i = 0; i < exportList.size(); i++) {
                DataObject fromList = (DataObject) exportList.get(i);

                //The objects are said to be same if the comparator returns 0

                ObjectComparator comparator = new ObjectComparator();
                int result = comparator.compare(obj, fromList);
                if (result == 0) {
                    // Side effect: a matching object is marked as a helper on the graph itself
                    // whenever its export entry has isHelper set to "true".
                    if ("true".equals(fromList.getString("isHelper"))) {
                        obj.setString("isHelperObject","true");
                    }
                    found = true;
                }
            }
        }
        else {
            return found;
        }

        return found;
    }

    public Object visit(DataObject obj, Property property) throws SDOException {
        Object result = null;
        Type type = property.getType();

        /*
         * Objects without a name or a type are passed through unchanged
         */

        if( obj.getString("name") == null || obj.getString("type") == null ) {

            //Check if the property is primitive

            if ( TypeMapper.isPrimitive( type ) ) {
                result = obj.getString( property );
            } else {
                result = obj.getDataObject( property );
            }
        }
        else {

            //Check if the property allows multiple values

            if ( property.isMany() ) {
                List objects = obj.getList( property );

                if ( objects != null ) {
                    // An empty export list exports everything, so the list is returned untouched;
                    // a null export list falls through to filtering, where only unnamed entries
                    // survive.
                    if ( exportList != null && exportList.size() == 0) {
                        result = objects;
                    }
                    else {

						List subList = new ArrayList();
						for (int i = 0; i < objects.size(); i++) {
							DataObject fromList = (DataObject) objects.get(i);

							// Named objects are kept only if they match the criteria,
                            // unnamed objects are always kept
                            if ( fromList != null &&
								 fromList.getString("name") != null &&
                                 fromList.getString("type") != null &&
                                 matchesCriteria(fromList) ) {
							    // get with an empty path is expected to return the object itself;
							    // null entries and named entries that fail the criteria are
							    // dropped.
							    subList.add( fromList.get("") );
                            }
                            else if ( fromList != null &&
                                      fromList.getString("name") == null ) {
                                subList.add( fromList.get("") );
                            }
						}

						//Replace the old list with the modified list

                        obj.setList(property, subList);
                        result = subList;
                    }
                }
            }
            else {

				/* When the property is not a list */

                DataObject child = obj.getDataObject( property );

                if( !TypeMapper.isPrimitive( type ) ) {
                    // Unnamed or absent children are always followed; named children are followed
                    // only when they pass the export criteria, otherwise null is returned.
                    if( child == null || child.getString("name") == null ) {
                        result = child;
                    }
                    else {
                        if (matchesCriteria(child)) {
        					result = child;
        				}
                    }
                } else {
                    result = child;
                }
            }
        }
		return result;
	}

    public Object visit(DataObject obj, Property property, DataObject dObj)
            throws SDOException {

        Object result = null;
        Type type = property.getType();

        // Only named, typed owners with multi-valued properties are filtered; every other case
        // returns null.
        if ( obj.getString("name") != null &&
             obj.getString("type") != null &&
             property.isMany() ) {

            if (dObj != null) {
                if ( exportList != null && exportList.size() == 0){

                    // An empty export list means every object is exported

                    result = dObj;
                }
                else {
                    List subList = new ArrayList();
                    DataObject fromList = dObj;

                    if (fromList != null &&
                        fromList.getString("name") != null &&
                        fromList.getString("type") != null &&
                        matchesCriteria(fromList)) {

                        // If the object matches the export criteria
                        // Then include this object in list

                        subList.add(fromList);
                    }
                    else if (fromList != null &&
                             fromList.getString("name") == null) {
                        subList.add(fromList.get(""));
                    }
                    if (subList != null && subList.size() > 0) {
                        // Returns null when the object was filtered out.
                        result = (DataObject) subList.get(0);
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method verifies whether a particular object (which has been passed
	 * as parameter) should be included in the export
     * @param child the object to be checked
     * @return a boolean value; true if the object has to be included in the
	 *			export and false if the object should be excluded
     */

	private boolean matchesCriteria( DataObject child ){
        boolean matches = false;
        String modelType = null;

        if ( child != null ) {
            modelType = child.getString("type");
        }
        // With exportList null this is false, and every named object is then rejected by the later
        // checks, which find no entries.
        if (exportList != null && exportList.size() == 0) {

            // An empty export list means every object is exported

            matches = true;
        }
        else if ( modelType != null &&
           	     modelType.equalsIgnoreCase("container") &&
			     containsInContainerList(child) ||
			     containsInExportList(child) ) {

			// If the object is a container which is present in the container list
			// or if the object is present in the export list then
			// this object should be included in the export

			matches = true;
    	}
    	return matches;
	}

	public void startDataObject(DataObject obj) throws SDOException {
	}
	public void endDataObject(DataObject obj) throws SDOException {
	}
 }
