package com.ibm.itim.ui.impl.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * A filter whose text holds a backslash before an E, or two dots, is matched as written.
 */
public class SearchHelperTest {

    /**
     * The timeout makes a filter that never returns fail the test instead of stopping the run.
     */
    @Test(timeout = 10000)
    public void filterWithBackslashEMatchesItsText() {
        ArrayList names = new ArrayList(Arrays.asList("Sales\\East", "Sales West"));

        // The "\E" must be matched as written, with the "*" as a wildcard. The list is filtered in
        // place, keeping only the matches.
        SearchHelper.filterCollection(names, "Sales\\E*");

        assertEquals(Arrays.asList("Sales\\East"), names);
    }

    @Test(timeout = 10000)
    public void filterWithTwoDotsMatchesItsText() {
        ArrayList names = new ArrayList(Arrays.asList("a..b", "axyb"));

        // The dots are literal, so "axyb" must be removed even though it would match if the dots
        // meant any character.
        SearchHelper.filterCollection(names, "a..b");

        assertEquals(Arrays.asList("a..b"), names);
    }
}
