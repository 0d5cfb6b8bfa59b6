package com.ibm.itim.authorization;

import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Class wraps the contents of a collection and provides transparent query support.
 *
 */
public class CheckedCollection implements List, Serializable
{
    /** the collection contain just the accessible data */
    private Vector accessibleData = new Vector();

    /** the collection contents */
    private Vector rawData = new Vector();

    /** the user that is creating the collection */
    private SystemUserEntity user;

    /** the permission to check before returning data from this collection */
    private Permission permission;

    /** cache ACI information for entries in this collection */
    private ACICache aciCache;

    /**
     * Copies the supplied collection into rawData; accessibleData starts empty and is filled only
     * by add or subList, so nothing is filtered at construction time.
     */
    public CheckedCollection(final SystemUserEntity systemUser, final Permission perm,final Collection col)
    {
        rawData = new Vector(col);
        user = systemUser;
        permission = perm;
        this.aciCache = new ACICache(user);
    }

    //  List methods
    public boolean add(Object object)
    {
        Vector newObj = new Vector();
        newObj.add(object);
        // The single object is checked through the ACI cache; it is appended only if it passes the
        // permission check, and the result reports whether anything was added.
        return accessibleData.addAll(aciCache.retainAccessible(newObj, permission));
    }

    public boolean addAll(Collection col)
    {
        throw new UnsupportedOperationException();
    }

    public void clear()
    {
        // Only the filtered view is emptied; rawData keeps its entries, so size() is unchanged
        // after clear().
        accessibleData.clear();
    }

    public boolean contains(Object object)
    {
        throw new UnsupportedOperationException();
    }

    public boolean containsAll(Collection col)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isEmpty()
    {
        throw new UnsupportedOperationException();
    }

    public Iterator iterator()
    {
        // Iterates only entries already moved into accessibleData, so entries subList has not
        // reached yet are not visited.
        return accessibleData.iterator();
    }

    public boolean remove(Object object)
    {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection col)
    {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection col)
    {
        throw new UnsupportedOperationException();
    }

    public int size()
    {
// size is the raw data size, not the number of accessible entries

        return rawData.size();

    }

    public Object[] toArray()
    {
        return accessibleData.toArray();
    }

    public Object[] toArray(Object[] objects)
    {
       throw new UnsupportedOperationException();
    }

    public void add(int index, Object element)
    {

        throw new UnsupportedOperationException();
    }

    public boolean addAll(int index, Collection col)
    {
        throw new UnsupportedOperationException();
    }

    public Object get(int index)
    {
        throw new UnsupportedOperationException();
    }

    public int indexOf(Object o)
    {
        throw new UnsupportedOperationException();
    }

    public int lastIndexOf(Object o)
    {
        throw new UnsupportedOperationException();
    }

    public ListIterator listIterator()
    {
        throw new UnsupportedOperationException();
    }

    public ListIterator listIterator(int index)
    {
        throw new UnsupportedOperationException();
    }

    public Object remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    public Object set(int index, Object element)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Filters rawData lazily, so only enough entries are checked to fill the range requested.
     */
    public List subList(int fromIndex, int toIndex)  {
    	List result = new Vector();
    	int accessibleDataSize = accessibleData.size();
    	// Clamps the end to the raw size, so a request past the end returns whatever is there
    	// rather than failing on the raw list.
    	if (toIndex > rawData.size()) {
            toIndex = rawData.size();
        }
    	// Keep retrieving from from the raw data until we get
    	// accessibleData.size() <= toIndex or
    	// accessibleData.size() == rawData.size() if this will make
    	// accessibleData.size() == rawData.size() (i.e. the entire raw data set
    	// or
    	// there are no more accessible items from the raw data set
    	while (toIndex > accessibleDataSize && toIndex <= rawData.size()) {
	    	Collection nonResults = new ArrayList(0);
	    	// Checks only the unchecked slice from accessibleDataSize up to toIndex; entries that
	    	// fail the check are collected in nonResults.
	    	accessibleData.addAll(aciCache.retainAccessible(new Vector(rawData.subList(accessibleDataSize, toIndex)), permission, nonResults));
	    	// If a pass neither accepts nor rejects anything, the loop stops, so it does not
	    	// keep checking without progress.
	    	if (nonResults.isEmpty() && accessibleData.size() == accessibleDataSize)
	    		break;
	    	// Removing rejected entries shifts later raw entries down, so the next pass checks
	    	// fresh entries at the same positions. For example, raw 10, toIndex 5 and 2 rejected
	    	// gives accessible 3, raw 8, and the next pass checks raw 3 to 5.
	    	rawData.removeAll(nonResults);
	    	if (toIndex > rawData.size())
	    		toIndex = rawData.size();
	    	accessibleDataSize = accessibleData.size();
	    }
    	// Caps the end at what was found accessible, so fewer items than asked for come back when
    	// too few pass.
    	if (toIndex > accessibleDataSize)
    		toIndex = accessibleDataSize;
    	if (fromIndex > toIndex)
    		fromIndex = toIndex;
    	// Returns a copy, so changes to the result do not reach accessibleData.
    	result = new Vector(accessibleData.subList(fromIndex, toIndex));
    	return result;
    }  // end sublist

    public int accessibleCount() {
        return accessibleData.size();
    }

    /**
     * Returns the raw entry count, which still includes accessible entries and any not yet
     * checked.
     */
    public int inAccessibleCount() {
        return rawData.size();
    }

    /**
     * Returns the internal Vector itself, so changes made by the caller affect this collection.
     */
    public Collection getRawData()
    {
        return rawData;
    }
}
