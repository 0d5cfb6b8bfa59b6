package com.ibm.itim.ui.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for service type LDAP DN.
 */
public class ServiceTypeLDAPUtil {
    
    /**
     * Extracts any special LDAP characters from a string and returns the special characters in a set.
     * 
     * @param string the String to be checked for special LDAP characters.
     * @return a set of special LDAP characters found in string.
     */
    public static Set extractSpecialChar(String string) {
        // A set is used, so a character that occurs several times is reported only once; for
        // example "a,b,c" gives {","}.
        Set extractedSpecChar = new HashSet();
        if (string == null) {
            // A null input gives an empty set rather than an exception.
            return extractedSpecChar;
        }
        
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
           // Letters, digits and '-' and '_' are not in this list and are never reported.
           switch (chars[i]) {
            case ' ':
                extractedSpecChar.add( " " ); //$NON-NLS-1$
                break;
            case '!':
                extractedSpecChar.add( "!" ); //$NON-NLS-1$
                break;
            case '"':
                extractedSpecChar.add( "\"" ); //$NON-NLS-1$
                break;
            case '#':
                extractedSpecChar.add( "#" ); //$NON-NLS-1$
                break;
            case '$':
                extractedSpecChar.add( "$" ); //$NON-NLS-1$
                break;
            case '%':
                extractedSpecChar.add( "%" ); //$NON-NLS-1$
                break;
            case '&':
                extractedSpecChar.add( "&" ); //$NON-NLS-1$
                break;
            case '\'':
                extractedSpecChar.add( "'" ); //$NON-NLS-1$
                break;
            case '(':
                extractedSpecChar.add( "(" ); //$NON-NLS-1$
                break;
            case ')':
                extractedSpecChar.add( ")" ); //$NON-NLS-1$
                break;
            case '*':
                extractedSpecChar.add( "*" ); //$NON-NLS-1$
                break;
            case '+':
                extractedSpecChar.add( "+" ); //$NON-NLS-1$
                break;
            case ',':
                extractedSpecChar.add( "," ); //$NON-NLS-1$
                break;
            case '.':
                extractedSpecChar.add( "." ); //$NON-NLS-1$
                break;
            case '/':
                extractedSpecChar.add( "/" ); //$NON-NLS-1$
                break;
            case ':':
                extractedSpecChar.add( ":" ); //$NON-NLS-1$
                break;
            case '<':
                extractedSpecChar.add( "<" ); //$NON-NLS-1$
                break;
            case '=':
                extractedSpecChar.add( "=" ); //$NON-NLS-1$
                break;
            case '>':
                extractedSpecChar.add( ">" ); //$NON-NLS-1$
                break;
            case '?':
                extractedSpecChar.add( "?" ); //$NON-NLS-1$
                break;
            case '@':
                extractedSpecChar.add( "@" ); //$NON-NLS-1$
                break;
            case '[':
                extractedSpecChar.add( "[" ); //$NON-NLS-1$
                break;
            case '\\':
                extractedSpecChar.add( "\\" ); //$NON-NLS-1$
                break;
            case ']':
                extractedSpecChar.add( "]" ); //$NON-NLS-1$
                break;
            case '^':
                extractedSpecChar.add( "^" ); //$NON-NLS-1$
                break;
            case '`':
                extractedSpecChar.add( "`" ); //$NON-NLS-1$
                break;
            case '{':
                extractedSpecChar.add( "{" ); //$NON-NLS-1$
                break;
            case '|':
                extractedSpecChar.add( "|" ); //$NON-NLS-1$
                break;
            case '}':
                extractedSpecChar.add( "}" ); //$NON-NLS-1$
                break;
            case '~':
                extractedSpecChar.add( "~" ); //$NON-NLS-1$
                break;
            }
        }
        return extractedSpecChar;
    }   

    /**
     * Returns whether the trimmed string parses as an int.
     */
    public static boolean isNumeric( String string ){
        try{
            // A null string throws NullPointerException here, which is not caught. Surrounding
            // spaces are allowed, so " 42 " is numeric, while values beyond the int range, such as
            // "3000000000", are not.
            Integer.parseInt( string.trim() );
          
            return true;
        }catch ( NumberFormatException ex ){
            return false;
        }
        
    }
}
