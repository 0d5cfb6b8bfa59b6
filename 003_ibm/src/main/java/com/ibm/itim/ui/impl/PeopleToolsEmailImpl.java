package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.PeopleToolsEmail;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is a client-side implementation of the 
 * PeopleToolsEmail interface. 
 */
public class PeopleToolsEmailImpl implements PeopleToolsEmail {
    // string constants for different email types
    public static final String BLACKBERRY_STR = "BB"; //$NON-NLS-1$
    public static final String BUSINESS_STR = "BUS";  //$NON-NLS-1$
    public static final String HOME_STR = "HOME"; //$NON-NLS-1$
    public static final String WORK_STR = "WORK"; //$NON-NLS-1$
    public static final String OTHER_STR = "OTH"; //$NON-NLS-1$
       
    // string representation for primary value
    public static final String PRIMARY = "ON";  //$NON-NLS-1$
    // string representation for not primary value
    public static final String NOT_PRIMARY = "OFF"; //$NON-NLS-1$
   
    public static final String ROLES_DELIM = "|"; //$NON-NLS-1$
    
    /**
     * Starts empty rather than null, so toString() on a partly parsed instance ends with the
     * delimiter and no address.
     */
    private String emailAddress = "";   //$NON-NLS-1$
    private boolean isPrimary = false;
    private int emailType =0;
        
    /**
     * Default constructor
     */
    public PeopleToolsEmailImpl() {}
    /**
     * Creates an instance of PeopleToolsEmailImpl from the format used
     * in the People Tools EJP Portlet.
     *  
     * @param formattedEmail the encoding of the roles in this format:
     * <primaryValue><emailType><emailAddress)
     * NOTE:The requirements for parsing are that the order within the string
     * is as listed below and the format is as follows:<br>
     * <blockquote>
     *   &lt;primaryValue|BB|emailAddress&gt;<br>
     *   &lt;primaryValue|BUS|emailAddress&gt;<br>
     *   &lt;primaryValue|HOME|emailAddress&gt;<br>
     *   &lt;primaryValue|WORK|emailAddress&gt;<br>
     *   &lt;primaryValue|OTH|emailAddress&gt;<br>
     * </blockquote> 
     *  
     * If the string is not formed as expected then the otherwise remaining 
     * information after the parsing error will have the default values defined
     * in the class. Tokens missing will cause the error.
     * 
     * 
     */
    public PeopleToolsEmailImpl(String formattedEmail) {
             
        // The delimiter is "|" and StringTokenizer skips empty tokens, so "ON||x@y" parses "x@y"
        // as the type token and then runs out before the address.
        StringTokenizer tokenizer = new StringTokenizer(formattedEmail, ROLES_DELIM);
        // An empty or delimiter-only string leaves every field at its default: not primary, type 0
        // and an empty address.
        if(tokenizer.hasMoreTokens()) {
            try {
                // primary value
                String primaryStr = tokenizer.nextToken();
                // Any value other than "ON" in any case, including "OFF" or garbage, yields not
                // primary.
                isPrimary = PRIMARY.equalsIgnoreCase(primaryStr);
            
                // email type
                String emailTypeStr = tokenizer.nextToken();
                // An unrecognized type token leaves emailType at its previous value, which is 0
                // here, so it reads back as "BB".
                if(BLACKBERRY_STR.equalsIgnoreCase(emailTypeStr)) 
                    emailType=0;
                else if (BUSINESS_STR.equalsIgnoreCase(emailTypeStr)) 
                    emailType=1;
                else if (HOME_STR.equalsIgnoreCase(emailTypeStr)) 
                    emailType=2;
                else if (WORK_STR.equalsIgnoreCase(emailTypeStr)) 
                    emailType=3;
                else if (OTHER_STR.equalsIgnoreCase(emailTypeStr)) 
                    emailType=4;
            
                // email address
                emailAddress = tokenizer.nextToken();
            // for syntax exceptions, we can ignore and move on.
            } catch(NoSuchElementException nse) {} 
        }
    }
    
    public String getEmailAddress() {
        return this.emailAddress;
    }
    
    public int getEmailType() {
        return emailType;
    }
    
    public boolean isPrimary() {
        return isPrimary;
    }
    
    public void setEmailAddress( String emailAddress ) {
        this.emailAddress = emailAddress;
    }
    
    public void setEmailType( int emailType ) {
        this.emailType = emailType;
    }
    
    public void setPrimary( boolean isPrimary ) {
        this.isPrimary = isPrimary;
    }
    
    public String toString() {  
        StringBuffer buff = new StringBuffer();
        buff.append(isPrimary?PRIMARY:NOT_PRIMARY);
        buff.append(ROLES_DELIM);
        // A type outside 0 to 4 appends nothing, giving "ON||addr", which the string constructor
        // cannot read back in the same form.
        switch (emailType) {
            case 0:
                buff.append(BLACKBERRY_STR);
                break;
            case 1:
                buff.append(BUSINESS_STR);
                break;
            case 2:
                buff.append(HOME_STR);
                break;
            case 3:
                buff.append(WORK_STR);
                break;
            case 4:
                buff.append(OTHER_STR);
                break;
        }
        buff.append(ROLES_DELIM);
        buff.append(emailAddress);
        return buff.toString();
    }
    
    /**
     * Only the type is compared; two entries with different addresses or primary flags but the
     * same type are equal.
     */
    public boolean equals(Object obj) {
        boolean equal=false;
        if (obj instanceof PeopleToolsEmailImpl) {
            PeopleToolsEmailImpl peopleToolsImpl = (PeopleToolsEmailImpl)obj;
            equal= emailType==peopleToolsImpl.emailType?true:false;
        } 
        return equal;
    }
    
    /**
     * Consistent with equals, since only emailType takes part in it.
     */
    public int hashCode() {
        return emailType;
    }
}
