package com.ibm.daml.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.ibm.daml.xml.DAMLSAXParser;

/**
 * The LDAP filter string conversion that a DAML search request is built from.
 */
public class FilterTest {

    @Test
    public void andOrOfThreeOrMoreKeepTheirOperator() throws Exception {
        Filter and = Filter.genFilterFromString("(&(a=1)(b>=2)(c=*))");
        assertTrue(and instanceof AndFilter);
        assertEquals(3, ((AndFilter) and).getFilter().size());
        assertEquals("(&(a=1)(b>=2)(c=*))", Filter.genStringFromFilter(and));

        Filter or = Filter.genFilterFromString("(|(a=1)(!(b=2))(c=x*y)(d~=4))");
        assertTrue(or instanceof OrFilter);
        assertEquals("(|(a=1)(!(b=2))(c=x*y)(d~=4))", Filter.genStringFromFilter(or));
    }

    @Test
    public void everyWildcardDelimitsASubstringPart() throws Exception {
        assertEquals("(cn=a*b*c*d)", Filter.genStringFromFilter(Filter.genFilterFromString("(cn=a*b*c*d)")));
    }

    @Test
    public void andOfOneOperand() throws Exception {
        Filter and = Filter.genFilterFromString("(&(objectclass=inetOrgPerson))");
        assertTrue(and instanceof AndFilter);
        assertEquals("(&(objectclass=inetOrgPerson))", Filter.genStringFromFilter(and));
    }

    @Test
    public void parsedOrsEachKeepTheirOwnAssertion() throws Exception {
        String daml = "<LDAPMessage ID=\"1\"><SearchRequest BaseObject=\"o=x\" Scope=\"WholeSubtree\""
                + " DerefAlias=\"NeverDerefAliases\" TypesOnly=\"false\"><Filter><And>"
                + "<Or><EqualityMatch><AttributeValueAssertion AttributeName=\"a\" AssertionValue=\"1\"/></EqualityMatch></Or>"
                + "<Or><EqualityMatch><AttributeValueAssertion AttributeName=\"b\" AssertionValue=\"2\"/></EqualityMatch></Or>"
                + "</And></Filter></SearchRequest></LDAPMessage>";
        DAMLSAXParser parser = new DAMLSAXParser(new ByteArrayInputStream(daml.getBytes(StandardCharsets.UTF_8)));
        parser.doParse();
        SearchRequest search = (SearchRequest) parser.getMessage().getOperations().iterator().next();
        AggregateFilter and = (AggregateFilter) ((AggregateFilter) search.getFilter()).getFilter().iterator().next();
        for (Filter or : and.getFilter())
            assertEquals(1, ((AggregateFilter) or).getFilter().size());
    }
}
