/*
 * Holds Profile objects indexed by name and by custom class, alongside a list in insertion order.
 * add writes to all three structures and clear empties all three, so the lookups and the list
 * change together only through those methods.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Profiles{

	private Map m_profilesByClass = new HashMap();
	private Map m_profilesByName = new HashMap();
	private ArrayList m_profiles = new ArrayList();

	public Profiles() {
		super();
	}
	
	public Profile getByName(String name){
		return (Profile)m_profilesByName.get(name);
	}

	public Profile getByClass(String customClass){
		return (Profile)m_profilesByClass.get(customClass);
	}

	/**
	 * Returns the profile of the first class, in the collection's iteration order, that has one;
	 * null when none match or the collection is empty.
	 */
	public Profile getByClass(Collection customClasses){
		for(Iterator itr=customClasses.iterator(); itr.hasNext(); ){
			Object pObj = m_profilesByClass.get(itr.next());
			if(pObj != null)
				return (Profile)pObj;
		}
		return null;
	}

	public Collection getProfilesOfCategory(String categoryName){
		ArrayList pList = new ArrayList();
		// Walks the by-name map, so results follow hash order rather than insertion order.
		for(Iterator itr=m_profilesByName.values().iterator(); itr.hasNext(); ){
			Profile p = (Profile)itr.next();
			if(p.getCategory().equals(categoryName))
				pList.add(p);
		}
		return pList;
	}

	public boolean containsProfileOf(String customClass){
		return m_profilesByClass.containsKey(customClass);
	}

	public boolean contains(String name){
		return m_profilesByName.containsKey(name);
	}

	public void add(Profile p){
		// A second profile with the same name or class replaces the map entry but is still
		// appended to the list, so size and the iterator count both.
		m_profilesByName.put(p.getName(), p);
		m_profilesByClass.put(p.getCustomClass(), p);
		m_profiles.add(p);
	}
	
	public Iterator getIterator() {
		return m_profiles.iterator();
	}

	public void clear() {
		m_profilesByName.clear();
		m_profilesByClass.clear();
		m_profiles.clear();
	}
	
	public int size(){
		return m_profiles.size();
	}
	
	public Profile[] toArray(){
		// Sized to the list, so toArray fills this array in place and returns it in insertion
		// order.
		Profile pArr[] = new Profile[m_profiles.size()];
		pArr = (Profile[])m_profiles.toArray(pArr);
		return pArr;
	}
	
	public Object[] toArray(Object pArr[]){
		pArr = m_profiles.toArray(pArr);
		return pArr;
	}
	
}
