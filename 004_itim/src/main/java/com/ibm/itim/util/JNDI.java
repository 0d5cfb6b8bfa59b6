/*
 * Opens one LDAP connection from the "enrole.ldap.connection" properties and runs searches and a
 * vendor lookup over it. connect must succeed before search, searchDN or getLdapVendor, since all
 * three use the shared ctx field, and disconnect closes that context and sets it back to null.
 * Both search methods build each entry's full DN the same way but return different shapes: search
 * gives a map of attribute values per entry, and searchDN gives only the DNs. Errors are mostly
 * swallowed, so callers see false, an empty string or whatever was collected before the failure.
 */
package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class JNDI {
    public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String ENROLE_PROPERTIES = "enrole";
    private static final String LDAP_PASSWORD_ENCRYPT_FLAG = "enrole.password.ldap.encrypted";

    public static String MY_HOST = "ldap://203.0.113.10:3000";
    public static String MGR_DN = "cn=Directory Manager";
    public static String MGR_PW = "CHANGE_ME";
    private static final String NETSCAPE = "NETSCAPE";
    public static final String IBM = "IBM";
    public static final String IPLANET = "IPLANET";
    public static final String SUN = "SUN";
    public static final String NOVELL = "NOVELL";

    private DirContext ctx = null;

    /**
     * Reads the factory, URL, principal and credentials from the connection properties and binds
     * with simple authentication. The password is decrypted unless the encryption flag is set to a
     * value other than true; a missing or empty flag counts as encrypted. Any exception prints its
     * message and returns false, and ctx keeps its earlier value.
     */
    public boolean connect() {
        boolean ret = false;

        try {
            Hashtable env = new Hashtable();

            String intCtx =
                PropertiesManager.gInstance().getProperty("enrole.ldap.connection", "java.naming.factory.initial");
            String ldapURL =
                PropertiesManager.gInstance().getProperty("enrole.ldap.connection", "java.naming.provider.url");
            String loginMgr =
                PropertiesManager.gInstance().getProperty("enrole.ldap.connection", "java.naming.security.principal");
            String paswd =
                PropertiesManager.gInstance().getProperty("enrole.ldap.connection", "java.naming.security.credentials");
            boolean isLdapPwdEncrypted = true;
            String str = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, LDAP_PASSWORD_ENCRYPT_FLAG);
            // Boolean parses as true only for "true" in any case, so a non-empty value such as
            // "yes" turns decryption off.
            if(str!=null && str.length()>0){
                Boolean b = new Boolean(str);
                isLdapPwdEncrypted = b.booleanValue();
            }
            if(isLdapPwdEncrypted){
                paswd = EncryptionManager.getInstance().decrypt(paswd);
            }

            env.put(Context.INITIAL_CONTEXT_FACTORY, intCtx);
            env.put(Context.PROVIDER_URL, ldapURL);
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, loginMgr);
            env.put(Context.SECURITY_CREDENTIALS, paswd);
            // Replaces ctx without closing an earlier context; disconnect is what closes it.
            ctx = new InitialDirContext(env);
            ret = true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false only when close throws. ctx is nulled in every case, so a later search ends in
     * a caught exception and returns an empty result.
     */
    public boolean disconnect() {
        boolean ret = true;

        try {
            if (ctx != null) {
                ctx.close();
            }
            ret = true;
        } catch (NamingException e) {
            ret = false;
        }
        ctx = null;
        return ret;
    }

    /**
     * Returns one Map per matching entry, in the order the server sends them. Key "dn" holds a
     * one-element Vector with the full DN, and each attribute ID, lower-cased, holds a Vector of
     * its values. Password attributes are passed through LdapUtil for decryption. On any exception
     * the entries gathered so far are returned.
     */
    public Collection search(String searchBase, String filter, boolean subtree) {
        Collection rtnData = new Vector();

        String dn = "";

        try {
            // Specify the search scope
            SearchControls con = new SearchControls();

            if (subtree) {
                con.setSearchScope(SearchControls.SUBTREE_SCOPE);
            } else {
                con.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            }

            // Specify that the link should not be followed
            con.setDerefLinkFlag(false);

            NamingEnumeration res = ctx.search(searchBase, filter, con);
            int count = 0;

            while (res != null && res.hasMore()) {
                // new map for each entry
                Map dataMap = new Hashtable();
                SearchResult sr = (SearchResult) res.next();
                String rdn = sr.getName();

                if ((rdn != null) && (rdn.length() > 0)) {
                    // Example: name "cn=a" under base "ou=p,dc=x" gives "cn=a,ou=p,dc=x"; an empty
                    // name means the base entry itself matched.
                    dn = rdn + "," + searchBase;
                } else {
                    dn = searchBase;
                }
                Collection dnCol = new Vector();
                dnCol.add(dn);
                dataMap.put("dn", dnCol);
                count++;

                Attributes attrs = sr.getAttributes();
                NamingEnumeration attrEnum = attrs.getAll();

                while (attrEnum.hasMoreElements()) {
                    Attribute attr = (Attribute) attrEnum.next();
                    String attrID = attr.getID();
                    Collection dataValue = new Vector();
                    boolean isPassword = LdapUtil.isPasswordAttribute(attrID);
                    Enumeration vals = attr.getAll();

                    while (vals.hasMoreElements()) {
                        if(isPassword){
                            System.out.println("JNDI Decrypt Password attribute: " + attrID);
                            dataValue.add(LdapUtil.decryptPasswordAttribute(vals.nextElement()));
                        }else{
                            dataValue.add(vals.nextElement());
                        }
                    }
                    // Callers must look up attributes by lower-case name; two IDs differing only
                    // in case would share one key and the later one wins.
                    dataMap.put(attrID.toLowerCase(), dataValue);
                }
                rtnData.add(dataMap);
            }
        } catch (Exception e) {
            // Ignored
        }
        return rtnData;
    }

    /**
     * Uses the same scope and DN rules as search but ignores attributes and maps each DN to
     * itself, so the result acts as a set of DNs. Errors return the DNs found so far.
     */
    public Map searchDN(String searchBase, String filter, boolean subtree) {
        Map dataMap = new Hashtable();

        String dn = "";

        try {
            // Specify the search scope
            SearchControls con = new SearchControls();

            if (subtree) {
                con.setSearchScope(SearchControls.SUBTREE_SCOPE);
            } else {
                con.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            }

            // Specify that the link should not be followed
            con.setDerefLinkFlag(false);

            NamingEnumeration res = ctx.search(searchBase, filter, con);
            int count = 0;

            while (res != null && res.hasMore()) {
                SearchResult sr = (SearchResult) res.next();
                String rdn = sr.getName();

                if ((rdn != null) && (rdn.length() > 0)) {
                    dn = rdn + "," + searchBase;
                } else {
                    dn = searchBase;
                }
                dataMap.put(dn, dn);
            }
        } catch (Exception e) {
            // Ignored
        }
        return dataMap;
    }

    /**
     * Needs a connected context, because only NamingException is caught here. It reads the root
     * DSE with a base-object search on the empty name and maps the vendorname value to one of the
     * class constants by prefix. An unknown vendor name is returned trimmed and upper-cased.
     */
    public String getLdapVendor() {
        String vendor = "";
        try {
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            ctls.setDerefLinkFlag(false);
            NamingEnumeration result = ctx.search("", "(objectclass=*)", ctls);

	    // Read the vendor name from the root DSE; only the first entry carrying it is used
	    while (result.hasMore()){
            	SearchResult sr = (SearchResult) result.next();
		Attributes attributes = sr.getAttributes();
			Attribute attribute = attributes.get("vendorname");
			if (attribute == null)
				continue;
			vendor = ((String)attribute.get()).trim().toUpperCase();
			// The loop stops at the first entry that has a vendorname, whether or not its prefix
			// is known.
			if (vendor.startsWith("INTERNATIONAL"))
				vendor = IBM;
			else if (vendor.startsWith("NOVELL"))
			    	vendor = NOVELL;
			else if (vendor.startsWith("NETSCAPE")) 
			{
				vendor = IPLANET;      
			}
			else if (vendor.startsWith("SUN")) // sunone 
				vendor = SUN;
			else 
				break; // unknown directory vendor 
			break;	
	    } 
      	    

	    // Fall back to the version reported by cn=monitor
			if (vendor.length() == 0) {
                                // Runs only when no vendorname was found. A missing cn=monitor
                                // entry or version attribute raises an exception that is ignored
                                // here, leaving the empty string.
                                try {
                                                Attributes attributes = ctx.getAttributes("cn=monitor");
                                                Attribute attribute = attributes.get("version");
                                                String ver = (String) attribute.get();
                                                if (ver.toUpperCase().startsWith(IPLANET)) {
                                                	vendor = IPLANET;
                                                }
                                } catch (Exception e) {
                                }

			}
	    return vendor;
        } catch (NamingException ne) {}
	
	return vendor;
     }
}
