/*
 * Holds, for each year, a map from an integer index to an offset in milliseconds. The static
 * parseOffsets method builds such a map from a string of comma-separated "index:minutes" pairs,
 * add files it under a year, and getYears and getOffsets read it back.
 */
package com.ibm.itim.ui.customizer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class BrowserTimeZone {

    private Map years = new HashMap();
    
    public static Map parseOffsets(String unparsedOffsets) {
        Map dayToOffset = new HashMap();
        
        StringTokenizer tokenizer = new StringTokenizer(unparsedOffsets, ",");
        while(tokenizer.hasMoreTokens()) {
            String entry = tokenizer.nextToken();
            
            StringTokenizer entryTokenizer = new StringTokenizer(entry, ":");
            int index = Integer.parseInt(entryTokenizer.nextToken());
            // Minutes become milliseconds, so "3:-90" maps key 3 to -5400000; an entry without a
            // colon or with a non-numeric part throws, and an empty string yields an empty map.
            int offset = Integer.parseInt(entryTokenizer.nextToken()) * 60 * 1000;
            dayToOffset.put(new Integer(index), new Integer(offset));
        }
        
        return dayToOffset;
    }
    
    public void add(int year, Map dayToOffset) {
        years.put(new Integer(year), dayToOffset);
    }
    
    public Set getYears() {
        return years.keySet();
    }
    
    public Map getOffsets(int year) {
        return (Map) years.get(new Integer(year));
    }
    
    public String toString() {
        return years.toString();
    }
}
