/*
 * Turns a sub form's list of stored strings into display text. build picks a per-entry formatter
 * from the sub form class. Each formatter parses every string through the factory into an API
 * object and renders it as a short line. The resulting list goes to the inherited build for the
 * final text. The class name and locale are fixed at construction and read on every call, and
 * unmatched class names pass the raw list through unchanged.
 */
package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.PeopleToolsEmail;
import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.api.SAPRole;
import com.ibm.itim.ui.api.SAPUMDMapping;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.view.subform.PeopleToolsView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Builds the text of a sub form value, formatting the entries according to
 * the sub form class.
 */
public class SubFormTextBuilder extends InnerTableTextBuilder {
    
	private static final Logger LOGGER = Logger.getLogger(SubFormTextBuilder.class.getPackage().getName());
	private String subFormClass;
	private Locale locale;
    
    /**
     * Logs the sub form class at finest level before storing it; subFormClass must be non-null
     * because build calls equalsIgnoreCase on it.
     */
    public SubFormTextBuilder(String subFormClass, Locale locale) {
    	LOGGER.finest("SUBFORM:" + subFormClass);
    	this.subFormClass = subFormClass;
    	this.locale = locale;
    }
    
    public String build(List rawValue) {

        // A null value is treated as an empty list, so the helpers and the inherited build never
        // receive null.
        if (rawValue == null) {
            rawValue = new ArrayList();
        }

        // Class names match case-insensitively, so ERSAPROLELIST takes the same path as
        // erSAProleList.
        if (subFormClass.equalsIgnoreCase("erSAProleList")) {
        	return super.build(buildSAP(rawValue));
        }
        else if (subFormClass.equalsIgnoreCase("erracfgrp")) {
        	return super.build(buildRACF(rawValue));
        }
        else if (subFormClass.equalsIgnoreCase("erpt84account")) {
            // Entries of this class are rendered by the same group-name formatter as erracfgrp.
            return super.build(buildRACF(rawValue));
        }
        else if (subFormClass.equalsIgnoreCase("erep6umdsystemaliaslist")) {
            return super.build(buildSAPUMD(rawValue));
            }
        else {
        	
        	return super.build(rawValue);
        }
    }

    /*
     * Build the SAP role strings: name followed by the start and end dates
     */
    public List buildSAP(List rawValue) {
        List adjustedList = new ArrayList();
               
		for (int i=0; i<rawValue.size(); i++) {
		    String formattedRole = (String)rawValue.get(i);
			SAPRole sapRole = AbstractITIMManagerFactory.getFactory().createSAPRole(formattedRole);
			// Dates use the locale's medium style, so each role shows as its name, a space, the
			// start date, " - " and the end date.
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, this.locale);

			// A role without a name still yields an entry starting with an empty name, so the
			// output keeps one line per input string.
			String sapRoleName = (sapRole.getName() != null) ? this.purgeXMLSpecialChars(sapRole.getName()) : ""; 
		    adjustedList.add(sapRoleName + " " +
			            df.format(sapRole.getStartDate())  + " - " +
			            df.format(sapRole.getEndDate()));
		}
		return adjustedList;
    }
    
    /*
     * Build the UMD sap mapping string given the formatted string 
     */
    public List buildSAPUMD(List rawValue)
    {
	    List adjustedList = new ArrayList();
	    for ( int i= 0; i < rawValue.size(); i++)
	    {
		    String formattedMapping = (String) rawValue.get(i);
		    SAPUMDMapping sapMapping = AbstractITIMManagerFactory.getFactory().createSAPUMDMapping(formattedMapping);
	    
		    String systemAlias = (sapMapping.getSystemAlias() != null) ? 
			    this.purgeXMLSpecialChars(sapMapping.getSystemAlias()) : ""; 
		    String username = ( sapMapping.getUsername()  != null) ? 
			    this.purgeXMLSpecialChars(sapMapping.getUsername()) : ""; 
		    // Each mapping becomes alias, " - ", user name; for alias SYS1 and user u1 the line is
		    // "SYS1 - u1", and a missing part leaves that side empty.
		    adjustedList.add(systemAlias + " - " + username);
	    }
	    return adjustedList;
    }
    /*
     * Build the list of RACF group names, skipping groups without a name
     */
    public List buildRACF(List rawValue) {
        List adjustedList = new ArrayList();
        
        for (int i = 0; i < rawValue.size(); i++) {
            String xmlGroup = (String) rawValue.get(i);
            RACFGroup racfGroup = AbstractITIMManagerFactory.getFactory().createRACFGroup(xmlGroup, locale);
            // Groups whose parsed name is null are dropped, so three input strings with one
            // unnamed group give a two-item list.
            if (racfGroup.getName() != null)
                adjustedList.add(purgeXMLSpecialChars(racfGroup.getName()));
        }
        return adjustedList;
        
    }

    /*
     * Build the escaped e-mail strings; the primary e-mail is shown in bold
     */
    public List buildPeopleTools(List rawValue) {
        List adjustedList = new ArrayList();

        for (int i = 0; i < rawValue.size(); i++) {
            String formattedEmail = (String)rawValue.get(i);
            PeopleToolsEmail email =
                AbstractITIMManagerFactory.getFactory().createPeopleToolsEmail(formattedEmail);
            int emailType = email.getEmailType();
            // The type label comes from PeopleToolsView for the numeric type and locale, and is
            // purged like the address.
            String emailTypeString = purgeXMLSpecialChars(PeopleToolsView.getEmailTypeString(emailType, locale));
            String emailAddress = email.getEmailAddress();
            boolean isPrimary = email.isPrimary();
            if (emailAddress!=null)
                emailAddress = purgeXMLSpecialChars(emailAddress);
            else
                emailAddress = "";
            NLSUtils.getOrientation(locale);
            // Text is purged before the <B> tags are added, so the tags stay as markup and only a
            // primary address is shown in bold, as "<B>label: address</B>".
            if (isPrimary) {
                adjustedList.add("<B>" + emailTypeString + 
                                 ": " + emailAddress +
                                 "</B>");
            }
            else if (!isPrimary) {
                adjustedList.add(emailTypeString + 
                                 ": " + emailAddress);
            }
        }
        return adjustedList;
    }
    
}
