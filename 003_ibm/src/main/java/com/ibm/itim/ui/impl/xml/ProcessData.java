/*
 * Turns process-data XML into per-attribute value lists and applies pending changes to them. The
 * shared stylesheet runs with this object as a parameter and calls the add methods. Two-argument
 * calls record current values, while three-argument calls record values under an add, remove or
 * replace operation. After the transform, the final view is a copy of the current values with
 * removals taken out, additions appended and replacements overwriting whole lists. getOriginal
 * reads the current values, while get and getAttributes read the final view.
 */
package com.ibm.itim.ui.impl.xml;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.ProcessDataXML;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses XML from the server and converts it into a Map object
 */
public class ProcessData {

    private static Logger log = Logger.getLogger(ProcessData.class.getPackage().getName());

    public static final String PROCESS_DATA_XSL = "com/ibm/itim/ui/impl/xml/process_data.xsl"; //$NON-NLS-1$
    public static final String PROCESS_DATA = "process_data"; //$NON-NLS-1$

    /**
     * Holds the operation strings that add(attribute, value, operation) matches against. They stay
     * as these keys when no locale is given and are swapped for localized labels when one is.
     */
    private String add = "AttributeChangeOperation.operation.add"; //$NON-NLS-1$
    private String remove = "AttributeChangeOperation.operation.remove"; //$NON-NLS-1$
    private String replace = "AttributeChangeOperation.operation.replace"; //$NON-NLS-1$
    
    protected static Templates templates = null;
    
    /**
     * Current values per attribute, keyed by attribute name with ArrayList values; building the
     * final view leaves this map untouched.
     */
    private Map displayMap = new HashMap();
    private Map addMap = new HashMap();
	private Map removeMap = new HashMap();
	private Map replaceMap = new HashMap();
    /**
     * Result of applying the three change maps to a copy of displayMap; it stays empty when the
     * input is blank.
     */
    private Map finalMap = new HashMap();
    
    /**
     * Constructs a ProcessData object without localization.
     *
     * @param xmlData Process data XML from the server.
     */
    public ProcessData(String xmlData) throws ITIMUIException {
        this(xmlData, null);
    }
    
    public ProcessData(String xmlData, Locale locale) throws ITIMUIException {
        if (templates == null) {
            synchronized (PROCESS_DATA_XSL) {
                if (templates == null) {
                    init();
                }
            }
        }
        
        try {
            if (xmlData == null || xmlData.trim().length() == 0) {
                return;
            }
            
            // The operation labels are replaced with their localized form here, before the
            // transform, because add(attribute, value, operation) compares the incoming operation
            // text against them during the transform.
            if (locale != null) {
                xmlData = ProcessDataXML.localize(xmlData, locale);
                loadOperationLabels(locale);
            }
            
            Transformer transformer = templates.newTransformer();
            transformer.setParameter(PROCESS_DATA, this);
            Source xmlSource = new StreamSource(new StringReader(xmlData),"asd"); //$NON-NLS-1$
            StreamResult result = new StreamResult(new StringWriter());
            transformer.transform(xmlSource, result);
            
			// The order matters: removals, then additions, then replacements. For example, current
			// mail [a, b] with remove [a] and add [c] gives [b, c]; a replace entry of [z] would
			// then overwrite that with [z].
			finalMap = deepClone(displayMap);
			
			removeValuesFromMap(finalMap, removeMap);
			addValuesToMap(finalMap, addMap);
			finalMap.putAll(replaceMap);
			
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error Transforming XSL", e); //$NON-NLS-1$
            throw new ITIMUIException("ERROR_INTERNAL", e); //$NON-NLS-1$
        }
    }
    
    private void loadOperationLabels(Locale locale) {
        // Looks up each label in the CustomLabels bundle for the locale, using the current
        // unlocalized key as the message id.
        I18NMessage i18n = new I18NMessage(locale, "CustomLabels"); //$NON-NLS-1$
        
        add = i18n.getMessage(add, null);
        remove = i18n.getMessage(remove, null);
        replace = i18n.getMessage(replace, null);
    }
    
    public void init() throws ITIMUIException {
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        URL xslURL = Thread.currentThread().getContextClassLoader().getResource(PROCESS_DATA_XSL);
        try {
            StreamSource xslSource = new StreamSource(xslURL.openStream());
            templates = transformerFactory.newTemplates(xslSource);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error initializing XSL Template", e); //$NON-NLS-1$
            throw new ITIMUIException("ERROR_INTERNAL", e); //$NON-NLS-1$
        }
    }
    
	public void add(String attribute, String value) {
		addToMap(displayMap, attribute, value);
	}
	
	/**
	 * Appends to the attribute's list, creating an ArrayList the first time. Values for one
	 * attribute therefore accumulate in arrival order, and duplicates are kept.
	 */
	private void addToMap(Map map, String attribute, String value) {
		List vals = (List)map.get(attribute);
		if (vals == null) {
			vals = new ArrayList();
		}
		vals.add(value);
		map.put(attribute, vals);	
	}
    
	public void add(String attribute, String value, String operation) {
		// An operation that matches none of the three labels is dropped without being recorded.
		if (add.equals(operation)) {
			addToMap(addMap, attribute, value);
		} else if (remove.equals(operation)) {
			addToMap(removeMap, attribute, value);
		} else if (replace.equals(operation)) {
			addToMap(replaceMap, attribute, value);
		}
	}
	
	public List getOriginal(String attribute) {
		return (List)displayMap.get(attribute);		
	}
    
	public List get(String attribute) {
		return (List)finalMap.get(attribute);		
	}
	
	public Set getAttributes() {
		return finalMap.keySet();
	}
    
	/**
	 * True when the attribute appears in any change map, even if the changes cancel out and the
	 * final values equal the originals.
	 */
	public boolean wasModified(String attribute) {
		return removeMap.keySet().contains(attribute) || addMap.keySet().contains(attribute) || replaceMap.keySet().contains(attribute);
	}
	
	/**
	 * Copies each ArrayList value so that the later removeAll and addAll on the final map do not
	 * alter the lists getOriginal returns. Other value types would be shared, but addToMap only
	 * ever stores ArrayLists.
	 */
	private Map deepClone(Map sourceMap) {
		Map cloneMap = new HashMap();

		Iterator iter = sourceMap.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object value = sourceMap.get(key);
			if (value != null && value instanceof ArrayList) {
				value = ((ArrayList)value).clone();
			}
			cloneMap.put(key, value);
		}
		
		return cloneMap;
	}
	
	/**
	 * Attributes that appear in the remove map but not in the source are skipped, since there is
	 * nothing to subtract from.
	 */
	private void removeValuesFromMap(Map source, Map intersector) {
		Iterator keys = intersector.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			List sourceValue = (List)source.get(key);
			List intersectorValue = (List)intersector.get(key);
			
			if (sourceValue != null && intersectorValue != null) {
			    // removeAll drops every equal occurrence, so removing [a] from [a, b, a] leaves
			    // [b].
			    sourceValue.removeAll(intersectorValue);
			}
		}
		
	}
	
	private void addValuesToMap(Map source, Map intersector) {
		Iterator keys = intersector.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			List sourceValue = (List)source.get(key);
			List intersectorValue = (List)intersector.get(key);
			
			if (intersectorValue != null) {
			    // An attribute that exists only in the add map gets a new list in the final map,
			    // so it shows up in getAttributes.
			    if (sourceValue == null) {
			        sourceValue = new ArrayList();
			        source.put(key, sourceValue);
			    }
			    sourceValue.addAll(intersectorValue);
			}
		}
		
	}
	
}
