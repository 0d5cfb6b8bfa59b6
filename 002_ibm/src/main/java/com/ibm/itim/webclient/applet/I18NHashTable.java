package com.ibm.itim.webclient.applet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Enhancement to java.util.Hashtable to provide convenience methods for retrieving values from and between a resource bundle.
 */
public class I18NHashTable extends Hashtable implements Serializable {

	private static final String BASE_RESOURCE_BUNDLE = "CustomLabels";
	
	private static final String CUSTOM_LABELS_IN_DB = "com.ibm.itim.bundles.CustomLabels";
	
	/**
	 * Create I18N hash table.
	 * Pull the values for given keys out of the resource file based on the locale.<br>
	 * 
	 * @param keyCollection
	 *            Collection - Keys to be pulled out of resource bundle.
	 * @param locale
	 *            the locale.
	 * @param resourceBundleName
	 *            the baseName of the bundle.
	 */
	public I18NHashTable(final Collection keyCollection, final Locale locale, final String resourceBundleName) {
		// The bundle must exist: getBundle throws MissingResourceException when no bundle for this
		// base name is found, so construction fails instead of yielding an empty table.
		ResourceBundle rb = ResourceBundle.getBundle(resourceBundleName, locale);
		
		Iterator keys = keyCollection.iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			String val = null;
			try {
				val = rb.getString(key);
			}
			catch(MissingResourceException mre) {
				// A key with no translation maps to itself, so every key in the collection always
				// ends up in the table with a non-null value.
				val = key;
			}
			put(key, val);
		}
		
		//overwrite the labels from prp files with the customized labels from Database.
		if (resourceBundleName.equals(BASE_RESOURCE_BUNDLE)) {
            ResourceBundle dbRb = ResourceBundle.getBundle(CUSTOM_LABELS_IN_DB, locale);
            if (dbRb != null) {
                Iterator dbKeys = keyCollection.iterator();
                while (dbKeys.hasNext()) {
                    String key = (String) dbKeys.next();
                    String val = null;
                    try {
                        val = dbRb.getString(key);
                    } catch (MissingResourceException mre) {
                        // A key missing from the database bundle keeps the label found in the first pass.
                        continue;
                    }
                    put(key, val);
                }
            }
        }
	}
	
	/**
	 * Given a value, find the appropriate key for it from our resource bundle.
	 * Note: a given value may occur more than once in the table; the first one found is returned.
	 * 
	 * @param value
	 * 			Value to look for.
	 * @return
	 * 			A key that maps to value.
	 */
	public String getKey(final String value) {
		Enumeration keys = keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String val = (String)get(key);
			
			// Matching ignores case, and the first match in hash order wins, so with duplicate
			// values the returned key is not predictable.
			if(val.equalsIgnoreCase(value)) return key;
		}
		return null;
	}
	
	/**
	 * Given a collection of keys, find their values.
	 * 
	 * @param keyCollection
	 *            keys to look for.
	 * @return
	 * 			Values for these keys.
	 */
	public Collection getValues(final Collection keyCollection) {
		ArrayList values = new ArrayList();
		Iterator keys = keyCollection.iterator();
		while(keys.hasNext()) {
			values.add(get(keys.next()));
		}
		// Values come back sorted, not in the order of the given keys, so the result cannot be
		// zipped back with keyCollection.
		Collections.sort(values);
		return values;
	}
	
	/**
	 * Unknown keys return the key itself instead of null, so callers never see null for a missing
	 * entry.
	 */
	public Object get(Object key) {
		if(super.get(key) == null)
			return key;
		
		return super.get(key);
	}
	
	public Collection getSortedValues() {
		Collection unsorted = values();
		// An empty table yields null rather than an empty collection.
		if(unsorted == null || unsorted.size() == 0) return null;
		
		ArrayList returnVal = new ArrayList();
		
		Iterator values = unsorted.iterator();
		while (values.hasNext()) {
			Object valueObj = values.next();
			returnVal.add(valueObj);
		}
		
		Collections.sort(returnVal);
		
		return returnVal;
	}
	
	/**
	 * Given a collection of values, find their keys.
	 * 
	 * @param valueCollection
	 *            values to look for.
	 * @return
	 * 			Keys for these values.
	 */
	public Collection getKeys(final Collection valueCollection) {
		ArrayList keys = new ArrayList();
		Iterator values = valueCollection.iterator();
		while(values.hasNext()) {
			// Values with no matching key add null, so the result keeps one entry per input value.
			keys.add(getKey((String)values.next()));
		}
		return keys;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		Enumeration keys = keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String val = (String)get(key);
			sb.append("\n\t" + key + " = " + val);
		}
		return sb.toString();
	}
}
