/*
 * Deletes directory entries through a shared context and offers a case-insensitive string replace.
 * deleteDNs removes a list of names last to first, skipping names already gone, and
 * deleteAllChildren removes a subtree's descendants bottom-up but keeps the named entry itself.
 * replace reports through the static strModified flag, which every call resets.
 */
package com.ibm.itim.systemConfig;

import com.ibm.itim.logging.SystemLog;

import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LdapUpgrade {
	
	protected DirContext ctx;
	public static boolean strModified=false;
	
	private static final String className = LdapUpgrade.class.getName();
	
	
	public LdapUpgrade(Context ctx) {
		// The cast throws ClassCastException when the given context is not a DirContext.
		this.ctx = (DirContext) ctx;
	}
	
	public void deleteDNs( Vector DNs ) throws Exception {
		String dn = "";
		int max = DNs.size() - 1;	
		// Walking from the end deletes later entries first, so a list ordered parent before child
		// removes children before their parents.
		for( int i = max; i >= 0; i-- ) {
			dn = (String) DNs.get( i );
			SystemLog.getInstance().logDebug( className, "deleteDNs: deleting " + dn );
			
			try {
				ctx.destroySubcontext( dn );
			} catch( NameNotFoundException ex ) {
				// already gone, nothing to delete
			}
		}
	} 
	
    public void deleteAllChildren(String context) throws NamingException {
    	NamingEnumeration children = ctx.list(context);
    	if (children != null ) {
    		while(children.hasMore()){
	    		NameClassPair ncp = (NameClassPair) children.next();
	    		String childContext = ncp.getName() + "," + context;
	    		// Recursing before destroySubcontext empties the child first, so it is a leaf when
	    		// deleted.
	    		deleteAllChildren(childContext);
	    		SystemLog.getInstance().logDebug( className, "Deleting " + childContext);
	    		ctx.destroySubcontext(childContext);
	    	}
    	}
    }
    
    
    /**
     * Case-insensitive replacement of every occurrence of matchingStr in inStr.
     * Sets strModified when at least one occurrence was replaced.
     */
    public static String replace( String inStr, String matchingStr, String replacingStr){

        String tmpStr=inStr;
        String TMPStr=tmpStr.toUpperCase();
        String MATCHStr=matchingStr.toUpperCase();
        strModified=false;
        int index=TMPStr.indexOf(MATCHStr);
        int startIndex = 0;
        if (index != -1) {
            StringBuffer outStr=new StringBuffer();
            int matchLen=matchingStr.length();
            
            // Example: replace("aXbx","x","-") finds X at 1, appends "a-", resumes at 2, finds x
            // at 3, appends "b-", then the empty tail, giving "a-b-".
            while (index !=-1) {
            	strModified=true;
            	outStr.append(tmpStr.substring(startIndex, index));
            	outStr.append(replacingStr);
            	index=index+matchLen;
            	startIndex = index;
                index = TMPStr.indexOf(MATCHStr, index);
            }
            outStr.append(tmpStr.substring(startIndex));
            return new String(outStr);
        }
        return tmpStr;
       
    }
}
