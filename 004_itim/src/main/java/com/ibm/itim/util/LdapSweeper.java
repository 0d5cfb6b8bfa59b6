/*
 * Command-line tool that deletes the entries directly under a base whose erlastmodifiedtime is at
 * or before a given date. main builds the filter and calls processCleanup. processCleanup creates
 * the sweeper, connects, searches one level deep, prints each DN, deletes them, reports the count
 * and disconnects. The constructor builds the connection environment once from the properties, and
 * connect uses it.
 */
package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapSweeper {
    private static final String ENROLE_PROPERTIES = "enrole";
    private static final String LDAP_PASSWORD_ENCRYPT_FLAG = "enrole.password.ldap.encrypted";

    private DirContext ctx = null;
    private Hashtable env = null;

    public static void main(String[] args) {
        String base = "";
        String filter = "(erlastmodifiedtime<=";
        String dateStr = "";

        // showUsage ends the JVM with -1, so the args lookups below run only with exactly two
        // arguments.
        if (args.length != 2) {
            showUsage();
        }

        base = args[0];
        dateStr = args[1];

        // The date string is appended as given, with no check: a date d gives
        // "(erlastmodifiedtime<=d)", and the server does the comparison.
        filter = filter + dateStr + ")";

        processCleanup(base, filter);
        System.out.println("Execution Completed");
    }

    /**
     * The printed count is the number of entries found, even if remove stopped partway, because
     * its result is ignored. Constructor failures arrive here as IllegalArgumentException and are
     * printed.
     */
    public static void processCleanup(String suffix, String filter) {
        try {
            LdapSweeper cleaner = new LdapSweeper();
            if (cleaner.connect()) {
                Collection col = cleaner.search(suffix, filter, false);
                Iterator it = col.iterator();
                while (it.hasNext()) {
                    System.out.println(it.next());
                }
                if (!col.isEmpty()) {
                    cleaner.remove(col);
                }
                System.out.println("Number of entries deleted from Directory Server: " + col.size());
            }
            cleaner.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showUsage() {
        System.out.println("LdapSweeper deletes old entries in recycle bin");
        System.out.println("Usage: ");
        System.out.println("java LdapSweeper base date(yyyymmdd)");
        System.exit(-1);
    }

    /**
     * Decrypts the credentials unless the encryption flag is set to a value other than true. Any
     * failure is printed and rethrown as IllegalArgumentException.
     */
    private LdapSweeper() {
        try {
            env = new Hashtable();
            Properties jndiProp = PropertiesManager.gInstance().getProperties("enrole.ldap.connection");
            env.put(Context.INITIAL_CONTEXT_FACTORY, jndiProp.getProperty("java.naming.factory.initial"));
            String ldapURL = jndiProp.getProperty("java.naming.provider.url");
            System.out.println("Directory Server: " + ldapURL);
            env.put(Context.PROVIDER_URL, ldapURL);
            env.put(Context.SECURITY_PRINCIPAL, jndiProp.getProperty("java.naming.security.principal"));
            // Properties.get reads only values stored directly, not defaults, unlike the
            // getProperty calls around it.
            String passwd = (String) jndiProp.get("java.naming.security.credentials");
            boolean isLdapPwdEncrypted = true;
            String str = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, LDAP_PASSWORD_ENCRYPT_FLAG);
            if(str!=null && str.length()>0){
                Boolean b = new Boolean(str);
                isLdapPwdEncrypted = b.booleanValue();
            }
            if(isLdapPwdEncrypted){
                env.put(Context.SECURITY_CREDENTIALS,EncryptionManager.getInstance().decrypt(passwd));
            }else{
                env.put(Context.SECURITY_CREDENTIALS, passwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private boolean connect() {
        boolean ret = false;

        try {
            ctx = new InitialDirContext(env);
            ret = true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            ret = false;
        }
        return ret;
    }

    private boolean disconnect() {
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
     * Deletes the DNs from last to first. The first failure stops the loop and returns false, and
     * the deletions already made remain. An entry that still has children cannot be removed by
     * destroySubcontext.
     */
    private boolean remove(Collection dn) {
        Vector entries = new Vector(dn);
        try {
            for (int i = entries.size() - 1; i >= 0; i--) {
                String newdn = (String) entries.elementAt(i);
                ctx.destroySubcontext(newdn);
            }
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    /**
     * Asks only for objectclass, since only names are used. A NamingException prints its stack
     * trace and the DNs collected so far are returned.
     */
    private Collection search(String searchBase, String filter, boolean subtree) {
        Vector entries = new Vector();

        try {
            SearchControls cons = new SearchControls();

            // Specify the search scope
            if (subtree) {
                cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
            } else {
                cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            }
            // Specify that the link should not be followed
            cons.setDerefLinkFlag(false);
            NamingEnumeration results = ctx.search(searchBase, filter,
                new String[] {"objectclass"}, cons);
            while ((results != null) && (results.hasMoreElements())) {
                SearchResult sr = (SearchResult) results.next();
                String rdn = sr.getName().trim();
                String newdn;
                // In effect this tests for a non-empty trimmed name; "cn=x" under "ou=bin" gives
                // "cn=x, ou=bin", with a space after the comma.
                if ((rdn != null) && ((rdn == null) || (rdn.length() != 0))) {
                    newdn = rdn + ", " + searchBase;
                } else {
                    newdn = searchBase;
                }
                entries.addElement(newdn);
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
