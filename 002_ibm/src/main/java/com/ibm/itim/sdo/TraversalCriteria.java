package com.ibm.itim.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

/**
 * Interface for objects which implement the criteria for a given traversal. This interface is passed an instance of an object and has
 * to determin what data within that class is need to populate the Tree record
 * 
 */

public interface TraversalCriteria {
    /**
     * Method to call when traversing a DataObject.
     * 
     * <p>
     * The order of visit calls is:
     * </p>
     * <ol>
     * <li> startDataObject is called
     * <li> For each property on the current DataObject, visit<property_n> is called
     * <li> endDataObject is called
     * </ol>
     */
    Object visit(DataObject bdo, Property property) throws SDOException;

    /**
     * Same as visit(), but called for each entry of a search results property.
     */
    Object visit(DataObject bdo, Property property, DataObject bdo2) throws SDOException;

    /**
     * See general documentation under visit().
     */
    void startDataObject(DataObject bdo) throws SDOException;

    /**
     * See general documentation under visit().
     */
    void endDataObject(DataObject bdo) throws SDOException;
}
