package com.ibm.itim.ui.validator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The list of services that already have an adoption rule goes into the page as markup: a
 * service's name is shown as its text.
 */
public class ServiceWithAdoptionRulesValidatorTest {

    @Test
    public void serviceNamesAreListedAsText() {
        // The "&" is escaped to "&amp;" so a name is shown as text, and each name becomes one LI
        // inside a UL.
        assertEquals("<UL><LI>Mail &amp; Fax</LI><LI>HR</LI></UL>",
                new ServiceWithAdoptionRulesValidator("tablemodel").convertToHtml(Arrays.asList("Mail & Fax", "HR")));
    }
}
