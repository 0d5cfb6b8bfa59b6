package com.ibm.itim.ui.customizer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * <b>Utility</b> class that tries to resolve the browser
 * timezone as Java timezone through comparison of daylight saving time.
 * <br>All java timezones whose offsets match are returned as a list.
 * 
 *
 */
public class TimeZoneResolution {

    private TimeZoneResolution() {
        // do not instantiate
    }

    /**
     * For quick testing purposes.
     * @param args
     */
    public static void main(String[] args) {
        
        // "Cuba" is an alias id, so hasSameRules is expected to be true. equals compares the ids
        // as well, so it may print false.
        TimeZone cuba = TimeZone.getTimeZone("Cuba");
        TimeZone havannah = TimeZone.getTimeZone("America/Havana");
        System.out.println("SAME RULES:" + cuba.hasSameRules(havannah));
        System.out.println("EQUALS:" + cuba.equals(havannah));
        
    }

    /**
     * The java timezones are sorted by year, to minimize the processing power for year queries.
     */
    private static Map zonesPerYear = Collections.synchronizedMap(new HashMap());

    /**
     * Load the current browser time zone and search through java
     * for the corresponding time zone.<br>
     * If more then one match is found a list with all the possible matches is return.
     * @param btz the browser timezone
     * @return a list of timezones that match the browser timezone the best.
     */
    public static List resolveTimeZone(BrowserTimeZone btz) {

        Set resolvedTimeZones = new HashSet();
        boolean firstYear = true;

        // search year by year.
        Set years = btz.getYears();
        for (Iterator yearsIter = years.iterator(); yearsIter.hasNext();) {
            Integer yearInt = (Integer) yearsIter.next();
            int year = yearInt.intValue();

            // retrieve the offsets of the browser timezone for this year
            Map btzOffsets = btz.getOffsets(year);

            // Building the zones for one year walks every available id for every day of that year,
            // which is why the result is cached per year.
            Map yearZones = (Map) zonesPerYear.get(yearInt);
            if (yearZones == null) {
                // retrieve the detail of all java timezones for this year
                yearZones = loadTimeZones(year);

                zonesPerYear.put(yearInt, yearZones);

            }

            Iterator zonesIter;
            // Only the first year scans all zones; each later year narrows the earlier matches. An
            // empty result stays empty.
            if (firstYear) {
                zonesIter = yearZones.keySet().iterator();
            } else {
                // only search the timezones that matched the previous years
                zonesIter = resolvedTimeZones.iterator();
            }

            // search through all java timezones for a match
            Set currentResolvedTimeZones = new HashSet();
            while (zonesIter.hasNext()) {
                TimeZone currentZone = (TimeZone) zonesIter.next();

                Map zoneOffsets = (Map) yearZones.get(currentZone);
                // A match needs the same days of change and the same offsets. Both maps come from
                // shrinkOffset, so the browser map must use the same day indexes.
                if (btzOffsets.equals(zoneOffsets)) {
                    currentResolvedTimeZones.add(currentZone);
                }
            }
            // now that we found the matches make sure to search only the
            // current set for the next match
            resolvedTimeZones = currentResolvedTimeZones;
            firstYear = false;
        }
        // return the list of the remaining timezone that matched all years search
        return removeEqualTimeZones(resolvedTimeZones);
    }

    /**
     * Walk through the set of timezones and remove possible duplicate timezones
     * <br> WARNING!!<br>
     * This will not check whether the timezones are the same sort of (a little) or exactly the same (a lot)
     * @param resolvedTimeZones
     * @return a new shortened list
     */
    private static List removeEqualTimeZones(Set resolvedTimeZones) {
        List originalList = new ArrayList(resolvedTimeZones);
        List shortenedList = new ArrayList();

        // walk through the list
        for (int i = 0; i < originalList.size(); i++) {
            Object o = originalList.get(i);
            boolean dupe = false;

            // look for a later timezone with the same rules
            for (int j = originalList.size() - 1; j > i; j--) {

                Object oo = originalList.get(j);
                if (o.equals(oo) || ((TimeZone) o).hasSameRules((TimeZone) oo)) {
                    dupe = true;
                    break;
                }
            }
            if (!dupe) {
                shortenedList.add(o);
            }
        }
        return shortenedList;
    }
    /**
     * This method will load the daylight savings characteristics for each available java timezone.
     * It will then shrink down the profile only to indicate changes.<br>
     * 
     * @param year 
     *      for which the details should be loaded
     * @return
     *      a map of each timezone to its shrunk offset profile
     */
    private static Map loadTimeZones(int year) {

        Map zones = new HashMap();

        // get list of available java timezones
        String[] ids = TimeZone.getAvailableIDs();

        // add all the timezones
        for (int i = 0; i < ids.length; i++) {

            TimeZone zone = TimeZone.getTimeZone(ids[i]);

            List offsets = loadTimeZone(zone, year);
            Map shrunkOffsets = shrinkOffset(offsets);

            zones.put(zone, shrunkOffsets);
        }
        return zones;
    }
    /**
     * This internal method will load the list of (millisecond) offsets for the provided <b>timezone</b> over the period of a year.
     * @param zone
     *      the timezone to extract the profile from
     * @param year 
     *      the year that should be covered
     * @return
     *      the list of all the values for that year.
     */
    private static List loadTimeZone(TimeZone zone, int year) {
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        // start at day 0 of January, which is the last day of the previous year
        c.set(year, 0, 0, 0, 0, 0);
        // collect the offset of each day until the year is over
        ArrayList offsets = new ArrayList();
        // This collects 366 values in a normal year and 367 in a leap year, because it stops once
        // the calendar reaches the next year.
        while (c.get(Calendar.YEAR) <= year) {
            // The offset includes daylight saving time, so a change in the offset marks a
            // transition.
            Integer offset = new Integer(zone.getOffset(c.getTimeInMillis()));
            offsets.add(offset);
            // move up one day
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return offsets;
    }
    /**
     * This internal method will strip down the offset profile of a java timezone to only indicate when
     * changes in the offset happen.
     * @param offsets
     *      the list of daily offsets
     * @return
     *      a map from the day index to the new offset (in milliseconds) for every change
     */
    private static Map shrinkOffset(List offsets) {
        Map shrunkOffset = new HashMap();
        Integer offset = null;
        for (int i = 0; i < offsets.size(); i++) {
            Integer current = (Integer) offsets.get(i);
            // The first entry is always recorded at index 0, because offset starts as null. For
            // example, [3600000, 3600000, 7200000] shrinks to {0=3600000, 2=7200000}.
            if (!current.equals(offset)) {
                offset = current;
                shrunkOffset.put(new Integer(i), current);
            }
        }
        return shrunkOffset;
    }

}
