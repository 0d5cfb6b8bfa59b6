package com.ibm.itim.util;

import com.ibm.directory.GeneralizedTime;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Compares two <dfn>AttributeValue</dfn> objects that contain values belonging to some known
 * directory attribute syntax type.
 *
 */
public final class DirectoryAttributeEqualityComparator
{

    /**
     * Checks whether two values of a given directory syntax are equal. Internally,
     * calls the one-way comparison twice for the two values in reverse order, i.e.
     * each value is compared with the other. If both comparisons hold, then the
     * result is <u>true</u>, otherwise it returns <u>false</u>.
     * @param syntaxId
     * @param av1
     * @param av2
     * @return boolean
     */
    public static boolean equals(int syntaxId, AttributeValue av1, AttributeValue av2)
    {
        // Both directions are checked because compareOneWay only proves every value of av1 matches
        // some value of av2; with duplicates, [a, a] against [a, b] passes one way and fails the
        // other.
        boolean tf = compareOneWay(syntaxId, av1, av2);
        if (tf) {
            // Reached only when the first pass held, so the result is true only if both directions
            // match.
            return compareOneWay(syntaxId, av2, av1);
        }
        return tf;
    }

    /**
     * The syntax OID of the attribute in the directory schema, as the equals methods take it; null
     * for an attribute the schema does not know.
     */
    public static String getSyntaxId(String attrName) {
        try {
            SchemaAttribute definition = new LDAPSchema().getAttributeSchema(attrName);
            return definition == null ? null : definition.getSyntax();
        } catch (SchemaException e) {
            return null;
        }
    }

    /**
     * @param attrSyntaxOID
     * @param av1
     * @param av2
     * @return boolean
     */
    public static boolean equals(String attrSyntaxOID, AttributeValue av1, AttributeValue av2) {
    	// The OID is turned into the same int syntax id that doCompare switches on; the result is
    	// then the same as calling the int overload.
    	int syntaxId = AttributeSyntaxIdFactory.getSyntaxId(attrSyntaxOID);
        return equals(syntaxId, av1, av2);
    }

    /**
     * @param attrSyntaxOID
     * @param value
     * @param value1
     * @return boolean
     */
    public static boolean equals(String attrSyntaxOID, Object value, Object value1) {
    	int syntaxId = AttributeSyntaxIdFactory.getSyntaxId(attrSyntaxOID);
        return equals(syntaxId, value, value1);
    }

    /**
     * @param syntaxId
     * @param value
     * @param value1
     * @return boolean
     */
    public static boolean equals(int syntaxId, Object value, Object value1) {
        return doCompare(syntaxId, value, value1);
    }

    /**
     * Compares the <b>value</b> and <b>value1</b> based on the given <b>attId</b>. The value
     * could be represented as a String, byte array or Number.
     * @param attId
     * @param value
     * @param value1
     * @return The comparison result.
     */
    private static boolean doCompare(int attId, Object value, Object value1) {
        boolean bComparisonResult = false;
        // attId is a syntax id as returned by AttributeSyntaxIdFactory
        switch (attId) {
            // Byte arrays are turned into strings first; any other non-String value makes the cast
            // below throw ClassCastException rather than return false.
            case 0 :
                if (value instanceof byte[])
                    value = toString(value);
                if (value1 instanceof byte[])
                    value1 = toString(value1);
                bComparisonResult = compareCis ((String) value, (String) value1);
                break;
            case 2 :
                // Both values must already be Strings; a byte[] or Number gives false without
                // parsing.
                if (value instanceof String && value1 instanceof String)
                    bComparisonResult = compareBoolean (toString(value), toString(value1));
                else
                    bComparisonResult = false;
                break;
            case 4 :
                if (value instanceof String && value1 instanceof String)
                    bComparisonResult = compareDN (toString(value), toString(value1));
                else
                    bComparisonResult = false;
                break;
            case 5 :
                // Only byte[] or String is accepted on each side; anything else, including null,
                // yields false before conversion.
                if (!(value instanceof byte[]) && !(value instanceof String) ||
                    !(value1 instanceof byte[]) && !(value1 instanceof String)) {
                    bComparisonResult = false;
                } else
                    bComparisonResult = compareCis (toString(value), toString(value1));
                break;
            case 6 :
            case 12 :
                // No type check here: null throws NullPointerException from toString, and any
                // object is compared by its toString form.
                bComparisonResult = compareTelOrFax (toString(value), toString(value1));
                break;
            case 8 :
                if (!(value instanceof byte[]) && !(value instanceof String) ||
                    !(value1 instanceof byte[]) && !(value1 instanceof String)) {
                    bComparisonResult = false;
                } else
                    bComparisonResult = compareCes (toString(value), toString(value1));
                break;
            case 9 :
                // Numbers are compared with Number.equals, so an Integer 5 and a Double 5.0 are
                // unequal, and so are a blank string and an Integer.
                bComparisonResult = compareNumeric(value, value1);
                break;
            case 14 :
                bComparisonResult =compareInteger(value, value1);
                break;
            // Unknown syntax ids fall back to case-insensitive matching, but only when both values
            // are Strings.
            default :
                if (value instanceof String && value1 instanceof String)
                    bComparisonResult = compareCis (toString(value), toString(value1));
                else
                    bComparisonResult = false;
                break;
        }

        return bComparisonResult;
    }


    /**
     * If value is a byte[] then returns String representation
     * otherwise use .toString() method.
     * @param value
     * @return String
     */
    private static String toString(Object value) {
         // The byte[] branch decodes with the platform default charset, so non-ASCII values can
         // read differently on another platform.
         if (value instanceof byte[])
             return new String((byte[]) value);
         else
             return value.toString();
    }// end of toString

    /**
     * If value is a byte[] then returns byte[] representation
     * otherwise use .tostring().getBytes() method.
     * @param value
     * @return byte[]
     */
    private static byte[] toBinary(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        } else
            return value.toString().getBytes();
    }// end of toBinary

    /**
     * Compares two TELEPHONE or FAX numbers. Invokes <b>normalizeTelephoneFaxString</b>
     * that removes all the <i>dashes</i> and <i>spaces</i> then compares
     * two resulting strings ignoring the case.
     * @param value
     * @param value1
     * @return  true -If both telephone or fax numbers are equal.
     *              False, otherwise.
     */
    private static boolean compareTelOrFax(String value, String value1) {
        value = DirectoryAttributeEqualityComparator.normalizeTelephoneFaxString(value);
        value1 = DirectoryAttributeEqualityComparator.normalizeTelephoneFaxString(value1);
        // Case is ignored after dashes and spaces are removed, so "555-01 23" equals "5550123".
        if (value.compareToIgnoreCase(value1) == 0)
            return true;
        else
            return false;
    }// end of compareTelOrFax

    /**
     * Removes all characters that matches `-' or spaces(' ').
     * @param val
     * @return String
     */
    private static String normalizeTelephoneFaxString(String val) {
        StringBuffer buff = new StringBuffer();
        char[] ar = val.toCharArray();
        int len = ar.length;
        // Only '-' and ' ' are dropped; tabs, dots and parentheses are kept and must match
        // exactly.
        for (int i = 0; i < len; i++)
            if (!(ar[i] == '-' || ar[i] == ' '))
                buff.append(ar[i]);
        return buff.toString();
    }// end of normalizeTelephoneFaxString

    /**
     * LDAP syntax Generalized time.
     *
     * <p>This method compares the two attribute values after changing the string
     * representation to the GeneralizedTime object. A blank value is taken as time 0.</p>
     *
     */
    private static boolean compareDateTime(String value, String value1) {
        GeneralizedTime gt1 = null;
        GeneralizedTime gt2 = null;
        if (value instanceof String) {
            // A blank or whitespace-only string is read as time 0, so two blank values compare
            // equal.
            if (value.trim().length() == 0)
                gt1 = new GeneralizedTime(0L);
            else
                gt1 = new GeneralizedTime(value);
        } else
            gt1 = new GeneralizedTime(0L);

        if (value1 instanceof String) {
            if (value1.trim().length() == 0)
                gt2 = new GeneralizedTime(0L);
            else
                gt2 = new GeneralizedTime(value1);
        } else
            gt2 = new GeneralizedTime(0L);

        return gt1.equals(gt2);
    }// end of compareDateTime

    /**
    * Compares the characters, exactly.
    * @param value
    * @param value1
    * @return true - if both string are equals,
    *              false otherwise.
    */
    private static boolean compareCes(String value, String value1) {
        return (value.equals(value1));
    }

    /**
     * Compares the characters, ignoring the case.
     * @param value
     * @param value1
     * @return true- if both strings are equals, ignoring the case,
     *              false otherwise.
     */
    private static boolean compareCis(String value, String value1) {
        return (value.equalsIgnoreCase(value1));
    }

    /**
     * Certificate syntax is not supported; always throws.
     * @param value
     * @param value1
     * @return never returns
     */
    private static boolean compareCertificate(String value, String value1) {
        throw new IllegalArgumentException("LDAP Certificate syntax is not supported at the moment.");
    }

    /**
     * Comparing two boolean values is just a matter of
     * comparing the value of two bits.
     * @param value
     * @param value1
     * @return true- if both boolean values are same.
     *               false - otherwise.
     */
    private static boolean compareBoolean(String value, String value1) {
        // Boolean parsing is lenient: only "true" in any case gives true, so "yes", "1" and "" all
        // compare equal to "false".
        boolean bv1 = (new Boolean(value)).booleanValue();
        boolean bv2 = (new Boolean(value1)).booleanValue();
        return bv1 == bv2;
    }

    /**
     * Compares two byte arrays.
     * <br><b>NOTE: this method has not been finished</b><br>
     * Every byte of <b>value</b> is compared with every byte of <b>value1</b>.
     * @param value
     * @param value1
     * @return true- if all bytes are the same.
     */
    private static boolean compareBinary(byte[] value, byte[] value1) {
        int len = value.length;
        int len1 = value1.length;

        // Every byte of one array is checked against every byte of the other, so the result is
        // true only when all bytes in both arrays share a single value, or when either array is
        // empty.
        for (int i = 0; i < len; i++)
            for (int j = 0; j < len1; j++)
                if (value[i] != value1[j])
                    return false;
        return true;
    }

    /**
     * Compares two distinguished names using <b>DistinguishedName</b> equality.
     *
     * @param value
     * @param value1
     * @return boolean The result of the comparison. True, if both values
     *                 are same. False, otherwise.
     */
    private static boolean compareDN(String value, String value1) {
        // Equality is whatever DistinguishedName.equals defines, not plain string equality.
        DistinguishedName dn = new DistinguishedName(value);
        DistinguishedName dn1 = new DistinguishedName(value1);
        return dn.equals (dn1);
    }

    /**
     * Compares two numeric values for equality. Blank strings
     * are taken as Double.MAX_VALUE.
     *
     * @param value
     * @param value1
     * @return boolean
     */
    private static boolean compareNumeric(Object value, Object value1) {
        Number dbl1 = null;
        Number dbl2 = null;

        if (value instanceof String) {
            String str = (String) value;
            // A blank string stands for Double.MAX_VALUE, so two blank values are equal and a
            // blank never equals a real number below that value.
            if (str.trim().length() == 0)
                dbl1 = new Double(Double.MAX_VALUE);
            else
                dbl1 = new Double(str);
        } else
            dbl1 = (Number)value;

        if (value1 instanceof String) {
            String str = (String) value1;
            if (str.trim().length() == 0)
                dbl2 = new Double(Double.MAX_VALUE);
            else
                dbl2 = new Double(str);
        } else
            dbl2 = (Number)value1;

        // Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
        // A value given as a string is read as a Double, so the other side is taken as a Double too.
        if (value instanceof String || value1 instanceof String)
            return new Double(dbl1.doubleValue()).equals(new Double(dbl2.doubleValue()));
        return dbl1.equals(dbl2);
    }

    /**
     * Compares two integers, use Integer.MAX_VALUE in case of blank strings.
     *
     * @param value
     * @param value1
     * @return boolean
     */
     private static boolean compareInteger(Object value, Object value1) {
        Integer int1 = null;
        Integer int2 = null;

        if (value instanceof String) {
            String str = (String) value;
            // A blank string stands for Integer.MAX_VALUE, so the text "2147483647" equals a blank
            // value.
            if (str.trim().length() == 0)
                int1 = new Integer(Integer.MAX_VALUE);
            else
                int1 = new Integer(str);
        } else
            int1 = (Integer)value;

        if (value1 instanceof String) {
            String str = (String) value1;
            if (str.trim().length() == 0)
                int2 = new Integer(Integer.MAX_VALUE);
            else
            int2 = new Integer(str);
        } else
            int2 = (Integer)value1;

        return int1.equals(int2);
    }

    /**
     * Checks that <b>av1</b> and <b>av2</b> hold the same number of values
     * and that every value in <b>av1</b> matches some value in <b>av2</b>.
     * @param syntaxId The directory syntax id for the attribute.
     * @param av1
     * @param av2
     * @return <b>true</b> if every value of <b>av1</b> is matched,
     * otherwise <b>false</b>.
     */
    private static boolean compareOneWay(int syntaxId, AttributeValue av1, AttributeValue av2) {
        Collection values1 = av1.getValues();
        Collection values2 = av2.getValues();
        // Differing counts fail at once, so an empty list matches only another empty list.
        if (values1.size() != values2.size())
            return false;
        Iterator iter1 = values1.iterator();
        while (iter1.hasNext()) {          
        	Object value1 = iter1.next();
        	boolean bEqual = false;
            Iterator iter2 = values2.iterator();
            while (iter2.hasNext()) {
                Object value2 = iter2.next();
                // Each value of av1 needs only one match in av2; matched values are not consumed,
                // which is why equals also runs the reverse direction.
                bEqual = doCompare(syntaxId, value1, value2);
                if (bEqual) break;
            }
            if (!bEqual) return false;
        }
        return true;
    }
}
