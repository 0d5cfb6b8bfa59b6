package com.ibm.itim.migration;

import java.util.Vector;

/**
 * An organization read from the eNRole database (company, business unit, department or business
 * partner company): its DN, its code (followed by the codes of the organizations above it), the
 * lines of its LDIF entry, and the supervisor its employees report to.
 */
public class OrgInfo {
    private String orgDn;
    private String orgCode;
    /**
     * Stays null until setSupervisorInfo is called.
     */
    private String orgSupEmpNum = null;
    private Vector orgElements;

    public OrgInfo(String dn, String code, Vector ldif) {
        orgDn = dn;
        orgCode = code;
        // the caller empties its vector for the next entry
        orgElements = new Vector(ldif);
    }

    public boolean checkOrgCode(String code) {
        // Matches the whole stored code, with the codes of the organizations above it, not the
        // organization's own code alone.
        return orgCode.equals(code);
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgDn() {
        return orgDn;
    }

    public String getOrgSupEmpNum() {
        return orgSupEmpNum;
    }

    /**
     * Keeps the supervisor's employee number and adds the line naming the supervisor's DN to the
     * entry.
     */
    public void setSupervisorInfo(String supEmpNum, String ldapAttr, String supDn) {
        orgSupEmpNum = supEmpNum;
        // Each call appends another line: "manager" and "uid=1,o=x" add "manager: uid=1,o=x\n",
        // and a second call adds a second line.
        orgElements.addElement(new StringBuffer().append(ldapAttr).append(": ").append(supDn).append("\n").toString());
    }

    public int getElementCount() {
        return orgElements.size();
    }

    public String getOrgElement(int i) {
        // i is 0-based and below getElementCount().
        return (String) orgElements.elementAt(i);
    }

    public void removeOrgElement() {
        // Empties only this copy; the caller's vector is untouched.
        orgElements.removeAllElements();
    }
}
