/*
 * Answers whether a user holds a named role, with the user's roles packed into an int bit mask.
 * isUserInRole compares the name with each role name constant and tests the matching UISecurity
 * bit. "*" matches any user, and unrecognised names return false.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.UISecurity;
import com.ibm.psw.cct.config.ICctRoleValidator;

public class RoleValidator
    implements ICctRoleValidator
{

  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  /**
   * A bit mask of UISecurity role flags; each role bit is tested independently.
   */
  private int roleValue;

  /**
   * "*" is a wildcard that matches every user regardless of the mask.
   */
  public final String ROLENAME_ANY = "*";

  public final String ROLENAME_ADMIN = "Administrator";

  public final String ROLENAME_ENDUSER = "End User";

  public final String ROLENAME_HELPDESK = "Help Desk";

  public final String ROLENAME_MANAGER = "Manager";

  public final String ROLENAME_SERVICEOWNER = "Service Owner";

  /**
   * @param roleValue
   *            bit mask of the roles the user has
   */
  public RoleValidator(int roleValue)
  {
    super();
    this.roleValue = roleValue;
  }

  /**
   * Matching is exact and case-sensitive. Example: with only the ROLE_MANAGER bit set, "Manager"
   * returns true and "Administrator" returns false. A null roleName throws from equals.
   */
  public boolean isUserInRole(String roleName)
  {
    if (roleName.equals(ROLENAME_ANY))
      return true;

    else if (roleName.equals(ROLENAME_ENDUSER))
      return ((roleValue & UISecurity.ROLE_ENDUSER) != 0);

    else if (roleName.equals(ROLENAME_HELPDESK))
      return ((roleValue & UISecurity.ROLE_HELPDESK) != 0);

    else if (roleName.equals(ROLENAME_MANAGER))
      return ((roleValue & UISecurity.ROLE_MANAGER) != 0);

    else if (roleName.equals(ROLENAME_SERVICEOWNER))
      return ((roleValue & UISecurity.ROLE_SERVICEOWNER) != 0);

    else if (roleName.equals(ROLENAME_ADMIN))
      return ((roleValue & UISecurity.ROLE_ADMIN) != 0);

    // Unknown names, including a different letter case such as "manager", end here as false.
    return false;
  }

}
