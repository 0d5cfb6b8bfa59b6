package com.ibm.itim.ui.common;

import javax.servlet.http.HttpSession;

/**
 * A utility method class for checking user role.
 */
public class UISecurity {

    /**
     * Private and never read in this class, so it has no effect on behaviour.
     */
    private static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005"
            + " The source code for this program is not published or otherwise divested of its trade secrets,"
            + " irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Role flags are distinct powers of two so several roles can be OR-ed into one int, e.g.
	 * ADMIN|MANAGER = 0x9. A new role must take the next unused bit (0x20) or the bitwise checks
	 * below will confuse roles.
	 */
	public static final int ROLE_ADMIN = 0x1;
	public static final int ROLE_ENDUSER = 0x2;
	public static final int ROLE_HELPDESK = 0x4;
	public static final int ROLE_MANAGER = 0x8;
	public static final int ROLE_SERVICEOWNER = 0x10;

    /**
     * get the role of the current user.
     * @param session http session to be used to get the user role.
     * @return int value representing the user's role - see UISecurity.ROLE_* static flags.
     */
    public static int getUserRole(HttpSession session) {
		// Get End user role
		Integer roleInt = (Integer) (session.getAttribute(UIConstants.USER_ROLE));
		// A missing role attribute is not an error here; the user falls back to the end-user role.
		if (roleInt == null) {
			roleInt = new Integer(ROLE_ENDUSER);
		}
		// The attribute must hold an Integer; any other type fails with ClassCastException at the
		// cast above.
		return roleInt.intValue();

    }
    
    /**
     * True when the user holds at least one of helpdesk, service owner or admin; the end-user and
     * manager bits alone give false.
     */
    public static boolean isTaskSwitcherEnabled(HttpSession session) {
    	// Goes through getUserRole, so a session without a role counts as end user (0x2) and the
    	// result is false.
    	int role = getUserRole(session);
    	// Example: role 0xA (ENDUSER|MANAGER) & 0x15 = 0, giving false; role 0x6
    	// (ENDUSER|HELPDESK) & 0x15 = 0x4, giving true.
    	if (0 != (role & (UISecurity.ROLE_HELPDESK | ROLE_SERVICEOWNER | ROLE_ADMIN)))
    		return true;
    	return false;
    }
    
    /**
     * Returns true if any bit of role is set for the user. Passing several flags OR-ed together
     * means "in any of these", not "in all of them".
     */
    public static boolean isCurrentUserInRole(HttpSession session, int role) {
    	// Unlike getUserRole there is no end-user default. The session must already hold an
    	// Integer under USER_ROLE.
    	Integer roleInt = (Integer) session.getAttribute(UIConstants.USER_ROLE);
    	// Unboxing throws NullPointerException when the attribute is absent.
    	int intRole = roleInt.intValue();
		// Example: user 0x9 (ADMIN|MANAGER) with role 0x8 gives 0x8, so true. With role 0x0 the
		// result is always false.
		int iAnd = intRole & role;
		return 0 != iAnd;
    }

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private UISecurity()
	{
		
	}

}
